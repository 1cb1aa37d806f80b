package com.obvolio.honghu.client.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.widget.TextView;

import com.blankj.utilcode.util.ThreadUtils;

import java.util.Hashtable;

public class VideoUtil {

    private static VideoUtil instance;
    private Bitmap bitmap;
    private Callback callback;

    private VideoUtil() {
    }

    public static VideoUtil mInstance() {
        if (instance == null) {
            synchronized (VideoUtil.class) {
                if (instance == null) {
                    instance = new VideoUtil();
                }
            }
        }
        return instance;
    }

    public Bitmap getVideoThumbnail(String videoPath) {
        new Thread(() -> {
            try {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(videoPath);
                // A negative time tells the retriever to ignore the position and return any frame
                // it considers representative.
                Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(-1);
                // Scales each side to one eighth, e.g. 1920x1080 becomes 240x135. The full-size
                // frame is recycled once the copy exists.
                Bitmap small = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 8, bitmap.getHeight() / 8, false);
                this.bitmap = small;
                bitmap.recycle();
                mediaMetadataRetriever.release();
            } catch (Throwable throwable) {
                // Rethrows unchanged, so any failure ends the worker thread uncaught and is never
                // reported to the caller.
                throw sneakyThrow(throwable);
            }
        }).start();
        return bitmap;
    }


    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Reads the duration on a background thread and posts the formatted text back on the UI
     * thread, since the view may only be touched there.
     */
    public void getVideoDuration(String path, TextView view) {
        new Thread(() -> {
            try {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(path,new Hashtable());
                String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Duration metadata is in milliseconds. A missing value makes parseLong
                        // throw inside the UI-thread runnable.
                        view.setText(timeParse(Long.parseLong(duration)));
                    }
                });
                mediaMetadataRetriever.release();
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        }).start();
    }

    /**
     * Formats milliseconds as mm:ss, e.g. 125400 ms is 2 minutes plus round(5.4) = 5 seconds,
     * giving "02:05". Minutes are not capped, so 6000000 ms gives "100:00".
     */
    public String timeParse(long duration) {
        String time = "";
        long minute = duration / 60000;
        long seconds = Math.round((duration % 60000) / 1000.0f);

        if (minute < 10) {
            time += "0";
        }
        time += minute + ":";

        if (seconds < 10) {
            time += "0";
        }
        time += seconds;

        return time;
    }

    // Rethrows any throwable unchanged, without wrapping checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public interface Callback{
        void duration(String duration);
    }
}
