/*
 * Runs the full-screen one-to-one voice call screen for a single conversation, as either the
 * caller or the callee. onCreate reads the intent; the caller joins the TRTC room at once and arms
 * a 30-second no-answer timer, while the callee plays a looping ringtone until it answers or
 * refuses. Call-state messages arriving on the event bus and the screen's buttons move the shared
 * type field between waiting, incoming and in-call. Each ending writes a chat log row, posts it on
 * the bus once saved, and updates the conversation's last message before finishing. onDestroy
 * tears down the timer thread, the player and the room.
 */
package com.obvolio.honghu.client.ui.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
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
import com.obvolio.honghu.client.util.GlideUtil;
import com.obvolio.honghu.client.util.SendMessageUtil;
import com.obvolio.honghu.client.view.DrawableTextView;
import com.obvolio.honghu.client.view.roundedImageView.RoundedImageView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import org.litepal.LitePal;
import org.litepal.crud.callback.SaveCallback;

/**
 * Full-screen call activity; it is also the click listener for all of its buttons, which onClick
 * tells apart by view id.
 */
@SuppressLint("NonConstantResourceId")
public class ChatAudioActivity extends AppCompatActivity implements View.OnClickListener {

    private RoundedImageView iv_avatar;
    private TextView tv_name;
    private TextView tv_info;

    private DrawableTextView tv_chat_answer;
    private DrawableTextView tv_chat_mute;
    private DrawableTextView tv_chat_refuse;
    private DrawableTextView tv_chat_hands_free;

    /**
     * Stays null for the callee until Answer is pressed; onDestroy checks for null before leaving
     * the room.
     */
    private TRTCCloud mTRTCCloud;

    private TRTCSignBean trtcSignBean;
    private boolean isSender; // 是否是发起者

    /**
     * Mirrors the local mute state sent to the SDK; only meaningful once a call is live, since the
     * mute button is hidden before that.
     */
    private boolean isMute = false;
    private boolean isHandsFree = false;

    private int type; // 界面状态：1 等待对方接听，2 来电，3 通话中

    /**
     * Ringtone player; only the callee path creates it, and playerRelease sets it back to null.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Conversation row passed in the intent; its toUserId names the peer for every signal, log row
     * and user lookup, and its last message and time are rewritten whenever the call ends.
     */
    private DBV2ChatList dbv2ChatList;

    private TextView tvAvatarName;

    /**
     * Back only takes the default path: the activity finishes and teardown happens in onDestroy,
     * and no signal or log row is written here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    ///////////////////////////////////////////////////////////////////////////
    // base
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags set in getContentViewId must come before setContentView, which is why
        // that method is called first.
        super.onCreate(savedInstanceState);

        setContentView(getContentViewId());
        // Views must be bound before initDatas, because initDatas calls setUIStatus, which writes
        // to them.
        initViews();
        initDatas();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops socket messages reaching onSocketMessage after the screen is gone.
        BusUtils.unregister(this);
        playerRelease();

        // The timer chain is stopped before its thread quits, so no tick is left to reschedule
        // itself.
        stopTimeCount();
        // On API 18 and later, quitSafely lets messages already due still run and drops the later
        // ones; older versions only have quit, which drops every pending message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mTimeHandlerThread.quitSafely();
        } else {
            mTimeHandlerThread.quit();
        }
        if (mTRTCCloud != null) {
            // Leaves the room and then destroys the shared SDK instance, so the next call starts
            // from a new one.
            mTRTCCloud.stopLocalPreview();
            mTRTCCloud.stopLocalAudio();
            mTRTCCloud.exitRoom();
            TRTCCloud.destroySharedInstance();
        }
        // Cancels the caller's no-answer timer so it cannot fire onFinish after the screen is
        // destroyed.
        if (mTimeOut != null) {
            mTimeOut.cancel();
            mTimeOut = null;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // init
    ///////////////////////////////////////////////////////////////////////////

    private int getContentViewId() {
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the status bar for this window on top of the no-title feature requested above.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        return R.layout.activity_chat_audio;
    }

    /**
     * Binds every view field used later; setUIStatus and the click handler assume these are set.
     */
    private void initViews() {
        hideSystemUi();

        iv_avatar = findViewById(R.id.iv_avatar);
        tvAvatarName = findViewById(R.id.tvAvatarName);
        tv_name = findViewById(R.id.tv_name);
        tv_info = findViewById(R.id.tv_info);

        tv_chat_answer = findViewById(R.id.tv_chat_answer);
        tv_chat_mute = findViewById(R.id.tv_chat_mute);
        tv_chat_refuse = findViewById(R.id.tv_chat_refuse);
        tv_chat_hands_free = findViewById(R.id.tv_chat_hands_free);

    }

