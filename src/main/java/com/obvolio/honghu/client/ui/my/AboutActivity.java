/*
 * Shows the about text as HTML in a WebView. initData requests it with GetAboutBody.ABOUT,
 * re-parses the response into AboutBean and loads its value string into the WebView.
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

public class AboutActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView webView;

    public static void startAboutActivity(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        setCenterText("关于鸿鹄");
        // With JavaScript on and both clients set, scripts run and link taps load inside this
        // WebView rather than being handed off elsewhere.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        getAbout();
    }

    private void getAbout() {
        HttpsUtil.getInstance().getAbout(GetAboutBody.ABOUT, response -> {
            AboutBean bean = ParseUtils.parseJsonObject(GsonUtils.toJson(response), AboutBean.class);
            // With a null base URL, relative links in the HTML have no base to resolve against;
            // the value is rendered as UTF-8 text/html.
            webView.loadDataWithBaseURL(null, bean.getValue(), "text/html", "utf-8", null);
        });
    }

    @Override
    protected void initListener() {

    }

}
