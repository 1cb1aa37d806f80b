/*
 * Wraps PictureSelector to get one image path. openCamera and openGallerySingle each build a
 * selection model and hand it to start. start adds the Glide image engine, the optional square
 * crop, compression and a result callback. The callback takes the first result, picks its best
 * path and passes it to the listener. Cancelling, an empty result or an empty path calls nothing.
 */
package com.obvolio.honghu.client.util;

import android.app.Activity;

import com.blankj.utilcode.util.StringUtils;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.List;

/**
 * Takes one picture with the camera or picks one from the album through PictureSelector, and
 * hands back its local file path. With crop set, the picture is cropped to a square.
 */
public class PictureUtil {

    private final Activity activity;

    private PictureUtil(Activity activity) {
        this.activity = activity;
    }

    public static PictureUtil getInstance(Activity activity) {
        return new PictureUtil(activity);
    }

    public void openCamera(boolean crop, OnPictureListener listener) {
        start(PictureSelector.create(activity).openCamera(PictureMimeType.ofImage()), crop, listener);
    }

    public void openGallerySingle(boolean crop, OnPictureListener listener) {
        // Single mode with direct return ends the pick on the first tap; the camera tile is hidden
        // in the album.
        start(PictureSelector.create(activity).openGallery(PictureMimeType.ofImage())
                .isCamera(false)
                .selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(true), crop, listener);
    }

    private void start(PictureSelectionModel model, boolean crop, OnPictureListener listener) {
        // The 1:1 ratio is the crop frame's, so it only takes effect when crop is true.
        model.imageEngine(GlideEngine.createGlideEngine())
                .isEnableCrop(crop)
                .withAspectRatio(1, 1)
                .isCompress(true)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Any items after the first are ignored.
                        if (result == null || result.isEmpty()) {
                            return;
                        }
                        String path = getPath(result.get(0));
                        if (!StringUtils.isEmpty(path)) {
                            // The listener is called without a null check, so callers must pass
                            // one.
                            listener.onResult(path);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * The cropped file if cropped, else the compressed one, else the original file.
     */
    private String getPath(LocalMedia media) {
        // A set flag is not enough on its own: an empty cut or compress path falls through to the
        // next source, and getPath is the last resort.
        if (media.isCut() && !StringUtils.isEmpty(media.getCutPath())) {
            return media.getCutPath();
        }
        if (media.isCompressed() && !StringUtils.isEmpty(media.getCompressPath())) {
            return media.getCompressPath();
        }
        if (!StringUtils.isEmpty(media.getRealPath())) {
            return media.getRealPath();
        }
        return media.getPath();
    }

    public interface OnPictureListener {
        void onResult(String path);
    }
}
