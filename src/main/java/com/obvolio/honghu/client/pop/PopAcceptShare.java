/*
 * Centered popup shown when something has been shared with the user. It shows the sharer's avatar
 * and name, then previews the shared item either as an image or as its name, chosen by the name's
 * extension. onCreate binds the views from pop_accept_share and only then calls getSuffixName,
 * which needs those views. The submit button calls the caller's OnSubmitListener before closing,
 * while cancel only closes.
 */
package com.obvolio.honghu.client.pop;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.bean.share.ShareBean;
import com.obvolio.honghu.client.util.GlideUtil;
import com.obvolio.honghu.client.util.GroupAvatarUtil;
import com.obvolio.honghu.client.view.roundedImageView.RoundedImageView;

public class PopAcceptShare extends CenterPopupView {
    private String userAvatar;
    private ShareBean shareBean;

    public PopAcceptShare(Context context, String userAvatar, ShareBean shareBean, OnSubmitListener onSubmitListener) {
        super(context);
        this.userAvatar = userAvatar;
        this.shareBean = shareBean;
        this.onSubmitListener = onSubmitListener;
    }

    private RoundedImageView ivAvatar;
    private TextView tvName;
    private ImageView ivImage;
    private TextView tvContent;
    private OnSubmitListener onSubmitListener;

    @Override
    protected void onCreate() {
        super.onCreate();
        ivAvatar = findViewById(R.id.ivAvatar);
        tvName = findViewById(R.id.tvName);
        ivImage = findViewById(R.id.ivImage);
        tvContent = findViewById(R.id.tvContent);
        // Type 1 loads the avatar URL passed to the constructor, type 2 builds a group avatar from
        // the share's rid, and any other type leaves the avatar view as the layout defines it.
        if (shareBean.getType() == 1) {
            GlideUtil.getInstance().show(getContext(), userAvatar, ivAvatar);
        } else if (shareBean.getType() == 2) {
            GroupAvatarUtil.getGroupAvatar(shareBean.getRid(), ivAvatar);
        }
        tvName.setText(shareBean.getUserName());
        getSuffixName();
        findViewById(R.id.tvCancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tvSubmit).setOnClickListener(v -> {
            onSubmitListener.onSubmit();
            dismiss();
        });
    }

    private void getSuffixName() {
        // A name with no dot has no extension, so it is shown as text; returning here also keeps
        // lastIndexOf from yielding -1 in the substring below.
        if (!shareBean.getShareName().contains(".")) {
            ivImage.setVisibility(GONE);
            tvContent.setVisibility(VISIBLE);
            tvContent.setText(shareBean.getShareName());
            return;
        }
        // Takes everything from the last dot on, so "report.v2.PNG" gives ".PNG". Matching below
        // uses String equality, so upper-case extensions fall through to the text branch.
        String suffix = shareBean.getShareName().substring(shareBean.getShareName().lastIndexOf("."));
        switch (suffix) {
            case ".png":
            case ".jpg":
            case ".jpeg":
            case ".gif":
            case ".bmp":
            case ".svg":
            case ".psd":
            case ".webp":
                // Image extensions show the shared URL through Glide and hide the text view, so
                // only one of the two views is visible at a time.
                ivImage.setVisibility(VISIBLE);
                tvContent.setVisibility(GONE);
                GlideUtil.getInstance().show(getContext(), shareBean.getShareUrl(), ivImage);
                break;
            // These document and archive extensions share the default branch, so they behave
            // exactly like an unknown extension and show the name as text.
            case ".doc":
            case ".docx":
            case ".pdf":
            case ".ppt":
            case ".pptx":
            case ".txt":
            case ".text":
            case ".xls":
            case ".xlsx":
            case ".zip":
            case ".rar":
            default:
                ivImage.setVisibility(GONE);
                tvContent.setVisibility(VISIBLE);
                tvContent.setText(shareBean.getShareName());
                break;

        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_accept_share;
    }

    public interface OnSubmitListener {
        void onSubmit();
    }

}
