/*
 * Receives a file shared in from another app and offers to send it to a chat or to preview it.
 * initData turns the EXTRA_STREAM uri into a local path and calls preview in card mode, which
 * shows the file name and an icon or thumbnail chosen by extension. The chat button hands the path
 * to ChooseChatActivity with an empty name, which selects the file branch there and in the group
 * picker. The preview button calls preview in viewer mode, which opens images in a popup and
 * office, text and PDF files in ProjectDocumentActivity. Both buttons do nothing while the path is
 * empty.
 */
package com.obvolio.honghu.client.ui.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.XPopupImageLoader;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.bean.ProjectContractBean;
import com.obvolio.honghu.client.ui.base.BaseActivity;
import com.obvolio.honghu.client.ui.project.ProjectDocumentActivity;
import com.obvolio.honghu.client.util.GlideUtil;

import java.io.File;
import java.util.Locale;

public class ShareActivity extends BaseActivity {

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivImage)
    ImageView ivImage;
    @BindView(R.id.tvName)
    TextView tvName;

    private String path;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_accept_share;
    }

    @Override
    protected void initView() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        tvTitle.setText("分享到\"鸿鹄\"");
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        File file = UriUtils.uri2File(uri);

        // an unresolvable uri leaves the path empty
        path = file == null ? "" : file.getPath();
        // false selects card mode: only the name and the icon are set, and nothing opens.
        preview(path, false);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tvClose).setOnClickListener(v -> {
            finish();
        });

        findViewById(R.id.tvChat).setOnClickListener(v -> {
            if(StringUtils.isEmpty(path)) return;
            // The empty name marks this as a file share for ChooseChatActivity and the pickers it
            // opens.
            ChooseChatActivity.startChooseChatActivity(this, path, "");
        });

        findViewById(R.id.tvPreview).setOnClickListener(v -> {
            if(StringUtils.isEmpty(path)) return;
            preview(path, true);
        });
    }

    /**
     * The name is the text after the last slash, so "/sdcard/Download/report.pdf" gives
     * "report.pdf"; a path with no slash is used whole, because lastIndexOf returns -1. The bean's
     * URL is the local path itself.
     */
    private void preview(String path, boolean isShow) {
        LogUtils.e("s = " + path);
        ProjectContractBean.HetongBean fileBean = new ProjectContractBean.HetongBean();
        fileBean.setName(path.substring(path.lastIndexOf("/") + 1));
        fileBean.setUrl(path);

        if(isShow){
            // A name with no dot has no extension to match, so it is rejected before the substring
            // below, which would start at index -1 and throw.
            if(!fileBean.getName().contains(".")){
                ToastUtils.showShort("无法打开此类型的文件");
                return;
            }

            // The extension starts at the last dot and includes it, so "a.tar.gz" gives ".gz".
            // Matching ignores case, so a camera's ".JPG" is an image.
            String type = fileBean.getName().substring(fileBean.getName().lastIndexOf(".")).toLowerCase(Locale.ROOT);
            switch (type) {
                case ".png":
                case ".jpg":
                case ".jpeg":
                case ".gif":
                case ".bmp":
                case ".svg":
                case ".psd":
                case ".webp":
                    // The viewer attaches to the current top activity, and nothing is shown if
                    // that activity is not alive.
                    Activity topActivity = ActivityUtils.getTopActivity();
                    if (ActivityUtils.isActivityAlive(topActivity)) {
                        new XPopup.Builder(topActivity)
                                .asImageViewer(new ImageView(topActivity), path, new XPopupImageLoader() {
                                    @Override
                                    public void loadImage(int position, Object uri, ImageView imageView) {
                                        // Integer.MIN_VALUE is Glide's original-size marker, so
                                        // the image is decoded at full size rather than scaled to
                                        // the view.
                                        Glide.with(imageView).load(path).apply(new RequestOptions().override(Integer.MIN_VALUE))
                                                .into(imageView);
                                    }

                                    @Override
                                    public File getImageFile(Context context, Object uri) {
                                        try {
                                            // Blocks until Glide has a local file for the image,
                                            // and returns null on any failure.
                                            return Glide.with(context).downloadOnly().load(uri).submit().get();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            return null;
                                        }
                                    }
                                })
                                .show();
                    }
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
                    // Documents open with the share type, and the bean's URL is the local path.
                    ProjectDocumentActivity.startProjectDocumentActivity(this, fileBean, ProjectDocumentActivity.TYPE_SHARE);
                    break;
                // Archives cannot be previewed, so they get the same toast as unknown types.
                case ".rar":
                case ".zip":
                default:
                    ToastUtils.showShort("无法打开此类型的文件");
                    break;
            }

        }else {
            // The name is set before the extension check, so a file without an extension still
            // shows its name.
            tvName.setText(fileBean.getName());
            if(!fileBean.getName().contains(".")){
                ivImage.setImageResource(R.mipmap.icon_file_unknown);
                return;
            }
            String type = fileBean.getName().substring(fileBean.getName().lastIndexOf(".")).toLowerCase(Locale.ROOT);
            switch (type) {
                case ".doc":
                case ".docx":
                    ivImage.setImageResource(R.mipmap.icon_file_word);
                    break;
                case ".zip":
                case ".rar":
                    ivImage.setImageResource(R.mipmap.icon_file_rar);
                    break;
                case ".ppt":
                case ".pptx":
                    ivImage.setImageResource(R.mipmap.icon_file_ppt);
                    break;
                case ".png":
                case ".jpg":
                case ".jpeg":
                case ".gif":
                case ".bmp":
                case ".svg":
                case ".psd":
                case ".webp":
                    // Images get a cropped thumbnail loaded from the local path, while every other
                    // type gets a fixed icon.
                    ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    GlideUtil.getInstance().show(this, fileBean.getUrl(), ivImage);
                    break;
                case ".xls":
                case ".xlsx":
                    ivImage.setImageResource(R.mipmap.icon_file_excel);
                    break;
                case ".pdf":
                    ivImage.setImageResource(R.mipmap.icon_file_pdf);
                    break;
                case ".txt":
                case ".text":
                    ivImage.setImageResource(R.mipmap.icon_file_txt);
                    break;
                // Any extension not listed above, such as ".mp4", shows the unknown-file icon.
                default:
                    ivImage.setImageResource(R.mipmap.icon_file_unknown);
                    break;
            }
        }
    }
}
