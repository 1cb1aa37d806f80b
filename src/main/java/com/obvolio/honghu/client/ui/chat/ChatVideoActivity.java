/*
 * Runs the one-to-one video call screen for both sides of a call. The caller joins the TRTC room
 * at once and waits up to 30 seconds for an answer. The callee hears a looping ringtone until
 * answering or refusing. Control arrives as button clicks in onClick and as socket messages posted
 * on the BusUtils tag TAG_SOCKET_MESSAGE, and SendMessageUtil calls tell the peer what this side
 * did. The field type holds the call state, and setUIStatus switches layouts, previews and buttons
 * between waiting and in-call. The timeout, the end button and socket statuses 3, 4 and 5 each
 * save a DBV2ChatLog, update the conversation row through LitePal, post the saved log and finish;
 * onDestroy then frees the player, the timer thread and the TRTC instance.
 */
package com.obvolio.honghu.client.ui.chat;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.bean.chat.TRTCSignBean;
import com.obvolio.honghu.client.db.DBV2ChatList;
import com.obvolio.honghu.client.db.DBV2ChatLog;
import com.obvolio.honghu.client.db.DBV2ChatUser;
import com.obvolio.honghu.client.tcp.SocketReceiveMsgBean;
import com.obvolio.honghu.client.ui.chat.video_model.TRTCVideoCallListener;
import com.obvolio.honghu.client.util.GlideUtil;
import com.obvolio.honghu.client.util.SendMessageUtil;
import com.obvolio.honghu.client.view.DrawableTextView;
import com.obvolio.honghu.client.view.roundedImageView.RoundedImageView;
import com.obvolio.honghu.client.view.videolayout.TRTCVideoLayout;
import com.obvolio.honghu.client.view.videolayout.TRTCVideoLayoutManager;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

