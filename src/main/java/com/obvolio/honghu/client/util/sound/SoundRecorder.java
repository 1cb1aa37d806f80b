package com.obvolio.honghu.client.util.sound;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class SoundRecorder {

    private static final String LOG_TAG = "SoundRecorder";

    private MediaRecorder mRecorder;
    private File audioFile;


    private static SoundRecorder instance;
    private SoundRecorder() {

    }
    public static SoundRecorder mInstance() {
        if (null == instance) {
            synchronized (SoundRecorder.class) {
                if (null == instance) {
                    instance = new SoundRecorder();
                }
            }
        }
        return instance;
    }

    /**
     * MediaRecorder needs the source, output format and encoder set in this order, before
     * setOutputFile and prepare.
     */
    public void startRecording() {

        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        try {
            // Each recording goes to a new file in the default temp directory, named record_ plus
            // a generated part and .aac.
            audioFile = File.createTempFile("record_", ".aac");

            mRecorder.setOutputFile(audioFile.getAbsolutePath());

            mRecorder.prepare();
        } catch (IOException e) {
            Log.e(LOG_TAG, "prepare() failed" + e.getMessage());
        }

        mRecorder.start();

    }
    /**
     * Only valid after startRecording has created a file; before that audioFile is null.
     */
    public String getAudioFile(){
        return audioFile.getAbsolutePath();
    }
    public void releaseRecording(){
        if (null != mRecorder){
            mRecorder.release();
            mRecorder = null;
        }
    }
    public void stopRecording() {
        if (null != mRecorder) {
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
        }
    }

}
