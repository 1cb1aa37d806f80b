/*
 * Centered popup asking the user to accept the user agreement and the privacy agreement before
 * going on. Each agreement label is underlined and opens a bundled asset HTML page in WebActivity.
 * Agree reports to the caller's OnAgreeListener and closes the popup. Refuse closes it and exits
 * the app.
 */
package com.obvolio.honghu.client.pop;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.ui.WebActivity;

public class PopAgreement extends CenterPopupView {

    public PopAgreement(Context context, OnAgreeListener onAgreeListener) {
        super(context);
        this.onAgreeListener = onAgreeListener;
    }

    private TextView tvUserAgreement;
    private TextView tvPrivacyAgreement;
    private OnAgreeListener onAgreeListener;

    @Override
    protected void onCreate() {
        super.onCreate();
        tvUserAgreement = findViewById(R.id.tvUserAgreement);
        // Paint.setFlags replaces every existing paint flag with the underline flag alone, which
        // is why anti-aliasing is switched back on in the next line.
        tvUserAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvUserAgreement.getPaint().setAntiAlias(true);
        tvUserAgreement.setOnClickListener(v -> WebActivity.startWebActivity(getContext(), "用户协议", "file:///android_asset/userAgreement.html"));
        tvPrivacyAgreement = findViewById(R.id.tvPrivacyAgreement);
        tvPrivacyAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvPrivacyAgreement.getPaint().setAntiAlias(true);
        tvPrivacyAgreement.setOnClickListener(v -> WebActivity.startWebActivity(getContext(), "隐私协议", "file:///android_asset/privacyAgreement.html"));
        // The listener is called before dismiss, so the caller's agree handling starts while the
        // popup is still showing.
        findViewById(R.id.tvAgree).setOnClickListener(v -> {
            onAgreeListener.onAgree();
            dismiss();
        });
        // Refusing never reaches the listener; the popup is dismissed first and then AppUtils ends
        // the whole app.
        findViewById(R.id.tvRefuse).setOnClickListener(v -> {
            dismiss();
            AppUtils.exitApp();
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_agreement;
    }

    public interface OnAgreeListener {
        void onAgree();
    }

}
