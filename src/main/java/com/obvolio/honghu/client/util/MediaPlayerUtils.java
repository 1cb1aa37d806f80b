package com.obvolio.honghu.client.util;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.view.View;

/**
 * Plays one voice message at a time. Starting another stops the one playing; tapping the playing
 * one again stops it.
 */
public class MediaPlayerUtils {

    private static MediaPlayerUtils instance;

    private MediaPlayer mediaPlayer;

    private View playingView;

    private PlayMediaPlayerListener playingListener;

    private MediaPlayerUtils() {
    }

    public static MediaPlayerUtils getInstance() {
        if (instance == null) {
            synchronized (MediaPlayerUtils.class) {
                if (instance == null) {
                    instance = new MediaPlayerUtils();
                }
            }
        }
        return instance;
    }

    /**
     * url is a remote address or a local path. onStart comes once playback has begun, onFinal when
     * it ends, fails or is stopped by tapping the same view again.
     */
    public void play(View view, String url, PlayMediaPlayerListener listener) {
        if (mediaPlayer != null && view == playingView) {
            PlayMediaPlayerListener last = playingListener;
            release();
            if (last != null) {
                last.onFinal();
            }
            return;
        }
        release();
        playingView = view;
        playingListener = listener;
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build());
        player.setOnPreparedListener(mp -> {
            if (mp != mediaPlayer) {
                return;
            }
            mp.start();
            if (listener != null) {
                listener.onStart();
            }
        });
        player.setOnCompletionListener(mp -> finish(mp, listener));
        player.setOnErrorListener((mp, what, extra) -> {
            finish(mp, listener);
            return true;
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            finish(player, listener);
        }
    }

    private void finish(MediaPlayer mp, PlayMediaPlayerListener listener) {
        if (mp != mediaPlayer) {
            return;
        }
        release();
        if (listener != null) {
            listener.onFinal();
        }
    }

    /**
     * Stops and frees the player without calling the listener.
     */
    public void release() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // not started yet
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playingView = null;
        playingListener = null;
    }

    public interface PlayMediaPlayerListener {
        void onStart();

        void onFinal();
    }
}
