/*
 * Records microphone audio as AAC into a new temporary file through one shared instance.
 * startRecording configures, prepares and starts a MediaRecorder and remembers the file;
 * stopRecording then stops and releases the recorder, after which getAudioFile gives the path to
 * use. releaseRecording frees the recorder without stopping it, which the prepare-failure path
 * relies on.
 */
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

    public void startRecording() {

        mRecorder = new MediaRecorder();
        // MediaRecorder requires the source, then the output format, then the encoder, in this
        // order.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        try {
            // Each recording gets a fresh file named record_ plus a generated middle part plus
            // .aac in the default temporary directory, so earlier files are not overwritten.
            audioFile = File.createTempFile("record_", ".aac");

            mRecorder.setOutputFile(audioFile.getAbsolutePath());

            mRecorder.prepare();
        } catch (IOException e) {
            Log.e(LOG_TAG, "prepare() failed" + e.getMessage());
            // 未准备好不能开始录音：释放录音器，也没有可发送的文件
            releaseRecording();
            audioFile = null;
            return;
        }

        mRecorder.start();

    }
    /**
     * The file of the last recording, or null when none could be started.
     */
    public String getAudioFile(){
        return null == audioFile ? null : audioFile.getAbsolutePath();
    }
    public void releaseRecording(){
        if (null != mRecorder){
            mRecorder.release();
            mRecorder = null;
        }
    }
    public void stopRecording() {
        // Does nothing when no recorder is active, for example after a failed start or a second
        // stop.
        if (null != mRecorder) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // 刚开始就停止时没有录到数据，stop()会抛出异常；录音器照样释放
                Log.e(LOG_TAG, "stop() failed" + e.getMessage());
            }
            mRecorder.release();
            mRecorder = null;
        }
    }

}
