/*
 * Reusable centered confirm dialog with a title and body from the caller. Button labels are
 * optional: when none are given, onCreate falls back to built-in confirm and cancel texts. Only
 * the submit button reaches the listener before the dialog closes; cancel just closes.
 */
package com.obvolio.honghu.client.pop;

import android.content.Context;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.obvolio.honghu.client.R;

public class PopBaseConfirm extends CenterPopupView {
    private String title;
    private String content;
    private String submitText;
    private String cancelText;

    /**
     * Leaves submitText and cancelText null, so onCreate shows the default labels.
     */
    public PopBaseConfirm(Context context, String title, String content, OnClickListener mOnClickListener) {
        super(context);
        this.title = title;
        this.content = content;
        this.mOnClickListener = mOnClickListener;
    }

    public PopBaseConfirm(Context context, String title, String content, String submitText, String cancelText, OnClickListener mOnClickListener) {
        super(context);
        this.title = title;
        this.content = content;
        this.submitText = submitText;
        this.cancelText = cancelText;
        this.mOnClickListener = mOnClickListener;
    }

    private OnClickListener mOnClickListener;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvSubmit;
    private TextView tvCancel;

    @Override
    protected void onCreate() {
        super.onCreate();
        tvTitle = findViewById(R.id.tvTitle);
        tvContent = findViewById(R.id.tvContent);
        tvSubmit = findViewById(R.id.tvSubmit);
        tvCancel = findViewById(R.id.tvCancel);
        tvTitle.setText(title);
        tvContent.setText(content);
        // StringUtils.isEmpty treats null and zero-length text alike, so passing either one
        // selects the built-in label.
        if (StringUtils.isEmpty(submitText)) {
            tvSubmit.setText("确认");
        } else {
            tvSubmit.setText(submitText);
        }
        if (StringUtils.isEmpty(cancelText)) {
            tvCancel.setText("取消");
        } else {
            tvCancel.setText(cancelText);
        }
        // The listener runs before dismiss, so the caller's work starts while the dialog is still
        // on screen.
        tvSubmit.setOnClickListener(v -> {
            mOnClickListener.onSubmit();
            dismiss();
        });
        tvCancel.setOnClickListener(v -> dismiss());
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_base_confirm;
    }

    /**
     * Only submit calls this; a cancel tap is never reported.
     */
    public interface OnClickListener {
        void onSubmit();
    }

}