public class ChatVideoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shared TRTC instance taken in initDatas; onDestroy leaves the room and destroys the shared
     * instance, so no other holder can keep using it after this screen closes.
     */
    private TRTCCloud mTRTCCloud;
    /**
     * Hands out one video cell per user id through allocCloudVideoView; setUIStatus fills these
     * cells with local and remote video.
     */
    private TRTCVideoLayoutManager mLayoutManagerTrtc;

    private ImageView iv_toggleCamera;
    private RoundedImageView iv_avatar;
    private TextView tvAvatarName;
    private TextView tv_name;
    private TextView tv_info;
    private TextView tv_time;
    private DrawableTextView tv_chat_answer;
    private DrawableTextView tv_chat_mute;
    private DrawableTextView tv_chat_refuse;
    private DrawableTextView tv_chat_hands_free;

    /**
     * Ringtone player, created only on the callee side in playerStart; it is null before that and
     * after playerRelease, which is why every release goes through the null check there.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Conversation row passed in the intent; its toUserId addresses every signal sent to the peer,
     * and its lastMsg and lastTime are overwritten whenever a call ends with a saved log.
     */
    private DBV2ChatList dbv2ChatList;
    /**
     * Read from the intent; true means this side placed the call, so it joins the room immediately
     * and arms the 30 second timeout instead of ringing.
     */
    private boolean isSender;
    // 1-待接听（发送人）；2-待接听（接收人）；3-通话中
    private int type;
    /**
     * Room credentials used only on the caller side; the callee reads its credentials from SPUtils
     * when answering.
     */
    private TRTCSignBean trtcSignBean;

    /**
     * Caller-side no-answer timer; it is cancelled as soon as any call-status socket message
     * arrives, and again in onDestroy.
     */
    private CountDownTimer mTimeOut;

    /**
     * Local microphone mute state, flipped by the mute button after it has told TRTC the new
     * value.
     */
    private boolean isMute = false;
    private boolean isHandsFree = false;

    /**
     * Handler on a dedicated background thread that drives the call duration counter once a
     * second; the UI update itself is sent back with runOnUiThread.
     */
    private Handler mTimeHandler;
    private HandlerThread mTimeHandlerThread;
    private Runnable mTimeRunnable;
    /**
     * Seconds elapsed since the call was answered; it is written on the timer thread and formatted
     * by getShowTime.
     */
    private int mTimeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up before initDatas runs because initDatas may call setUIStatus, which
        // writes to those views; listeners are attached last, once the state they read exists.
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        initViews();
        initDatas();
        initListener();
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs on every exit path, because each end of a call calls finish, which leads
        // here.
        super.onDestroy();
        BusUtils.unregister(this);
        playerRelease();
        stopTimeCount();
        // Pending timer callbacks were removed just above; on API 18 and later quitSafely lets
        // already-due messages finish, while older versions can only use quit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mTimeHandlerThread.quitSafely();
        } else {
            mTimeHandlerThread.quit();
        }
        // Stops local capture and audio before leaving the room, then drops the shared instance so
        // the next screen gets a fresh one.
        if (mTRTCCloud != null) {
            mTRTCCloud.stopLocalPreview();
            mTRTCCloud.stopLocalAudio();
            mTRTCCloud.exitRoom();
            TRTCCloud.destroySharedInstance();
        }
        // Covers an exit by back press or the end button while the caller is still waiting, so
        // onFinish cannot run after the screen is gone.
        if (mTimeOut != null) {
            mTimeOut.cancel();
            mTimeOut = null;
        }
    }

    /**
     * 加载布局
     *
     * @return 布局id
     */
    protected int getContentViewId() {
        // Called as the argument to setContentView in onCreate, so these window flags and
        // requestWindowFeature take effect before the content view is set, which
        // requestWindowFeature requires.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //去标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去通知栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_chat_video;
    }

    /**
     * 初始化布局
     */
    protected void initViews() {
        //隐藏虚拟按键
        hideSystemUi();

        mLayoutManagerTrtc = findViewById(R.id.trtc_layout_manager);
        iv_toggleCamera = findViewById(R.id.iv_toggleCamera);
        iv_avatar = findViewById(R.id.iv_avatar);
        tvAvatarName = findViewById(R.id.tvAvatarName);
        tv_name = findViewById(R.id.tv_name);
        tv_info = findViewById(R.id.tv_info);
        tv_time = findViewById(R.id.tv_time);
        tv_chat_answer = findViewById(R.id.tv_chat_answer);
        tv_chat_mute = findViewById(R.id.tv_chat_mute);
        tv_chat_refuse = findViewById(R.id.tv_chat_refuse);
        tv_chat_hands_free = findViewById(R.id.tv_chat_hands_free);
    }

    /**
     * 初始化数据
     */
    protected void initDatas() {
        // Registers for the socket bus before any call state is shown, so a status message that
        // arrives right after opening is not lost.
        BusUtils.register(this);
        mTimeHandlerThread = new HandlerThread("time-count-thread");
        mTimeHandlerThread.start();
        mTimeHandler = new Handler(mTimeHandlerThread.getLooper());
        // The background timer thread is started here, before setUIStatus can reach showTimeCount,
        // which posts to mTimeHandler.
        mTRTCCloud = TRTCCloud.sharedInstance(this);

        // Without extras none of the setup below runs, and the screen shows only the bare layout.
        if (getIntent().getExtras() != null) {
            dbv2ChatList = (DBV2ChatList) getIntent().getExtras().getSerializable("dbv2ChatList");
            type = getIntent().getExtras().getInt("type");
            isSender = getIntent().getExtras().getBoolean("isSender");
            if (isSender) {
                trtcSignBean = (TRTCSignBean) getIntent().getExtras().getSerializable("trtcSignBean");
                // The caller joins the room right away, with the signed credentials carried in the
                // intent; the app id string is parsed with Integer.parseInt, which throws if it is
                // not numeric.
                enterTRTCRoom(SPUtils.getInstance().getInt("user_id"), Integer.parseInt(trtcSignBean.getAppid()), trtcSignBean.getSign(), trtcSignBean.getRoom_id());
                //30s超时
                if (mTimeOut != null) {
                    mTimeOut.cancel();
                    mTimeOut = null;
                }
                // Runs for 30000 ms with 1000 ms ticks; only onFinish does anything.
                mTimeOut = new CountDownTimer(30000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        // No answer in 30 seconds: tells the peer the call timed out, then records
                        // it locally as an unanswered call before closing.
                        SendMessageUtil.mInstance().timeOutVideoMessage(dbv2ChatList.getToUserId());
                        DBV2ChatLog dbv2ChatLog = new DBV2ChatLog();
                        dbv2ChatLog.setUserId(SPUtils.getInstance().getInt("user_id"));
                        dbv2ChatLog.setToUserId(dbv2ChatList.getToUserId());
                        dbv2ChatLog.setSendType(1);
                        dbv2ChatLog.setMsgType(1);
                        dbv2ChatLog.setIsRead(0);
                        // Timestamps are stored in whole seconds, so a clock of 1700000000123 ms
                        // is saved as 1700000000.
                        dbv2ChatLog.setTimestamp(TimeUtils.getNowMills() / 1000);
                        dbv2ChatLog.setMsg("[视频电话]无人接听");
                        dbv2ChatLog.setType(1);
                        // The save is asynchronous; the log is posted to listeners only after the
                        // write reports success, so a failed save sends nothing.
                        dbv2ChatLog.saveAsync().listen(result -> {
                            if (result) {
                                postBus(dbv2ChatLog);
                            }
                        });

                        dbv2ChatList.setLastMsg("[视频电话]无人接听");
                        dbv2ChatList.setLastTime(TimeUtils.getNowMills() / 1000);
                        // Updates the row matching this userId and toUserId pair, or inserts one
                        // if no row matches.
                        dbv2ChatList.saveOrUpdate("userId = ? and toUserId = ?", String.valueOf(dbv2ChatList.getUserId()), String.valueOf(dbv2ChatList.getToUserId()));

                        // Finishing leads to onDestroy, which leaves the TRTC room joined above.
                        finish();
                    }
                }.start();
            } else {
                // The callee does not join the room yet; it only starts the looping ringtone until
                // answering or refusing.
                playerStart();
            }

            // Looks up the peer's profile by toUserId, and shows the state given in the intent
            // with the peer's id, name and avatar.
            DBV2ChatUser dbv2ChatUser = LitePal.where("userId = ?", String.valueOf(dbv2ChatList.getToUserId())).findFirst(DBV2ChatUser.class);
            setUIStatus(type, String.valueOf(dbv2ChatUser.getUserId()), dbv2ChatUser.getName(), dbv2ChatUser.getAvatar());
        }
    }

    /**
     * 事件监听
     */
    protected void initListener() {
        // One listener, this activity, serves every button; onClick tells them apart by view id.
        findViewById(R.id.iv_chat_narrow).setOnClickListener(this);
        iv_toggleCamera.setOnClickListener(this);
        tv_chat_answer.setOnClickListener(this);
        tv_chat_mute.setOnClickListener(this);
        tv_chat_refuse.setOnClickListener(this);
        tv_chat_hands_free.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The narrow button has a listener but no action.
        if (v.getId() == R.id.iv_chat_narrow) {
        } else if (v.getId() == R.id.iv_toggleCamera) {
            // Switches between the front and back cameras of the local stream.
            mTRTCCloud.switchCamera();

        } else if (v.getId() == R.id.tv_chat_answer) {
            // Answering stops the ringtone, tells the peer, switches to the in-call layout and
            // only then joins the room.
            playerRelease();
            SendMessageUtil.mInstance().agreeVideoMessage(dbv2ChatList.getToUserId());
            DBV2ChatUser dbv2ChatUser = LitePal.where("userId = ?", String.valueOf(dbv2ChatList.getToUserId())).findFirst(DBV2ChatUser.class);
            setUIStatus(3, String.valueOf(dbv2ChatUser.getUserId()), dbv2ChatUser.getName(), dbv2ChatUser.getAvatar());
            // The callee's app id, signature and room id come from SPUtils rather than the intent,
            // and the app id string goes through Integer.parseInt.
            enterTRTCRoom(SPUtils.getInstance().getInt("user_id"), Integer.parseInt(SPUtils.getInstance().getString("trtc_app_id")), SPUtils.getInstance().getString("trtc_sign"), SPUtils.getInstance().getInt("trtc_room_id"));

        } else if (v.getId() == R.id.tv_chat_mute) {
            // Example: when isMute is false, the pressed icon is shown, TRTC gets
            // muteLocalAudio(true) and isMute becomes true; the next tap reverses all three.
            if (isMute) {
                tv_chat_mute.setTopDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_chat_mute_normal));
                ToastUtils.showLong("关闭静音");
            } else {
                tv_chat_mute.setTopDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_chat_mute_press));
                ToastUtils.showLong("开启静音");
            }
            mTRTCCloud.muteLocalAudio(!isMute);
            isMute = !isMute;

        } else if (v.getId() == R.id.tv_chat_refuse) {
            // Caller still waiting: the end button cancels the call and sends the peer both a
            // cancel signal and a text message before saving the local record.
            if (type == 1) {
                SendMessageUtil.mInstance().cancelVideoMessage(dbv2ChatList.getToUserId());
                SendMessageUtil.mInstance().sendTextMessage(dbv2ChatList.getToUserId(), "[视频电话]对方已取消");

                DBV2ChatLog dbv2ChatLog = new DBV2ChatLog();
                dbv2ChatLog.setUserId(SPUtils.getInstance().getInt("user_id"));
                dbv2ChatLog.setToUserId(dbv2ChatList.getToUserId());
                dbv2ChatLog.setSendType(1);
                dbv2ChatLog.setMsgType(1);
                dbv2ChatLog.setIsRead(0);
                dbv2ChatLog.setTimestamp(TimeUtils.getNowMills() / 1000);
                dbv2ChatLog.setMsg("[视频电话]已取消");
                dbv2ChatLog.setType(1);
                dbv2ChatLog.saveAsync().listen(result -> {
                    if (result) {
                        postBus(dbv2ChatLog);
                    }
                });

                dbv2ChatList.setLastMsg("[视频电话]已取消");
                dbv2ChatList.setLastTime(TimeUtils.getNowMills() / 1000);
                dbv2ChatList.saveOrUpdate("userId = ? and toUserId = ?", String.valueOf(dbv2ChatList.getUserId()), String.valueOf(dbv2ChatList.getToUserId()));

            } else if (type == 2) {
                // Callee refusing: the ringtone is stopped first, then the refusal is signalled
                // and recorded.
                playerRelease();

                SendMessageUtil.mInstance().refuseVideoMessage(dbv2ChatList.getToUserId());

                DBV2ChatLog dbv2ChatLog = new DBV2ChatLog();
                dbv2ChatLog.setUserId(SPUtils.getInstance().getInt("user_id"));
                dbv2ChatLog.setToUserId(dbv2ChatList.getToUserId());
                dbv2ChatLog.setSendType(1);
                dbv2ChatLog.setMsgType(1);
                dbv2ChatLog.setIsRead(0);
                dbv2ChatLog.setTimestamp(TimeUtils.getNowMills() / 1000);
                dbv2ChatLog.setMsg("[视频电话]已拒绝");
                dbv2ChatLog.setType(1);
                dbv2ChatLog.saveAsync().listen(result -> {
                    if (result) {
                        postBus(dbv2ChatLog);
                    }
                });

                dbv2ChatList.setLastMsg("[视频电话]已拒绝");
                dbv2ChatList.setLastTime(TimeUtils.getNowMills() / 1000);
                dbv2ChatList.saveOrUpdate("userId = ? and toUserId = ?", String.valueOf(dbv2ChatList.getUserId()), String.valueOf(dbv2ChatList.getToUserId()));

            } else if (type == 3) {
                // In a call: records the duration shown on screen before telling the peer the call
                // has finished.
                DBV2ChatLog dbv2ChatLog = new DBV2ChatLog();
                dbv2ChatLog.setUserId(SPUtils.getInstance().getInt("user_id"));
                dbv2ChatLog.setToUserId(dbv2ChatList.getToUserId());
                dbv2ChatLog.setSendType(1);
                dbv2ChatLog.setMsgType(1);
                dbv2ChatLog.setIsRead(0);
                dbv2ChatLog.setTimestamp(TimeUtils.getNowMills() / 1000);
                // The duration is the current tv_time text, for example "01:15", so the record
                // matches what the user last saw.
                dbv2ChatLog.setMsg("[视频电话]聊天时长 " + tv_time.getText().toString().trim());
                dbv2ChatLog.setType(1);
                dbv2ChatLog.saveAsync().listen(result -> {
                    if (result) {
                        postBus(dbv2ChatLog);
                    }
                });

                dbv2ChatList.setLastMsg("[视频电话]聊天时长 " + tv_time.getText().toString().trim());
                dbv2ChatList.setLastTime(TimeUtils.getNowMills() / 1000);
                dbv2ChatList.saveOrUpdate("userId = ? and toUserId = ?", String.valueOf(dbv2ChatList.getUserId()), String.valueOf(dbv2ChatList.getToUserId()));

                // The finish signal is sent after the local save has been started, and the toast
                // confirms the end to this user.
                SendMessageUtil.mInstance().finishVideoMessage(dbv2ChatList.getToUserId());
                ToastUtils.showShort("通话已结束");
            }
            // Every press of this button closes the screen, whatever the state; onDestroy does the
            // TRTC and timer cleanup.
            finish();
        } else if (v.getId() == R.id.tv_chat_hands_free) {
            // Toggles the audio route between earpiece and speaker; setUIStatus(3) sets
            // isHandsFree to true, so the first tap in a call moves audio to the earpiece.
            if (isHandsFree) {
                tv_chat_hands_free.setTopDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_chat_hands_free_normal));
                ToastUtils.showLong("使用听筒");
                mTRTCCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
            } else {
                tv_chat_hands_free.setTopDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_chat_hands_free_press));
                ToastUtils.showLong("使用扬声器");
                mTRTCCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
            }
            isHandsFree = !isHandsFree;
        }
    }

    // 音视频通话状态消息
    @BusUtils.Bus(tag = "TAG_SOCKET_MESSAGE", threadMode = BusUtils.ThreadMode.MAIN)
    public void onSocketMessage(SocketReceiveMsgBean.DataBean msg) {
        // Only messages of type 5 carry call status; other message types are ignored here.
        if (msg.getMsgType() == 5) {
            // Any status change stops the caller's no-answer timer, including an answer (status
            // 6), so the timeout cannot end a call that has started.
            if (mTimeOut != null) {
                mTimeOut.cancel();
                mTimeOut = null;
            }
            int status = msg.getAvinfo().getStatus();
            // Status 2 stops the ringtone, tells the user the peer cancelled, and closes without
            // saving a record.
            if (status == 2) {
                playerRelease();
                ToastUtils.showShort("对方已取消视频通话");
                finish();
            } else if (status == 3) {
                // Status 3 is the one branch that records the log with sendType 2; the others here
                // use 1.
                DBV2ChatLog dbv2ChatLog = new DBV2ChatLog();
                dbv2ChatLog.setUserId(SPUtils.getInstance().getInt("user_id"));
                dbv2ChatLog.setToUserId(dbv2ChatList.getToUserId());
                dbv2ChatLog.setSendType(2);
                dbv2ChatLog.setMsgType(1);
                dbv2ChatLog.setIsRead(0);
                dbv2ChatLog.setTimestamp(TimeUtils.getNowMills() / 1000);
                dbv2ChatLog.setMsg("[视频电话]未接听");
                dbv2ChatLog.setType(1);
                dbv2ChatLog.saveAsync().listen(result -> {
                    if (result) {
                        postBus(dbv2ChatLog);
                    }
                });

                dbv2ChatList.setLastMsg("[视频电话]未接听");
                dbv2ChatList.setLastTime(TimeUtils.getNowMills() / 1000);
                dbv2ChatList.saveOrUpdate("userId = ? and toUserId = ?", String.valueOf(dbv2ChatList.getUserId()), String.valueOf(dbv2ChatList.getToUserId()));

                finish();
            } else if (status == 4) {
                //对方拒绝了通话
                DBV2ChatLog dbv2ChatLog = new DBV2ChatLog();
                dbv2ChatLog.setUserId(SPUtils.getInstance().getInt("user_id"));
                dbv2ChatLog.setToUserId(dbv2ChatList.getToUserId());
                dbv2ChatLog.setSendType(1);
                dbv2ChatLog.setMsgType(1);
                dbv2ChatLog.setIsRead(0);
                dbv2ChatLog.setTimestamp(TimeUtils.getNowMills() / 1000);
                dbv2ChatLog.setMsg("[视频电话]对方已拒绝");
                dbv2ChatLog.setType(1);
                dbv2ChatLog.saveAsync().listen(result -> {
                    if (result) {
                        postBus(dbv2ChatLog);
                    }
                });

                dbv2ChatList.setLastMsg("[视频电话]对方已拒绝");
                dbv2ChatList.setLastTime(TimeUtils.getNowMills() / 1000);
                dbv2ChatList.saveOrUpdate("userId = ? and toUserId = ?", String.valueOf(dbv2ChatList.getUserId()), String.valueOf(dbv2ChatList.getToUserId()));

                ToastUtils.showShort("对方已拒绝视频通话");
                finish();
            } else if (status == 5) {
                // Status 5 records the duration shown on screen, stops any ringtone and closes.
                DBV2ChatLog dbv2ChatLog = new DBV2ChatLog();
                dbv2ChatLog.setUserId(SPUtils.getInstance().getInt("user_id"));
                dbv2ChatLog.setToUserId(dbv2ChatList.getToUserId());
                dbv2ChatLog.setSendType(1);
                dbv2ChatLog.setMsgType(1);
                dbv2ChatLog.setIsRead(0);
                dbv2ChatLog.setTimestamp(TimeUtils.getNowMills() / 1000);
                dbv2ChatLog.setMsg("[视频电话]聊天时长 " + tv_time.getText().toString().trim());
                dbv2ChatLog.setType(1);
                dbv2ChatLog.saveAsync().listen(result -> {
                    if (result) {
                        postBus(dbv2ChatLog);
                    }
                });

                dbv2ChatList.setLastMsg("[视频电话]聊天时长 " + tv_time.getText().toString().trim());
                dbv2ChatList.setLastTime(TimeUtils.getNowMills() / 1000);
                dbv2ChatList.saveOrUpdate("userId = ? and toUserId = ?", String.valueOf(dbv2ChatList.getUserId()), String.valueOf(dbv2ChatList.getToUserId()));

                //结束通话
                playerRelease();
                // Toasts are shown before finish, so they stay visible after the screen is gone.
                ToastUtils.showShort("通话已结束");
                finish();
            } else if (status == 6) {
                //接听
                setUIStatus(3, String.valueOf(msg.getUinfo().getId()), msg.getUinfo().getName(), msg.getUinfo().getAvatar());
            } else if (status == 7) {
                //已在其他设备接听
                ToastUtils.showShort("已在其他设备接听");
                finish();
            } else {
                // Any status not listed above closes the screen without saving a record.
                finish();
            }
        }
    }

    /**
     * Sets the beauty filter and video encoder, then joins the room as a publishing user; both the
     * caller at start-up and the callee on answering use it.
     */
    private void enterTRTCRoom(int userId, int sdkAppId, String userSig, int roomId) {
        //美颜
        TXBeautyManager beautyManager = mTRTCCloud.getBeautyManager();
        // Beauty style and level are fixed for every call.
        beautyManager.setBeautyStyle(TXBeautyManager.TXBeautyStyleNature);
        beautyManager.setBeautyLevel(6);
        //编码格式
        TRTCCloudDef.TRTCVideoEncParam param = new TRTCCloudDef.TRTCVideoEncParam();
        //分辨率960x540，15帧，1000kbps
        param.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_960_540;
        param.videoFps = 15;
        param.videoBitrate = 1000;
        // Portrait mode fits the encoded 960x540 stream to a phone held upright.
        param.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        param.enableAdjustRes = true;
        mTRTCCloud.setVideoEncoderParam(param);

        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.userId = String.valueOf(userId);
        params.sdkAppId = sdkAppId;
        params.userSig = userSig;
        params.roomId = roomId;
        // The anchor role lets this user publish camera and microphone rather than only watch.
        params.role = TRTCCloudDef.TRTCRoleAnchor;

        // Asks TRTC for volume callbacks every 300 ms.
        mTRTCCloud.enableAudioVolumeEvaluation(300);
        // Routes audio to the speaker at join time; this is the state that setUIStatus(3) mirrors
        // in isHandsFree and the hands-free icon.
        mTRTCCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);

        // Local audio is started before enterRoom, so the microphone is live from the moment the
        // room is joined.
        mTRTCCloud.startLocalAudio();
        mTRTCCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
    }

    /**
     * Shows one of the three call states: avatar or initials, video cells and previews, texts and
     * which buttons are visible.
     */
    private void setUIStatus(int type, String userId, String name, String avatar) {
        // Stores the state so that the end button in onClick picks the matching branch.
        this.type = type;

        if (StringUtils.isEmpty(avatar)) {
            iv_avatar.setVisibility(View.INVISIBLE);
            tvAvatarName.setVisibility(View.VISIBLE);
            // Without an avatar the last two characters of the name stand in; for example "ABCD"
            // shows "CD", while names of two characters or fewer are shown whole.
            if (name.length() > 2) {
                tvAvatarName.setText(name.substring(name.length() - 2));
            } else {
                tvAvatarName.setText(name);
            }
        } else {
            iv_avatar.setVisibility(View.VISIBLE);
            tvAvatarName.setVisibility(View.INVISIBLE);
            GlideUtil.getInstance().show(this, avatar, iv_avatar);
        }

        if (type == 1) {
            // In the waiting states the one cell is keyed by the id passed in, which is the peer's
            // id, and the local camera preview is drawn into it.
            mLayoutManagerTrtc.setMySelfUserId(userId);
            TRTCVideoLayout layout = addUserToManager(userId, name, avatar);
            if (layout == null) {
                return;
            }
            layout.setVideoAvailable(true);
            // If the cell has no video view, the method returns before any text or button is
            // updated.
            if (layout.getVideoView() == null) {
                return;
            }
            // 推画面到view
            mTRTCCloud.startLocalPreview(true, layout.getVideoView());
            tv_name.setText(name);
            tv_info.setText(getString(R.string.chat_wait_accept));
            tv_chat_refuse.setText("取消");

            iv_toggleCamera.setVisibility(View.VISIBLE);
            tv_chat_answer.setVisibility(View.GONE);
            tv_chat_mute.setVisibility(View.GONE);
            tv_chat_refuse.setVisibility(View.VISIBLE);
            tv_chat_hands_free.setVisibility(View.GONE);
        } else if (type == 2) {
            mLayoutManagerTrtc.setMySelfUserId(userId);
            TRTCVideoLayout layout = addUserToManager(userId, name, avatar);
            if (layout == null) {
                return;
            }
            layout.setVideoAvailable(true);
            // 推画面到view
            mTRTCCloud.startLocalPreview(true, layout.getVideoView());
            tv_name.setText(name);
            tv_info.setText(getString(R.string.chat_request_video));
            tv_chat_refuse.setText("拒绝");

            iv_toggleCamera.setVisibility(View.GONE);
            tv_chat_answer.setVisibility(View.VISIBLE);
            tv_chat_mute.setVisibility(View.GONE);
            tv_chat_refuse.setVisibility(View.VISIBLE);
            tv_chat_hands_free.setVisibility(View.GONE);
        } else if (type == 3) {
            // In a call the manager is told this user's own id from SPUtils, so the two cells are
            // keyed by the local id and by the peer's id.
            String selfId = String.valueOf(SPUtils.getInstance().getInt("user_id"));
            mLayoutManagerTrtc.setMySelfUserId(selfId);
            TRTCVideoLayout layout = addUserToManager(userId, name, avatar);
            TRTCVideoLayout selfLayout = addUserToManager(selfId, SPUtils.getInstance().getString("name"), SPUtils.getInstance().getString("avatar"));
            if (layout == null || selfLayout == null) {
                return;
            }
            layout.setVideoAvailable(true);
            selfLayout.setVideoAvailable(true);
            // 推画面到view：自己的画面在自己的格子里，对方的画面在对方的格子里
            mTRTCCloud.startLocalPreview(true, selfLayout.getVideoView());
            // The peer's stream is rendered by its user id, the same string that keys its cell.
            mTRTCCloud.startRemoteView(userId, layout.getVideoView());
            // Starts the duration counter; a second call while it is running does nothing, so a
            // repeated answer does not reset the time.
            showTimeCount();

            // Mute and speaker flags are reset along with their icons, so the toggles start from a
            // known state for each call: unmuted, on the speaker that enterTRTCRoom routes to.
            isMute = false;
            isHandsFree = true;

            // The text is reset to 00:00 here as well, so the display starts at zero even if the
            // counter was already running.
            tv_time.setText("00:00");
            tv_chat_refuse.setText("结束");
            tv_chat_mute.setTopDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_chat_mute_normal));
            tv_chat_hands_free.setTopDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_chat_hands_free_press));

            // In a call the avatar and waiting texts are hidden, and the time, mute, end and
            // hands-free controls are shown.
            iv_toggleCamera.setVisibility(View.VISIBLE);
            iv_avatar.setVisibility(View.GONE);
            tvAvatarName.setVisibility(View.GONE);
            tv_name.setVisibility(View.GONE);
            tv_info.setVisibility(View.GONE);
            tv_time.setVisibility(View.VISIBLE);
            tv_chat_answer.setVisibility(View.GONE);
            tv_chat_mute.setVisibility(View.VISIBLE);
            tv_chat_refuse.setVisibility(View.VISIBLE);
            tv_chat_hands_free.setVisibility(View.VISIBLE);
        }
    }

    // 时间显示
    private void showTimeCount() {
        // A non-null runnable means the counter is already running; returning keeps its count.
        if (mTimeRunnable != null) {
            return;
        }
        // Starts from zero and shows 00:00 at once, before the first one-second tick.
        mTimeCount = 0;
        tv_time.setText(getShowTime(mTimeCount));
        if (mTimeRunnable == null) {
            mTimeRunnable = () -> {
                // Runs on the timer thread; each tick adds one second and then schedules the next
                // tick.
                mTimeCount++;
                if (tv_time != null) {
                    // Text views may only be changed on the main thread, so the new time is handed
                    // back there.
                    runOnUiThread(() -> tv_time.setText(getShowTime(mTimeCount)));
                }
                // Re-posting from inside the runnable makes it repeat every second until
                // stopTimeCount removes it.
                mTimeHandler.postDelayed(mTimeRunnable, 1000);
            };
        }
        mTimeHandler.postDelayed(mTimeRunnable, 1000);
    }

    private void stopTimeCount() {
        // Clearing the runnable lets a later showTimeCount start again from zero.
        mTimeHandler.removeCallbacks(mTimeRunnable);
        mTimeRunnable = null;
    }

    private String getShowTime(int count) {
        // Minutes are not wrapped into hours: 75 seconds gives "01:15", and 3600 seconds gives
        // "60:00".
        return String.format("%02d:%02d", (count / 60), count % 60);
    }

    private void postBus(DBV2ChatLog dbv2ChatLog) {
        // Sends a saved call record to bus subscribers of TAG_CALL_AUDIO_AND_VIDEO; every call
        // site posts only after a successful save.
        BusUtils.post("TAG_CALL_AUDIO_AND_VIDEO", dbv2ChatLog);
    }

    private TRTCVideoLayout addUserToManager(String userId, String name, String avatar) {
        // The manager may return null when it cannot give a cell to this user id, and callers then
        // stop laying out.
        TRTCVideoLayout layout = mLayoutManagerTrtc.allocCloudVideoView(userId);
        if (layout == null) {
            return null;
        }
        layout.getUserNameTv().setText(name);
        // The avatar is loaded only when a URL is present; otherwise the cell keeps the image it
        // already had.
        if (!TextUtils.isEmpty(avatar)) {
            GlideUtil.getInstance().show(this, avatar, layout.getHeadImg());
        }
        return layout;
    }

    private void hideSystemUi() {
        // API 12 to 18 can only hide the navigation bar; API 19 and later also hide the status bar
        // in sticky immersive mode, so a swipe shows the bars only for a moment. API 11 and older
        // change nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    private void playerStart() {
        // Plays the bundled ringtone; the completion listener restarts it each time it ends, so it
        // loops until playerRelease.
        mMediaPlayer = MediaPlayer.create(this, R.raw.voice);
        mMediaPlayer.start();

        // Restarting from the completion callback repeats the clip for as long as the player
        // exists.
        mMediaPlayer.setOnCompletionListener(mediaPlayer -> {
            mediaPlayer.start();
        });
    }

    /**
     * Stops the player if it is playing and releases it. Afterwards the field is null, so a repeat
     * call does nothing.
     */
    private void playerRelease() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    //内部类，用于实现自定义监听回调
    private class TRTCInteralListenerManager implements TRTCVideoCallListener {
        /**
         * Weak references let a registered listener be garbage collected without being removed
         * first; every dispatch method skips references that have been cleared.
         */
        private List<WeakReference<TRTCVideoCallListener>> mWeakReferenceList;

        public TRTCInteralListenerManager() {
            mWeakReferenceList = new ArrayList<>();
        }

        /**
         * No duplicate check: a listener added twice gets each event twice.
         */
        public void addListenter(TRTCVideoCallListener listener) {
            WeakReference<TRTCVideoCallListener> reference = new WeakReference<>(listener);
            mWeakReferenceList.add(reference);
        }

        /**
         * Removes every copy of the listener and also drops references that have been cleared, so
         * this is the only place the list shrinks.
         */
        public void removeListenter(TRTCVideoCallListener listener) {
            Iterator<WeakReference<TRTCVideoCallListener>> iterator = mWeakReferenceList.iterator();
            while (iterator.hasNext()) {
                WeakReference<TRTCVideoCallListener> weakReference = iterator.next();
                if (weakReference.get() == null) {
                    iterator.remove();
                    continue;
                }
                if (weakReference.get() == listener) {
                    iterator.remove();
                }
            }
        }

        @Override
        public void onError(int errorCode, String errMsg) {
            // Every callback below follows this pattern: it forwards the event to each live
            // listener in the order they were added.
            for (WeakReference<TRTCVideoCallListener> reference : mWeakReferenceList) {
                TRTCVideoCallListener l = reference.get();
                if (l != null) {
                    l.onError(errorCode, errMsg);
                }
            }
        }

        @Override
        public void onInvited(String sender, List<String> userIdList, boolean isFromGroup, int callType) {
            // Invitation details are forwarded unchanged, including the group flag and call type.
            for (WeakReference<TRTCVideoCallListener> reference : mWeakReferenceList) {
                TRTCVideoCallListener l = reference.get();
                if (l != null) {
                    l.onInvited(sender, userIdList, isFromGroup, callType);
                }
            }
        }

        @Override
        public void onGroupCallInviteeListUpdate(List<String> userIdList) {
            for (WeakReference<TRTCVideoCallListener> reference : mWeakReferenceList) {
                TRTCVideoCallListener l = reference.get();
                if (l != null) {
                    l.onGroupCallInviteeListUpdate(userIdList);
                }
            }
        }

        @Override
        public void onUserEnter(String userId) {
            for (WeakReference<TRTCVideoCallListener> reference : mWeakReferenceList) {
                TRTCVideoCallListener l = reference.get();
                if (l != null) {
                    l.onUserEnter(userId);
                }
            }
        }

        @Override
        public void onUserLeave(String userId) {
            // A user leaving is forwarded by id, just like a user entering.
            for (WeakReference<TRTCVideoCallListener> reference : mWeakReferenceList) {
                TRTCVideoCallListener l = reference.get();
                if (l != null) {
                    l.onUserLeave(userId);
                }
            }
        }

        @Override
        public void onReject(String userId) {
            for (WeakReference<TRTCVideoCallListener> reference : mWeakReferenceList) {
                TRTCVideoCallListener l = reference.get();
                if (l != null) {
                    l.onReject(userId);
                }
            }
        }

        @Override
        public void onNoResp(String userId) {
            for (WeakReference<TRTCVideoCallListener> reference : mWeakReferenceList) {
                TRTCVideoCallListener l = reference.get();
                if (l != null) {
                    l.onNoResp(userId);
                }
            }
        }

        @Override
        public void onLineBusy(String userId) {
            for (WeakReference<TRTCVideoCallListener> reference : mWeakReferenceList) {
                TRTCVideoCallListener l = reference.get();
                if (l != null) {
                    l.onLineBusy(userId);
                }
            }
        }

        @Override
        public void onCallingCancel() {
            // Callbacks without arguments, such as this cancel notice, are forwarded the same way.
            for (WeakReference<TRTCVideoCallListener> reference : mWeakReferenceList) {
                TRTCVideoCallListener l = reference.get();
                if (l != null) {
                    l.onCallingCancel();
                }
            }
        }

        @Override
        public void onCallingTimeout() {
            for (WeakReference<TRTCVideoCallListener> reference : mWeakReferenceList) {
                TRTCVideoCallListener l = reference.get();
                if (l != null) {
                    l.onCallingTimeout();
                }
            }
        }

        @Override
        public void onCallEnd() {
            for (WeakReference<TRTCVideoCallListener> reference : mWeakReferenceList) {
                TRTCVideoCallListener l = reference.get();
                if (l != null) {
                    l.onCallEnd();
                }
            }
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            for (WeakReference<TRTCVideoCallListener> reference : mWeakReferenceList) {
                TRTCVideoCallListener l = reference.get();
                if (l != null) {
                    l.onUserVideoAvailable(userId, available);
                }
            }
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            for (WeakReference<TRTCVideoCallListener> reference : mWeakReferenceList) {
                TRTCVideoCallListener l = reference.get();
                if (l != null) {
                    l.onUserAudioAvailable(userId, available);
                }
            }
        }

        @Override
        public void onUserVoiceVolume(Map<String, Integer> volumeMap) {
            // The volume map is handed to every listener as the same object, so one listener
            // changing it would affect the ones after it.
            for (WeakReference<TRTCVideoCallListener> reference : mWeakReferenceList) {
                TRTCVideoCallListener l = reference.get();
                if (l != null) {
                    l.onUserVoiceVolume(volumeMap);
                }
            }
        }
    }
}
