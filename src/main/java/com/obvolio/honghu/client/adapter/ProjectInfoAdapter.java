/*
 * Shows a list of project pictures through Glide. Tapping any picture opens a full-screen XPopup
 * viewer that pages through every picture currently in the adapter, starting at the tapped one.
 * Pages load at original size with a launcher-icon placeholder. Image files are fetched with a
 * blocking Glide download that yields null on failure.
 */
package com.obvolio.honghu.client.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.interfaces.XPopupImageLoader;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.bean.ImageBean;
import com.obvolio.honghu.client.util.GlideUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProjectInfoAdapter extends BaseQuickAdapter<ImageBean, BaseViewHolder> {

    public ProjectInfoAdapter(List<ImageBean> list) {
        super(R.layout.activity_project_info_item, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, ImageBean bean) {

        GlideUtil.getInstance().show(getContext(), bean.getUrl(), holder.getView(R.id.ivProjectPicture));

        holder.itemView.setOnClickListener(v -> {

            // The URL list is rebuilt from getData() at click time, so it reflects the adapter's
            // data as it is when tapped, not as it was when bound.
            List<Object> urls = new ArrayList<>();

            for (ImageBean imageBean : getData()) {
                urls.add(imageBean.getUrl());
            }

            // getAdapterPosition is read at click time and indexes into urls, which has the same
            // order as getData(). Tapping the fourth row starts the viewer on urls.get(3).
            showBigPicture(holder.getAdapterPosition(), holder.getView(R.id.ivProjectPicture), urls);
        });
    }

    //异步加载网络大图
    private void showBigPicture(int position, ImageView imageView, List<Object> urls) {
        // Uses the adapter's context for the popup and the tapped picture view as the viewer's
        // source view.
        new XPopup.Builder(getContext())
                .asImageViewer(imageView, position, urls, new OnSrcViewUpdateListener() {
                    @Override
                    public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {

                    }
                }, new XPopupImageLoader() {
                    @Override
                    public void loadImage(int position, Object url, ImageView imageView) {
                        // Requests the full original size instead of the view size, with the
                        // launcher icon as placeholder while loading.
                        Glide.with(imageView).load(url)
                                .apply(new RequestOptions().placeholder(R.mipmap.ic_launcher).override(Target.SIZE_ORIGINAL))
                                .into(imageView);
                    }

                    @Override
                    public File getImageFile(Context context, Object uri) {
                        try {
                            // Blocks the calling thread until Glide finishes the download and
                            // returns the file. Any exception is printed and yields null.
                            return Glide.with(context).downloadOnly().load(uri).submit().get();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                })
                .show();
    }
}
