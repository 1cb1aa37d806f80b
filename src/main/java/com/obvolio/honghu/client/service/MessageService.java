/*
 * Runs as a sticky background service that keeps one TCP link open through NettyClient, rebuilds
 * the framed text it receives, and turns each JSON packet into database rows, notifications, a
 * sound, call screens and bus events. onStartCommand either connects or, when the link is already
 * up, binds again. A successful connect starts a 30-second heartbeat, and a type 1 packet from the
 * server triggers bindServer. Received bytes pass through onMessageResponse, which splits frames
 * on the hhtc markers and hands each body to processData. Chat messages are then stored on one
 * worker thread, with saveChatList writing the conversation row after each log row. dataList,
 * timer, task and nettyClient are the state shared across these callbacks.
 */
package com.obvolio.honghu.client.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NotificationUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.cactus.Cactus;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.db.DBV2ChatFile;
import com.obvolio.honghu.client.db.DBV2ChatGraphic;
import com.obvolio.honghu.client.db.DBV2ChatList;
import com.obvolio.honghu.client.db.DBV2ChatLog;
import com.obvolio.honghu.client.db.DBV2ChatSystem;
import com.obvolio.honghu.client.db.DBV2ChatTeam;
import com.obvolio.honghu.client.db.DBV2ChatUser;
import com.obvolio.honghu.client.https.ApiRetrofit;
import com.obvolio.honghu.client.tcp.SocketBindBodyBean;
import com.obvolio.honghu.client.tcp.SocketReceiveMsgBean;
import com.obvolio.honghu.client.tcp.SocketSendBean;
import com.obvolio.honghu.client.tcp.netty.NettyClient;
import com.obvolio.honghu.client.tcp.netty.NettyListener;
import com.obvolio.honghu.client.ui.MainActivity;
import com.obvolio.honghu.client.ui.chat.ChatActivity;
import com.obvolio.honghu.client.ui.chat.ChatAudioActivity;
import com.obvolio.honghu.client.ui.chat.ChatAudioGroupActivity;
import com.obvolio.honghu.client.ui.chat.ChatGroupActivity;
import com.obvolio.honghu.client.ui.chat.ChatVideoActivity;
import com.obvolio.honghu.client.ui.login.LoginActivity;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * Serves as the listener of the shared NettyClient: connect results arrive in
 * onServiceStatusConnectChanged and each read arrives in onMessageResponse, both called by the
 * client rather than by this class.
 */
public class MessageService extends Service implements NettyListener {

