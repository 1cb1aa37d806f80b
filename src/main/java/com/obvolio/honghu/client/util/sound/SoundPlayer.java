/*
 * Plays one audio file at a time through a single shared instance: startPlaying always releases
 * the current MediaPlayer via stopPlaying before building the next, so a new call cuts off the
 * sound already playing.
 */
package com.obvolio.honghu.client.util.sound;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

public class SoundPlayer {

    private static final String LOG_TAG = "SoundPlayer";

    private MediaPlayer mPlayer;


    private static SoundPlayer instance;
    private SoundPlayer() {

    }
    /**
     * Double-checked lazy creation; the lock is taken only while instance is still null.
     */
    public static SoundPlayer mInstance() {
        if (null == instance) {
            synchronized (SoundPlayer.class) {
                if (null == instance) {
                    instance = new SoundPlayer();
                }
            }
        }
        return instance;
    }



    /**
     * Builds a new MediaPlayer on each call, after releasing the one before, and prepares it
     * synchronously before starting; an IOException is only logged.
     */
    public void startPlaying(String filePath) {
        stopPlaying();
        mPlayer = new MediaPlayer();
        try {

            mPlayer.setDataSource(filePath);

            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            Log.e(LOG_TAG, "prepare() failed" + e.getMessage());
        }
    }

    /**
     * Setting the field to null makes repeated calls do nothing.
     */
    public void stopPlaying() {
        if (null != mPlayer){
            mPlayer.release();
            mPlayer = null;
        }
    }


}
