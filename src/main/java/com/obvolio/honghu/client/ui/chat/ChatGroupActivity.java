/*
 * Runs a group chat screen. It reads this user's locally stored lines for one group through
 * LitePal, newest first, into a reversed list, and fetches older pages on pull-to-refresh. Text
 * and emoji are sent straight away. Voice clips, album images and picked files are first uploaded
 * on worker threads, and the results go back to the main thread through the Handler, carrying the
 * file and duration in the Message bundle. Each sent line goes through updateSQL, which saves a
 * log row (plus a file row for attachments), updates the conversation summary and prepends the row
 * to the shared list. Bus events for renames, member changes, socket messages and camera media
 * feed the same list; they are registered in initData and unregistered in onDestroy.
 */
package com.obvolio.honghu.client.ui.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.adapter.chat.ChatAdapter;
import com.obvolio.honghu.client.adapter.chat.EmojiAdapter;
import com.obvolio.honghu.client.bean.ImageBean;
import com.obvolio.honghu.client.bean.chat.ChatAudioStatusBean;
import com.obvolio.honghu.client.bean.chat.EmojiBean;
import com.obvolio.honghu.client.bean.event.ChatVideoEvent;
import com.obvolio.honghu.client.bean.event.GroupChatUserEvent;
import com.obvolio.honghu.client.db.DBV2ChatFile;
import com.obvolio.honghu.client.db.DBV2ChatList;
import com.obvolio.honghu.client.db.DBV2ChatLog;
import com.obvolio.honghu.client.db.DBV2ChatTeam;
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
 * description: 群聊界面
 */

