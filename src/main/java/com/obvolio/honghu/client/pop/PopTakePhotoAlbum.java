/*
 * Bottom sheet for choosing between the photo album and the camera. The choice is only reported
 * through OnClickCallback; the caller does the actual picking.
 */
package com.obvolio.honghu.client.pop;

import android.content.Context;

import com.lxj.xpopup.core.BottomPopupView;
import com.obvolio.honghu.client.R;

public class PopTakePhotoAlbum extends BottomPopupView {

    public PopTakePhotoAlbum(Context context, OnClickCallback mClickCallback) {
        super(context);
        this.mClickCallback = mClickCallback;
    }

    private OnClickCallback mClickCallback;

    @Override
    protected void onCreate() {
        super.onCreate();
        // Each choice calls back first and then dismisses, while cancel only dismisses and reports
        // nothing.
        findViewById(R.id.tv_album).setOnClickListener(v -> {
            mClickCallback.onAlbumClick();
            dismiss();
        });
        findViewById(R.id.tv_take_photo).setOnClickListener(v -> {
            mClickCallback.onTakePhotoClick();
            dismiss();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_take_photo_album;
    }

    /**
     * Exactly one of these two methods is called per choice.
     */
    public interface OnClickCallback {
        void onAlbumClick();

        void onTakePhotoClick();
    }

}