    /**
     * Sets up the bus subscription and the timer thread, then picks the caller or callee path from
     * the intent extras.
     */
    private void initDatas() {
        BusUtils.register(this);
        // The timer's handler thread is created before anything else, since setUIStatus(3) can
        // start the count as soon as a message arrives.
        mTimeHandlerThread = new HandlerThread("time-count-thread");
        mTimeHandlerThread.start();
        mTimeHandler = new Handler(mTimeHandlerThread.getLooper());

        // With no extras none of the call state is set, and the layout stays in its default state.
        if (getIntent().getExtras() != null) {

            // type is 1, 2 or 3 as in the field comment and decides the first screen; isSender
            // chooses whether this side joins the room now.
            dbv2ChatList = (DBV2ChatList) getIntent().getSerializableExtra("dbv2ChatList");

            type = getIntent().getIntExtra("type", 0);
            isSender = getIntent().getBooleanExtra("isSender", false);

            if (isSender) {
                // The caller's room credentials come from the intent; the callee reads its own
                // from preferences when it answers.
                trtcSignBean = (TRTCSignBean) getIntent().getSerializableExtra("trtcSignBean");

                TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();

                // The app id arrives as text and is parsed here, so non-numeric text throws
                // NumberFormatException.
                params.sdkAppId = Integer.parseInt(trtcSignBean.getAppid());
                params.userId = "" + SPUtils.getInstance().getInt("user_id");
                params.userSig = trtcSignBean.getSign();
                params.roomId = trtcSignBean.getRoom_id();
                // role 指定当前用户的角色
                // 角色分为：
                // 主播（TRTCRoleAnchor）：可以上行音视频
                // 观众（TRTCRoleAudience）：只能观看，不能上行音视频
                params.role = TRTCCloudDef.TRTCRoleAnchor;

                // Passing the room params to enterRoom joins at once as a speaking member in the
                // audio-call scene, with sound routed to the speaker.
                mTRTCCloud = TRTCCloud.sharedInstance(this);
                // 设置音量大小回调接口
                mTRTCCloud.enableAudioVolumeEvaluation(300);
                // Sets the speaker route at once, which matches isHandsFree being set to true when
                // the call goes live.
                mTRTCCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
                // 开启语音
                mTRTCCloud.startLocalAudio();
                // 加入房间。收传递进来的参数与自己的用户id
                mTRTCCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL);

                // Cancels any timer already running before a new one is made, so at most one can
                // fire.
                if (mTimeOut != null) {
                    mTimeOut.cancel();
                    mTimeOut = null;
                }
                // 30 * 1000 = 30000 ms total with 1000 ms ticks that do nothing; only onFinish
                // matters, and it fires if no call-state message cancels the timer first.
                mTimeOut = new CountDownTimer(30 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        // On timeout the peer is told the call went unanswered, then the local log
                        // and conversation row are written.
                        SendMessageUtil.mInstance().timeOutAudioMessage(dbv2ChatList.getToUserId());

                        DBV2ChatLog chatLog = new DBV2ChatLog();
                        chatLog.setUserId(SPUtils.getInstance().getInt("user_id"));
                        chatLog.setToUserId(dbv2ChatList.getToUserId());
                        chatLog.setSendType(1);
                        chatLog.setMsgType(1);
                        chatLog.setIsRead(0);
                        // Timestamps are stored in whole seconds: 12345678 ms becomes 12345.
                        chatLog.setTimestamp(TimeUtils.getNowMills() / 1000);
                        chatLog.setMsg("[语音电话]无人接听");
                        chatLog.setType(1);
                        // The row is saved off the main thread, and the bus post happens only
                        // after a save reports success, so listeners never get an unsaved row.
                        chatLog.saveAsync().listen(new SaveCallback() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    BusUtils.post("TAG_CALL_AUDIO_AND_VIDEO", chatLog);
                                }
                            }
                        });

