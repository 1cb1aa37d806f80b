package com.obvolio.honghu.client.util;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.obvolio.honghu.client.https.ApiRetrofit;
import com.obvolio.honghu.client.https.HttpsUtil;

import java.io.File;

import org.json.JSONException;

public class UploadFileUtil {

    private UploadManager uploadManager;
    private String token;

    /**
     * The Qiniu token arrives asynchronously. Until the callback sets it, upload shows a toast and
     * returns without uploading.
     */
    public UploadFileUtil() {
        HttpsUtil.getInstance().getQiniuToken(result -> {
            token = String.valueOf(result);
        });
        // Uploads go over plain http to the server of the "server_host" setting, which serves
        // them back at /files/<key>.
        uploadManager = new UploadManager(new Configuration.Builder()
                .zone(new FixedZone(new String[]{ApiRetrofit.getHost() + ":12139/upload"}))
                .useHttps(false)
                .build());
    }

    public void upload(File file, UploadCallback uploadCallback) {
        LogUtils.e("七牛token = " + (StringUtils.isEmpty(token) ? "" : "***"));
        if (StringUtils.isEmpty(token)){
            ToastUtils.showShort("上传参数获取失败");
            return;
        }
        // The file name is used as the storage key. uploadCallback runs only on success. A failed
        // upload, or a response without "key", is told with a toast, as a missing token is.
        uploadManager.put(file, FileUtils.getFileName(file), token,
                (key, info, response) -> {
                    LogUtils.e("七牛上传回调 = " + key + "，" + info + "," + response);
                    if (info.isOK()) {
                        try {
                            uploadCallback.onResult("http://" + ApiRetrofit.getHost() + ":12139/files/" + response.getString("key"),response.getString("key"));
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
        void onResult(String url, String savePath);
    }

}
