/*
 * Chooses how to show a project contract file from the text after the last dot of its url. Image
 * extensions open a full-screen XPopup image viewer filled by Glide, and office, text and PDF
 * extensions start ProjectDocumentActivity with TYPE_PROJECT. Empty, dotless or unlisted urls only
 * show a toast. Each getInstance call makes a new object that keeps the given Context for both the
 * viewer and the activity start.
 */
package com.obvolio.honghu.client.util;

import android.content.Context;
import android.widget.ImageView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.XPopupImageLoader;
import com.obvolio.honghu.client.bean.ProjectContractBean;
import com.obvolio.honghu.client.ui.project.ProjectDocumentActivity;

import java.io.File;

/**
 * Opens a project file by the extension of its url: pictures in the image viewer, documents in
 * ProjectDocumentActivity, anything else gets a toast.
 */
public class OpenProjectFileUtil {

    private final Context context;

    private OpenProjectFileUtil(Context context) {
        this.context = context;
    }

    public static OpenProjectFileUtil getInstance(Context context) {
        return new OpenProjectFileUtil(context);
    }

    public void open(ProjectContractBean.HetongBean file) {
        String url = file.getUrl();
        // Without the dot check, lastIndexOf would return -1 and substring would throw.
        if (StringUtils.isEmpty(url) || !url.contains(".")) {
            ToastUtils.showShort("无法打开此类型的文件");
            return;
        }
        // Same extension rule as ProjectDocumentActivity: from the last dot, case sensitive.
        String type = url.substring(url.lastIndexOf("."));
        // The text after the dot must match a case exactly. "a.jpg?x=1" gives ".jpg?x=1" and
        // reaches the toast, and "a.tar.gz" gives ".gz".
        switch (type) {
            case ".png":
            case ".jpg":
            case ".jpeg":
            case ".gif":
            case ".bmp":
            case ".webp":
                // The viewer shows exactly one image, the url, which reaches loadImage as uri.
                new XPopup.Builder(context)
                        .asImageViewer(new ImageView(context), url, new XPopupImageLoader() {
                            @Override
                            public void loadImage(int position, Object uri, ImageView imageView) {
                                // SIZE_ORIGINAL loads the picture at its own pixel size instead of
                                // scaling it to the view.
                                Glide.with(imageView).load(uri).apply(new RequestOptions().override(Target.SIZE_ORIGINAL))
                                        .into(imageView);
                            }

                            @Override
                            public File getImageFile(Context context, Object uri) {
                                try {
                                    // submit().get() blocks until Glide has the file in its cache.
                                    // Any failure returns null instead of a file.
                                    return Glide.with(context).downloadOnly().load(uri).submit().get();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return null;
                                }
                            }
                        })
                        .show();
                break;
            case ".doc":
            case ".docx":
            case ".ppt":
            case ".pptx":
            case ".txt":
            case ".text":
            case ".xls":
            case ".xlsx":
            case ".pdf":
                // The whole bean is passed on, not only the url.
                ProjectDocumentActivity.startProjectDocumentActivity(context, file, ProjectDocumentActivity.TYPE_PROJECT);
                break;
            default:
                ToastUtils.showShort("无法打开此类型的文件");
                break;
        }
    }
}