    private static final String TAG = MessageService.class.getSimpleName();
    public static final String MESSAGE_ACTION = "com.obvolio.honghu.client.message";
    /**
     * Used both as the Handler message code and as the notification id, so a later message's
     * notification takes the place of the earlier one instead of stacking.
     */
    private static final int WHAT = 200;
    private NettyClient nettyClient;
    /**
     * Every frame, sent or received, is PACKAGE_HEAD + JSON + PACKAGE_END. bindServer and
     * heartBeat write the same two literals through String.format.
     */
    private final String PACKAGE_HEAD = "hhtc://";
    private final String PACKAGE_END = "://hhtc";
    /**
     * Holds received text that no end marker has closed yet. After each fragmented read it holds a
     * single element, the unfinished tail, which may be empty. The complete-frame branch neither
     * reads nor clears it.
     */
    private List<String> dataList = new ArrayList<>();
    // 心跳检测
    private Timer timer = null;
    /**
     * Created and cancelled together with timer; cancelTimer nulls both so a new connect can build
     * fresh ones.
     */
    private TimerTask task = null;
    /**
     * The service is built on the main thread, so messages sent from the socket thread are handled
     * on the main looper. This callback builds the notification shown while the app is in the
     * background.
     */
    private Handler mHandler = new Handler(msg -> {
        if (msg.what == WHAT) {
            NotificationUtils.notify(WHAT, builder -> {
                // obj is the DataBean that processData attached to the message.
                SocketReceiveMsgBean.DataBean dataBean = (SocketReceiveMsgBean.DataBean) msg.obj;
                String content = null;
                // Types with no case here, and type 5 with an unknown call type or no call info,
                // leave content null. Type 3 needs getFileInfo() to be non-null.
                switch (dataBean.getMsgType()) {
                    case 1:
                    case 2:
                        content = "收到一条新消息，点击查看";
                        break;
                    case 3:
                        // fileType 1 is labelled image, 2 video and 3 voice; every other value,
                        // including 4, falls to the generic file text.
                        int fileType = dataBean.getFileInfo().getFileType();
                        if (fileType == 1) {
                            content = "收到一条图片消息，点击查看";
                        } else if (fileType == 2) {
                            content = "收到一条视频消息，点击查看";
                        } else if (fileType == 3) {
                            content = "收到一条语音消息，点击查看";
                        } else {
                            content = "收到一条文件消息，点击查看";
                        }
                        break;
                    case 4:
                        content = "收到一条图文消息，点击查看";
                        break;
                    case 5:
                        // A missing avinfo maps to 0, which matches neither branch, so content
                        // stays null.
                        int type = ObjectUtils.isNotEmpty(dataBean.getAvinfo()) ? dataBean.getAvinfo().getType() : 0;
                        if (type == 1) {
                            content = "收到一条视频电话消息，点击查看";
                        } else if (type == 2) {
                            content = "收到一条语音电话消息，点击查看";
                        }
                        break;
                    case 6:
                        content = "收到一条系统消息，点击查看";
                        break;
                }
                // Tapping opens MainActivity, not the conversation. Request code 0 with
                // FLAG_UPDATE_CURRENT means every notification reuses one PendingIntent.
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                builder.setSmallIcon(R.mipmap.ic_launcher)
                        .setTicker("收到一条新消息")
                        .setContentTitle("新消息")
                        .setContentText(content)
                        .setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                        .setAutoCancel(true);
            });
        }
        // Returning false lets Handler.handleMessage run next, but this Handler does not override
        // it, so nothing more happens.
        return false;
    });

    @Override
    public IBinder onBind(Intent intent) {
        // The service only works when started; binding to it throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.e(TAG, "onCreate");
        // 保活
        final Intent startMain = new Intent(this, MainActivity.class);
        // Keep-alive is registered once per service instance here, whereas the socket setup runs
        // on every start command.
        Cactus.getInstance()
                // 设置通知栏ID及Name
                .setChannelId("HONGHU_CLIENT")
                .setChannelName("HONGHU_CLIENT")
                // 设置通知栏标题
                .setTitle(getString(R.string.app_name))
                // 设置通知栏内容
                .setContent("正在运行...")
                // 设置点击效果
                .setPendingIntent(PendingIntent.getActivity(this, 0, startMain, PendingIntent.FLAG_ONE_SHOT))
                // 设置ID
                .setServiceId(Integer.MAX_VALUE)
                // 设置音乐间隔，单位ms
                .setMusicInterval(60 * 1000)
                // 开启一像素保活
                .setOnePixEnabled(true)
                // 开启后台音乐
                .setBackgroundMusicEnabled(true)
                // 设置通知栏小图标
                .setSmallIcon(R.mipmap.ic_launcher)
                // Android8.0以下版本隐藏通知栏
                .hideNotification(true)
                // Android8.0以上版本隐藏通知栏
                .hideNotificationAfterO(true)
                // 注册
                .register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.e(TAG, "onStartCommand");
        initSocketTcp();
        // 被系统杀死后自动重启
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e(TAG, "onDestroy");
        // The heartbeat is stopped before the link is closed, so no heartbeat is written to a
        // closing channel.
        cancelTimer();
        nettyClient.disconnect();
    }

    /**
     * 初始化socket
     */
    private void initSocketTcp() {
        nettyClient = NettyClient.getInstance();
        // Every start command comes through here. If already connected, the link is bound again,
        // to the account logged in now (after a re-login the old link carries the old token).
        if (!nettyClient.getConnectStatus()) {
            nettyClient.setListener(MessageService.this);
            // The host comes from ApiRetrofit and the port is fixed. The result of the connect
            // attempt arrives later in onServiceStatusConnectChanged, not here.
            nettyClient.connect(ApiRetrofit.getHost(), 12138);
        } else {
            bindServer();
        }
    }

