/*
 * Runs a group voice call screen for both the caller and an invited member, chosen by the isSender
 * intent extra. The caller enters the TRTC room at once and shows a loading tile per invitee. An
 * invitee hears a looping ring and sees the inviter's tile until answering, which sends an agree
 * message, enters the room with credentials kept in SPUtils and switches to the calling view. TRTC
 * callbacks update the tile manager and go on to a listener manager, while EventBus socket
 * messages handle cancel and refusal. A background HandlerThread drives the elapsed-time label,
 * and onDestroy tears down the ring, timer, thread and TRTC room.
 */
package com.obvolio.honghu.client.ui.chat;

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

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.bean.TXLBean;
import com.obvolio.honghu.client.bean.chat.TRTCSignBean;
import com.obvolio.honghu.client.db.DBV2ChatList;
import com.obvolio.honghu.client.db.DBV2ChatUser;
import com.obvolio.honghu.client.tcp.SocketReceiveMsgBean;
import com.obvolio.honghu.client.ui.chat.audio.AudioCallListener;
import com.obvolio.honghu.client.ui.chat.manager.TRTCInteralListenerManager;
import com.obvolio.honghu.client.util.GlideUtil;
import com.obvolio.honghu.client.util.SendMessageUtil;
import com.obvolio.honghu.client.view.DrawableTextView;
import com.obvolio.honghu.client.view.audiolayout.TRTCAudioLayout;
import com.obvolio.honghu.client.view.audiolayout.TRTCAudioLayoutManager;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

public class ChatAudioGroupActivity extends AppCompatActivity {

    /**
     * Elapsed call seconds, reset to zero when the timer starts and shown as mm:ss.
     */
    private int mTimeCount;
    /**
     * True for the member who started the call; it decides which view opens and how refusals are
     * handled.
     */
    private boolean isSender;
    private boolean isMute = false;
    private boolean isHandsFree = false;
    private Runnable mTimeRunnable;
    private Handler mTimeHandler;
    private CountDownTimer mTimeOut;
    private MediaPlayer mMediaPlayer;
    /**
     * Member count from the invitation extras, passed back when refusing.
     */
    private int peoNum = 0;
    private int type;
    /**
     * Id of the inviting user, read only on the invitee path.
     */
    private String reUserId;

    private TextView tvTime;
    private DrawableTextView tv_chat_answer; //拨打、接听
    private DrawableTextView tv_chat_refuse; //结束、拒绝
    private DrawableTextView tv_chat_mute; //静音
    private DrawableTextView tv_chat_hands_free; //免提
    private TRTCCloud mTRTCCloud;
    private TRTCSignBean trtcSignBean;
    private List<TXLBean> selectList;
    private DBV2ChatList dbv2ChatList;

    /**
     * Cleared on each enter event before the new id is added, so it holds only the latest joined
     * id, which a matching leave event removes.
     */
    private Set<String> mCurRoomUserSet = new HashSet<>();
    private TRTCAudioLayoutManager mLayoutManagerTrtc;
    private TRTCInteralListenerManager mTRTCInteralListenerManager;
    private AudioCallListener mAudioCallListener;
    private HandlerThread mTimeHandlerThread;

    /**
     * TRTC callbacks: errors are logged and passed on, enter, leave and audio events reach
     * mTRTCInteralListenerManager when it exists, and volume reports are turned into a map.
     */
    private TRTCCloudListener mTRTCCloudListener = new TRTCCloudListener() {
        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            if (mTRTCInteralListenerManager != null) {
                mTRTCInteralListenerManager.onError(errCode, errMsg);
            }
            LogUtils.e("onError: " + errCode + " " + errMsg);
        }

        @Override
        public void onEnterRoom(long result) {
            LogUtils.e("onEnterRoom: " + result);
        }

        @Override
        public void onExitRoom(int reason) {
            LogUtils.e("onExitRoom: " + reason);
        }

        @Override
        public void onRemoteUserEnterRoom(String userID) {
            LogUtils.e("onRemoteUserEnterRoom: " + userID);
            mCurRoomUserSet.clear();
            mCurRoomUserSet.add(userID);
            // Only an invitee adds tiles here, for the single id just added; the caller allocated
            // every invitee's tile in showInvitingView.
            if (!isSender) {
                for (String id : mCurRoomUserSet) {
                    // The inviter's tile comes from showWaitingResponseView.
                    if (reUserId.equals(id)) {
                        //该条件用于消除发送者是自己的情况，防止出现两个layout布局
                        return;
                    }
                    // A member never seen in a message has no local DBV2ChatUser row: the tile
                    // then shows the id. The id must be numeric for parseInt.
                    DBV2ChatUser user = LitePal.where("userId = ?", id).findFirst(DBV2ChatUser.class);
                    addUserToManager(Integer.parseInt(id), user == null ? id : user.getName(), user == null ? null : user.getAvatar());
                }
            }
            if (mTRTCInteralListenerManager != null) {
                mTRTCInteralListenerManager.onUserEnter(userID);
            }
        }

