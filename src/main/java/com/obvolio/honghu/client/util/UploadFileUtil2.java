/*
 * Uploads a local file to cloud storage with the Qiniu SDK, using a token the caller supplies on
 * each call. It reports the stored key and a URL built from it.
 */
package com.obvolio.honghu.client.util;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.qiniu.android.storage.UploadManager;

import java.io.File;

import org.json.JSONException;

public class UploadFileUtil2 {

    private static UploadFileUtil2 instance;
    private UploadManager uploadManager;

    private UploadFileUtil2() {
        uploadManager = new UploadManager();
    }

    /**
     * The instance is created lazily on the first call and then shared. The second null check
     * inside the lock stops two racing threads from each building one.
     */
    public static UploadFileUtil2 mInstance() {
        if (instance == null) {
            synchronized (UploadFileUtil2.class) {
                if (instance == null) {
                    instance = new UploadFileUtil2();
                }
            }
        }
        return instance;
    }

    public void upload(File file, String token, UploadCallback uploadCallback) {

        // The file name is the storage key. callback fires only when the upload succeeds and the
        // response contains "key"; otherwise the failure is told with a toast.
        uploadManager.put(file, FileUtils.getFileName(file), token,
                (key, info, response) -> {
                    if (info.isOK()) {
                        try {
                            // The URL is a fixed base address plus the returned key, and savePath
                            // is the key alone, so key "a.png" yields savePath "a.png".
                            uploadCallback.callback("https://files.example/" + response.getString("key"),response.getString("key"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShort("上传失败");
                        }
                    } else {
                        ToastUtils.showShort("上传失败");
                    }
                }, null);
    }


    public interface UploadCallback{
        void callback(String url, String savePath);
    }


}
