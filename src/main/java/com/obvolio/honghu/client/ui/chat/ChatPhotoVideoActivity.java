/*
 * Runs a full-screen camera screen for chat: a tap on the record button takes a picture snapshot,
 * a long press records a video snapshot, and the result is shown for review before sending. The
 * RecordButton callbacks start a capture, and the Listener callbacks receive the result, store it
 * in the shared file field and swap the camera views for the preview views. The send button
 * uploads that file, fills the ChatVideoEvent with the returned URL, type, name and size, posts it
 * on the bus under "TAG_PICTURE_AND_VIDEO" and closes the screen. The back icon and the system
 * back key return from the preview to the live camera and reopen it if it was closed.
 */
package com.obvolio.honghu.client.ui.chat;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.otaliastudios.cameraview.BitmapCallback;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.controls.Preview;
import com.otaliastudios.cameraview.frame.Frame;
import com.otaliastudios.cameraview.frame.FrameProcessor;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.bean.event.ChatVideoEvent;
import com.obvolio.honghu.client.ui.base.BaseActivity;
import com.obvolio.honghu.client.util.BitmapUtil;
import com.obvolio.honghu.client.util.UploadFileUtil;
import com.obvolio.honghu.client.view.RecordButton;

import java.io.File;

/**
 * 描述 拍照或者录视频
 **/
