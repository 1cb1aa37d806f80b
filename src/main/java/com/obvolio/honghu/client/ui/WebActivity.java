package com.obvolio.honghu.client.ui;

import android.content.Context;
import android.content.Intent;

import butterknife.BindView;

import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.ui.base.BaseActivity;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Shows one page (a bundled agreement, a followed company's site or scanned text) in the X5
 * WebView, with the given title.
 */
public class WebActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView webView;

    public static void startWebActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        setCenterText(getIntent().getStringExtra("title"));
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this WebView.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void initListener() {
    }
}
