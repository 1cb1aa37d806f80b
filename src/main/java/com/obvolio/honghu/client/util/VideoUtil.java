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

    /**
     * Reads the frame on a worker thread and waits for it, so the caller gets this video's
     * thumbnail, or null when none can be read.
     */
    public Bitmap getVideoThumbnail(String videoPath) {
        Thread thread = new Thread(() -> {
            try {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(videoPath);
                // A negative time tells the retriever to ignore the position and return any frame
                // it considers representative.
                Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(-1);
                // Scales each side to one eighth, e.g. 1920x1080 becomes 240x135. The full-size
                // frame is recycled once the copy exists.
                this.bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 8, bitmap.getHeight() / 8, false);
                bitmap.recycle();
                mediaMetadataRetriever.release();
            } catch (Throwable throwable) {
                // A missing or unreadable video, or no frame, gives no thumbnail, not the last
                // video's.
                this.bitmap = null;
                throwable.printStackTrace();
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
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
                        // Duration metadata is in milliseconds. A file without it shows no
                        // duration.
                        if (duration != null) {
                            view.setText(timeParse(Long.parseLong(duration)));
                        }
                    }
                });
                mediaMetadataRetriever.release();
            } catch (Throwable throwable) {
                // A missing or unreadable file shows no duration.
                throwable.printStackTrace();
            }
        }).start();
    }

    /**
     * Formats milliseconds as mm:ss, rounded to the second, e.g. 125400 ms is round(125.4) = 125
     * seconds, giving "02:05", and 119600 ms gives "02:00". Minutes are not capped, so 6000000 ms
     * gives "100:00".
     */
    public String timeParse(long duration) {
        String time = "";
        long minute = Math.round(duration / 1000.0) / 60;
        long seconds = Math.round(duration / 1000.0) % 60;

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

    public interface Callback{
        void duration(String duration);
    }
}
