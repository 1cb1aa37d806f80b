/*
 * Shows a contract document that is passed in as a serialized HetongBean. initData picks the
 * display from the extension at the end of the URL: listed office, text and PDF files go to a
 * TbsReaderView placed in viewLayout, and the WebView is hidden. A remote URL is first looked for
 * in the app's external Downloads directory, under the name FileDownloadManager derives from the
 * URL, and is downloaded when absent; a local path is opened directly. Every open first asks
 * preOpen whether the reader handles the extension, and onDestroy stops the reader if one was
 * made.
 */
package com.obvolio.honghu.client.ui.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.bean.ProjectContractBean;
import com.obvolio.honghu.client.https.download.FileDownloadManager;
import com.obvolio.honghu.client.https.download.FileDownloadManagerListener;
import com.obvolio.honghu.client.ui.base.BaseActivity;
import com.tencent.smtt.sdk.TbsReaderView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;

public class ProjectDocumentActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.viewLayout)
    RelativeLayout viewLayout;
    /**
     * Created only when a listed extension is found, so it may stay null.
     */
    private TbsReaderView tbsReaderView;

    public static void startProjectDocumentActivity(Context activity, ProjectContractBean.HetongBean bean, int type) {
        Intent intent = new Intent(activity, ProjectDocumentActivity.class);
        intent.putExtra("bean", bean);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    private ProjectContractBean.HetongBean bean;
    /**
     * Values for the "type" extra; a missing extra reads as TYPE_PROJECT.
     */
    public final static int TYPE_SHARE = 1;
    public final static int TYPE_PROJECT = 2;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_project_document;
    }

    @Override
    protected void initView() {
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting plain clients keeps link loads inside this view instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        // 扩大比例的缩放
        webView.getSettings().setSupportZoom(true);
        // 设置内置的缩放控件。若为false，则该WebView不可缩放
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(true);
    }

    @Override
    protected void initData() {
        // The bean must be present, because its name titles the screen and its URL picks the
        // viewer.
        bean = (ProjectContractBean.HetongBean) getIntent().getSerializableExtra("bean");
        int type = getIntent().getIntExtra("type", TYPE_PROJECT);
        setCenterText(bean.getName());
        // The extension keeps its dot and is matched case-sensitively, so "contract.pdf" gives
        // ".pdf", while ".PDF" matches no case.
        String format = bean.getUrl().substring(bean.getUrl().lastIndexOf("."));
        switch (format) {
            case ".doc":
            case ".docx":
            case ".ppt":
            case ".pptx":
            case ".txt":
            case ".text":
            case ".xls":
            case ".xlsx":
            case ".pdf":
                webView.setVisibility(View.GONE);
                viewLayout.setVisibility(View.VISIBLE);
                tbsReaderView = new TbsReaderView(this, (code, msg, extra) -> {
                });
                // The reader fills viewLayout.
                viewLayout.addView(tbsReaderView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                Bundle bundle = new Bundle();

                if (bean.getUrl().contains("http://") || bean.getUrl().contains("https://")) {
                    File tempFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), FileDownloadManager.getFileNameByUrl(bean.getUrl()));
                    // A file already at that path is reused without downloading it again.
                    if (FileUtils.isFileExists(tempFile)) {
                        bundle.putString("filePath", tempFile.getAbsolutePath());
                        bundle.putString("tempPath", tempFile.getAbsolutePath());
                        // preOpen gets the extension without its dot, such as "pdf", and the file
                        // opens only if preOpen returns true.
                        if (tbsReaderView.preOpen(parseFormat(FileDownloadManager.getFileNameByUrl(bean.getUrl())), false)) {
                            tbsReaderView.openFile(bundle);
                        }
                    } else {
                        download(bundle);
                    }
                } else {
                    // A local document opens from its own path, with an app-specific external
                    // directory as the reader's temporary area.
                    bundle.putString("filePath", bean.getUrl());
                    String path = getExternalFilesDir(File.separator + AppUtils.getAppPackageName() + File.separator).getPath();
                    bundle.putString("tempPath", path);
                    // Here the extension comes from the bean's name, not from its path.
                    if (tbsReaderView.preOpen(parseFormat(bean.getName()), false)) {
                        tbsReaderView.openFile(bundle);
                    }
                }
                break;
        }
    }

    private String parseFormat(String fileName) {
        // Returns everything after the last dot, so "a.b.docx" gives "docx". A name without a dot
        // comes back whole, because lastIndexOf returns -1 and the substring starts at 0.
        return fileName.substring(fileName.lastIndexOf(".") + 1);
    }

    @Override
    protected void initRightListener() {
        super.initRightListener();
    }

    @Override
    protected void initListener() {

    }

    private void download(Bundle bundle) {
        // Uses the same file name derived from the URL that initData looks for.
        FileDownloadManager downloadManager = new FileDownloadManager(this, bean.getUrl(), FileDownloadManager.getFileNameByUrl(bean.getUrl()));
        downloadManager.setListener(new FileDownloadManagerListener() {
            @Override
            public void onPrepare() {
                LogUtils.e("FileDownloadManager onPrepare");
            }

            @Override
            public void onSuccess(String path) {
                LogUtils.e("FileDownloadManager onSuccess = " + path);
                // Fills the bundle created in initData with the downloaded path before opening it.
                bundle.putString("filePath", path);
                bundle.putString("tempPath", path);
                if (tbsReaderView.preOpen(parseFormat(FileDownloadManager.getFileNameByUrl(bean.getUrl())), false)) {
                    tbsReaderView.openFile(bundle);
                }
            }

            @Override
            public void onFailed(Throwable e) {
                // The reader stays empty, so the user is told.
                LogUtils.e("FileDownloadManager onFailed = " + e.getMessage());
                // Runs only when the download fails; the reader stays empty.
                ToastUtils.showShort("文件下载失败");
            }
        }).download();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a reader that was actually created needs stopping.
        if (tbsReaderView != null) {
            tbsReaderView.onStop();
        }
    }
}