public class ChatPhotoVideoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * When true, initData registers a frame processor on the camera.
     */
    private static final boolean USE_FRAME_PROCESSOR = true;
    private static final boolean DECODE_BITMAP = false;
    private ImageView iv_photo_back, iv_toggleCamera, iv_picture;
    private TextView tv_send;
    private CameraView camera;
    private RecordButton captureButton;
    //视频播放
    private VideoView videoView;
    //拍摄得到的照片或视频文件
    private File file;
    //回答发送文件的类型,照片是1，视频是2
    private int type = 0;
    /**
     * A single event object is reused across captures; a tap resets its duration to 0 so a photo
     * never carries an earlier video's duration, and the send callback overwrites the other
     * fields.
     */
    private ChatVideoEvent chatVideoEvent;
    private UploadFileUtil uploadUtil;
    //上传时弹出的Loading弹窗
    private LoadingPopupView loadingPopup;

    /**
     * requestWindowFeature only takes effect before the content view is installed, so the window
     * flags are set in this hook that supplies the layout id rather than in initView.
     */
    @Override
    protected int setLayoutId() {
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_chat_photo_video;
    }

    @Override
    protected void initView() {
        camera = findViewById(R.id.camera);
        // Binding the camera to this activity's lifecycle lets CameraView open and close the
        // camera as the activity resumes and pauses.
        camera.setLifecycleOwner(this);
        captureButton = findViewById(R.id.captureButton);
        iv_photo_back = findViewById(R.id.iv_photo_back);
        iv_toggleCamera = findViewById(R.id.iv_toggleCamera);
        iv_picture = findViewById(R.id.iv_picture);
        videoView = findViewById(R.id.videoView);
        tv_send = findViewById(R.id.tv_send);
        //这里设置这个主要是避免VIdeoView上面Surface层级的控制
        videoView.setZOrderOnTop(true);
        videoView.setZOrderMediaOverlay(true);
    }

    @Override
    protected void initData() {
        uploadUtil = new UploadFileUtil();
        chatVideoEvent = new ChatVideoEvent();
        if (USE_FRAME_PROCESSOR) {
            // Records the timestamp of each preview frame as the camera delivers it.
            camera.addFrameProcessor(new FrameProcessor() {
                private long lastTime = System.currentTimeMillis();

                @Override
                public void process(@NonNull Frame frame) {
                    lastTime = frame.getTime();
                }
            });
        }
    }

    @Override
    protected void initListener() {
        camera.addCameraListener(new Listener());
        iv_photo_back.setOnClickListener(this);
        iv_toggleCamera.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        // A tap takes a photo and a long press records a video; releasing the long press reports
        // whether the recording was long enough.
        captureButton.setRecordButtonListener(new RecordButton.RecordButtonListener() {
            @Override
            public void onClick() {
                chatVideoEvent.setFileDuration(0);
                // Type 1 marks a photo, and file is cleared so send does nothing until the picture
                // callback has written the new JPEG.
                type = 1;
                file = null;
                capturePictureSnapshot();
            }

            @Override
            public void onLongClick() {
                // Type 2 marks a video; file stays null until onVideoTaken hands over the recorded
                // file.
                type = 2;
                file = null;
                captureVideoSnapshot();
            }

            @Override
            public void onLongClickFinish(int isRecordFinish) {
                // 0 means the recording was long enough. It then switches to the playback screen.
                // Any other value stops the recording and shows the "too short" toast.
                if (isRecordFinish == 0) {
                    if (camera != null && camera.isTakingVideo()) {
                        camera.stopVideo();
                        // The camera is closed after stopping so the preview surface is released
                        // while the clip plays; returning to the camera reopens it.
                        camera.close();
                    }
                    camera.setVisibility(View.GONE);
                    iv_toggleCamera.setVisibility(View.GONE);
                    captureButton.setVisibility(View.GONE);
                    iv_picture.setVisibility(View.GONE);
                    tv_send.setVisibility(View.VISIBLE);
                    iv_photo_back.setVisibility(View.VISIBLE);
                    videoView.setVisibility(View.VISIBLE);
                } else {
                    if (camera != null && camera.isTakingVideo()) {
                        camera.stopVideo();
                    }
                    ToastUtils.showShort("时间太短了");
                }
            }
        });
        // Restarting on completion makes the recorded clip loop while it waits to be sent.
        videoView.setOnCompletionListener(mp -> {
            mp.start();
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_photo_back) {
            // This branch only acts while a photo or video preview is showing, and restores the
            // camera layout.
            if (iv_picture.getVisibility() == View.VISIBLE || videoView.getVisibility() == View.VISIBLE) {
                camera.setVisibility(View.VISIBLE);
                iv_toggleCamera.setVisibility(View.VISIBLE);
                captureButton.setVisibility(View.VISIBLE);
                tv_send.setVisibility(View.GONE);
                iv_photo_back.setVisibility(View.GONE);
                iv_picture.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                // The camera may have been closed when a long recording finished, so it is
                // reopened here.
                if (!camera.isOpened()) {
                    camera.open();
                }
                // Playback is stopped and its resources released so the looping clip does not keep
                // running behind the camera.
                if (videoView.isPlaying()) {
                    videoView.stopPlayback();
                    videoView.suspend();
                }
            }
        } else if (id == R.id.iv_toggleCamera) {
            toggleCamera();
        } else if (id == R.id.tv_send) {
            // Each capture clears file; until the camera hands over this capture's photo or video
            // there is nothing to send.
            if (file == null) {
                return;
            }
            if (loadingPopup == null) {
                loadingPopup = (LoadingPopupView) new XPopup.Builder(this).
                        asLoading("Loading...").show();
            }
            // Uploads the file the current capture stored. The event is filled in and posted
            // only after the upload returns a URL.
            uploadUtil.upload(file, (fileUrl, fileName) -> {
                if (loadingPopup != null) {
                    loadingPopup.dismiss();
                }
                chatVideoEvent.setFileUrl(fileUrl);
                chatVideoEvent.setFileType(type);
                // The local path is sent along with the uploaded URL, so the receiver can use the
                // copy already on the device.
                chatVideoEvent.setFilePath(file.getAbsolutePath());
                chatVideoEvent.setFileName(fileName);
                chatVideoEvent.setFileSize(String.valueOf(BitmapUtil.mInstance().getFileSize(file)));
                // Only videos get a duration, read from the VideoView player in milliseconds;
                // photos keep the 0 set on tap.
                if (type == 2) {
                    chatVideoEvent.setFileDuration(videoView.getDuration());
                }
                //发送刚采集到的图片或视频
                BusUtils.post("TAG_PICTURE_AND_VIDEO", chatVideoEvent);
                // The screen closes only after the event has been posted, so a failed upload
                // leaves the user here.
                finish();
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // valid stays true only if every result is granted; for example, [GRANTED, DENIED] gives
        // false, while an empty result array leaves it true.
        boolean valid = true;
        for (int grantResult : grantResults) {
            valid = valid && grantResult == PackageManager.PERMISSION_GRANTED;
        }
        if (valid && !camera.isOpened()) {
            camera.open();
        }
    }

    @Override
    public void onBackPressed() {
        // The same preview-to-camera rule as the back icon: from a preview, go back to the camera;
        // otherwise leave the screen.
        if (iv_picture.getVisibility() == View.VISIBLE || videoView.getVisibility() == View.VISIBLE) {
            camera.setVisibility(View.VISIBLE);
            iv_toggleCamera.setVisibility(View.VISIBLE);
            captureButton.setVisibility(View.VISIBLE);
            tv_send.setVisibility(View.GONE);
            iv_photo_back.setVisibility(View.GONE);
            iv_picture.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            if (!camera.isOpened()) {
                camera.open();
            }
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
                videoView.suspend();
            }
        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera and stops any looping playback when the activity goes away.
        if (camera.isOpened()) {
            camera.close();
        }
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
            videoView.suspend();
        }
    }

    /**
     * Receives camera events; the picture and video callbacks are where a capture becomes the file
     * that send uploads.
     */
    private class Listener extends CameraListener {
        @Override
        public void onCameraOpened(CameraOptions options) {
            LogUtils.e("onCameraOpened：" + GsonUtils.toJson(options));
        }

        @Override
        public void onCameraError(@NonNull CameraException exception) {
            super.onCameraError(exception);
            LogUtils.e("Got CameraException #" + exception.getReason());
        }

        @Override
        public void onPictureTaken(PictureResult result) {
            super.onPictureTaken(result);
            // A picture that arrives while a video is recording is only logged, so the camera
            // layout stays in place.
            if (camera.isTakingVideo()) {
                LogUtils.e("Captured while taking video. Size=" + result.getSize());
                return;
            }
            camera.setVisibility(View.GONE);
            iv_toggleCamera.setVisibility(View.GONE);
            captureButton.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            tv_send.setVisibility(View.VISIBLE);
            iv_photo_back.setVisibility(View.VISIBLE);
            iv_picture.setVisibility(View.VISIBLE);
            try {
                // Decodes a bitmap of at most 1000 by 1000 asynchronously; file is assigned only
                // inside the callback, so send stays a no-op until the JPEG has been written.
                result.toBitmap(1000, 1000, new BitmapCallback() {
                    @Override
                    public void onBitmapReady(@Nullable Bitmap bitmap) {
                        iv_picture.setImageBitmap(bitmap);
                        // The photo goes to a folder named after the package under the app's
                        // external files directory, named after the current epoch milliseconds
                        // with a .jpeg suffix.
                        file = new File(getExternalFilesDir(File.separator + AppUtils.getAppPackageName() + File.separator),
                                TimeUtils.getNowMills() + ".jpeg");
                        BitmapUtil.mInstance().saveBitmapFile(bitmap, file);
                    }
                });
            } catch (UnsupportedOperationException e) {
                ToastUtils.showShort("Can't preview this format: " + result.getFormat());
            }
        }

        @Override
        public void onVideoTaken(VideoResult result) {
            super.onVideoTaken(result);
            LogUtils.e("onVideoTaken");
            // This is the file passed to takeVideoSnapshot, so the upload sends the recording
            // itself.
            file = result.getFile();
            videoView.setVideoURI(Uri.fromFile(result.getFile()));
            // The prepared listener is installed on the UI thread because it resizes and starts
            // the VideoView.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
                            float videoWidth = mp.getVideoWidth();
                            float videoHeight = mp.getVideoHeight();
                            float viewWidth = videoView.getWidth();
                            // Scales the view height to keep the video's aspect ratio at the
                            // current width; for example, a 1080-pixel-wide view and a 720x1280
                            // video give 1080 × 1280 / 720 = 1920.
                            layoutParams.height = (int) (viewWidth * (videoHeight / videoWidth));
                            videoView.setLayoutParams(layoutParams);
                            if (!videoView.isPlaying()) {
                                videoView.start();
                            }
                            if (result.isSnapshot()) {
                                Log.e("VideoPreview", "The video full size is " + videoWidth + "x" + videoHeight);
                            }
                        }
                    });
                }
            });
        }

        @Override
        public void onVideoRecordingStart() {
            super.onVideoRecordingStart();
            LogUtils.e("onVideoRecordingStart!");
        }

        @Override
        public void onVideoRecordingEnd() {
            super.onVideoRecordingEnd();
            LogUtils.e("onVideoRecordingEnd!");
        }

        @Override
        public void onExposureCorrectionChanged(float newValue, @NonNull float[] bounds, @Nullable PointF[] fingers) {
            super.onExposureCorrectionChanged(newValue, bounds, fingers);
        }

        @Override
        public void onZoomChanged(float newValue, @NonNull float[] bounds, @Nullable PointF[] fingers) {
            super.onZoomChanged(newValue, bounds, fingers);
        }
    }

    private void toggleCamera() {
        // Switching sides is refused while a picture or video is being taken.
        if (camera.isTakingPicture() || camera.isTakingVideo()) return;
        switch (camera.toggleFacing()) {
            case BACK:
                LogUtils.e("Switched to back camera!");
                break;
            case FRONT:
                LogUtils.e("Switched to front camera!");
                break;
            default:
                break;
        }
    }

    /**
     * Takes a full-quality picture, which CameraView only allows outside VIDEO mode.
     */
    private void capturePicture() {
        if (camera.getMode() == Mode.VIDEO) {
            LogUtils.e("Can't take HQ pictures while in VIDEO mode.");
            return;
        }
        if (camera.isTakingPicture()) return;
        LogUtils.e("Capturing picture...");
        camera.takePicture();
    }

    /**
     * Used by a tap; snapshots need the GL_SURFACE preview, otherwise nothing is captured and file
     * stays null.
     */
    private void capturePictureSnapshot() {
        if (camera.isTakingPicture()) return;
        if (camera.getPreview() != Preview.GL_SURFACE) {
            LogUtils.e("Picture snapshots are only allowed with the GL_SURFACE preview.");
            return;
        }
        LogUtils.e("Capturing picture snapshot...");
        camera.takePictureSnapshot();
    }

    /**
     * Records a full-quality clip of at most 5000 ms into video.mp4 in the internal files
     * directory, refused in PICTURE mode or while another capture is running.
     */
    private void captureVideo() {
        if (camera.getMode() == Mode.PICTURE) {
            LogUtils.e("Can't record HQ videos while in PICTURE mode.");
            return;
        }
        if (camera.isTakingPicture() || camera.isTakingVideo()) return;
        LogUtils.e("Recording for 5 seconds...");
        camera.takeVideo(new File(getFilesDir(), "video.mp4"), 5000);
    }

    /**
     * Used by a long press; it needs the GL_SURFACE preview and writes to the same folder as the
     * photos, named by the current epoch milliseconds with a .mp4 suffix.
     */
    private void captureVideoSnapshot() {
        if (camera.isTakingVideo()) return;
        if (camera.getPreview() != Preview.GL_SURFACE) {
            return;
        }
        File file = new File(getExternalFilesDir(File.separator + AppUtils.getAppPackageName() + File.separator), TimeUtils.getNowMills() + ".mp4");
        // The local file only tells the camera where to write; the file field is set when
        // onVideoTaken returns this same file.
        camera.takeVideoSnapshot(file);
    }
}
