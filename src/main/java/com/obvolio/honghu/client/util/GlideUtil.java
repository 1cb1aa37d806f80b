package com.obvolio.honghu.client.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvolio.honghu.client.R;

/**
 * Image loading through Glide.
 */
public class GlideUtil {

    private static GlideUtil instance;

    private GlideUtil() {
    }

    public static GlideUtil getInstance() {
        if (instance == null) {
            synchronized (GlideUtil.class) {
                if (instance == null) {
                    instance = new GlideUtil();
                }
            }
        }
        return instance;
    }

    public void show(Context context, String url, ImageView view) {
        // Drops a group avatar still being composed for this view (GroupAvatarUtil).
        view.setTag(null);
        Glide.with(context).load(url).into(view);
    }

    /**
     * An animation-list resource starts playing once shown.
     */
    public void show(Context context, int resId, ImageView view) {
        Glide.with(context).load(resId).into(view);
    }

    public void showAvatar(Context context, String url, ImageView view) {
        // Drops a group avatar still being composed for this view (GroupAvatarUtil).
        view.setTag(null);
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher))
                .into(view);
    }

    public void showThumbnail(Context context, String url, ImageView view) {
        Glide.with(context).load(url).thumbnail(0.2f).into(view);
    }

    /**
     * Shows the first frame of the video.
     */
    public void showVideoThumbnail(Context context, String url, ImageView view) {
        Glide.with(context).load(url).apply(RequestOptions.frameOf(0)).into(view);
    }
}