    /**
     * 收到Tcp服务端的消息
     */
    @Override
    public void onMessageResponse(Object msg) {
        // Netty passes the received frame as a ByteBuf; the cast assumes no decoder turned it into
        // another type.
        ByteBuf m = (ByteBuf) msg;
        byte[] dst = new byte[m.readableBytes()];
        m.readBytes(dst);
        // The bytes are already copied into dst, so the buffer is released here and must not be
        // read afterwards. NettyClient hands over one whole frame per read, so no character is cut
        // in two; the server writes UTF-8.
        m.release();
        String s = new String(dst, StandardCharsets.UTF_8);
        // The logged length counts characters, not bytes.
        Log.e(TAG, "收到消息，长度 = " + s.length());

        // 若hhtc://aaaa为完整读取数据
        if (s.startsWith(PACKAGE_HEAD) && s.endsWith(PACKAGE_END)) {
            s = s.replace(PACKAGE_END, "");
            // The split is evaluated again on each pass and on each use, and it returns the same
            // array every time.
            for (int i = 0; i < s.split(PACKAGE_HEAD).length; i++) {
                if (!StringUtils.isEmpty(s.split(PACKAGE_HEAD)[i])) {
                    processData(s.split(PACKAGE_HEAD)[i]);
                }
            }
        } else {
            // 若需要拼包
            // Fragments pile up in dataList. The frames up to the last end marker are processed
            // once; what follows it is the start of a frame still to come and stays buffered.
            dataList.add(s);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < dataList.size(); i++) {
                sb.append(dataList.get(i));
            }
            int end = sb.lastIndexOf(PACKAGE_END);
            int complete = end < 0 ? 0 : end + PACKAGE_END.length();
            // 拼包完成后清空缓存，避免重复处理
            dataList.clear();
            // When the text ends exactly on a marker, the kept tail is an empty string, which adds
            // nothing when it is joined in front of the next fragment.
            dataList.add(sb.substring(complete));
            s = sb.substring(0, complete).replace(PACKAGE_END, "");
            for (int j = 0; j < s.split(PACKAGE_HEAD).length; j++) {
                if (!StringUtils.isEmpty(s.split(PACKAGE_HEAD)[j])) {
                    processData(s.split(PACKAGE_HEAD)[j]);
                }
            }
        }
    }

    /**
     * 连接状态
     */
    @Override
    public void onServiceStatusConnectChanged(int status) {
        // Cancelling first means a repeated success callback never leaves two timers running, and
        // a lost link stops the heartbeat.
        cancelTimer();
        if (status == STATUS_CONNECT_SUCCESS) {
            Log.e(TAG, "STATUS_CONNECT_SUCCESS:" + status);
            if (nettyClient.getConnectStatus()) {
                Log.e(TAG, "连接成功");
                // The timer runs on its own daemon thread, so heartBeat never runs on the socket
                // or main thread.
                timer = new Timer(true);
                task = new TimerTask() {
                    @Override
                    public void run() {
                        //发送心跳包
                        heartBeat();
                    }
                };
                // Starting at new Date() sends the first heartbeat at once; later ones follow
                // every 30000 ms.
                timer.schedule(task, new Date(), 30 * 1000);
            }
        } else {
            // Only logging happens here; NettyClient connects again by itself.
            Log.e(TAG, "onServiceStatusConnectChanged:" + status);
            if (!nettyClient.getConnectStatus()) {
                Log.e(TAG, "正在重连...");
            }
        }
    }

    /**
     * 处理接收到的数据
     */
    private void processData(String data) {
        Log.e(TAG, "处理后的消息，长度 = " + data.length());
        try {
            // Each body is a JSON object with an integer "type": 1 asks for a bind, 2 carries
            // messages, 3 reports a login elsewhere and 4 a friend request. Other values do
            // nothing. A body that is not valid JSON, or lacks "type" or "data", ends in the catch
            // below and is dropped.
            JSONObject jsonObject = new JSONObject(data);
            int type = jsonObject.getInt("type");
            if (type == 1) {
                // 绑定成功
                Log.e(TAG, "tcp socket bind success");
                // 绑定用户数据到服务器进行推送消息
                bindServer();
            } else if (type == 2) {
                // 收到消息
                String receiveData = jsonObject.getString("data");
                // An empty array is left before any parsing, so no notification, storage or event
                // follows.
                if (receiveData.equals("[]")) {
                    return;
                }
                //使用fastjson解析
                List<SocketReceiveMsgBean.DataBean> dataBeans = JSONArray.parseArray(receiveData, SocketReceiveMsgBean.DataBean.class);
                for (SocketReceiveMsgBean.DataBean bean : dataBeans) {
                    // 若应用在后台，则发送系统通知
                    if (!AppUtils.isAppForeground()) {
                        Message msg = Message.obtain();
                        msg.what = WHAT;
                        msg.obj = bean;
                        mHandler.sendMessage(msg);
                    }
                    // 开子线程处理（联系人、消息）
                    int isTeam = bean.getIs_team();
                    int msgType = bean.getMsgType();
                    // isTeam and msgType are read before the task is queued. The database work runs
                    // off the socket thread on one worker, message after message, so the rows keep
                    // the order the messages came in.
                    ThreadUtils.getSinglePool().execute(() -> {
                        // The sender is upserted by userId, so repeated messages from one person
                        // keep a single user row.
                        if (ObjectUtils.isNotEmpty(bean.getUinfo())) {
                            // （个人和群里的）用户数据
                            DBV2ChatUser user = new DBV2ChatUser();
                            user.setUserId(bean.getUinfo().getId());
                            user.setName(bean.getUinfo().getName());
                            user.setAvatar(bean.getUinfo().getAvatar());
                            user.setRemarks(bean.getUinfo().getRemarks());
                            user.saveOrUpdate("userId = ?", String.valueOf(bean.getUinfo().getId()));
                        }
                        // （群聊的）群数据
                        if (isTeam == 1 && msgType != 10) {
                            DBV2ChatTeam dbChatTeam = new DBV2ChatTeam(bean.getTeamInfo().getTeamID(), bean.getTeamInfo().getName(), null, bean.getTeamInfo().getTeamNo());
                            dbChatTeam.saveOrUpdate("teamId = ?", String.valueOf(bean.getTeamInfo().getTeamID()));
                        }
                        // The sound plays only in the foreground and never for calls (type 5). In
                        // the background, the notification is used instead.
                        if (AppUtils.isAppForeground() && msgType != 5) {
                            defaultMediaPlayer();
                        }
                        DBV2ChatLog dbChatLog = new DBV2ChatLog();
                        dbChatLog.setUserId(SPUtils.getInstance().getInt("user_id"));
                        int sid = ObjectUtils.isNotEmpty(bean.getUinfo()) ? bean.getUinfo().getSid() : 0;
                        // In a direct chat, sendType is 1 when sid equals the logged-in user id
                        // and 2 otherwise.
                        if (isTeam == 0) {
                            dbChatLog.setToUserId(bean.getUinfo().getId());
                            dbChatLog.setType(1);
                            if (sid == SPUtils.getInstance().getInt("user_id")) {
                                dbChatLog.setSendType(1);
                            } else {
                                dbChatLog.setSendType(2);
                            }
                        } else if (isTeam == 1) {
                            dbChatLog.setToUserId(bean.getTeamInfo().getTeamID());
                            dbChatLog.setTeamUserId(ObjectUtils.isNotEmpty(bean.getUinfo()) ? bean.getUinfo().getId() : 0);
                            dbChatLog.setType(2);
                            // Example: a group message of type 8 gets sendType 0, while a group
                            // text of type 1 whose sid is the own user id gets 1.
                            if (msgType >= 7 || msgType == 2) {
                                dbChatLog.setSendType(0);
                            } else {
                                if (sid == SPUtils.getInstance().getInt("user_id")) {
                                    dbChatLog.setSendType(1);
                                } else {
                                    dbChatLog.setSendType(2);
                                }
                            }
                        }
                        dbChatLog.setIsRead(0);
                        dbChatLog.setTimestamp(bean.getTimestamp());
                        dbChatLog.setMsgType(msgType);
                        // Types 1, 2, 8 and 9 store the text as is. Types 3, 4 and 6 save the log
                        // first and link a detail row to it. Type 5 saves no log. Type 7 builds
                        // its text, and type 10 saves and then deletes. Types outside 1 to 10 save
                        // no log but still reach saveChatList.
                        switch (msgType) {
                            case 1:
                            case 2:
                            case 8:
                            case 9:
                                dbChatLog.setMsg(bean.getMsg());
                                dbChatLog.save();
                                break;
                            case 3:
                                // 文件消息
                                dbChatLog.save();
                                DBV2ChatFile dbChatFile = new DBV2ChatFile();
                                dbChatFile.setMsgId(dbChatLog.getBaseObjId());
                                dbChatFile.setFileName(bean.getFileInfo().getFileName());
                                dbChatFile.setFileSize(bean.getFileInfo().getFileSize());
                                dbChatFile.setFileType(bean.getFileInfo().getFileType());
                                dbChatFile.setUri(bean.getFileInfo().getUri());
                                dbChatFile.setFileStatus(1);
                                dbChatFile.setLocalUrl(null);
                                dbChatFile.save();
                                break;
                            case 4:
                                // 图文消息
                                dbChatLog.save();
                                DBV2ChatGraphic dbChatGraphic = new DBV2ChatGraphic();
                                dbChatGraphic.setMsgId(dbChatLog.getBaseObjId());
                                dbChatGraphic.setTitle(bean.getGraphic().getTitle());
                                dbChatGraphic.setThumb(bean.getGraphic().getThumb());
                                dbChatGraphic.setDescribe(bean.getGraphic().getDescribe());
                                dbChatGraphic.setUrl(bean.getGraphic().getUrl());
                                dbChatGraphic.save();
                                break;
                            case 5:
                                // 音视频通话
                                if (ObjectUtils.isEmpty(bean.getAvinfo())) {
                                    // This return ends only this message's task, not the loop.
                                    // Call messages never get a chat log row.
                                    return;
                                }
                                // 若为拨通状态
                                if (bean.getAvinfo().getStatus() == 1) {
                                    // These values are stored in SPUtils before the call screen is
                                    // started.
                                    SPUtils.getInstance().put("trtc_sign", bean.getAvinfo().getSign());
                                    SPUtils.getInstance().put("trtc_app_id", bean.getAvinfo().getAppid());
                                    SPUtils.getInstance().put("trtc_room_id", bean.getAvinfo().getRoom_id());
                                    DBV2ChatList dbChatList = new DBV2ChatList();
                                    dbChatList.setUserId(SPUtils.getInstance().getInt("user_id"));
                                    if (isTeam == 0) {
                                        dbChatList.setToUserId(bean.getUinfo().getId());
                                        dbChatList.setType(1);
                                    } else if (isTeam == 1) {
                                        dbChatList.setToUserId(bean.getTeamInfo().getTeamID());
                                        dbChatList.setType(2);
                                    }
                                    Intent intent = new Intent();
                                    // Video calls use one screen for direct and group chats; audio
                                    // calls choose the screen by isTeam.
                                    if (bean.getAvinfo().getType() == 1) {
                                        // The call screen is started from the top activity, or
                                        // from the app when none is open (ActivityUtils.startActivity).
                                        // dbChatList is passed as an extra and is not saved here.
                                        intent.setClass(MessageService.this, ChatVideoActivity.class);
                                    } else if (bean.getAvinfo().getType() == 2) {
                                        if (isTeam == 0) {
                                            intent.setClass(MessageService.this, ChatAudioActivity.class);
                                        } else if (isTeam == 1) {
                                            intent.setClass(MessageService.this, ChatAudioGroupActivity.class);
                                            intent.putExtra("peoNum", bean.getAvinfo().getPeoNum());
                                            // The caller id is passed as a string, built by
                                            // concatenation.
                                            intent.putExtra("reUserId", bean.getUinfo().getId() + "");
                                            if (!StringUtils.isEmpty(bean.getAvinfo().getUserIds())) {
                                                intent.putExtra("userIds", bean.getAvinfo().getUserIds());
                                            }
                                        }
                                    }
                                    intent.putExtra("dbv2ChatList", dbChatList);
                                    // Marks the screen as an incoming call: type 2 and isSender
                                    // false.
                                    intent.putExtra("type", 2);
                                    intent.putExtra("isSender", false);
                                    ActivityUtils.startActivity(intent);
                                }
                                // The group call screen listens on EventBus, not BusUtils.
                                EventBus.getDefault().post(bean);
                                break;
                            case 6:
                                // 系统消息
                                dbChatLog.save();
                                DBV2ChatSystem dbChatSystem = new DBV2ChatSystem();
                                dbChatSystem.setMsgId(dbChatLog.getBaseObjId());
                                dbChatSystem.setTitle(bean.getSystemInfo().getTitle());
                                dbChatSystem.setDescribe(bean.getSystemInfo().getDescribe());
                                dbChatSystem.setUrl(bean.getSystemInfo().getOther());
                                dbChatSystem.save();
                                break;
                            case 7:
                                // 修改群聊群名
                                dbChatLog.setMsg("\"" + bean.getUinfo().getName() + "\"修改群名为\"" + bean.getTeamInfo().getName() + "\"");
                                dbChatLog.save();
                                break;
                            case 10:
                                // 删除本地该群的会话、消息和群数据
                                dbChatLog.setMsg(bean.getMsg());
                                dbChatLog.save();
                                // The deletions also remove the log row saved just above, since it
                                // carries the same team id and type 2.
                                LitePal.deleteAll(DBV2ChatList.class, "toUserId=? and type=2", String.valueOf(bean.getTeamInfo().getTeamID()));
                                LitePal.deleteAll(DBV2ChatLog.class, "toUserId=? and type=2", String.valueOf(bean.getTeamInfo().getTeamID()));
                                LitePal.deleteAll(DBV2ChatTeam.class, "teamId = ?", String.valueOf(bean.getTeamInfo().getTeamID()));
                                break;
                        }
                        // Reached by every message that did not return early, always after that
                        // message's own rows are written.
                        saveChatList(bean, isTeam, msgType);
                    });
                    // 抛出事件
                    BusUtils.postSticky("TAG_SOCKET_MESSAGE", bean);
                }
            } else if (type == 3) {
                // 该账号已在其他设备登录
                ToastUtils.showLong("你的账号已在其他设备登录，请注意账号安全！");
                // The link is closed before SPUtils is cleared, and that clear also drops user_id.
                // All activities are then finished and the login screen is opened.
                nettyClient.disconnect();
                SPUtils.getInstance().clear();
                ActivityUtils.finishAllActivities();
                ActivityUtils.startActivity(LoginActivity.class);
            } else if (type == 4) {
                // 有新的好友申请
                BusUtils.postSticky("TAG_SOCKET_ADD_FRIEND_MESSAGE");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The conversation row of a stored message, written on the worker that stored it, after its
     * log row, so it is kept with every screen closed. is_team 0 is a direct chat keyed by sender
     * id and stored as type 1. is_team 1 is a group keyed by team id and stored as type 2. Any
     * other value stores type 3 with no toUserId.
     */
    private void saveChatList(SocketReceiveMsgBean.DataBean dataBean, int is_team, int type) {
        DBV2ChatList chatList = new DBV2ChatList();
        chatList.setUserId(SPUtils.getInstance().getInt("user_id"));
        if (is_team == 0) {
            chatList.setToUserId(dataBean.getUinfo().getId());
            chatList.setType(1);
        } else if (is_team == 1) {
            chatList.setToUserId(dataBean.getTeamInfo().getTeamID());
            chatList.setType(2);
        } else {
            chatList.setType(3);
        }
        chatList.setLastTime(dataBean.getTimestamp());
        chatList.setSort(0);
        // lastMsg is left unset for a type 3 fileType outside 1 to 4, for a type 5 avinfo type
        // other than 1 or 2, and for types outside 1 to 10.
        if (type == 1) {
            chatList.setLastMsg(dataBean.getMsg());
        } else if (type == 2) {
            chatList.setLastMsg("[通知消息]");
        } else if (type == 3) {
            if (dataBean.getFileInfo().getFileType() == 1) {
                chatList.setLastMsg("[图片]");
            } else if (dataBean.getFileInfo().getFileType() == 2) {
                chatList.setLastMsg("[视频]");
            } else if (dataBean.getFileInfo().getFileType() == 3) {
                chatList.setLastMsg("[语音]");
            } else if (dataBean.getFileInfo().getFileType() == 4) {
                chatList.setLastMsg("[文件]");
            }
        } else if (type == 4) {
            chatList.setLastMsg("[图文消息]");
        } else if (type == 5) {
            if (dataBean.getAvinfo().getType() == 1) {
                chatList.setLastMsg("[视频通话]");
            } else if (dataBean.getAvinfo().getType() == 2) {
                chatList.setLastMsg("[语音通话]");
            }
        } else if (type == 6) {
            chatList.setLastMsg("[系统通知]");
        } else if (type == 7) {
            chatList.setLastMsg("\"" + dataBean.getUinfo().getName() + "\"" + "修改群名为" + "\"" + dataBean.getTeamInfo().getName() + "\"");
        } else if (type == 8) {
            chatList.setLastMsg(dataBean.getMsg());
        } else if (type == 9) {
            chatList.setLastMsg(dataBean.getMsg());
        } else if (type == 10) {
            // The group's conversation, log and team rows are deleted above; no row is saved.
            return;
        }

        // An existing row for this peer keeps its pin and counts on from its unread count.
        DBV2ChatList localChatList = LitePal.where("userId = ? and toUserId = ?", String.valueOf(SPUtils.getInstance().getInt("user_id")),
                is_team == 0 ? String.valueOf(dataBean.getUinfo().getId()) : String.valueOf(dataBean.getTeamInfo().getTeamID())).findFirst(DBV2ChatList.class);
        // Example: a stored count of 3 becomes 4 for a text, stays 3 for a call, and becomes 0
        // when a chat screen is on top.
        int waitReadNo = 0;
        if (!ObjectUtils.isEmpty(localChatList)) {
            chatList.setTop(localChatList.isTop());
            waitReadNo = localChatList.getWaitReadNo();
        }
        // Either chat screen on top resets the count, whichever conversation that screen shows.
        if (ActivityUtils.getTopActivity() instanceof ChatActivity || ActivityUtils.getTopActivity() instanceof ChatGroupActivity) {
            waitReadNo = 0;
        } else {
            //音视频
            if (type != 5) {
                waitReadNo++;
            }
        }
        chatList.setWaitReadNo(waitReadNo);
        // Updates the row found above, or inserts a new one, using the same userId and toUserId
        // pair as the lookup.
        chatList.saveOrUpdate("userId = ? and toUserId = ?", String.valueOf(SPUtils.getInstance().getInt("user_id")),
                is_team == 0 ? String.valueOf(dataBean.getUinfo().getId()) : String.valueOf(dataBean.getTeamInfo().getTeamID()));
    }

    /**
     * 默认消息提示音
     */
    public void defaultMediaPlayer() {
        // Uses the device's default notification sound and not a sound of the app's own.
        Ringtone rt = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // getRingtone answers null when no sound can be had; the message is stored all the same.
        if (rt != null) {
            rt.play();
        }
    }

    /**
     * 绑定用户信息到服务器进行推送消息
     */
    public void bindServer() {
        // The bind packet and the heartbeat differ only in the value passed to SocketBindBodyBean:
        // 1 here, 0 in heartBeat.
        SocketSendBean socketSendBean = new SocketSendBean<>(new SocketBindBodyBean(1));
        String msg = GsonUtils.toJson(socketSendBean);
        // The send result is only logged; a failed bind is not retried here.
        nettyClient.sendMsgToServer(String.format("hhtc://%s://hhtc", msg), future -> {
            if (future.isSuccess()) {
                Log.e(TAG, "服务器绑定成功...");
            } else {
                Log.e(TAG, "服务器绑定失败...");
            }
        });
    }

    /**
     * 发送心跳包
     */
    private void heartBeat() {
        SocketSendBean socketSendBean = new SocketSendBean<>(new SocketBindBodyBean(0));
        String msg = GsonUtils.toJson(socketSendBean);
        // A failed heartbeat is only logged; the timer still fires again 30 seconds later.
        nettyClient.sendMsgToServer(String.format("hhtc://%s://hhtc", msg), future -> {
            if (future.isSuccess()) {
                Log.e(TAG, "心跳发送成功");
            } else {
                Log.e(TAG, "心跳发送失败");
            }
        });
    }

    /**
     * Does nothing when nothing is scheduled, so connect callbacks and onDestroy can call it in
     * any state.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }
}