public class ChatGroupActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ChatGroupActivity.class.getSimpleName();
    private ImageView ivChatMore;
    private RelativeLayout ll_root;
    /**
     * iv_chat_add is a dual-purpose button. While the input is blank it shows the add icon and
     * toggles the extras panel; once there is text the TextWatcher swaps it to the send icon, and
     * onClick sends the text.
     */
    private ImageView iv_chat_add,ivDeleteEmoji;  //加号图标

    /**
     * Only one of the record, emoji and extras panels is meant to be open at a time; each opener
     * hides the other two.
     */
    private RelativeLayout recordLayout; //录音布局
    private TextView tvRecording;     //底部录音文字
    private ImageView ivCancelRecording;  //中间取消图标

    private RelativeLayout emojiLayout; //表情布局
    private RecyclerView recyclerEmoji; //表情（emoji）列表
    private EmojiAdapter emojiAdapter;
    private TextView tvSendEmoji; //发送表情
    private LinearLayout ll_add_view;   //加号布局

    private RecyclerView recyclerView_chat;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ImageButton btnPressRecording; //聊天录音
    private AppCompatEditText et_send_msg; //发送消息编辑框

    /**
     * Binds the views and sets up the chat list. The emoji grid is filled from JSON parsed on a
     * worker thread, so initData and the listeners must not rely on emojiAdapter being set yet.
     */
    @Override
    protected void initView() {
        ivChatMore = findViewById(R.id.ivChatMore);
        ivChatMore.setVisibility(View.VISIBLE);
        ll_root = findViewById(R.id.ll_root);
        iv_chat_add = findViewById(R.id.iv_chat_add);

        ll_add_view = findViewById(R.id.ll_add_view);
        emojiLayout = findViewById(R.id.emojiLayout);
        recyclerEmoji = findViewById(R.id.recyclerEmoji);
        tvSendEmoji = findViewById(R.id.tvSendEmoji);
        ivDeleteEmoji = findViewById(R.id.ivDeleteEmoji);

        recordLayout = findViewById(R.id.recordLayout);
        recyclerView_chat = findViewById(R.id.recyclerView_chat);
        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout);
        et_send_msg = findViewById(R.id.et_send_msg);
        btnPressRecording = findViewById(R.id.btnPressRecording);
        tvRecording = findViewById(R.id.tvRecording);
        ivCancelRecording = findViewById(R.id.ivCancelRecording);

        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.appColor));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // With a reversed layout, item 0 is drawn at the bottom. Index 0 of dbv2ChatLogList is
        // therefore the newest line, and add(0, ...) makes a new line appear at the bottom.
        layoutManager.setReverseLayout(true);
        recyclerView_chat.setLayoutManager(layoutManager);

        // The emoji grid shows six emoji per row.
        recyclerEmoji.setLayoutManager(new GridLayoutManager(this, 6));
        new Thread(() -> {
            List<EmojiBean> dataList = GsonUtils.fromJson(EmojiUtil.getEmojiData(ChatGroupActivity.this)
                    , new TypeToken<List<EmojiBean>>() {
                    }.getType());
            emojiAdapter = new EmojiAdapter(dataList);
            // The adapter is attached on the UI thread because RecyclerView may only be changed
            // there; the parsing above stays off it.
            runOnUiThread(() -> recyclerEmoji.setAdapter(emojiAdapter));

            // A tap appends the emoji's character text to the end of the current input. For
            // example, "hi" plus one emoji becomes "hi" followed by that emoji. setText replaces
            // the whole text, so the TextWatcher runs, moves the cursor to the end and enables the
            // send and delete controls.
            emojiAdapter.setOnItemClickListener((adapter, view, position) -> {
                String oldMsg = et_send_msg.getText().toString();
                et_send_msg.setText(oldMsg + dataList.get(position).getCharX());
            });
        }).start();

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_chat;
    }

    /**
     * Pairs with BusUtils.register in initData, so bus events stop reaching this screen after it
     * is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusUtils.unregister(this);
    }

    /**
     * Releases the shared player whenever the screen leaves the foreground, so a voice clip does
     * not keep playing behind another screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MediaPlayerUtils.getInstance().release();
    }

    /**
     * dbv2ChatList is the conversation summary passed in as "intentData". Its userId and toUserId
     * (the group id) key every query here, and its last message, time and unread count are
     * rewritten whenever a line is added.
     */
    private ChatAdapter chatAdapter;
    private DBV2ChatList dbv2ChatList;

    /**
     * The adapter's backing list. Index 0 is the newest row, and it is only changed on the main
     * thread.
     */
    private List<DBV2ChatLog> dbv2ChatLogList = new ArrayList<>();

    private int TYPE_REQUEST = 0;
    /**
     * These are Message.what codes for the Handler. Upload results are routed by what;
     * ChatVideoEvent messages are routed by their object type instead.
     */
    private static final int TYPE_AUDIO = 5;    //语音消息
    private static final int TYPE_IMAGE = 1;    //图片消息
    private static final int TYPE_CAMERA = 2;
    private static final int TYPE_VIDEO = 3;     //视频消息
    private static final int TYPE_FILE = 4;    //文件消息

    @Override
    protected void initData() {
        // Registration must happen before any bus event can arrive; the matching unregister is in
        // onDestroy.
        BusUtils.register(this);

        uploadUtil = new UploadFileUtil();
        dbv2ChatList = (DBV2ChatList) getIntent().getSerializableExtra("intentData");
        new Thread(() -> {
            // Clears the unread count as the group opens. saveOrUpdate updates the summary row for
            // this user, this group and type 2, or inserts one if none matches.
            dbv2ChatList.setWaitReadNo(0);
            dbv2ChatList.saveOrUpdate("userId = ? and toUserId = ? and type = 2", String.valueOf(dbv2ChatList.getUserId()), String.valueOf(dbv2ChatList.getToUserId()));

            // The title comes from the team row whose teamId equals the summary's toUserId.
            DBV2ChatTeam chatTeam = LitePal.where("teamId = ?", String.valueOf(dbv2ChatList.getToUserId())).findFirst(DBV2ChatTeam.class);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setCenterText(chatTeam.getTeamName());
                }
            });

            // The first page is loaded on open; each pull-to-refresh reads the page after it.
            List<DBV2ChatLog> firstPage = getSQLDataList();
            runOnUiThread(() -> {
                // The first page is added on the UI thread, the only thread that changes the list.
                dbv2ChatLogList.addAll(firstPage);
                chatAdapter.notifyDataSetChanged();
            });
        }).start();

        // The adapter gets a callback for tapping a voice line. It passes the tapped position, the
        // icon view, the clip URL and the item type.
        chatAdapter = new ChatAdapter(dbv2ChatLogList, new ChatAdapter.PlayAudio() {
            @Override
            public void play(int position, View audioView, String soundUrl, int itemType) {
                // MediaPlayerUtils plays the clip and reports onStart and onFinal; the icons below
                // track those two calls.
                MediaPlayerUtils.getInstance().play(audioView, soundUrl, new MediaPlayerUtils.PlayMediaPlayerListener() {
                    @Override
                    public void onStart() {
                        // On start, every tracked voice item is walked. The one at the playing
                        // position gets the playing animation and every other item gets the idle
                        // icon. Item type 2 uses the left-side icons and all other types use the
                        // right-side ones. Each image load is posted to the UI thread.
                        new Thread(() -> {
                            /*播放音频时，当前条目显示播放状态，其余条目显示等待状态*/
                            for (int i = 0; i < chatAdapter.getAudioStatusBeans().size(); i++) {
                                ChatAudioStatusBean statusBean = chatAdapter.getAudioStatusBeans().get(i);
                                if (position == statusBean.getPosition()) {
                                    if (statusBean.getItemType() == 2) {
                                        runOnUiThread(() -> GlideUtil.getInstance().show(statusBean.getImageView().getContext(), R.drawable.icon_audio_playing_left, statusBean.getImageView()));
                                    } else {
                                        runOnUiThread(() -> GlideUtil.getInstance().show(statusBean.getImageView().getContext(), R.drawable.icon_audio_playing_right, statusBean.getImageView()));
                                    }
                                } else {
                                    if (statusBean.getItemType() == 2) {
                                        runOnUiThread(() -> GlideUtil.getInstance().show(statusBean.getImageView().getContext(), R.mipmap.icon_audio_wait_left, statusBean.getImageView()));
                                    } else {
                                        runOnUiThread(() -> GlideUtil.getInstance().show(statusBean.getImageView().getContext(), R.mipmap.icon_audio_wait_right, statusBean.getImageView()));
                                    }
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void onFinal() {
                        // When playback ends, only the played view goes back to its idle icon,
                        // chosen left or right by the same item-type rule.
                        if (itemType == 2) {
                            GlideUtil.getInstance().show(audioView.getContext(), R.mipmap.icon_audio_wait_left, (ImageView) audioView);
                        } else {
                            GlideUtil.getInstance().show(audioView.getContext(), R.mipmap.icon_audio_wait_right, (ImageView) audioView);
                        }
                    }
                });
            }
        });
        // The adapter is attached right after it is built, on the main thread. The first page then
        // arrives later through notifyDataSetChanged.
        recyclerView_chat.setAdapter(chatAdapter);


    }

    /**@des 获取分页数据
     * */
    private List<DBV2ChatLog> getSQLDataList() {
        // Pages are 20 rows, newest first, read after the rows already shown. For example, the
        // first page gives offset 0 and the next starts after the lines on screen, so lines sent
        // or received since the group opened do not bring shown rows back. The filter "type = 2"
        // keeps only group-chat rows between this user and this group.
        return LitePal.where("userId = ? and toUserId = ? and type = 2", String.valueOf(dbv2ChatList.getUserId()), String.valueOf(dbv2ChatList.getToUserId()))
                .order("id desc").limit(20)
                .offset(dbv2ChatLogList.size()).find(DBV2ChatLog.class);
    }

    /*群聊修改群名成功事件*/
    @BusUtils.Bus(tag = "TAG_UPDATE_GROUP_NAME")
    public void onUpdateGroupName(String groupName) {
        // Records the rename as a local notice row: msgType 7, sendType 0, sent by the current
        // user. The row goes into the list and the summary shows it as its last message.
        // Timestamps are whole seconds; for example, 5,999 ms becomes 5.
        setCenterText(groupName);
        DBV2ChatLog chatLog = new DBV2ChatLog();
        chatLog.setUserId(SPUtils.getInstance().getInt("user_id"));
        chatLog.setToUserId(dbv2ChatList.getToUserId());
        chatLog.setTeamUserId(SPUtils.getInstance().getInt("user_id"));
        chatLog.setType(2);  //2群聊
        chatLog.setSendType(0);
        chatLog.setIsRead(0);
        chatLog.setTimestamp(TimeUtils.getNowMills() / 1000);
        chatLog.setMsgType(7); //7.修改群名
        // The notice text wraps the new name in double quotes after a fixed prefix.
        chatLog.setMsg("你修改群名为\"" + groupName + "\"");
        chatLog.save();

        // Prepended at index 0, so it appears as the newest line at the bottom.
        dbv2ChatLogList.add(0, chatLog);
        runOnUiThread(()->chatAdapter.notifyDataSetChanged());

        dbv2ChatList.setLastMsg("你修改群名为\"" + groupName + "\"");
        dbv2ChatList.setLastTime(TimeUtils.getNowMills() / 1000);
        // Updates the summary row by its LitePal id. This only reaches the table if the object
        // passed in the intent kept that id.
        dbv2ChatList.update(dbv2ChatList.getBaseObjId());
    }

    /*群聊好友信息改变*/
    @BusUtils.Bus(tag = "TAG_GROUP_UPDATE_USER")
    public void onUpdateUser(GroupChatUserEvent chatUserEvent) {
        // Builds a notice for a member change. Type 1 is an invite (msgType 8): the names are
        // listed between an invite prefix and a joined suffix. Type 2 is a removal (msgType 9):
        // the names are followed by a removed-by-you suffix. Any other type saves a row with empty
        // text and sets no msgType.
        DBV2ChatLog chatLog = new DBV2ChatLog();
        chatLog.setUserId(SPUtils.getInstance().getInt("user_id"));
        chatLog.setToUserId(dbv2ChatList.getToUserId());
        chatLog.setTeamUserId(SPUtils.getInstance().getInt("user_id"));
        chatLog.setType(2);
        chatLog.setSendType(0);
        chatLog.setIsRead(0);
        chatLog.setTimestamp(TimeUtils.getNowMills() / 1000);
        StringBuilder stringBuffer = new StringBuilder();
        if (chatUserEvent.getType() == 1) {
            //邀请提示 8
            chatLog.setMsgType(8);
            stringBuffer.append("你邀请");
            for (int i = 0; i < chatUserEvent.getTxlBeans().size(); i++) {
                stringBuffer.append(chatUserEvent.getTxlBeans().get(i).getName());
                // Puts a comma between names but not after the last. For example, names A, B and C
                // give "A,B,C", and a single name gets no comma.
                if (i != chatUserEvent.getTxlBeans().size() - 1) {
                    stringBuffer.append(",");
                }
            }
            stringBuffer.append("加入了群聊");
        } else if (chatUserEvent.getType() == 2) {
            //踢出提示 9
            chatLog.setMsgType(9);
            for (int i = 0; i < chatUserEvent.getTxlBeans().size(); i++) {
                stringBuffer.append(chatUserEvent.getTxlBeans().get(i).getName());
                if (i != chatUserEvent.getTxlBeans().size() - 1) {
                    stringBuffer.append(",");
                }
            }
            stringBuffer.append("被你踢出群聊");
        }
        chatLog.setMsg(stringBuffer.toString());
        chatLog.save();

        // Prepended as the newest line, after which the summary gets the same text and the current
        // time in seconds.
        dbv2ChatLogList.add(0, chatLog);
        runOnUiThread(()->chatAdapter.notifyDataSetChanged());

        dbv2ChatList.setLastMsg(stringBuffer.toString());
        dbv2ChatList.setLastTime(TimeUtils.getNowMills() / 1000);
        dbv2ChatList.update(dbv2ChatList.getBaseObjId());

    }

    /*图片或者视频消息事件*/
    @BusUtils.Bus(tag = "TAG_PICTURE_AND_VIDEO")
    public void onPictureAndVideo(ChatVideoEvent chatVideoEvent) {
        // Moves the camera result onto the Handler, so sending and the list update happen on the
        // main thread. handleMessage picks this path by the ChatVideoEvent object, not by what.
        Message message = new Message();
        message.what = TYPE_VIDEO; //视频或者图片
        message.obj = chatVideoEvent;
        handler.sendMessage(message);
    }

    /*聊天模块 监听   socket收到群聊消息*/
    @BusUtils.Bus(tag = "TAG_SOCKET_MESSAGE", threadMode = BusUtils.ThreadMode.MAIN)
    public void onSocketMessage(SocketReceiveMsgBean.DataBean receiveMsgBean) {
        // Logs the full incoming bean as JSON before it is filtered.
        LogUtils.e("群聊界面收到消息 = " + GsonUtils.toJson(receiveMsgBean));
        if (receiveMsgBean.getIs_team() == 1 && receiveMsgBean.getMsgType() != 5) {
            // The incoming bean itself is never shown. After 500 ms the rows of this group newer
            // than the newest line shown are read and prepended, on the single worker where
            // MessageService stores the received message, so it is in the table by then. Call
            // signals (msgType 5) store none.
            new Handler().postDelayed(() -> {
                // shownId is the id of the newest shown row, or 0 when the list is empty so that
                // every stored row of the group counts as new. It is read on the main thread
                // before the query is handed to the worker.
                long shownId = dbv2ChatLogList.isEmpty() ? 0 : dbv2ChatLogList.get(0).getBaseObjId();
                ThreadUtils.getSinglePool().execute(() -> {
                    // Reads newer rows in ascending id order. For example, with shownId 120 and
                    // stored rows 121 and 122, it returns 121 and then 122. Prepending them in
                    // that order leaves 122 at index 0, which is the bottom of the screen.
                    List<DBV2ChatLog> newLogs = LitePal.where("userId = ? and toUserId = ? and type = 2 and id > ?", String.valueOf(dbv2ChatList.getUserId()),
                            String.valueOf(dbv2ChatList.getToUserId()), String.valueOf(shownId)).order("id asc").find(DBV2ChatLog.class);
                    LogUtils.e("LOG", GsonUtils.toJson(newLogs));
                    // Only messages for the group on screen are added, oldest first, each once:
                    // another message's read may have added some already. The query above still
                    // runs for messages that belong to other groups.
                    if (receiveMsgBean.getTeamInfo().getTeamID() == dbv2ChatList.getToUserId()) {
                        runOnUiThread(() -> {
                            for (DBV2ChatLog chatLog : newLogs) {
                                // The check re-reads the current head on each pass, so a row
                                // another message's read has already added is skipped. For
                                // example, if the head is already 122, rows 121 and 122 are both
                                // skipped.
                                if (dbv2ChatLogList.isEmpty() || chatLog.getBaseObjId() > dbv2ChatLogList.get(0).getBaseObjId()) {
                                    dbv2ChatLogList.add(0, chatLog);
                                }
                            }
                            // One full refresh covers however many rows this pass added, including
                            // none.
                            chatAdapter.notifyDataSetChanged();
                        });
                    }
                });
            }, 500);

        }
    }

    @Override
    protected void initListener() {
        // Each panel toggle below is routed through onClick; the voice, list and input handlers
        // each hide the panels they do not own.
        findViewById(R.id.ll_root).setOnClickListener(this);
        findViewById(R.id.iv_chat_emoji).setOnClickListener(this);  //表情图标
        // The heart button only shows an "in development" toast.
        findViewById(R.id.ivLove).setOnClickListener(v -> {
            ToastUtils.showShort("开发中...");
        }); //[爱心]
        tvSendEmoji.setOnClickListener(this);  //发送表情
        ivDeleteEmoji.setOnClickListener(this);   //删除表情
        iv_chat_add.setOnClickListener(this);

        findViewById(R.id.rl_photo_album).setOnClickListener(this);  //相册
        findViewById(R.id.rl_take_photo).setOnClickListener(this);   //拍摄
        findViewById(R.id.rl_video).setOnClickListener(this);   //视频通话
        findViewById(R.id.rl_file).setOnClickListener(this);    //文件

        //点击切换到录音模式
        findViewById(R.id.iv_chat_voice).setOnClickListener(v -> {
            // Entering voice mode opens the record panel and closes the keyboard and the emoji and
            // extras panels, so only one input area is visible.
            recordLayout.setVisibility(View.VISIBLE);  //显示
            if (KeyboardUtils.isSoftInputVisible(ChatGroupActivity.this)) { //键盘打开
                KeyboardUtils.hideSoftInput(ChatGroupActivity.this);  //隐藏
            }
            if (ll_add_view.getVisibility() == View.VISIBLE) { //显示
                ll_add_view.setVisibility(View.GONE);
            }
            if (emojiLayout.getVisibility() == View.VISIBLE) { //显示
                emojiLayout.setVisibility(View.GONE);
            }
        });

        //点击聊天内容列表
        recyclerView_chat.setOnTouchListener((v, event) -> {
            // Touching the message list closes the keyboard and every panel. Returning false lets
            // the RecyclerView still scroll with the same touch.
            if (KeyboardUtils.isSoftInputVisible(ChatGroupActivity.this)) { //键盘打开
                KeyboardUtils.hideSoftInput(ChatGroupActivity.this);  //隐藏键盘
            }
            if (ll_add_view.getVisibility() == View.VISIBLE) { //显示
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

        /*点击编辑框，更多、录音和表情布局隐藏*/
        et_send_msg.setOnTouchListener((v, event) -> {
            // Touching the input closes all three panels. Returning false lets the EditText still
            // take focus and bring up the keyboard.
            if (ll_add_view.getVisibility() == View.VISIBLE) { //显示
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check uses trimmed text, so input of only spaces counts as empty: the add
                // icon returns and the emoji send and delete controls are greyed out.
                String content = et_send_msg.getText().toString().trim();
                if (StringUtils.isEmpty(content)) {
                    iv_chat_add.setImageResource(R.mipmap.icon_chat_add);

                    tvSendEmoji.setBackgroundResource(R.drawable.emoji_send2);
                    tvSendEmoji.setTextColor(Color.parseColor("#C7BA8F"));
                    ivDeleteEmoji.setImageResource(R.mipmap.icon_delete_emoji_gray);

                    // Making these controls unclickable is what stops an empty send or delete from
                    // the emoji panel.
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
                // The cursor goes to the end of the text, after any trailing space.
                et_send_msg.setSelection(s.length());  //设置光标最后一个字符之后
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Press-and-hold recording. Down starts a recording. Up after more than one second stops
        // it and uploads it unless the gesture was cancelled; a shorter press is discarded. A
        // system cancel discards the recording. Move checks for a rightward slide that cancels.
        // Returning false leaves the rest of the touch handling to the button.
        btnPressRecording.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {  //按下屏幕
                // The press time and position are stored in fields so the later up and move events
                // can measure duration and direction.
                downTime = System.currentTimeMillis();
                downX = event.getX();
                downY = event.getY();
                btnPressRecording.setImageResource(R.mipmap.icon_press_recording2);
                ivCancelRecording.setVisibility(View.VISIBLE);
                ivCancelRecording.setImageResource(R.mipmap.icon_recording_cancel_gray);
                tvRecording.setText("松开发送");

                SoundRecorder.mInstance().startRecording();  //开始
                // isCancel is cleared at each new press, so a cancel from an earlier gesture
                // cannot carry over.
                isCancel = false;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {  //松开屏幕
                upTime = System.currentTimeMillis();
                btnPressRecording.setImageResource(R.mipmap.icon_press_recording);
                ivCancelRecording.setVisibility(View.GONE);
                tvRecording.setText("按住说话");

                // The limit is strictly more than 1000 ms. For example, a 1,500 ms press is sent
                // as a 1-second clip, while an 800 ms press shows the too-short toast and releases
                // the recorder.
                if (upTime - downTime > 1000) {  //大于1秒才发送
                    SoundRecorder.mInstance().stopRecording();
                    if (!isCancel) {
                        //发送语音消息
                        if (!StringUtils.isEmpty(SoundRecorder.mInstance().getAudioFile())) {
                            File file = new File(SoundRecorder.mInstance().getAudioFile());
                            // The duration is kept in milliseconds and travels in the Message
                            // bundle. The Handler divides it into whole seconds.
                            long time = upTime - downTime;
                            //没有取消发送音频
                            Runnable runnable = () -> uploadUtil.upload(file, (url, title) -> {
                                ImageBean imageBean = new ImageBean(title, url);
                                Message message = new Message();
                                message.what = TYPE_AUDIO; //语音
                                message.obj = imageBean;
                                message.getData().putSerializable("file", file);
                                message.getData().putLong("time", time);
                                handler.sendMessage(message);
                            });
                            new Thread(runnable).start();
                        }
                    } else {
                        LogUtils.e("语音已取消");
                    }
                } else {
                    ToastUtils.showShort("说话时间太短");
                    // releaseRecording discards the short take instead of stopping it for sending.
                    SoundRecorder.mInstance().releaseRecording();
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {  //手势被取消，不发送
                btnPressRecording.setImageResource(R.mipmap.icon_press_recording);
                ivCancelRecording.setVisibility(View.GONE);
                tvRecording.setText("按住说话");
                SoundRecorder.mInstance().releaseRecording();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) { //按住屏幕移动
                LogUtils.e("ACTION_MOVE");
                upX = event.getX();
                upY = event.getY();
                float X = Math.abs(upX - downX);
                float Y = Math.abs(upY - downY);
                // asin of the vertical offset over the straight-line distance gives the angle from
                // horizontal, in degrees. For example, 30 px right and 10 px up gives about 18°,
                // which counts as a right slide. With no movement, 0/0 is NaN, which rounds to 0;
                // since upX is not greater than downX, the else branch runs.
                double radian = Math.asin(Y / Math.sqrt(X * X + Y * Y));
                int direction = Math.round((float) (radian / Math.PI * 180));
                if (upX > downX && direction <= 45) {
                    LogUtils.e("onTouchEvent-ACTION_UP " + "角度:" + direction + ", 動作:" + "右");
                    LogUtils.e("upX = " + upX + "，down = " + downX + "，ScreenWidth = " + ScreenUtils.getAppScreenWidth());
                    tvRecording.setText("右滑取消");
                    // A right slide arms the cancel only once the touch x reaches half the screen
                    // width. On a 1080 px screen that means x ≥ 540. Short of that, the cancel
                    // icon stays grey and the clip will still be sent.
                    if (upX >= ScreenUtils.getScreenWidth() / 2) {   //取消
                        ivCancelRecording.setImageResource(R.mipmap.icon_recording_cancel_red);
                        // Once armed, the recording is stopped right away. On release, isCancel
                        // sends control to the cancelled branch, so nothing is uploaded.
                        SoundRecorder.mInstance().stopRecording();
                        isCancel = true;
                    } else {
                        ivCancelRecording.setImageResource(R.mipmap.icon_recording_cancel_gray);
                        isCancel = false;
                    }
                } else {
                    // Any move that is not a mostly rightward slide clears the cancel and restores
                    // the release-to-send hint.
                    isCancel = false;
                    tvRecording.setText("松开发送");
                }
            }
            return false;
        });

        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // The spinner is hidden at once because the page is read synchronously on this thread.
            // addOlderData receives the page, which may be empty when no older rows remain.
            mSwipeRefreshLayout.setRefreshing(false);
            // The first pull reads the 20 rows after those shown.
            chatAdapter.addOlderData(getSQLDataList());
        });

        ivChatMore.setOnClickListener(v->{
            // Opens group details and passes the conversation summary as "groupInfo".
            startActivity(new Intent(ChatGroupActivity.this,ChatGroupDetailActivity.class).putExtra("groupInfo",dbv2ChatList));
        });
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The emoji button toggles its own panel and only ever closes the keyboard and the
            // other two panels.
            case R.id.iv_chat_emoji:  //表情图标
                if (KeyboardUtils.isSoftInputVisible(ChatGroupActivity.this)) { //键盘打开
                    KeyboardUtils.hideSoftInput(ChatGroupActivity.this);  //隐藏键盘
                }
                if (ll_add_view.getVisibility() == View.VISIBLE) { //显示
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
            case R.id.ivDeleteEmoji:  //删除表情
                // Sends a synthetic delete key press to the input, so the character before the
                // cursor, or the current selection, is removed just as the keyboard's delete key
                // would.
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                et_send_msg.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);//这里是删除软键盘的删除键
                break;
            case R.id.iv_chat_add:   //加号图标
                String content = et_send_msg.getText().toString().trim();
                // A blank input turns this button into the extras-panel toggle; otherwise it sends
                // the trimmed text.
                if (StringUtils.isEmpty(content)) {   //弹窗 更多，文件，拍照录像等
                    if (KeyboardUtils.isSoftInputVisible(ChatGroupActivity.this)) { //键盘打开
                        KeyboardUtils.hideSoftInput(ChatGroupActivity.this);  //隐藏键盘
                    }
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
                } else {     //发送消息
                    SendMessageUtil.mInstance().sendTextMessageGroup(dbv2ChatList.getToUserId(), content);
                    // Text is saved as msgType 1 with no file fields, so updateSQL writes no file
                    // row and uses the text itself as the summary's last message.
                    updateSQL(dbv2ChatList.getToUserId(), content, 1, 0, 0, 0, null, null, null, null, 0);
                    // Clearing the input runs the TextWatcher, which turns the button back to the
                    // add icon.
                    et_send_msg.setText(null);
                }
                break;
            case R.id.tvSendEmoji:   //发送表情
                String contentEmoji = et_send_msg.getText().toString().trim();
                // The emoji panel's send button does nothing for blank input; otherwise it sends
                // exactly as the text send does.
                if (StringUtils.isEmpty(contentEmoji)) {

                } else {     //发送消息
                    SendMessageUtil.mInstance().sendTextMessageGroup(dbv2ChatList.getToUserId(), contentEmoji);
                    updateSQL(dbv2ChatList.getToUserId(), contentEmoji, 1, 0, 0, 0, null, null, null, null, 0);
                    et_send_msg.setText(null);
                }
                break;
            case R.id.rl_photo_album:  //相册选择
                // Single image only, from the gallery without a camera tile. Compression is on,
                // and onActivityResult reads each compressed path.
                PictureSelector.create(ChatGroupActivity.this)
                        .openGallery(PictureMimeType.ofImage())//全部PictureMimeType.ofAll()、图片PictureMimeType.ofImage()、视频PictureMimeType.ofVideo()、音频PictureMimeType.ofAudio()
                        .isCamera(false)
                        .selectionMode(PictureConfig.SINGLE)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .isCompress(true)
                        .isWeChatStyle(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                break;
            case R.id.rl_take_photo:  //拍摄
                startActivity(new Intent(ChatGroupActivity.this, ChatPhotoVideoActivity.class));
                break;
            case R.id.rl_video:  //通话
                // Group audio and video calls are not offered; the tile only shows a toast.
                ToastUtils.showShort("暂不支持群音视频通话");
                break;
            case R.id.rl_file://文件
                // The request code must match the file branch in onActivityResult.
                FilePickerManager.INSTANCE.from(ChatGroupActivity.this).enableSingleChoice().setTheme(R.style.FilePickerThemeReply).forResult(FilePickerManager.REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers are ignored; only RESULT_OK results are handled.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {  //相册回调
                // onResult Callback
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                for (LocalMedia localMedia : selectList) {
                    // Each compressed image is uploaded on its own thread. The first image without
                    // a compressed copy shows a toast and ends the loop, but uploads already
                    // started for earlier images continue.
                    if (localMedia.isCompressed()) {
                        File file = new File(localMedia.getCompressPath());
                        Runnable runnable = () -> uploadUtil.upload(file, (url, title) -> {
                            ImageBean imageBean = new ImageBean(title, url);
                            Message message = new Message();
                            message.what = TYPE_IMAGE; //图片
                            message.obj = imageBean;
                            message.getData().putSerializable("file", file);
                            handler.sendMessage(message);
                        });
                        new Thread(runnable).start();
                    } else {
                        ToastUtils.showShort("图片获取失败");
                        return;
                    }
                }
            } else if (requestCode == FilePickerManager.REQUEST_CODE) {  //文件
                List<String> list = FilePickerManager.INSTANCE.obtainData();
                // isNotEmpty is false for both null and empty lists, so backing out of the picker
                // sends nothing.
                if (CollectionUtils.isNotEmpty(list)) {
                    for (String path : list) {
                        File file = new File(path);
                        // Each picked path gets its own upload thread, and its result is routed to
                        // the file branch of handleMessage.
                        Runnable runnable = () -> uploadUtil.upload(file, (url, title) -> {
                            ImageBean imageBean = new ImageBean(title, url);
                            Message message = new Message();
                            message.what = TYPE_FILE; //文件
                            message.obj = imageBean;
                            message.getData().putSerializable("file", file);
                            handler.sendMessage(message);
                        });
                        new Thread(runnable).start();
                    }
                }
            }
        }
    }

    /**
     * The gesture fields are shared between the down, move and up events of one press on the
     * record button.
     */
    private float downX, downY; //按下屏幕的坐标点
    private float upX, upY;  //抬起屏幕时的坐标点
    private long downTime, upTime; //按下屏幕和抬起屏幕时间
    /**
     * isCancel is set by move events and read once on release to decide between sending and
     * dropping the clip.
     */
    private boolean isCancel = false; //是否取消发送录音

    /**
     * Created in initData and used from several upload threads at once.
     */
    private UploadFileUtil uploadUtil;

    /**
     * Built as a field initializer with no explicit looper, so it binds to the main thread that
     * constructs the activity. updateSQL and the adapter refresh therefore run on the UI thread.
     * Returning false also lets Handler's own handleMessage run, which does nothing here.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.obj instanceof ImageBean) {
                ImageBean obj = (ImageBean) msg.obj;
                // The uploaded file (and a voice message's press time) come with the message, as
                // another upload may have started since.
                File file = (File) msg.getData().getSerializable("file");
                // Files go out as msgType 3 with fileType 4; the size sent to the server is the
                // same value stored locally.
                if (msg.what == TYPE_FILE) {  //文件消息
                    SendMessageUtil.mInstance().sendOtherFileMessageGroup(dbv2ChatList.getToUserId(), obj.getTitle(), obj.getUrl(), String.valueOf(BitmapUtil.mInstance().getFileSize(file)));
                    updateSQL(dbv2ChatList.getToUserId(), "[文件]", 3, 4, 0, 0, obj.getUrl(), file.getAbsolutePath(), obj.getTitle(), String.valueOf(BitmapUtil.mInstance().getFileSize(file)), 0);
                } else if (msg.what == TYPE_IMAGE) {   //图片消息
                    SendMessageUtil.mInstance().sendPictureMessageGroup(dbv2ChatList.getToUserId(), obj.getTitle(), obj.getUrl(), String.valueOf(BitmapUtil.mInstance().getFileSize(file)));
                    updateSQL(dbv2ChatList.getToUserId(), "[图片]", 3, 1, 0, 0, obj.getUrl(), file.getAbsolutePath(), obj.getTitle(), String.valueOf(BitmapUtil.mInstance().getFileSize(file)), 0);
                } else if (msg.what == TYPE_AUDIO) {  //音频消息
                    long time = msg.getData().getLong("time");
                    // The press length becomes whole seconds by integer division. For example,
                    // 2,700 ms is sent and stored as "2".
                    SendMessageUtil.mInstance().sendVoiceMessageGroup(dbv2ChatList.getToUserId(), obj.getTitle(), obj.getUrl(), String.valueOf(time / 1000));
                    updateSQL(dbv2ChatList.getToUserId(), "[语音]", 3, 3, 0, 0, obj.getUrl(), file.getAbsolutePath(), obj.getTitle(), String.valueOf(time / 1000), 0);
                }
            } else if (msg.obj instanceof ChatVideoEvent) {
                //图片或者视频消息
                ChatVideoEvent videoEvent = (ChatVideoEvent) msg.obj;
                // Camera results: fileType 2 is a video sent with its duration, and fileType 1 is
                // a picture stored with duration 0. Any other type is ignored.
                if (videoEvent.getFileType() == 2) {
                    SendMessageUtil.mInstance().sendVideoMessageGroup(dbv2ChatList.getToUserId(), videoEvent.getFileName(), videoEvent.getFileUrl(), videoEvent.getFileSize());
                    updateSQL(dbv2ChatList.getToUserId(), "[视频]", 3, 2,
                            0, 0, videoEvent.getFileUrl(), videoEvent.getFilePath(), videoEvent.getFileName(), videoEvent.getFileSize(), videoEvent.getFileDuration());
                } else if (videoEvent.getFileType() == 1) {
                    SendMessageUtil.mInstance().sendPictureMessageGroup(dbv2ChatList.getToUserId(), videoEvent.getFileName(), videoEvent.getFileUrl(), videoEvent.getFileSize());
                    updateSQL(dbv2ChatList.getToUserId(), "[图片]", 3, 1, 0, 0, videoEvent.getFileUrl(), videoEvent.getFilePath(), videoEvent.getFileName(), videoEvent.getFileSize(), 0);
                }
            }
            return false;
        }
    });

    /*发送文本、图片、语音、视频、文件消息更新本地数据库*/
    private void updateSQL(int toUserId, String msg, int msgType, int fileType, int callType, int msgStatus, String url, String path, String fileName, String size, long duration) {
        // Stores one outgoing line for the current user, read from preferences. The log row is
        // saved first; for attachments a file row is then linked to it. After that the summary's
        // last message and time are updated, and the row is prepended to the list. It must run on
        // the main thread because it refreshes the adapter.
        DBV2ChatLog dbv2ChatLog = new DBV2ChatLog();
        dbv2ChatLog.setUserId(SPUtils.getInstance().getInt("user_id"));
        dbv2ChatLog.setToUserId(toUserId);
        dbv2ChatLog.setTeamUserId(SPUtils.getInstance().getInt("user_id"));
        dbv2ChatLog.setType(2);  //2群聊
        dbv2ChatLog.setSendType(1);   //发送
        dbv2ChatLog.setMsgType(msgType);
        dbv2ChatLog.setMsg(msg);
        dbv2ChatLog.setIsRead(0); //未读
        dbv2ChatLog.setTimestamp(TimeUtils.getNowMills() / 1000);
        // Saving first gives the row its id, which the file row below needs as msgId.
        dbv2ChatLog.save();

        // Only msgType 3 lines get a file row, holding the remote URI, local path, name, size and
        // the fileType code.
        if (msgType == 3) {
            //文件表
            DBV2ChatFile chatFile = new DBV2ChatFile();
            chatFile.setMsgId(dbv2ChatLog.getBaseObjId());
            chatFile.setFileName(fileName);
            chatFile.setFileSize(size);
            chatFile.setFileType(fileType); //1图片 2视频 3语音 4文件
            chatFile.setUri(url);
            chatFile.setFileStatus(1);
            chatFile.setLocalUrl(path);
            chatFile.save();
        }

        // The summary's last message is picked by type. Text (msgType 1) uses the text itself.
        // File lines use the fileType label; for example, msgType 3 with fileType 2 gives the
        // video label. A type with no matching branch keeps the previous last message.
        dbv2ChatList.setLastTime(TimeUtils.getNowMills() / 1000);
        //列表操作
        if (msgType == 1) {  //1.普通消息
            dbv2ChatList.setLastMsg(msg);
        } else if (msgType == 2) {  //2.通知消息
            dbv2ChatList.setLastMsg("[通知消息]");
        } else if (msgType == 3) {  //3.文件消息
            if (fileType == 1) {
                dbv2ChatList.setLastMsg("[图片]");
            } else if (fileType == 2) {
                dbv2ChatList.setLastMsg("[视频]");
            } else if (fileType == 3) {
                dbv2ChatList.setLastMsg("[语音]");
            } else if (fileType == 4) {
                dbv2ChatList.setLastMsg("[文件]");
            }
        } else if (msgType == 4) {  //4.图文消息
            dbv2ChatList.setLastMsg("[图文消息]");
        } else if (msgType == 5) {  //5.音视频通话
            if (callType == 1) {
                dbv2ChatList.setLastMsg("[视频通话]");
            } else if (callType == 2) {
                dbv2ChatList.setLastMsg("[语音通话]");
            }
        } else if (msgType == 6) {  //6.系统通知
            dbv2ChatList.setLastMsg("[系统通知]");
        }
        // Sending from this screen means the group has been read, so the unread count is cleared
        // before the summary is saved under this user, this group and type 2.
        dbv2ChatList.setWaitReadNo(0);
        dbv2ChatList.saveOrUpdate("userId = ? and toUserId = ? and type = 2", String.valueOf(SPUtils.getInstance().getInt("user_id")), String.valueOf(toUserId));
        // Prepending puts the new line at the bottom of the reversed list; a full refresh then
        // redraws it.
        dbv2ChatLogList.add(0, dbv2ChatLog);
        chatAdapter.notifyDataSetChanged();
    }

}
