package com.obvolio.honghu.client.ui.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.bean.ProjectNoticeDetailBean;
import com.obvolio.honghu.client.https.HttpsUtil;
import com.obvolio.honghu.client.https.download.FileDownloadManager;
import com.obvolio.honghu.client.https.download.FileDownloadManagerListener;
import com.obvolio.honghu.client.ui.base.BaseActivity;
import com.obvolio.honghu.client.util.ParseUtils;
import com.tencent.smtt.sdk.TbsReaderView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;

public class ProjectNoticeDetailActivity extends BaseActivity {

    public static void startProjectNoticeDetailActivity(Context context, int id) {
        Intent intent = new Intent(context, ProjectNoticeDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.viewLayout)
    RelativeLayout viewLayout;
    @BindView(R.id.bottomLayout)
    LinearLayout bottomLayout;

    private int id;
    private TbsReaderView tbsReaderView;

    @Override
    protected void initView() {
        setCenterText("");

        webView.getSettings().setJavaScriptEnabled(true);// 设置支持JavaScript
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        // Script is enabled above, so pages opened from file URLs are kept from reading other file
        // URLs or other origins.
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);

        webView.getSettings().setSupportZoom(true);//设置可以支持缩放
        webView.getSettings().setBuiltInZoomControls(true);//设置出现缩放工具
        webView.getSettings().setDisplayZoomControls(true); //显示网页缩放控件
    }

    @Override
    protected void initData() {
        id = getIntent().getIntExtra("id", 0);
        getProjectNoticeDetail();
    }

    @Override
    protected void initListener() {

    }

    private void getProjectNoticeDetail() {
        HttpsUtil.getInstance().getProjectNoticeDetail(id, response -> {
            ProjectNoticeDetailBean detailBean = ParseUtils.parseJsonObject(GsonUtils.toJson(response), ProjectNoticeDetailBean.class);
            setView(detailBean);
        });
    }

    private void agreeNotice() {
        // Both replies hide the button bar without reading the response, so the buttons disappear
        // after either answer.
        HttpsUtil.getInstance().agreeNotice(id, response -> bottomLayout.setVisibility(View.GONE));
    }

    private void refuseNotice() {
        HttpsUtil.getInstance().refuseNotice(id, response -> bottomLayout.setVisibility(View.GONE));
    }

    private void setView(ProjectNoticeDetailBean detailBean) {
        if (detailBean.getContent().startsWith("http://") || detailBean.getContent().startsWith("https://")) {
            // The cache path is the app's external downloads folder plus the name getFileNameByUrl
            // derives from the link; the same name is passed to the downloader on a miss.
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), FileDownloadManager.getFileNameByUrl(detailBean.getContent()));
            boolean isExists = FileUtils.isFileExists(file);
            webView.setVisibility(View.GONE);
            viewLayout.setVisibility(View.VISIBLE);
            tbsReaderView = new TbsReaderView(this, (code, msg, extra) -> {
            });
            viewLayout.addView(tbsReaderView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Bundle bundle = new Bundle();
            if (isExists) {
                // filePath and tempPath are both set to the cached file's path before the reader
                // opens it.
                bundle.putString("filePath", file.getAbsolutePath());
                bundle.putString("tempPath", file.getAbsolutePath());
                // preOpen gets the file's extension, and openFile runs only when preOpen returns
                // true; a false result leaves the reader without a document.
                boolean result = tbsReaderView.preOpen(parseFormat(FileDownloadManager.getFileNameByUrl(detailBean.getContent())), false);
                if (result) {
                    tbsReaderView.openFile(bundle);
                }
            } else {
                FileDownloadManager manager = new FileDownloadManager(this, detailBean.getContent(), FileDownloadManager.getFileNameByUrl(detailBean.getContent()));
                manager.setListener(new FileDownloadManagerListener() {
                    @Override
                    public void onPrepare() {
                        LogUtils.e("FileDownloadManager onPrepare");
                    }

                    @Override
                    public void onSuccess(String path) {
                        LogUtils.e("FileDownloadManager onSuccess = " + path);
                        bundle.putString("filePath", path);
                        bundle.putString("tempPath", path);
                        boolean result = tbsReaderView.preOpen(parseFormat(FileDownloadManager.getFileNameByUrl(detailBean.getContent())), false);
                        if (result) {
                            tbsReaderView.openFile(bundle);
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        // A failed download is only logged, so the reader area stays empty.
                        LogUtils.e("FileDownloadManager onFailed = " + e.getMessage());
                    }
                }).download();
            }
        } else {
            webView.setVisibility(View.VISIBLE);
            viewLayout.setVisibility(View.GONE);
            // With a null base URL, the content is rendered as UTF-8 HTML with no base for
            // relative links.
            webView.loadDataWithBaseURL(null, detailBean.getContent(), "text/html", "utf-8", null);
        }

        // Type 0 is the only value that shows the agree and refuse buttons; any other type hides
        // the bar.
        if (detailBean.getType() == 0) {
            bottomLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.tvAgree).setOnClickListener(view -> agreeNotice());
            findViewById(R.id.tvRefuse).setOnClickListener(view -> refuseNotice());
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    private String parseFormat(String path) {
        // Takes the text after the last dot: "report.v2.pdf" gives "pdf". A name with no dot comes
        // back whole, because lastIndexOf returns -1 and substring then starts at 0.
        return path.substring(path.lastIndexOf(".") + 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reader exists only after a link notice was shown, so it is stopped only in that
        // case.
        if (tbsReaderView != null) {
            tbsReaderView.onStop();
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_project_notice_detail;
    }
}
