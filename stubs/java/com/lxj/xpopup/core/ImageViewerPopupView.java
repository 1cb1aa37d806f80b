// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: the full-screen image viewer of
// XPopup.Builder.asImageViewer. It shows the image at the given position, loaded through the
// XPopupImageLoader; a tap dismisses it. (One page; no swiping.)
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.util.List;

public class ImageViewerPopupView extends BasePopupView {
    private final int position;
    private final List<Object> urls;
    private final XPopupImageLoader loader;

    public ImageViewerPopupView(Context context, int position, List<Object> urls, XPopupImageLoader loader) {
        super(context);
        this.position = position;
        this.urls = urls;
        this.loader = loader;
    }

    @Override
    protected View createContent() {
        ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> dismiss());
        if (loader != null && position >= 0 && position < urls.size()) {
            loader.loadImage(position, urls.get(position), imageView);
        }
        return imageView;
    }

    @Override
    protected void placeContent(FrameLayout.LayoutParams params) {
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;
    }
}
