/*
 * Runs a one-to-one chat screen. It shows the stored log rows of one conversation in a reversed
 * list and sends text, pictures, files, voice clips and captured media, writing each sent line to
 * the local database before showing it. Picked or recorded media is uploaded on a background
 * thread, and the upload callback hands the file and returned URL to a main-thread Handler, which
 * sends the socket message and calls updateSQL. Every send in this file goes through updateSQL,
 * which stores the log row and any file row, refreshes the conversation's summary row and puts the
 * row at the front of dbv2ChatLogList, the list the adapter draws. Incoming lines, call logs and
 * camera results arrive on BusUtils tags and merge into the same list, and older pages load 20
 * rows at a time on pull-to-refresh.
 */
package com.obvolio.honghu.client.ui.chat;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.XPopup;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.adapter.chat.ChatAdapter;
import com.obvolio.honghu.client.adapter.chat.EmojiAdapter;
import com.obvolio.honghu.client.bean.ImageBean;
import com.obvolio.honghu.client.bean.chat.ChatAudioStatusBean;
import com.obvolio.honghu.client.bean.chat.EmojiBean;
import com.obvolio.honghu.client.bean.event.ChatVideoEvent;
import com.obvolio.honghu.client.db.DBV2ChatFile;
import com.obvolio.honghu.client.db.DBV2ChatList;
import com.obvolio.honghu.client.db.DBV2ChatLog;
import com.obvolio.honghu.client.db.DBV2ChatUser;
import com.obvolio.honghu.client.pop.PopVideoAudio;
import com.obvolio.honghu.client.tcp.SocketReceiveMsgBean;
import com.obvolio.honghu.client.ui.base.BaseActivity;
import com.obvolio.honghu.client.util.BitmapUtil;
import com.obvolio.honghu.client.util.EmojiUtil;
import com.obvolio.honghu.client.util.GlideEngine;
import com.obvolio.honghu.client.util.GlideUtil;
import com.obvolio.honghu.client.util.MediaPlayerUtils;
import com.obvolio.honghu.client.util.SendMessageUtil;
import com.obvolio.honghu.client.util.UploadFileUtil;
import com.obvolio.honghu.client.util.sound.SoundRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.rosuh.filepicker.config.FilePickerManager;

import org.litepal.LitePal;

