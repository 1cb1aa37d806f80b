/*
 * Downloads one url per instance into the app's external Downloads folder: construct it with the
 * url and target name, optionally set a listener, then call download(). onPrepare runs at once on
 * the calling thread. The body is streamed to a temporary file on OkHttp's thread and then
 * renamed, and success or failure is posted back through a main-thread Handler.
 */
package com.obvolio.honghu.client.https.download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a url into the app's external Downloads folder under the given file name, on
 * OkHttp's worker thread. The listener is called on the main thread.
 */
public class FileDownloadManager {

    /**
     * Shared by all instances, so every download uses one connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String url;
    private final String fileName;
    private FileDownloadManagerListener listener;

    public FileDownloadManager(Context context, String url, String fileName) {
        this.context = context;
        this.url = url;
        this.fileName = fileName;
    }

    /**
     * The last path segment of the url without its query, e.g. "http://h/files/a.pdf?x=1" gives
     * "a.pdf".
     */
    public static String getFileNameByUrl(String url) {
        String name = url;
        // Cutting at the query first keeps a slash inside the query from being taken as the last
        // segment.
        int query = name.indexOf("?");
        if (query >= 0) {
            name = name.substring(0, query);
        }
        name = name.substring(name.lastIndexOf("/") + 1);
        if (name.isEmpty()) {
            name = String.valueOf(url.hashCode());
        }
        return name;
    }

    public FileDownloadManager setListener(FileDownloadManagerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Writes to a ".tmp" file first and renames it when complete, so a broken download is never
     * taken for the cached file.
     */
    public void download() {
        if (listener != null) {
            listener.onPrepare();
        }
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        File temp = new File(file.getPath() + ".tmp");
        Request request;
        try {
            // OkHttp rejects a malformed url here with IllegalArgumentException. That failure is
            // reported through the same posted onFailed as network errors.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            failed(e);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    // A non-2xx code or a missing body is turned into an IOException, so it takes
                    // the same cleanup and failure path below.
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    }
                    // The old file is removed first because renameTo may fail when the target
                    // already exists.
                    if (file.exists()) {
                        file.delete();
                    }
                    if (!temp.renameTo(file)) {
                        throw new IOException("cannot write " + file.getAbsolutePath());
                    }
                    String path = file.getAbsolutePath();
                    // The listener is read when the posted task runs, not now, so a listener set
                    // or cleared before then is the one that hears the result.
                    mainHandler.post(() -> {
                        if (listener != null) {
                            listener.onSuccess(path);
                        }
                    });
                } catch (IOException e) {
                    // Removes any partial temp file so the next attempt starts clean.
                    temp.delete();
                    failed(e);
                }
            }
        });
    }

    private void failed(Throwable e) {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onFailed(e);
            }
        });
    }
}