        @Override
        public void onRemoteUserLeaveRoom(String userID, int reason) {
            LogUtils.e("onRemoteUserLeaveRoom: " + userID + "，" + reason);
            // The tile is not recycled here; the leave is only passed on.
            mCurRoomUserSet.remove(userID);
            if (mTRTCInteralListenerManager != null) {
                mTRTCInteralListenerManager.onUserLeave(userID);
            }

        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            LogUtils.e("onUserAudioAvailable: " + userId + "，" + available);
            if (mTRTCInteralListenerManager != null) {
                mTRTCInteralListenerManager.onUserAudioAvailable(userId, available);
            }
        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
            // Keys are user ids, with a null id stored under the empty string; with the 300 ms
            // interval set in enterTRTCRoom, a new map is built on each report.
            Map<String, Integer> volumeMap = new HashMap<>();
            for (TRTCCloudDef.TRTCVolumeInfo info : userVolumes) {
                volumeMap.put(info.userId == null ? "" : info.userId, info.volume);
            }
            mTRTCInteralListenerManager.onUserVoiceVolume(volumeMap);
        }
    };

    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getContentViewId requests the no-title feature and window flags while its argument is
        // computed, so they are in place before the content is set, as requestWindowFeature
        // requires.
        setContentView(getContentViewId());
        initViews();
        initDatas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        playerRelease();
        if (mTRTCInteralListenerManager != null && mAudioCallListener != null) {
            mTRTCInteralListenerManager.removeListenter(mAudioCallListener);
        }
        stopTimeCount();
        // quitSafely, from API 18, lets messages already due run before the looper stops; older
        // releases fall back to quit, which drops all pending messages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mTimeHandlerThread.quitSafely();
        } else {
            mTimeHandlerThread.quit();
        }
        // The room is left and the shared TRTC instance destroyed only if a room was entered,
        // since mTRTCCloud is set in enterTRTCRoom.
        if (mTRTCCloud != null) {
            mTRTCCloud.stopLocalPreview();
            mTRTCCloud.stopLocalAudio();
            mTRTCCloud.exitRoom();
            TRTCCloud.destroySharedInstance();
        }
        if (mTimeOut != null) {
            mTimeOut.cancel();
            mTimeOut = null;
        }
    }

    private int getContentViewId() {
        // Keeps the screen on for the whole call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_chat_audio_group;
    }

    private void initViews() {
        hideSystemUi();

        tvTime = findViewById(R.id.tvTime);
        mLayoutManagerTrtc = findViewById(R.id.trtc_layout_manager);
        tv_chat_answer = findViewById(R.id.tv_chat_answer);
        tv_chat_mute = findViewById(R.id.tv_chat_mute);
        tv_chat_refuse = findViewById(R.id.tv_chat_refuse);
        tv_chat_hands_free = findViewById(R.id.tv_chat_hands_free);
    }

    private void initDatas() {

        // Guarded so registering twice cannot throw; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The audio call listener gets the tile manager and can switch this screen to the calling
        // view through the callback.
        mAudioCallListener = new AudioCallListener(this, mLayoutManagerTrtc, new AudioCallListener.ShowCallingView() {
            @Override
            public void callingView() {
                showCallingView();
            }
        });

        // Timer ticks run on this thread's looper rather than the main thread; onDestroy quits it.
        mTimeHandlerThread = new HandlerThread("time-count-thread");
        mTimeHandlerThread.start();
        mTimeHandler = new Handler(mTimeHandlerThread.getLooper());

        // Without extras neither the inviting nor the waiting view is shown.
        if (getIntent().getExtras() != null) {
            dbv2ChatList = (DBV2ChatList) getIntent().getExtras().getSerializable("dbv2ChatList");
            type = getIntent().getExtras().getInt("type");
            isSender = getIntent().getExtras().getBoolean("isSender");
            if (isSender) {
                trtcSignBean = (TRTCSignBean) getIntent().getExtras().getSerializable("trtcSignBean");
                selectList = (List<TXLBean>) getIntent().getExtras().getSerializable("selectList");
                showInvitingView();
            } else {
                reUserId = getIntent().getExtras().getString("reUserId");
                showWaitingResponseView();
            }
        }
    }

    public void showInvitingView() {
        // The caller's own id comes from SPUtils under user_id, and the room credentials from the
        // sign bean passed in.
        enterTRTCRoom(trtcSignBean.getAppid(), SPUtils.getInstance().getInt("user_id"), trtcSignBean.getSign(), trtcSignBean.getRoom_id());

        // Marks which tile is the local user before any tile is added.
        mLayoutManagerTrtc.setMySelfUserId(String.valueOf(SPUtils.getInstance().getInt("user_id")));

        addUserToManager(SPUtils.getInstance().getInt("user_id"),
                SPUtils.getInstance().getString("name"), SPUtils.getInstance().getString("avatar"));
        for (TXLBean bean : selectList) {
            // Each invitee tile is put into its loading state.
            addUserToManager(bean.getId(), bean.getName(), bean.getAvatar()).startLoading();
        }

        tv_chat_refuse.setVisibility(View.VISIBLE);
        tv_chat_refuse.setText("取消");
        tv_chat_refuse.setOnClickListener(v -> {
            // Cancelling tells the group, addressed by the chat list's toUserId, before closing.
            SendMessageUtil.mInstance().cancelAudioMessageGroup(dbv2ChatList.getToUserId());
            finish();
        });

        tv_chat_answer.setVisibility(View.GONE);
        tv_chat_hands_free.setVisibility(View.GONE);
        tv_chat_mute.setVisibility(View.GONE);
    }

    public void showWaitingResponseView() {

        peoNum = getIntent().getExtras().getInt("peoNum");

        // Starts the looping ring, which playerRelease stops on answer, refuse, the calling view
        // or destroy.
        playerStart();

        DBV2ChatUser chatUser = LitePal.where("userId = ?", reUserId).findFirst(DBV2ChatUser.class);
        // The inviter gets a tile at once, keyed by the stored user's id, so the invitee sees who
        // is calling before joining.
        TRTCAudioLayout trtcAudioLayout = mLayoutManagerTrtc.allocAudioCallLayout(String.valueOf(chatUser.getUserId()));
        trtcAudioLayout.setUserName(chatUser.getName());
        GlideUtil.getInstance().show(ChatAudioGroupActivity.this, chatUser.getAvatar(), trtcAudioLayout.getImageView());

        tv_chat_answer.setVisibility(View.VISIBLE);
        tv_chat_refuse.setVisibility(View.VISIBLE);
        tv_chat_mute.setVisibility(View.GONE);
        tv_chat_hands_free.setVisibility(View.GONE);

        tv_chat_refuse.setOnClickListener(v -> {
            playerRelease();
            SendMessageUtil.mInstance().refuseAudioMessageGroup(dbv2ChatList.getToUserId(), peoNum);
            finish();
        });

        tv_chat_answer.setOnClickListener(v -> {
            playerRelease();
            /*
              同意回复
             */
            SendMessageUtil.mInstance().agreeAudioMessageGroup(dbv2ChatList.getToUserId(), SPUtils.getInstance().getInt("trtc_room_id"));

            // The local user's tile is marked and added before entering the room.
            mLayoutManagerTrtc.setMySelfUserId(String.valueOf(SPUtils.getInstance().getInt("user_id")));

            addUserToManager(SPUtils.getInstance().getInt("user_id"),
                    SPUtils.getInstance().getString("name"), SPUtils.getInstance().getString("avatar"));

            // An invitee has no sign bean, so the app id, sign and room id come from SPUtils; the
            // same room id went into the agree message.
            enterTRTCRoom(SPUtils.getInstance().getString("trtc_app_id"), SPUtils.getInstance().getInt("user_id"), SPUtils.getInstance().getString("trtc_sign"), SPUtils.getInstance().getInt("trtc_room_id"));

            showCallingView();
        });
    }

    public void showCallingView() {
        // Stops any ring, which matters when this view is reached through the audio call listener
        // instead of the answer button.
        playerRelease();

        tv_chat_answer.setVisibility(View.GONE);
        tv_chat_refuse.setVisibility(View.VISIBLE);
        tv_chat_mute.setVisibility(View.VISIBLE);
        tv_chat_hands_free.setVisibility(View.VISIBLE);
        tvTime.setVisibility(View.VISIBLE);

        tv_chat_refuse.setText("结束");
        tv_chat_refuse.setOnClickListener(v -> {
            SendMessageUtil.mInstance().finishAudioMessageGroup(dbv2ChatList.getToUserId());
            // The local tile is recycled before closing.
            mLayoutManagerTrtc.recyclerAudioCallLayout(String.valueOf(SPUtils.getInstance().getInt("user_id")));
            finish();
        });

        // Starts the timer; a second call while it runs is ignored, so the label does not speed
        // up.
        showTimeCount();
    }

    private void enterTRTCRoom(String appId, int userId, String sign, int roomId) {
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        // The app id arrives as a string and must parse as an int.
        params.sdkAppId = Integer.parseInt(appId);
        params.userId = String.valueOf(userId);
        params.userSig = sign;
        params.roomId = roomId;//房间号
        params.role = TRTCCloudDef.TRTCRoleAnchor;//角色（anchor，audience）

        mTRTCCloud = TRTCCloud.sharedInstance(this);
        // Volume reports every 300 ms feed onUserVoiceVolume.
        mTRTCCloud.enableAudioVolumeEvaluation(300);
        // Audio starts on the speaker before entering as an anchor in the audio-call scene.
        mTRTCCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
        mTRTCCloud.startLocalAudio();
        mTRTCCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL);
        // The listener is set after enterRoom, and each entry creates a new listener manager with
        // the audio call listener registered.
        mTRTCCloud.setListener(mTRTCCloudListener);

        mTRTCInteralListenerManager = new TRTCInteralListenerManager();
        mTRTCInteralListenerManager.addListenter(mAudioCallListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketReceiveMsgBean.DataBean message) {
        // Only type 5 messages with call info are handled; all others return before logging.
        if (message.getMsgType() == 5) {
            if (ObjectUtils.isEmpty(message.getAvinfo())) {
                return;
            }
        } else {
            return;
        }
        LogUtils.e(TimeUtils.getNowDate() + "onMessageEvent = " + GsonUtils.toJson(message));
        switch (message.getAvinfo().getStatus()) {
            // Status 2: the other side cancelled, so a toast shows and the screen closes.
            case 2:
                ToastUtils.showShort("对方已取消语音通话");
                finish();
                break;
            // Status 4 is a refusal: the refuser's tile is removed, and a caller whose manager
            // then holds one tile, its own, closes. Example: a caller inviting two members starts
            // with three tiles and closes after the second refusal leaves one.
            case 4:
                if (isSender) {
                    ToastUtils.showShort(message.getUinfo().getName() + "拒绝语音通话");
                }
                mLayoutManagerTrtc.recyclerAudioCallLayout(String.valueOf(message.getUinfo().getId()));
                if (isSender && mLayoutManagerTrtc.getCount() == 1) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void showTimeCount() {
        // An already running timer is left alone.
        if (mTimeRunnable != null) {
            return;
        }

        mTimeCount = 0;
        tvTime.setText(getShowTime(mTimeCount));
        if (mTimeRunnable == null) {
            mTimeRunnable = new Runnable() {
                @Override
                public void run() {
                    // Runs on the timer thread, so the label is set through runOnUiThread; the
                    // runnable then reposts itself every 1000 ms until stopTimeCount removes it.
                    mTimeCount++;
                    if (tvTime != null) {
                        ChatAudioGroupActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvTime.setText(getShowTime(mTimeCount));
                            }
                        });
                    }
                    mTimeHandler.postDelayed(mTimeRunnable, 1000);
                }
            };
        }
        mTimeHandler.postDelayed(mTimeRunnable, 1000);
    }

    private void stopTimeCount() {
        // Removing the callbacks and then nulling the runnable lets showTimeCount start a fresh
        // count later.
        mTimeHandler.removeCallbacks(mTimeRunnable);
        mTimeRunnable = null;
    }

    private String getShowTime(int count) {
        // Minutes are not wrapped into hours: 125 gives 02:05 and 3600 gives 60:00.
        return String.format("%02d:%02d", count / 60, count % 60);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 checks the overlay permission on API 23 and later, and only shows a
        // toast if it is still denied.
        if (requestCode == 100) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    ToastUtils.showLong("ACTION_MANAGE_OVERLAY_PERMISSION权限已被拒绝");
                }
            }
        }
    }

    private void hideSystemUi() {
        // API 12 to 18 hide only the navigation bar; API 19 and later also hide the status bar
        // with sticky immersive mode; older releases change nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    private void playerStart() {
        mMediaPlayer = MediaPlayer.create(this, R.raw.voice);
        mMediaPlayer.start();
        // Restarting on completion makes the ring loop until it is released.
        mMediaPlayer.setOnCompletionListener(mp -> mp.start());
    }

    private void playerRelease() {
        // The player is stopped if it is playing and released. Nulling it makes later calls do
        // nothing.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * The tile is keyed by the user id as a string and labelled with the display name.
     */
    private TRTCAudioLayout addUserToManager(int userId, String userName, String userAvatar) {
        TRTCAudioLayout trtcAudioLayout = mLayoutManagerTrtc.allocAudioCallLayout(String.valueOf(userId));
        trtcAudioLayout.setUserName(userName);
        // The tile is returned so callers can go on to set its state, such as loading.
        GlideUtil.getInstance().show(trtcAudioLayout.getContext(), userAvatar, trtcAudioLayout.getImageView());
        return trtcAudioLayout;
    }
}
