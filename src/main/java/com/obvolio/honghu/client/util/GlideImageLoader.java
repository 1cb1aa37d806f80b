/*
 * Lets NineGridView draw its cells through Glide, either sized by the view or, in the second form,
 * decoded at the width and height the grid asks for.
 */
package com.obvolio.honghu.client.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lwkandroid.widget.ninegridview.INineGridImageLoader;

/**
 * NineGridView's image loader, backed by Glide.
 */
public class GlideImageLoader implements INineGridImageLoader {

    @Override
    public void displayNineGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void displayNineGridImage(Context context, String url, ImageView imageView, int width, int height) {
        Glide.with(context).load(url).override(width, height).into(imageView);
    }
}