                        dbv2ChatList.setLastMsg("[语音电话]无人接听");
                        dbv2ChatList.setLastTime(TimeUtils.getNowMills() / 1000);
                        // LitePal updates the row matching both user ids, or inserts it when none
                        // matches.
                        dbv2ChatList.saveOrUpdate("userId = ? and toUserId = ?", dbv2ChatList.getUserId() + "",
                                dbv2ChatList.getToUserId() + "");

                        // Finishing closes the screen; leaving the room is left to onDestroy.
                        finish();
                    }
                };
                mTimeOut.start();

            } else {

                // The callee does not join the room yet; it only rings until Answer or Refuse.
                playerStart();

            }

            // Looks up the peer's stored name and avatar for the header, using the same query as
            // the answer handler and the in-call switch.
            DBV2ChatUser user = LitePal.where("userId = ?", String.valueOf(dbv2ChatList.getToUserId()))
                    .findFirst(DBV2ChatUser.class);

            setUIStatus(type, user.getName(), user.getAvatar());
        }
    }

    /**
     * Every button shares this activity as its listener, so each new button also needs a branch in
     * onClick.
     */
    private void initListener() {
        findViewById(R.id.iv_chat_narrow).setOnClickListener(this);
        tv_chat_answer.setOnClickListener(this);
        tv_chat_mute.setOnClickListener(this);
        tv_chat_refuse.setOnClickListener(this);
        tv_chat_hands_free.setOnClickListener(this);
    }

    ///////////////////////////////////////////////////////////////////////////
    // click
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onClick(View view) {
        // Branches on view id; the tv_chat_refuse branch changes meaning with the current type.
        int i = view.getId();
        if (i == R.id.iv_chat_narrow) {

        } else if (i == R.id.tv_chat_answer) {
            // Stops the ringtone before joining, so it does not keep playing over the call audio.
            playerRelease();

            // 通过
            SendMessageUtil.mInstance().agreeAudioMessage(dbv2ChatList.getToUserId());

            DBV2ChatUser user = LitePal.where("userId = ?", String.valueOf(dbv2ChatList.getToUserId()))
                    .findFirst(DBV2ChatUser.class);

            // Moving to state 3 starts the call timer and resets the mute and hands-free toggles.
            setUIStatus(3, user.getName(), user.getAvatar());

            TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();

            // The callee's room parameters are read from stored preferences under these keys; the
            // app id is parsed from text the same way as on the caller path.
            params.sdkAppId = Integer.parseInt(SPUtils.getInstance().getString("trtc_app_id"));
            params.userId = "" + SPUtils.getInstance().getInt("user_id");
            params.userSig = SPUtils.getInstance().getString("trtc_sign");
            params.roomId = SPUtils.getInstance().getInt("trtc_room_id");
            // role 指定当前用户的角色
            // 角色分为：
            // 主播（TRTCRoleAnchor）：可以上行音视频
            // 观众（TRTCRoleAudience）：只能观看，不能上行音视频
            params.role = TRTCCloudDef.TRTCRoleAnchor;

            mTRTCCloud = TRTCCloud.sharedInstance(this);
            // 设置音量大小回调接口
            mTRTCCloud.enableAudioVolumeEvaluation(300);
            mTRTCCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
            // 开启语音
            mTRTCCloud.startLocalAudio();
            // 加入房间。收传递进来的参数与自己的用户id
            mTRTCCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL);

        } else if (i == R.id.tv_chat_mute) {
            if (isMute) {
                tv_chat_mute.setTopDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_chat_mute_normal));
                ToastUtils.showLong("关闭静音");
            } else {
                tv_chat_mute.setTopDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_chat_mute_press));
                ToastUtils.showLong("开启静音");
            }
            // The SDK gets the new state: when isMute is false, true is passed and the mic is
            // muted, and then the flag flips to match.
            mTRTCCloud.muteLocalAudio(!isMute);
            isMute = !isMute;

        } else if (i == R.id.tv_chat_refuse) {
            // type always holds the current screen, so this button cancels while waiting, refuses
            // while ringing and hangs up while in a call.
            if (type == 1) {
                SendMessageUtil.mInstance().cancelAudioMessage(dbv2ChatList.getToUserId());

                // Besides the cancel signal, a plain text message goes to the peer so that their
                // chat history shows the cancellation.
                SendMessageUtil.mInstance().sendTextMessage(dbv2ChatList.getToUserId(), "[语音电话]对方已取消");

                DBV2ChatLog chatLog = new DBV2ChatLog();
                chatLog.setUserId(SPUtils.getInstance().getInt("user_id"));
                chatLog.setToUserId(dbv2ChatList.getToUserId());
                chatLog.setSendType(1);
                chatLog.setMsgType(1);
                chatLog.setIsRead(0);
                chatLog.setTimestamp(TimeUtils.getNowMills() / 1000);
                chatLog.setMsg("[语音电话]已取消");
                chatLog.setType(1);
                chatLog.saveAsync().listen(new SaveCallback() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            BusUtils.post("TAG_CALL_AUDIO_AND_VIDEO", chatLog);
                        }
                    }
                });

                dbv2ChatList.setLastMsg("[语音电话]已取消");
                dbv2ChatList.setLastTime(TimeUtils.getNowMills() / 1000);
                dbv2ChatList.saveOrUpdate("userId = ? and toUserId = ?",
                        dbv2ChatList.getUserId() + "", dbv2ChatList.getToUserId() + "");

            } else if (type == 2) {
                // Stops the ringtone first, since refusing ends the incoming state.
                playerRelease();

                // 拒绝
                SendMessageUtil.mInstance().refuseAudioMessage(dbv2ChatList.getToUserId());

                DBV2ChatLog chatLog = new DBV2ChatLog();
                chatLog.setUserId(SPUtils.getInstance().getInt("user_id"));
                chatLog.setToUserId(dbv2ChatList.getToUserId());
                chatLog.setSendType(1);
                chatLog.setMsgType(1);
                chatLog.setIsRead(0);
                chatLog.setTimestamp(TimeUtils.getNowMills() / 1000);
                chatLog.setMsg("[语音电话]已拒绝");
                chatLog.setType(1);
                chatLog.saveAsync().listen(new SaveCallback() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            BusUtils.post("TAG_CALL_AUDIO_AND_VIDEO", chatLog);
                        }
                    }
                });

                dbv2ChatList.setLastMsg("[语音电话]已拒绝");
                dbv2ChatList.setLastTime(TimeUtils.getNowMills() / 1000);
                dbv2ChatList.saveOrUpdate("userId = ? and toUserId = ?",
                        dbv2ChatList.getUserId() + "", dbv2ChatList.getToUserId() + "");

            } else if (type == 3) {
                DBV2ChatLog chatLog = new DBV2ChatLog();
                chatLog.setUserId(SPUtils.getInstance().getInt("user_id"));
                chatLog.setToUserId(dbv2ChatList.getToUserId());
                chatLog.setSendType(1);
                chatLog.setMsgType(1);
                chatLog.setIsRead(0);
                chatLog.setTimestamp(TimeUtils.getNowMills() / 1000);
                // The duration is copied from the timer's on-screen text, for example "01:15"
                // after 75 seconds.
                chatLog.setMsg("[语音电话]聊天时长 " + tv_info.getText().toString().trim());
                chatLog.setType(1);
                chatLog.saveAsync().listen(new SaveCallback() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            BusUtils.post("TAG_CALL_AUDIO_AND_VIDEO", chatLog);
                        }
                    }
                });

                dbv2ChatList.setLastMsg("[语音电话]聊天时长 " + tv_info.getText().toString().trim());
                dbv2ChatList.setLastTime(TimeUtils.getNowMills() / 1000);
                dbv2ChatList.saveOrUpdate("userId = ? and toUserId = ?",
                        dbv2ChatList.getUserId() + "", dbv2ChatList.getToUserId() + "");

                // 结束
                SendMessageUtil.mInstance().finishAudioMessage(dbv2ChatList.getToUserId());

                ToastUtils.showShort("通话已结束");
            }
            // Every branch ends the screen here; room and timer teardown happen in onDestroy.
            finish();

        } else if (i == R.id.tv_chat_hands_free) {
            // isHandsFree drives the icon and the route together. setUIStatus(3) resets it to
            // true, the speaker.
            if (isHandsFree) {
                tv_chat_hands_free.setTopDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_chat_hands_free_normal));
                ToastUtils.showLong("使用听筒");
                // 使用听筒
                mTRTCCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
            } else {
                tv_chat_hands_free.setTopDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_chat_hands_free_press));
                ToastUtils.showLong("使用扬声器");
                // 使用扬声器
                mTRTCCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
            }
            isHandsFree = !isHandsFree;

        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // socket - message
    ///////////////////////////////////////////////////////////////////////////

    private CountDownTimer mTimeOut;

    /**
     * Called by the event bus on the main thread for the socket tag, while the bus registration
     * made in initDatas is active.
     */
    @BusUtils.Bus(tag = SocketReceiveMsgBean.TAG, threadMode = BusUtils.ThreadMode.MAIN)
    public void onSocketMessage(SocketReceiveMsgBean.DataBean bean) {
        LogUtils.e("语音通话界面收到消息 = " + GsonUtils.toJson(bean));

        // Only messages of type 5 carry call state; every other type is logged and ignored.
        if (bean.getMsgType() == 5) {

            // Any call-state message stops the no-answer timer, including the answer (status 6),
            // so a picked-up call never times out.
            if (mTimeOut != null) {
                mTimeOut.cancel();
                mTimeOut = null;
            }
            // status 2 = 拨打者取消
            // status 3 = 被叫方未接听
            // status 4 = 被叫方已拒接
            // status 5 = 通话结束
            // status 6 = 通话中
            // status 7 = 已在其他设备接听
            switch (bean.getAvinfo().getStatus()) {
                // The peer hung up: the same duration log as a local hang-up, but no end signal is
                // sent back.
                case 5:
                    DBV2ChatLog chatLog5 = new DBV2ChatLog();
                    chatLog5.setUserId(SPUtils.getInstance().getInt("user_id"));
                    chatLog5.setToUserId(dbv2ChatList.getToUserId());
                    chatLog5.setSendType(1);
                    chatLog5.setMsgType(1);
                    chatLog5.setIsRead(0);
                    chatLog5.setTimestamp(TimeUtils.getNowMills() / 1000);
                    chatLog5.setMsg("[语音电话]聊天时长 " + tv_info.getText().toString().trim());
                    chatLog5.setType(1);
                    chatLog5.saveAsync().listen(new SaveCallback() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                BusUtils.post("TAG_CALL_AUDIO_AND_VIDEO", chatLog5);
                            }
                        }
                    });

                    dbv2ChatList.setLastMsg("[语音电话]聊天时长 " + tv_info.getText().toString().trim());
                    dbv2ChatList.setLastTime(TimeUtils.getNowMills() / 1000);
                    dbv2ChatList.saveOrUpdate("userId = ? and toUserId = ?",
                            dbv2ChatList.getUserId() + "", dbv2ChatList.getToUserId() + "");

                    ToastUtils.showShort("通话已结束");
                    finish();
                    break;
                // The peer answered: the caller switches to the in-call screen and its timer
                // starts; showTimeCount's guard stops a repeated status 6 from resetting the
                // count.
                case 6:
                    DBV2ChatUser user = LitePal.where("userId = ?", String.valueOf(dbv2ChatList.getToUserId()))
                            .findFirst(DBV2ChatUser.class);

                    setUIStatus(3, user.getName(), user.getAvatar());
                    break;

                // The caller cancelled while this side was ringing: the ringtone stops and the
                // screen closes, with no log row written here.
                case 2:
                    playerRelease();

                    ToastUtils.showShort("对方已取消语音通话");
                    finish();
                    break;

                case 4:
                    DBV2ChatLog chatLog = new DBV2ChatLog();
                    chatLog.setUserId(SPUtils.getInstance().getInt("user_id"));
                    chatLog.setToUserId(dbv2ChatList.getToUserId());
                    chatLog.setSendType(1);
                    chatLog.setMsgType(1);
                    chatLog.setIsRead(0);
                    chatLog.setTimestamp(TimeUtils.getNowMills() / 1000);
                    chatLog.setMsg("[语音电话]对方已拒绝");
                    chatLog.setType(1);
                    chatLog.saveAsync().listen(new SaveCallback() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                BusUtils.post("TAG_CALL_AUDIO_AND_VIDEO", chatLog);
                            }
                        }
                    });

                    dbv2ChatList.setLastMsg("[语音电话]对方已拒绝");
                    dbv2ChatList.setLastTime(TimeUtils.getNowMills() / 1000);
                    dbv2ChatList.saveOrUpdate("userId = ? and toUserId = ?",
                            dbv2ChatList.getUserId() + "", dbv2ChatList.getToUserId() + "");

                    ToastUtils.showShort("对方已拒绝语音通话");
                    finish();
                    break;

                // Unlike the other rows written in this file, which use send type 1, this one is
                // saved with send type 2.
                case 3:
                    DBV2ChatLog chatLog1 = new DBV2ChatLog();
                    chatLog1.setUserId(SPUtils.getInstance().getInt("user_id"));
                    chatLog1.setToUserId(dbv2ChatList.getToUserId());
                    chatLog1.setSendType(2);
                    chatLog1.setMsgType(1);
                    chatLog1.setIsRead(0);
                    chatLog1.setTimestamp(TimeUtils.getNowMills() / 1000);
                    chatLog1.setMsg("[语音电话]未接听");
                    chatLog1.setType(1);
                    chatLog1.saveAsync().listen(new SaveCallback() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                BusUtils.post("TAG_CALL_AUDIO_AND_VIDEO", chatLog1);
                            }
                        }
                    });

                    dbv2ChatList.setLastMsg("[语音电话]未接听");
                    dbv2ChatList.setLastTime(TimeUtils.getNowMills() / 1000);
                    dbv2ChatList.saveOrUpdate("userId = ? and toUserId = ?",
                            dbv2ChatList.getUserId() + "", dbv2ChatList.getToUserId() + "");

                    finish();
                    break;

                // Answered on another device: this screen just closes, with nothing logged.
                case 7:
                    ToastUtils.showShort("已在其他设备接听");
                    finish();
                    break;

                // Any status without its own case also closes the screen.
                default:
                    finish();
                    break;

            }
        }
    }

    // 设置状态
    private void setUIStatus(int type, String name, String avatar) {
        // Stores the state first, because the refuse button reads it to choose what to do.
        this.type = type;

        if (StringUtils.isEmpty(avatar)) {
            iv_avatar.setVisibility(View.INVISIBLE);
            tvAvatarName.setVisibility(View.VISIBLE);
            // Names longer than two characters show only their last two in the placeholder:
            // "abcde" shows "de", and "ab" is shown whole.
            if (name.length() > 2) {
                tvAvatarName.setText(name.substring(name.length() - 2));
            } else {
                tvAvatarName.setText(name);
            }
        } else {
            iv_avatar.setVisibility(View.VISIBLE);
            tvAvatarName.setVisibility(View.INVISIBLE);
            // Only one of the image and the text placeholder is visible at a time; INVISIBLE keeps
            // both in the layout.
            GlideUtil.getInstance().show(this, avatar, iv_avatar);
        }

        tv_name.setText(name);

        if (type == 1) {
            tv_info.setText(getString(R.string.chat_wait_accept));
            tv_chat_refuse.setText("取消");

            tv_chat_answer.setVisibility(View.GONE);
            tv_chat_mute.setVisibility(View.GONE);
            tv_chat_refuse.setVisibility(View.VISIBLE);
            tv_chat_hands_free.setVisibility(View.GONE);

        } else if (type == 2) {
            tv_info.setText(getString(R.string.chat_request_voice));
            tv_chat_refuse.setText("拒绝");

            tv_chat_answer.setVisibility(View.VISIBLE);
            tv_chat_mute.setVisibility(View.GONE);
            tv_chat_refuse.setVisibility(View.VISIBLE);
            tv_chat_hands_free.setVisibility(View.GONE);

        } else if (type == 3) {
            // Starts or keeps the per-second counter; tv_info is reset to "00:00" just below
            // either way.
            showTimeCount();

            // A new live call always starts unmuted and on the speaker (the route set when the
            // room is entered), whatever the earlier toggles were.
            isMute = false;
            // True matches the speaker route set when the room was entered, so the next hands-free
            // tap switches to the earpiece.
            isHandsFree = true;
            tv_info.setText("00:00");
            tv_chat_refuse.setText("结束");
            tv_chat_mute.setTopDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_chat_mute_normal));
            tv_chat_hands_free.setTopDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_chat_hands_free_press));

            tv_chat_answer.setVisibility(View.GONE);
            tv_chat_mute.setVisibility(View.VISIBLE);
            tv_chat_refuse.setVisibility(View.VISIBLE);
            tv_chat_hands_free.setVisibility(View.VISIBLE);

        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 计时器
    ///////////////////////////////////////////////////////////////////////////

    private HandlerThread mTimeHandlerThread;
    /**
     * Runs on mTimeHandlerThread, so the counting never blocks the main thread.
     */
    private Handler mTimeHandler;
    private Runnable mTimeRunnable;
    /**
     * Seconds since the call went live; written only on the timer thread.
     */
    private int mTimeCount;

    /**
     * Starts the repeating one-second tick unless one is already running.
     */
    private void showTimeCount() {
        // A non-null runnable means the count is running; returning keeps it from being reset or
        // doubled.
        if (mTimeRunnable != null) {
            return;
        }
        mTimeCount = 0;
        tv_info.setText(getShowTime(0));
        if (mTimeRunnable == null) {
            // Each run adds one second on the timer thread, hands the text update to the main
            // thread, and posts itself again.
            mTimeRunnable = () -> {
                ++mTimeCount;
                if (null != tv_info) {
                    runOnUiThread(() -> tv_info.setText(getShowTime(mTimeCount)));
                }
                // The runnable reposts itself, so the chain continues until stopTimeCount removes
                // it.
                mTimeHandler.postDelayed(mTimeRunnable, 1000);
            };
        }
        // The first tick comes one second after start, so the display goes from "00:00" to
        // "00:01".
        mTimeHandler.postDelayed(mTimeRunnable, 1000);
    }

    private void stopTimeCount() {
        // Removes the pending tick and clears the runnable, so a later showTimeCount can start
        // counting again from zero.
        mTimeHandler.removeCallbacks(mTimeRunnable);
        mTimeRunnable = null;
    }

    /**
     * Formats seconds as minutes:seconds: 75 gives "01:15", and 6000 gives "100:00" because
     * minutes are not capped.
     */
    private String getShowTime(int count) {
        int minute = count / 60;
        int second = count % 60;
        return String.format("%02d:%02d", minute, second);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 权限
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the overlay-permission settings screen; on API 23 and later, a toast
        // is shown if drawing over other apps is still not allowed.
        if (requestCode == 100) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    ToastUtils.showLong("ACTION_MANAGE_OVERLAY_PERMISSION权限已被拒绝");
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // other
    ///////////////////////////////////////////////////////////////////////////

    private void hideSystemUi() {
        // Between API 11 and 18 only the navigation bar can be hidden this way.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            //for lower api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From API 19 the bars are hidden in sticky immersive mode: a swipe shows them briefly
            // and they hide again by themselves.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

            View decorView = getWindow().getDecorView();

            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Only the callee path calls this; MediaPlayer.create returns a player that is already
     * prepared, so start can be called at once.
     */
    private void playerStart() {
        // 播放音乐
        mMediaPlayer = MediaPlayer.create(this, R.raw.voice);
        mMediaPlayer.start();
        // Restarting on completion loops the ringtone until playerRelease stops it.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                //播放结束后重复播放音乐
                mediaPlayer.start();
            }
        });
    }

    /**
     * Stops the player if it is playing and releases it. Once the field is null, further calls do
     * nothing.
     */
    private void playerRelease() {
        // 停止播放
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
