/*
 * Callback contract a download reports to: preparation, the saved file path, or the failure.
 */
package com.obvolio.honghu.client.https.download;

public interface FileDownloadManagerListener {
    void onPrepare();

    void onSuccess(String filePath);

    void onFailed(Throwable throwable);
}
