/*
 * Shows the privacy agreement as HTML in a WebView. It follows the same path as AboutActivity but
 * asks getAbout for GetAboutBody.AGREEMENT: the response is re-parsed into AboutBean and its value
 * string is loaded as HTML.
 */
package com.obvolio.honghu.client.ui.my;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.blankj.utilcode.util.GsonUtils;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.bean.AboutBean;
import com.obvolio.honghu.client.https.HttpsUtil;
import com.obvolio.honghu.client.https.body.GetAboutBody;
import com.obvolio.honghu.client.ui.base.BaseActivity;
import com.obvolio.honghu.client.util.ParseUtils;

public class PrivateAgreementActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView webView;

    public static void startPrivateAgreementActivity(Context context) {
        Intent intent = new Intent(context, PrivateAgreementActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_private_agreement;
    }

    @Override
    protected void initView() {
        setCenterText("隐私协议");
        // With JavaScript on and a plain WebViewClient set, scripts in the agreement run and link
        // taps load inside this view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        getAbout();
    }

    /**
     * The GetAboutBody constant passed here selects the agreement text rather than the about text.
     */
    private void getAbout() {
        HttpsUtil.getInstance().getAbout(GetAboutBody.AGREEMENT, response -> {
            AboutBean bean = ParseUtils.parseJsonObject(GsonUtils.toJson(response), AboutBean.class);
            webView.loadDataWithBaseURL(null, bean.getValue(), "text/html", "utf-8", null);
        });
    }

    @Override
    protected void initListener() {

    }

}