/**
 * Implements OnClickListener so that one onClick switch serves the emoji, add/send, picker,
 * camera, call and file buttons registered in initListener.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout ll_root;
    private LinearLayout ll_add_view;
    private ImageView iv_chat_add;
    private RelativeLayout recordLayout;//录音状态布局
    private RelativeLayout emojiLayout;
    private TextView tvSendEmoji;
    private ImageView ivDeleteEmoji;
    private RecyclerView recyclerEmoji;
    private EmojiAdapter emojiAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView_chat;
    private AppCompatEditText et_send_msg;
    private ImageButton btnPressRecording;
    private TextView tvRecording;//录音文字
    private ImageView ivCancelRecording;
    private DBV2ChatList dbv2ChatList;
    /**
     * Wall-clock times of press and release on the record button. Their difference decides whether
     * a clip is kept (over 1000 ms) and becomes its length, e.g. a 3400 ms hold is sent as "3".
     */
    private long downTime;
    /**
     * The press point and the latest move point, in the coordinates MotionEvent.getX/getY report.
     * They are used only to work out the swipe direction.
     */
    private float downX, downY;
    private long upTime;
    private float upX, upY;
    /**
     * One uploader serves all picks and recordings. Each upload runs on its own new Thread and
     * reports (url, title) to a callback.
     */
    private UploadFileUtil uploadUtil;
    private int TYPE_REQUEST = 0;
    /**
     * Codes carried in Message.what to the handler, which picks a send call by them: TYPE_FILE,
     * TYPE_IMAGE and TYPE_AUDIO come with an ImageBean, TYPE_VIDEO with a ChatVideoEvent.
     */
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_CAMERA = 2;
    private static final int TYPE_VIDEO = 3;
    private static final int TYPE_FILE = 4;
    private static final int TYPE_AUDIO = 5;

    /**
     * Rows the adapter draws, newest at index 0. With the reversed layout, index 0 is at the
     * bottom of the list, so new lines are inserted at 0 and pages are read in descending id
     * order. Its size is the offset for the next page.
     */
    private List<DBV2ChatLog> dbv2ChatLogList = new ArrayList<>();
    ChatAdapter chatAdapter;
    /**
     * Reset on each press and set by ACTION_MOVE once the finger has slid right far enough.
     * ACTION_UP reads it to drop the clip instead of uploading it.
     */
    private boolean isCancel = false;
    private int fileType = 0;
    /**
     * Built without a Looper on the thread that constructs the activity, which is the main thread.
     * Upload callbacks from worker threads therefore reach handleMessage, updateSQL and the
     * adapter on the main thread. Returning false also lets Handler's own empty handleMessage run.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            /**
             * msg type:
             * 1：图片
             * 2：拍照（视频+图片）
             * 3：视频
             * 4：文件
             * 5：语音
             */
            if (msg.obj instanceof ImageBean) {
                ImageBean imageBean = (ImageBean) msg.obj;
                // The uploaded file (and a voice message's press time) come with the message, as
                // another upload may have started since.
                File file = (File) msg.getData().getSerializable("file");
                // Each branch sends over the socket first, then stores the row as msgType 3 with
                // fileType 4 for a file, 1 for a picture and 3 for voice. For files and pictures,
                // the size string is BitmapUtil's getFileSize of the local file.
                if (msg.what == TYPE_FILE) {//文件
                    SendMessageUtil.mInstance().sendOtherFileMessage(dbv2ChatList.getToUserId(), imageBean.getTitle(), imageBean.getUrl(), String.valueOf(BitmapUtil.mInstance().getFileSize(file)));
                    updateSQL(dbv2ChatList.getToUserId(), "[文件]", 3, 4, 0, 0, imageBean.getUrl(), file.getAbsolutePath(), imageBean.getTitle(), String.valueOf(BitmapUtil.mInstance().getFileSize(file)), 0L);
                } else if (msg.what == TYPE_IMAGE) {//图片
                    SendMessageUtil.mInstance().sendPictureMessage(dbv2ChatList.getToUserId(), imageBean.getTitle(), imageBean.getUrl(), String.valueOf(BitmapUtil.mInstance().getFileSize(file)));
                    updateSQL(dbv2ChatList.getToUserId(), "[图片]", 3, 1, 0, 0, imageBean.getUrl(), file.getAbsolutePath(), imageBean.getTitle(), String.valueOf(BitmapUtil.mInstance().getFileSize(file)), 0L);
                } else if (msg.what == TYPE_AUDIO) {//语音
                    // For voice, the size slot carries the clip length in whole seconds. It is the
                    // hold time in ms integer-divided by 1000, so 1999 ms gives "1" and 3400 ms
                    // gives "3".
                    SendMessageUtil.mInstance().sendVoiceMessage(dbv2ChatList.getToUserId(), imageBean.getTitle(), imageBean.getUrl(), String.valueOf(msg.getData().getLong("time") / 1000));
                    updateSQL(dbv2ChatList.getToUserId(), "[语音]", 3, 3, 0, 0, imageBean.getUrl(), file.getAbsolutePath(), imageBean.getTitle(), String.valueOf(msg.getData().getLong("time") / 1000), 0L);
                }
            } else if (msg.obj instanceof ChatVideoEvent) {//拍摄（视频+图片）
                // Camera results bring their own URL, path, name and size. fileType 2 is stored as
                // a video with its duration, 1 as a picture with duration 0, and any other value
                // sends and stores nothing.
                ChatVideoEvent event = (ChatVideoEvent) msg.obj;
                if (msg.what == TYPE_VIDEO) {
                    if (event.getFileType() == 2) {
                        SendMessageUtil.mInstance().sendVideoMessage(dbv2ChatList.getToUserId(), event.getFileName(), event.getFileUrl(), event.getFileSize());
                        updateSQL(dbv2ChatList.getToUserId(), "[视频]", 3, 2, 0, 0, event.getFileUrl(), event.getFilePath(), event.getFileName(), event.getFileSize(), event.getFileDuration());
                    } else if (event.getFileType() == 1) {
                        SendMessageUtil.mInstance().sendPictureMessage(dbv2ChatList.getToUserId(), event.getFileName(), event.getFileUrl(), event.getFileSize());
                        updateSQL(dbv2ChatList.getToUserId(), "[图片]", 3, 1, 0, 0, event.getFileUrl(), event.getFilePath(), event.getFileName(), event.getFileSize(), 0L);
                    }
                }
            }
            return false;
        }
    });

    @Override
    protected int setLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void initView() {
        ll_root = findViewById(R.id.ll_root);
        ll_add_view = findViewById(R.id.ll_add_view);
        iv_chat_add = findViewById(R.id.iv_chat_add);
        recordLayout = findViewById(R.id.recordLayout);
        emojiLayout = findViewById(R.id.emojiLayout);
        tvSendEmoji = findViewById(R.id.tvSendEmoji);
        ivDeleteEmoji = findViewById(R.id.ivDeleteEmoji);
        recyclerEmoji = findViewById(R.id.recyclerEmoji);
        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout);
        recyclerView_chat = findViewById(R.id.recyclerView_chat);
        et_send_msg = findViewById(R.id.et_send_msg);
        btnPressRecording = findViewById(R.id.btnPressRecording);
        tvRecording = findViewById(R.id.tvRecording);
        ivCancelRecording = findViewById(R.id.ivCancelRecording);

        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(ChatActivity.this, R.color.appColor));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ChatActivity.this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // Reverse layout puts adapter position 0 at the bottom, so the newest row, index 0 of
        // dbv2ChatLogList, is drawn lowest and older pages grow upward.
        linearLayoutManager.setReverseLayout(true);
        recyclerView_chat.setLayoutManager(linearLayoutManager);
        // Six emoji per row.
        recyclerEmoji.setLayoutManager(new GridLayoutManager(ChatActivity.this, 6));
        // The emoji JSON is read and parsed off the main thread; only setAdapter is posted back to
        // the UI thread.
        new Thread(() -> {
            List<EmojiBean> emojiBeanList;
            emojiBeanList = GsonUtils.fromJson(EmojiUtil.getEmojiData(ChatActivity.this), new TypeToken<List<EmojiBean>>() {
            }.getType());
            emojiAdapter = new EmojiAdapter(emojiBeanList);
            runOnUiThread(() -> recyclerEmoji.setAdapter(emojiAdapter));
            // Tapping an emoji appends its character to the end of the current text, wherever the
            // cursor is. setText fires onTextChanged, which then moves the cursor to the end.
            emojiAdapter.setOnItemClickListener((adapter, v, position) -> {
                String text = et_send_msg.getText().toString();
                et_send_msg.setText(text + emojiBeanList.get(position).getCharX());
            });
        }).start();
    }

    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroy; the three @BusUtils.Bus methods below
        // receive events only while registered.
        BusUtils.register(this);
        uploadUtil = new UploadFileUtil();
        // The caller must pass the conversation row as a Serializable under "intentData". Every
        // query and send below reads userId and toUserId from it.
        dbv2ChatList = (DBV2ChatList) getIntent().getSerializableExtra("intentData");
        // Opening the chat clears its unread count. saveOrUpdate updates the row matching both
        // user ids with type 1, or saves a new row if none matches.
        dbv2ChatList.setWaitReadNo(0);
        dbv2ChatList.saveOrUpdate("userId = ? and toUserId = ? and type = 1", String.valueOf(dbv2ChatList.getUserId()), String.valueOf(dbv2ChatList.getToUserId()));
        // The title is the name of the DBV2ChatUser row whose userId equals the conversation's
        // toUserId.
        DBV2ChatUser dbv2ChatUser = LitePal.where("userId = ?", String.valueOf(dbv2ChatList.getToUserId())).findFirst(DBV2ChatUser.class);
        setCenterText(dbv2ChatUser.getName());

        // dbv2ChatLogList is still empty here, so the read starts at offset 0 and yields the 20
        // newest rows.
        dbv2ChatLogList.addAll(getSQLDataList());

        // The adapter's audio callback passes the tapped position, its icon view, the clip URL and
        // the item type. The player's start and end callbacks switch the icons.
        chatAdapter = new ChatAdapter(dbv2ChatLogList, (position, view, url, type) -> {
            MediaPlayerUtils.getInstance().play(view, url, new MediaPlayerUtils.PlayMediaPlayerListener() {
                @Override
                public void onStart() {
                    // On start, every tracked audio item is visited: the tapped position gets the
                    // playing icon and all others get the waiting icon, so at most one item shows
                    // as playing. Item type 2 uses the left-hand icons and any other type the
                    // right-hand ones. Each Glide call is posted to the UI thread.
                    new Thread(() -> {
                        for (int i = 0; i < chatAdapter.getAudioStatusBeans().size(); i++) {
                            ChatAudioStatusBean bean = chatAdapter.getAudioStatusBeans().get(i);
                            if (position == bean.getPosition()) {
                                if (bean.getItemType() == 2) {
                                    runOnUiThread(() -> GlideUtil.getInstance().show(bean.getImageView().getContext(), R.drawable.icon_audio_playing_left, bean.getImageView()));
                                } else {
                                    runOnUiThread(() -> GlideUtil.getInstance().show(bean.getImageView().getContext(), R.drawable.icon_audio_playing_right, bean.getImageView()));
                                }
                            } else {
                                if (bean.getItemType() == 2) {
                                    runOnUiThread(() -> GlideUtil.getInstance().show(bean.getImageView().getContext(), R.mipmap.icon_audio_wait_left, bean.getImageView()));
                                } else {
                                    runOnUiThread(() -> GlideUtil.getInstance().show(bean.getImageView().getContext(), R.mipmap.icon_audio_wait_right, bean.getImageView()));
                                }
                            }
                        }
                    }).start();
                }

                @Override
                public void onFinal() {
                    if (type == 2) {
                        GlideUtil.getInstance().show(view.getContext(), R.mipmap.icon_audio_wait_left, (ImageView) view);
                    } else {
                        GlideUtil.getInstance().show(view.getContext(), R.mipmap.icon_audio_wait_right, (ImageView) view);
                    }
                }
            });
        });
        recyclerView_chat.setAdapter(chatAdapter);
    }

    //拨打语音、视频
    @BusUtils.Bus(tag = "TAG_CALL_AUDIO_AND_VIDEO")
    public void onCallAudioAndVideo(DBV2ChatLog log) {
        LogUtils.e("log = " + GsonUtils.toJson(log));
        // No thread mode is given for this tag, so the insert runs on the thread that posts the
        // event, and only the refresh is posted to the UI thread. The row goes in at index 0, the
        // bottom of the list.
        dbv2ChatLogList.add(0, log);
        runOnUiThread(() -> chatAdapter.notifyDataSetChanged());
    }

    @BusUtils.Bus(tag = "TAG_PICTURE_AND_VIDEO")
    public void onPictureAndVideo(ChatVideoEvent event) {
        // Camera results go through the handler so that sending and storing happen on the main
        // thread, as they do for uploads.
        Message message = new Message();
        // The handler acts on a ChatVideoEvent only under TYPE_VIDEO.
        message.what = TYPE_VIDEO;
        message.obj = event;
        handler.sendMessage(message);
    }

    @BusUtils.Bus(tag = "TAG_SOCKET_MESSAGE", threadMode = BusUtils.ThreadMode.MAIN)
    public void onSocketMessage(SocketReceiveMsgBean.DataBean mSocketReceiveMsgBean) {
        LogUtils.e("onMessageEvent私聊界面 = " + GsonUtils.toJson(mSocketReceiveMsgBean));
        // Only non-team messages are handled here, not call signals (msgType 5 stores no log row).
        // The event payload is not shown. After 500 ms the log rows of this conversation newer than
        // the newest line shown are read from the database instead, on the single worker where
        // MessageService stores them, so the read comes after the store.
        if (mSocketReceiveMsgBean.getIs_team() == 0 && mSocketReceiveMsgBean.getMsgType() != 5) {
            // The MAIN thread mode makes this the UI thread, so the delayed task is posted to the
            // main looper.
            new Handler().postDelayed(() -> {
                // Read on the main thread before the worker runs: the id of the newest row shown,
                // or 0 when the list is empty, in which case every row of the conversation
                // qualifies.
                long shownId = dbv2ChatLogList.isEmpty() ? 0 : dbv2ChatLogList.get(0).getBaseObjId();
                ThreadUtils.getSinglePool().execute(() -> {
                    // Ascending order means inserting each row at index 0 leaves the newest at the
                    // front. For ids 41 and 42, 41 is added first, then 42, which becomes the
                    // bottom line.
                    List<DBV2ChatLog> newLogs = LitePal.where("userId = ? and toUserId = ? and type = 1 and id > ?", String.valueOf(dbv2ChatList.getUserId()),
                            String.valueOf(dbv2ChatList.getToUserId()), String.valueOf(shownId)).order("id asc").find(DBV2ChatLog.class);
                    LogUtils.e("LOG", GsonUtils.toJson(newLogs));
                    // The rows are appended only when the sender is the peer of this screen, oldest
                    // first, each once: another message's read may have added some already.
                    if (mSocketReceiveMsgBean.getUinfo().getId() == dbv2ChatList.getToUserId()) {
                        runOnUiThread(() -> {
                            for (DBV2ChatLog dbv2ChatLog : newLogs) {
                                // With 42 already at the front, a second read that returns 41 and
                                // 42 adds nothing, because neither id is above 42.
                                if (dbv2ChatLogList.isEmpty() || dbv2ChatLog.getBaseObjId() > dbv2ChatLogList.get(0).getBaseObjId()) {
                                    dbv2ChatLogList.add(0, dbv2ChatLog);
                                }
                            }
                            chatAdapter.notifyDataSetChanged();
                        });
                    }
                });
            }, 500);
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.ll_root).setOnClickListener(this);
        findViewById(R.id.iv_chat_emoji).setOnClickListener(this);
        findViewById(R.id.ivLove).setOnClickListener(v -> ToastUtils.showShort("开发中..."));
        tvSendEmoji.setOnClickListener(this);
        ivDeleteEmoji.setOnClickListener(this);
        iv_chat_add.setOnClickListener(this);
        findViewById(R.id.rl_photo_album).setOnClickListener(this);
        findViewById(R.id.rl_take_photo).setOnClickListener(this);
        findViewById(R.id.rl_video).setOnClickListener(this);
        findViewById(R.id.rl_file).setOnClickListener(this);
        // Showing the recorder panel closes the keyboard, the attach panel and the emoji panel, so
        // only one panel is open. This tap never hides the recorder panel itself.
        findViewById(R.id.iv_chat_voice).setOnClickListener(v -> {
            recordLayout.setVisibility(View.VISIBLE);
            if (KeyboardUtils.isSoftInputVisible(ChatActivity.this)) {
                KeyboardUtils.hideSoftInput(ChatActivity.this);
            }
            if (ll_add_view.getVisibility() == View.VISIBLE) {
                ll_add_view.setVisibility(View.GONE);
            }
            if (emojiLayout.getVisibility() == View.VISIBLE) {
                emojiLayout.setVisibility(View.GONE);
            }
        });
        // Touching the message list closes the keyboard and every panel. Returning false leaves
        // the touch to the list, so it still scrolls.
        recyclerView_chat.setOnTouchListener((v, event) -> {
            if (KeyboardUtils.isSoftInputVisible(ChatActivity.this)) {
                KeyboardUtils.hideSoftInput(ChatActivity.this);
            }
            if (ll_add_view.getVisibility() == View.VISIBLE) {
                ll_add_view.setVisibility(View.GONE);
            }
            if (recordLayout.getVisibility() == View.VISIBLE) {
                recordLayout.setVisibility(View.GONE);
            }
            if (emojiLayout.getVisibility() == View.VISIBLE) {
                emojiLayout.setVisibility(View.GONE);
            }
            return false;
        });
        // Touching the input closes the panels but not the keyboard. Returning false lets the
        // field handle the touch as usual.
        et_send_msg.setOnTouchListener((v, event) -> {
            if (ll_add_view.getVisibility() == View.VISIBLE) {
                ll_add_view.setVisibility(View.GONE);
            }
            if (recordLayout.getVisibility() == View.VISIBLE) {
                recordLayout.setVisibility(View.GONE);
            }
            if (emojiLayout.getVisibility() == View.VISIBLE) {
                emojiLayout.setVisibility(View.GONE);
            }
            return false;
        });

        et_send_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence chatTextStr, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence chatTextStr, int start, int before, int count) {
                // The add button doubles as send. With no text or only spaces, it shows the add
                // icon and the emoji send and delete controls are greyed and unclickable; any
                // other character turns them all on. The trimmed text decides, so "  " counts as
                // empty.
                String trim = et_send_msg.getText().toString().trim();
                if (StringUtils.isEmpty(trim)) {
                    iv_chat_add.setImageResource(R.mipmap.icon_chat_add);
                    tvSendEmoji.setBackgroundResource(R.drawable.emoji_send2);
                    tvSendEmoji.setTextColor(Color.parseColor("#C7BA8F"));
                    ivDeleteEmoji.setImageResource(R.mipmap.icon_delete_emoji_gray);
                    tvSendEmoji.setClickable(false);
                    ivDeleteEmoji.setClickable(false);
                } else {
                    iv_chat_add.setImageResource(R.mipmap.icon_chat_send);
                    tvSendEmoji.setBackgroundResource(R.drawable.emoji_send1);
                    tvSendEmoji.setTextColor(Color.parseColor("#333333"));
                    ivDeleteEmoji.setImageResource(R.mipmap.icon_delete_emoji_black);
                    tvSendEmoji.setClickable(true);
                    ivDeleteEmoji.setClickable(true);
                }
                // Moves the cursor to the end of the text, after any trailing spaces, so the next
                // letter goes after them.
                et_send_msg.setSelection(chatTextStr.length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Press-and-hold recording: DOWN starts a take, MOVE tracks a right swipe to cancel, UP
        // keeps or drops the take, and CANCEL drops it. Returning false lets the button's own
        // touch handling run; as a clickable view it takes the DOWN, so the rest of the gesture
        // still arrives here.
        btnPressRecording.setOnTouchListener((v, event) -> {
            //录音
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downTime = System.currentTimeMillis();
                downX = event.getX();
                downY = event.getY();
                btnPressRecording.setImageResource(R.mipmap.icon_press_recording2);
                ivCancelRecording.setVisibility(View.VISIBLE);
                ivCancelRecording.setImageResource(R.mipmap.icon_recording_cancel_gray);
                tvRecording.setText("松开发送");
                SoundRecorder.mInstance().startRecording();
                // Each press starts uncancelled; only a later MOVE can set the flag.
                isCancel = false;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                upTime = System.currentTimeMillis();
                btnPressRecording.setImageResource(R.mipmap.icon_press_recording);
                ivCancelRecording.setVisibility(View.GONE);
                tvRecording.setText("按住说话");
                //少于1秒 取消发送
                if ((upTime - downTime) > 1000) {
                    SoundRecorder.mInstance().stopRecording();
                    if (!isCancel) {
                        // If the recorder reports an empty path, nothing is uploaded or shown.
                        if (!StringUtils.isEmpty(SoundRecorder.mInstance().getAudioFile())) {
                            File file = new File(SoundRecorder.mInstance().getAudioFile());
                            // Taken on the main thread when the finger lifts, e.g. 3400 for a 3.4
                            // s hold.
                            long time = upTime - downTime;
                            new Thread(() -> uploadUtil.upload(file, (url, title) -> {
                                ImageBean imageBean = new ImageBean(title, url);
                                Message msg = new Message();
                                msg.obj = imageBean;
                                msg.what = TYPE_AUDIO;
                                msg.getData().putSerializable("file", file);
                                msg.getData().putLong("time", time);
                                handler.sendMessage(msg);
                            })).start();
                        }
                    } else {
                        LogUtils.e("语音已取消");
                    }
                } else {
                    ToastUtils.showShort("说话时间太短");
                    SoundRecorder.mInstance().releaseRecording();
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                // The gesture was taken away (e.g. by the parent): the take is dropped, as on a
                // right swipe.
                btnPressRecording.setImageResource(R.mipmap.icon_press_recording);
                ivCancelRecording.setVisibility(View.GONE);
                tvRecording.setText("按住说话");
                SoundRecorder.mInstance().releaseRecording();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                LogUtils.e("ACTION_MOVE");
                upX = event.getX();
                upY = event.getY();
                float x = Math.abs((upX - downX));
                float y = Math.abs((upY - downY));
                double z = Math.sqrt(x * x + y * y);
                // Angle of the move from the horizontal, in degrees from 0 to 90. A move of 100 px
                // right and 50 px down gives asin(50/111.8) ≈ 26.6, rounded to 27, which counts as
                // a right swipe. With no movement, z is 0, the ratio is NaN and rounds to 0, but
                // upX is not greater than downX, so the else branch runs.
                int angle = Math.round((float) (Math.asin(y / z) / Math.PI * 180));
                // 相对于X轴
                if (upX > downX && angle <= 45) {// 此处的两边单位是像素
                    LogUtils.e("onTouchEvent-ACTION_UP 角度:" + angle + ", 動作:右");
                    LogUtils.e("upX = " + upX + "，down = " + downX + "，ScreenWidth = " + ScreenUtils.getAppScreenWidth());
                    tvRecording.setText("右滑取消");
                    // Cancel is armed once the reported x reaches half the screen width in pixels,
                    // e.g. 540 on a 1080-wide screen. Sliding back below that disarms it before
                    // release.
                    if (upX >= ScreenUtils.getScreenWidth() / 2) {
                        ivCancelRecording.setImageResource(R.mipmap.icon_recording_cancel_red);
                        SoundRecorder.mInstance().stopRecording();
                        isCancel = true;
                    } else {
                        ivCancelRecording.setImageResource(R.mipmap.icon_recording_cancel_gray);
                        isCancel = false;
                    }
                } else {
                    // Any move that is not rightward within 45 degrees disarms the cancel.
                    isCancel = false;
                    tvRecording.setText("松开发送");
                }
            }
            return false;
        });
        // The spinner is stopped right away and the next older page is loaded.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            mSwipeRefreshLayout.setRefreshing(false);
            chatAdapter.addOlderData(getSQLDataList());
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_chat_emoji://表情
                if (KeyboardUtils.isSoftInputVisible(ChatActivity.this)) {
                    KeyboardUtils.hideSoftInput(ChatActivity.this);
                }
                if (ll_add_view.getVisibility() == View.VISIBLE) {
                    ll_add_view.setVisibility(View.GONE);
                }
                if (recordLayout.getVisibility() == View.VISIBLE) {
                    recordLayout.setVisibility(View.GONE);
                }
                if (emojiLayout.getVisibility() == View.GONE) {
                    emojiLayout.setVisibility(View.VISIBLE);
                } else {
                    emojiLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.ivDeleteEmoji://删除表情
                // A synthetic DEL key press makes the field delete at the cursor, as the
                // keyboard's delete key would.
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                et_send_msg.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
                break;
            case R.id.iv_chat_add://选择
                // With text present, this button sends instead. The trimmed text goes out and is
                // stored as msgType 1, and clearing the field switches the button back to the add
                // icon.
                String trim = et_send_msg.getText().toString().trim();
                if (StringUtils.isEmpty(trim)) {
                    if (KeyboardUtils.isSoftInputVisible(ChatActivity.this)) {
                        KeyboardUtils.hideSoftInput(ChatActivity.this);
                    }
                    // Each tap toggles the attach panel; the record and emoji panels are always
                    // closed.
                    if (ll_add_view.getVisibility() == View.GONE) {
                        ll_add_view.setVisibility(View.VISIBLE);
                    } else {
                        ll_add_view.setVisibility(View.GONE);
                    }
                    if (recordLayout.getVisibility() == View.VISIBLE) {
                        recordLayout.setVisibility(View.GONE);
                    }
                    if (emojiLayout.getVisibility() == View.VISIBLE) {
                        emojiLayout.setVisibility(View.GONE);
                    }
                } else {//发送信息
                    SendMessageUtil.mInstance().sendTextMessage(dbv2ChatList.getToUserId(), trim);
                    updateSQL(dbv2ChatList.getToUserId(), trim, 1, 0, 0, 0, null, null, null, null, 0L);
                    et_send_msg.setText(null);
                }
                break;
            case R.id.tvSendEmoji://发送
                String charX = et_send_msg.getText().toString().trim();
                // Blank text sends nothing, and the return leaves onClick.
                if (StringUtils.isEmpty(charX)) return;
                SendMessageUtil.mInstance().sendTextMessage(dbv2ChatList.getToUserId(), charX);
                updateSQL(dbv2ChatList.getToUserId(), charX, 1, 0, 0, 0, null, null, null, null, 0L);
                et_send_msg.setText(null);
                break;
            case R.id.rl_photo_album://相册
                TYPE_REQUEST = TYPE_IMAGE;
                // Picks a single image from the gallery with compression on and no camera entry.
                // onActivityResult uploads the compressed path.
                PictureSelector.create(ChatActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .isCamera(false)
                        .selectionMode(PictureConfig.SINGLE)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .isCompress(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                break;
            case R.id.rl_take_photo://拍摄
                // No result is requested here. This screen sends captured media only when a
                // ChatVideoEvent arrives on the TAG_PICTURE_AND_VIDEO tag.
                Intent intentCamera = new Intent(ChatActivity.this, ChatPhotoVideoActivity.class);//进行页面跳转
                startActivity(intentCamera);
                break;
            case R.id.rl_video://视频、音频聊天
                // The call popup receives the conversation row. moveUpToKeyboard(false) keeps it
                // in place when the keyboard is up.
                new XPopup.Builder(ChatActivity.this)
                        .moveUpToKeyboard(false)
                        .asCustom(new PopVideoAudio(ChatActivity.this, dbv2ChatList))
                        .show();
                break;
            case R.id.rl_file://文件
                TYPE_REQUEST = TYPE_FILE;
                // Single file; the result comes back under FilePickerManager.REQUEST_CODE.
                FilePickerManager.INSTANCE
                        .from(ChatActivity.this)
                        .enableSingleChoice()
                        .setTheme(R.style.FilePickerThemeReply)
                        .forResult(FilePickerManager.REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored; the request code chooses between the gallery
        // branch and the file branch.
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                for (LocalMedia localMedia : list) {
                    // Only compressed items are sent. The first item without a compressed path
                    // shows a toast and returns, so later items are skipped, while uploads already
                    // started carry on.
                    if (localMedia.isCompressed()) {
                        File file = new File(localMedia.getCompressPath());
                        // Each file gets its own upload thread, so rows appear in the order
                        // uploads finish, not in pick order.
                        new Thread(() -> uploadUtil.upload(file, (url, title) -> {
                            ImageBean imageBean = new ImageBean(title, url);
                            Message msg = new Message();
                            msg.obj = imageBean;
                            msg.what = TYPE_IMAGE;
                            msg.getData().putSerializable("file", file);
                            handler.sendMessage(msg);
                        })).start();
                    } else {
                        ToastUtils.showShort("图片获取失败");
                        return;
                    }
                }
            } else if (requestCode == FilePickerManager.REQUEST_CODE) {
                List<String> fileList = FilePickerManager.INSTANCE.obtainData();
                // A null or empty pick list sends nothing.
                if (CollectionUtils.isNotEmpty(fileList)) {
                    for (String fileUrl : fileList) {
                        File file = new File(fileUrl);
                        new Thread(() -> uploadUtil.upload(file, (url, title) -> {
                            ImageBean imageBean = new ImageBean(title, url);
                            Message msg = new Message();
                            msg.obj = imageBean;
                            msg.what = TYPE_FILE;
                            msg.getData().putSerializable("file", file);
                            handler.sendMessage(msg);
                        })).start();
                    }
                }
            }
        }
    }

    /**
     * Stores one outgoing line and shows it. Every caller in this file runs on the main thread,
     * which the final adapter refresh needs. msgType 1 is text and 3 is a file whose kind fileType
     * gives (1 picture, 2 video, 3 voice, 4 file). linkType matters only for msgType 5.
     */
    private void updateSQL(int toUserId, String msg, int msgType, int fileType, int linkType, int invite, String url, String filePath, String fileName, String fileSize, long fileTime) {
        DBV2ChatLog dbv2ChatLog = new DBV2ChatLog();
        // The sender is the user id stored in SPUtils under "user_id". sendType is 1 and isRead 0
        // for every line stored here, and timestamps are in seconds.
        dbv2ChatLog.setUserId(SPUtils.getInstance().getInt("user_id"));
        dbv2ChatLog.setToUserId(toUserId);
        dbv2ChatLog.setType(1);
        dbv2ChatLog.setSendType(1);
        dbv2ChatLog.setMsgType(msgType);
        dbv2ChatLog.setMsg(msg);
        dbv2ChatLog.setIsRead(0);
        dbv2ChatLog.setTimestamp(TimeUtils.getNowMills() / 1000);
        // Saved first so that getBaseObjId holds the new row id, which the file row below uses as
        // its msgId.
        dbv2ChatLog.save();

        //文件
        if (msgType == 3) {//文件保存
            DBV2ChatFile dbv2ChatFile = new DBV2ChatFile();
            dbv2ChatFile.setMsgId(dbv2ChatLog.getBaseObjId());
            dbv2ChatFile.setFileName(fileName);
            dbv2ChatFile.setFileSize(fileSize);
            dbv2ChatFile.setFileType(fileType);
            dbv2ChatFile.setUri(url);
            dbv2ChatFile.setFileStatus(1);
            dbv2ChatFile.setLocalUrl(filePath);
            dbv2ChatFile.save();
        }

        //更新聊天列表————————————————————————————————————————————————————————————————————————————————
        dbv2ChatList.setLastTime(TimeUtils.getNowMills() / 1000);
        if (msgType == 1) {
            dbv2ChatList.setLastMsg(msg);
        } else if (msgType == 2) {
            dbv2ChatList.setLastMsg("[通知消息]");
        } else if (msgType == 3) {
            if (fileType == 1) {
                dbv2ChatList.setLastMsg("[图片]");
            } else if (fileType == 2) {
                dbv2ChatList.setLastMsg("[视频]");
            } else if (fileType == 3) {
                dbv2ChatList.setLastMsg("[语音]");
            } else if (fileType == 4) {
                dbv2ChatList.setLastMsg("[文件]");
            }
        } else if (msgType == 4) {
            dbv2ChatList.setLastMsg("[图文消息]");
        } else if (msgType == 5) {
            if (linkType == 1) {
                dbv2ChatList.setLastMsg("[视频通话]");
            } else if (linkType == 2) {
                dbv2ChatList.setLastMsg("[语音通话]");
            }
        } else if (msgType == 6) {
            dbv2ChatList.setLastMsg("[系统通知]");
        }
        // Sending also keeps the conversation's unread count at 0.
        dbv2ChatList.setWaitReadNo(0);
        dbv2ChatList.saveOrUpdate("userId = ? and toUserId = ? and type = 1", String.valueOf(SPUtils.getInstance().getInt("user_id")), String.valueOf(toUserId));
        //更新聊天列表————————————————————————————————————————————————————————————————————————————————
        dbv2ChatLogList.add(0, dbv2ChatLog);
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Pages are 20 rows each, newest first, read after the rows already shown: the first page
     * (none shown) reads offset 0, and a later page starts after the lines on screen, so lines sent
     * or received since the screen opened do not bring shown rows back.
     */
    private List<DBV2ChatLog> getSQLDataList() {
        return LitePal.where("userId = ? and toUserId = ? and type = 1", String.valueOf(dbv2ChatList.getUserId()), String.valueOf(dbv2ChatList.getToUserId()))
                .order("id desc").limit(20).offset(dbv2ChatLogList.size()).find(DBV2ChatLog.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData.
        BusUtils.unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the screen leaves the foreground, not only when it is destroyed.
        MediaPlayerUtils.getInstance().release();
    }

}
