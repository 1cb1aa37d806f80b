/*
 * Builds outgoing chat and call-signalling frames and hands them to the shared NettyClient
 * connection. Each public method fills a fresh SocketSendBodyBean, attaching a FileInfo,
 * GraphicInfo or Avinfo where needed. It wraps that body in a SocketSendBean, serialises the
 * wrapper to JSON with GsonUtils, and surrounds the JSON with the packageHead and packageEnd
 * markers before sending. The single instance returned by mInstance() passes itself as the
 * completion listener for every send, so operationComplete runs for each write whichever method
 * issued it. That callback closes the share-flow screens on success and broadcasts a success or
 * failure flag on the BusUtils tag TAG_SOCKET_SEND_STATUS.
 */
package com.obvolio.honghu.client.util;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.obvolio.honghu.client.tcp.Avinfo;
import com.obvolio.honghu.client.tcp.FileInfo;
import com.obvolio.honghu.client.tcp.GraphicInfo;
import com.obvolio.honghu.client.tcp.SocketSendBean;
import com.obvolio.honghu.client.tcp.SocketSendBodyBean;
import com.obvolio.honghu.client.tcp.netty.NettyClient;
import com.obvolio.honghu.client.ui.share.ChooseChatActivity;
import com.obvolio.honghu.client.ui.share.GroupListActivity_V2;
import com.obvolio.honghu.client.ui.share.ShareActivity;
import com.obvolio.honghu.client.ui.share.TXLActivity;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

/**
 * One object both builds the frames and receives each write result. Its only fields are the
 * instance reference and two final markers, so it keeps no per-message state, and the callback
 * cannot tell which message or recipient a result belongs to.
 */
public class SendMessageUtil implements ChannelFutureListener {

    /**
     * Lazily created shared instance. It stays null until the first mInstance() call and is never
     * reset by this class.
     */
    private static SendMessageUtil instance;

    /**
     * Written before the JSON of every frame. Together with packageEnd it delimits one serialised
     * message on the wire.
     */
    private final String packageHead = "hhtc://";
    private final String packageEnd = "://hhtc";

    /**
     * Private, so callers must go through mInstance() and all sends report to the same listener.
     */
    private SendMessageUtil() {
    }

    /**
     * Returns the shared instance, creating it on first use with a check, a lock and a recheck.
     */
    public static SendMessageUtil mInstance() {
        // This outer null test lets every call after the first skip taking the class lock.
        if (instance == null) {
            synchronized (SendMessageUtil.class) {
                // This recheck inside the lock stops two threads that both saw null outside from
                // each constructing an instance.
                if (instance == null) {
                    instance = new SendMessageUtil();
                }
            }
        }
        return instance;
    }

    //发送文本消息
    public void sendTextMessage(int rid, String content) {
        // A new body bean is allocated on every call, so separate sends never write into the same
        // bean object.
        SocketSendBodyBean bean = new SocketSendBodyBean();
        // Every sender in this class sets type 2 here. The methods differ only in is_team,
        // msgType, timestamp and the info object they attach.
        bean.setType(2);
        bean.setRid(rid);
        // A value of 0 is used by each one-to-one sender. Each ...Group twin is built the same way
        // but sets 1, and some group call methods also add extra Avinfo fields.
        bean.setIs_team(0);
        // msgType 1 appears only in the two text senders. The file-like senders use 3, the graphic
        // senders use 4, and all call-signalling senders use 5.
        bean.setMsgType(1);
        // Whole seconds, because integer division truncates: 12,999 ms becomes 12. Two sends
        // within the same second therefore carry the same timestamp.
        bean.setTimestamp(TimeUtils.getNowMills() / 1000);
        bean.setMsg(content);
        // The wrapper is what gets serialised, so the body always reaches the server nested inside
        // it rather than on its own.
        SocketSendBean sendBean = new SocketSendBean<>(bean);
        // Frame assembly appends head, JSON and tail in that order. Every sender below repeats
        // these same three appends.
        StringBuilder builder = new StringBuilder();
        builder.append(packageHead);
        builder.append(GsonUtils.toJson(sendBean));
        builder.append(packageEnd);
        // The logged string is the complete frame, including the message content, written at error
        // level.
        LogUtils.e("发送文本消息 = " + builder.toString());
        // Passing this as the listener routes the write result to operationComplete. The method
        // itself returns nothing, so callers learn the outcome only from the bus event posted
        // there.
        NettyClient.getInstance().sendMsgToServer(builder.toString(), this);
    }

    //发送文本消息
    public void sendTextMessageGroup(int rid, String content) {
        // Group twin of sendTextMessage. It builds the same frame except that is_team is 1, and
        // rid and content are copied in unchanged.
        SocketSendBodyBean bean = new SocketSendBodyBean();
        bean.setType(2);
        bean.setRid(rid);
        // Setting 1 here is the only field that separates this frame from the one-to-one text
        // frame.
        bean.setIs_team(1);
        bean.setMsgType(1);
        bean.setTimestamp(TimeUtils.getNowMills() / 1000);
        bean.setMsg(content);
        SocketSendBean sendBean = new SocketSendBean<>(bean);
        StringBuilder builder = new StringBuilder();
        builder.append(packageHead);
        builder.append(GsonUtils.toJson(sendBean));
        builder.append(packageEnd);
        LogUtils.e("发送文本消息 = " + builder.toString());
        NettyClient.getInstance().sendMsgToServer(builder.toString(), this);
    }

    //发送图片消息
    public void sendPictureMessage(int rid, String fileName, String uri, String size) {
        // The picture, video, voice and other-file senders all use msgType 3 and attach a
        // FileInfo. They differ only in fileType: 1 here, 2 for video, 3 for voice and 4 for other
        // files.
        SocketSendBodyBean bean = new SocketSendBodyBean();
        bean.setType(2);
        bean.setRid(rid);
        bean.setIs_team(0);
        bean.setMsgType(3);
        bean.setTimestamp(TimeUtils.getNowMills() / 1000);
        // The FileInfo is filled entirely from the caller's arguments. None of them is parsed or
        // checked here, so size travels as the caller's string, exactly as given.
        FileInfo fileInfo = new FileInfo();
        fileInfo.setFileType(1);
        fileInfo.setFileName(fileName);
        fileInfo.setUri(uri);
        fileInfo.setFileSize(size);
        // Only the file slot is filled on this bean. The graphic and Avinfo setters are never
        // called on the file path.
        bean.setFileInfo(fileInfo);
        SocketSendBean sendBean = new SocketSendBean<>(bean);
        StringBuilder builder = new StringBuilder();
        builder.append(packageHead);
        builder.append(GsonUtils.toJson(sendBean));
        builder.append(packageEnd);
        LogUtils.e("发送图片消息 = " + builder.toString());
        NettyClient.getInstance().sendMsgToServer(builder.toString(), this);
    }

    //发送图片消息
    public void sendPictureMessageGroup(int rid, String fileName, String uri, String size) {
        // Group picture send. It uses the same FileInfo layout as sendPictureMessage with is_team
        // 1.
        SocketSendBodyBean bean = new SocketSendBodyBean();
        bean.setType(2);
        bean.setRid(rid);
        bean.setIs_team(1);
        bean.setMsgType(3);
        bean.setTimestamp(TimeUtils.getNowMills() / 1000);
        FileInfo fileInfo = new FileInfo();
        fileInfo.setFileType(1);
        fileInfo.setFileName(fileName);
        fileInfo.setUri(uri);
        fileInfo.setFileSize(size);
        bean.setFileInfo(fileInfo);
        SocketSendBean sendBean = new SocketSendBean<>(bean);
        StringBuilder builder = new StringBuilder();
        builder.append(packageHead);
        builder.append(GsonUtils.toJson(sendBean));
        builder.append(packageEnd);
        LogUtils.e("发送图片消息 = " + builder.toString());
        NettyClient.getInstance().sendMsgToServer(builder.toString(), this);
    }

    //发送视频消息
    public void sendVideoMessage(int rid, String fileName, String uri, String size) {
        // One-to-one video file send. It shares the picture frame shape and differs only in
        // fileType.
        SocketSendBodyBean bean = new SocketSendBodyBean();
        bean.setType(2);
        bean.setRid(rid);
        bean.setIs_team(0);
        bean.setMsgType(3);
        bean.setTimestamp(TimeUtils.getNowMills() / 1000);
        FileInfo fileInfo = new FileInfo();
        // fileType 2 is what separates a video frame from a picture frame, since msgType stays 3
        // for both.
        fileInfo.setFileType(2);
        fileInfo.setFileName(fileName);
        fileInfo.setUri(uri);
        fileInfo.setFileSize(size);
        bean.setFileInfo(fileInfo);
        SocketSendBean sendBean = new SocketSendBean<>(bean);
        StringBuilder builder = new StringBuilder();
        builder.append(packageHead);
        builder.append(GsonUtils.toJson(sendBean));
        builder.append(packageEnd);
        LogUtils.e("发送视频消息 = " + builder.toString());
        NettyClient.getInstance().sendMsgToServer(builder.toString(), this);
    }

    //发送视频消息
    public void sendVideoMessageGroup(int rid, String fileName, String uri, String size) {
        // Group video file send, the same as sendVideoMessage except that is_team is 1.
        SocketSendBodyBean bean = new SocketSendBodyBean();
        bean.setType(2);
        bean.setRid(rid);
        bean.setIs_team(1);
        bean.setMsgType(3);
        bean.setTimestamp(TimeUtils.getNowMills() / 1000);
        FileInfo fileInfo = new FileInfo();
        fileInfo.setFileType(2);
        fileInfo.setFileName(fileName);
        fileInfo.setUri(uri);
        fileInfo.setFileSize(size);
        bean.setFileInfo(fileInfo);
        SocketSendBean sendBean = new SocketSendBean<>(bean);
        StringBuilder builder = new StringBuilder();
        builder.append(packageHead);
        builder.append(GsonUtils.toJson(sendBean));
        builder.append(packageEnd);
        LogUtils.e("发送视频消息 = " + builder.toString());
        NettyClient.getInstance().sendMsgToServer(builder.toString(), this);
    }

    //发送语音消息
    public void sendVoiceMessage(int rid, String fileName, String uri, String size) {
        // One-to-one voice file send, again msgType 3 with a FileInfo.
        SocketSendBodyBean bean = new SocketSendBodyBean();
        bean.setType(2);
        bean.setRid(rid);
        bean.setIs_team(0);
        bean.setMsgType(3);
        bean.setTimestamp(TimeUtils.getNowMills() / 1000);
        FileInfo fileInfo = new FileInfo();
        // fileType 3 marks the voice variant among the file senders.
        fileInfo.setFileType(3);
        fileInfo.setFileName(fileName);
        fileInfo.setUri(uri);
        fileInfo.setFileSize(size);
        bean.setFileInfo(fileInfo);
        SocketSendBean sendBean = new SocketSendBean<>(bean);
        StringBuilder builder = new StringBuilder();
        builder.append(packageHead);
        builder.append(GsonUtils.toJson(sendBean));
        builder.append(packageEnd);
        LogUtils.e("发送语音消息 = " + builder.toString());
        NettyClient.getInstance().sendMsgToServer(builder.toString(), this);
    }

    //发送语音消息
    public void sendVoiceMessageGroup(int rid, String fileName, String uri, String size) {
        // Only this group voice sender logs the raw size string before building the frame. Its
        // frame is otherwise built like sendVoiceMessage with is_team 1.
        LogUtils.e("发送语音消息 = " + size);
        SocketSendBodyBean bean = new SocketSendBodyBean();
        bean.setType(2);
        bean.setRid(rid);
        bean.setIs_team(1);
        bean.setMsgType(3);
        bean.setTimestamp(TimeUtils.getNowMills() / 1000);
        FileInfo fileInfo = new FileInfo();
        fileInfo.setFileType(3);
        fileInfo.setFileName(fileName);
        fileInfo.setUri(uri);
        fileInfo.setFileSize(size);
        bean.setFileInfo(fileInfo);
        SocketSendBean sendBean = new SocketSendBean<>(bean);
        StringBuilder builder = new StringBuilder();
        builder.append(packageHead);
        builder.append(GsonUtils.toJson(sendBean));
        builder.append(packageEnd);
        LogUtils.e("发送语音消息 = " + builder.toString());
        NettyClient.getInstance().sendMsgToServer(builder.toString(), this);
    }

    //发送其他文件消息
    public void sendOtherFileMessage(int rid, String fileName, String uri, String size) {
        // One-to-one send for any file that is not a picture, video or voice. Its layout is the
        // same as the other file senders.
        SocketSendBodyBean bean = new SocketSendBodyBean();
        bean.setType(2);
        bean.setRid(rid);
        bean.setIs_team(0);
        bean.setMsgType(3);
        bean.setTimestamp(TimeUtils.getNowMills() / 1000);
        FileInfo fileInfo = new FileInfo();
        // fileType 4 is the last value used by the file senders. Choosing between 1 and 4 is left
        // entirely to the caller, who picks the method.
        fileInfo.setFileType(4);
        fileInfo.setFileName(fileName);
        fileInfo.setUri(uri);
        fileInfo.setFileSize(size);
        bean.setFileInfo(fileInfo);
        SocketSendBean sendBean = new SocketSendBean<>(bean);
        StringBuilder builder = new StringBuilder();
        builder.append(packageHead);
        builder.append(GsonUtils.toJson(sendBean));
        builder.append(packageEnd);
        LogUtils.e("发送其他文件消息 = " + builder.toString());
        NettyClient.getInstance().sendMsgToServer(builder.toString(), this);
    }

    //发送其他文件消息
    public void sendOtherFileMessageGroup(int rid, String fileName, String uri, String size) {
        // Group twin of sendOtherFileMessage, with is_team set to 1.
        SocketSendBodyBean bean = new SocketSendBodyBean();
        bean.setType(2);
        bean.setRid(rid);
        bean.setIs_team(1);
        bean.setMsgType(3);
        bean.setTimestamp(TimeUtils.getNowMills() / 1000);
        FileInfo fileInfo = new FileInfo();
        fileInfo.setFileType(4);
        fileInfo.setFileName(fileName);
        fileInfo.setUri(uri);
        fileInfo.setFileSize(size);
        bean.setFileInfo(fileInfo);
        SocketSendBean sendBean = new SocketSendBean<>(bean);
        StringBuilder builder = new StringBuilder();
        builder.append(packageHead);
        builder.append(GsonUtils.toJson(sendBean));
        builder.append(packageEnd);
        LogUtils.e("发送其他文件消息 = " + builder.toString());
        NettyClient.getInstance().sendMsgToServer(builder.toString(), this);
    }

    //发送图文消息
    public void sendGraphicMessage(int rid, String title, String describe, String thumb, String url) {
        // Graphic senders use msgType 4 and attach a GraphicInfo built from the four strings.
        // Those strings are copied in without checks, and no FileInfo or Avinfo is set.
        SocketSendBodyBean bean = new SocketSendBodyBean();
        bean.setType(2);
        bean.setRid(rid);
        bean.setIs_team(0);
        bean.setMsgType(4);
        bean.setTimestamp(TimeUtils.getNowMills() / 1000);
        // The GraphicInfo is the only payload besides the common header fields. For example, a
        // title, describe, thumb and url each land in the matching setter one to one.
        GraphicInfo graphicInfo = new GraphicInfo();
        graphicInfo.setTitle(title);
        graphicInfo.setDescribe(describe);
        graphicInfo.setThumb(thumb);
        graphicInfo.setUrl(url);
        bean.setGraphic(graphicInfo);
        SocketSendBean sendBean = new SocketSendBean<>(bean);
        StringBuilder builder = new StringBuilder();
        builder.append(packageHead);
        builder.append(GsonUtils.toJson(sendBean));
        builder.append(packageEnd);
        LogUtils.e("发送图文消息 = " + builder.toString());
        NettyClient.getInstance().sendMsgToServer(builder.toString(), this);
    }

    //发送图文消息
    public void sendGraphicMessageGroup(int rid, String title, String describe, String thumb, String url) {
        // Group twin of sendGraphicMessage, identical apart from is_team 1.
        SocketSendBodyBean bean = new SocketSendBodyBean();
        bean.setType(2);
        bean.setRid(rid);
        bean.setIs_team(1);
        bean.setMsgType(4);
        bean.setTimestamp(TimeUtils.getNowMills() / 1000);
        GraphicInfo graphicInfo = new GraphicInfo();
        graphicInfo.setTitle(title);
        graphicInfo.setDescribe(describe);
        graphicInfo.setThumb(thumb);
        graphicInfo.setUrl(url);
        bean.setGraphic(graphicInfo);
        SocketSendBean sendBean = new SocketSendBean<>(bean);
        StringBuilder builder = new StringBuilder();
        builder.append(packageHead);
        builder.append(GsonUtils.toJson(sendBean));
        builder.append(packageEnd);
        LogUtils.e("发送图文消息 = " + builder.toString());
        NettyClient.getInstance().sendMsgToServer(builder.toString(), this);
    }

    //主动取消音频电话
    public void cancelAudioMessage(int rid) {
        // All remaining methods are call signalling: msgType 5 with an Avinfo. Avinfo type is 2 in
        // every audio method and 1 in every video method. Status depends on the action: 2 for
        // cancel, 3 for time-out, 4 for refuse, 5 for finish and 6 for agree.
        SocketSendBodyBean bean = new SocketSendBodyBean();
        bean.setType(2);
        bean.setRid(rid);
        bean.setIs_team(0);
        bean.setMsgType(5);
        bean.setTimestamp(TimeUtils.getNowMills() / 1000);
        // The Avinfo is the only payload for signalling frames, and no msg text is set.
        Avinfo avinfo = new Avinfo();
        // Type 2 is used by every method whose name contains Audio.
        avinfo.setType(2);
        // Status 2 is shared by the audio and video cancel senders.
        avinfo.setStatus(2);
        bean.setAvInfo(avinfo);
        SocketSendBean sendBean = new SocketSendBean<>(bean);
        StringBuilder builder = new StringBuilder();
        builder.append(packageHead);
        builder.append(GsonUtils.toJson(sendBean));
        builder.append(packageEnd);
        LogUtils.e("发起人主动取消音频电话 = " + builder.toString());
        NettyClient.getInstance().sendMsgToServer(builder.toString(), this);
    }

    //主动取消音频电话
    public void cancelAudioMessageGroup(int rid) {
        // Group cancel of an audio call. It matches cancelAudioMessage except that is_team is 1.
        SocketSendBodyBean bean = new SocketSendBodyBean();
        bean.setType(2);
        bean.setRid(rid);
        bean.setIs_team(1);
        bean.setMsgType(5);
        bean.setTimestamp(TimeUtils.getNowMills() / 1000);
        Avinfo avinfo = new Avinfo();
        avinfo.setType(2);
        avinfo.setStatus(2);
        bean.setAvInfo(avinfo);
        SocketSendBean sendBean = new SocketSendBean<>(bean);
        StringBuilder builder = new StringBuilder();
        builder.append(packageHead);
        builder.append(GsonUtils.toJson(sendBean));
        builder.append(packageEnd);
        LogUtils.e("发起人主动取消音频电话 = " + builder.toString());
        NettyClient.getInstance().sendMsgToServer(builder.toString(), this);
    }

    //超时取消音频电话
    public void timeOutAudioMessage(int rid) {
        // Time-out cancel. It matches cancelAudioMessage except for status 3. Among the audio
        // senders, only a one-to-one form of this action exists here.
        SocketSendBodyBean bean = new SocketSendBodyBean();
        bean.setType(2);
        bean.setRid(rid);
        bean.setIs_team(0);
        bean.setMsgType(5);
        bean.setTimestamp(TimeUtils.getNowMills() / 1000);
        Avinfo avinfo = new Avinfo();
        avinfo.setType(2);
        // Status 3 is used only by the two time-out senders, one for audio and one for video.
        avinfo.setStatus(3);
        bean.setAvInfo(avinfo);
        SocketSendBean sendBean = new SocketSendBean<>(bean);
        StringBuilder builder = new StringBuilder();
        builder.append(packageHead);
        builder.append(GsonUtils.toJson(sendBean));
        builder.append(packageEnd);
        LogUtils.e("发起人超时主动取消音频电话 = " + builder.toString());
        NettyClient.getInstance().sendMsgToServer(builder.toString(), this);
    }

    //拒绝接收音频电话
    public void refuseAudioMessage(int rid) {
        // One-to-one refusal of an incoming audio call, with status 4.
        SocketSendBodyBean bean = new SocketSendBodyBean();
        bean.setType(2);
        bean.setRid(rid);
        bean.setIs_team(0);
        bean.setMsgType(5);
        bean.setTimestamp(TimeUtils.getNowMills() / 1000);
        Avinfo avinfo = new Avinfo();
        avinfo.setType(2);
        avinfo.setStatus(4);
        bean.setAvInfo(avinfo);
        SocketSendBean sendBean = new SocketSendBean<>(bean);
        StringBuilder builder = new StringBuilder();
        builder.append(packageHead);
        builder.append(GsonUtils.toJson(sendBean));
        builder.append(packageEnd);
        LogUtils.e("接收人拒绝音频电话 = " + builder.toString());
        NettyClient.getInstance().sendMsgToServer(builder.toString(), this);
    }

    //拒绝接收音频电话
    public void refuseAudioMessageGroup(int rid, int peoNum) {
        // Group refusal additionally carries peoNum from the caller. The one-to-one audio refusal
        // and both video refusals leave it unset.
        SocketSendBodyBean bean = new SocketSendBodyBean();
        bean.setType(2);
        bean.setRid(rid);
        bean.setIs_team(1);
        bean.setMsgType(5);
        bean.setTimestamp(TimeUtils.getNowMills() / 1000);
        Avinfo avinfo = new Avinfo();
        avinfo.setType(2);
        avinfo.setStatus(4);
        // peoNum is copied as given, and no range or sign check is made here.
        avinfo.setPeoNum(peoNum);
        bean.setAvInfo(avinfo);
        SocketSendBean sendBean = new SocketSendBean<>(bean);
        StringBuilder builder = new StringBuilder();
        builder.append(packageHead);
        builder.append(GsonUtils.toJson(sendBean));
        builder.append(packageEnd);
        LogUtils.e("接收人拒绝音频电话 = " + builder.toString());
        NettyClient.getInstance().sendMsgToServer(builder.toString(), this);
    }

    //接收人同意音频电话
    public void agreeAudioMessage(int rid) {
        // One-to-one acceptance of an audio call, with status 6 and no extra Avinfo fields.
        SocketSendBodyBean bean = new SocketSendBodyBean();
        bean.setType(2);
        bean.setRid(rid);
        bean.setIs_team(0);
        bean.setMsgType(5);
        bean.setTimestamp(TimeUtils.getNowMills() / 1000);
        Avinfo avinfo = new Avinfo();
        avinfo.setType(2);
        avinfo.setStatus(6);
        bean.setAvInfo(avinfo);
        SocketSendBean sendBean = new SocketSendBean<>(bean);
        StringBuilder builder = new StringBuilder();
        builder.append(packageHead);
        builder.append(GsonUtils.toJson(sendBean));
        builder.append(packageEnd);
        LogUtils.e("接收人同意音频电话 = " + builder.toString());
        NettyClient.getInstance().sendMsgToServer(builder.toString(), this);
    }

    //接收人同意音频电话
    public void agreeAudioMessageGroup(int rid, int roomId) {
        // Group audio acceptance also sends room_id taken from roomId. agreeVideoMessageGroup sets
        // neither room_id nor peoNum.
        SocketSendBodyBean bean = new SocketSendBodyBean();
        bean.setType(2);
        bean.setRid(rid);
        bean.setIs_team(1);
        bean.setMsgType(5);
        bean.setTimestamp(TimeUtils.getNowMills() / 1000);
        Avinfo avinfo = new Avinfo();
        avinfo.setType(2);
        avinfo.setStatus(6);
        // roomId is passed through unchanged, and only this method sets room_id.
        avinfo.setRoom_id(roomId);
        bean.setAvInfo(avinfo);
        SocketSendBean sendBean = new SocketSendBean<>(bean);
        StringBuilder builder = new StringBuilder();
        builder.append(packageHead);
        builder.append(GsonUtils.toJson(sendBean));
        builder.append(packageEnd);
        LogUtils.e("接收人同意音频电话 = " + builder.toString());
        NettyClient.getInstance().sendMsgToServer(builder.toString(), this);
    }

    //主动结束音频电话
    public void finishAudioMessage(int rid) {
        // One-to-one end of an audio call, with status 5.
        SocketSendBodyBean bean = new SocketSendBodyBean();
        bean.setType(2);
        bean.setRid(rid);
        bean.setIs_team(0);
        bean.setMsgType(5);
        bean.setTimestamp(TimeUtils.getNowMills() / 1000);
        Avinfo avinfo = new Avinfo();
        avinfo.setType(2);
        // Status 5 is shared by the finish senders for audio and video, in both the one-to-one and
        // group forms.
        avinfo.setStatus(5);
        bean.setAvInfo(avinfo);
        SocketSendBean sendBean = new SocketSendBean<>(bean);
        StringBuilder builder = new StringBuilder();
        builder.append(packageHead);
        builder.append(GsonUtils.toJson(sendBean));
        builder.append(packageEnd);
        LogUtils.e("音频电话通话结束 = " + builder.toString());
        NettyClient.getInstance().sendMsgToServer(builder.toString(), this);
    }

    //主动结束音频电话
    public void finishAudioMessageGroup(int rid) {
        // Group end of an audio call, the same as finishAudioMessage with is_team 1.
        SocketSendBodyBean bean = new SocketSendBodyBean();
        bean.setType(2);
        bean.setRid(rid);
        bean.setIs_team(1);
        bean.setMsgType(5);
        bean.setTimestamp(TimeUtils.getNowMills() / 1000);
        Avinfo avinfo = new Avinfo();
        avinfo.setType(2);
        avinfo.setStatus(5);
        bean.setAvInfo(avinfo);
        SocketSendBean sendBean = new SocketSendBean<>(bean);
        StringBuilder builder = new StringBuilder();
        builder.append(packageHead);
        builder.append(GsonUtils.toJson(sendBean));
        builder.append(packageEnd);
        LogUtils.e("音频电话通话结束 = " + builder.toString());
        NettyClient.getInstance().sendMsgToServer(builder.toString(), this);
    }

    //主动取消视频电话
    public void cancelVideoMessage(int rid) {
        // Video cancel. It has the same shape as cancelAudioMessage but uses Avinfo type 1 instead
        // of 2.
        SocketSendBodyBean bean = new SocketSendBodyBean();
        bean.setType(2);
        bean.setRid(rid);
        bean.setIs_team(0);
        bean.setMsgType(5);
        bean.setTimestamp(TimeUtils.getNowMills() / 1000);
        Avinfo avinfo = new Avinfo();
        // Type 1 is used by every method whose name contains Video.
        avinfo.setType(1);
        avinfo.setStatus(2);
        bean.setAvInfo(avinfo);
        SocketSendBean sendBean = new SocketSendBean<>(bean);
        StringBuilder builder = new StringBuilder();
        builder.append(packageHead);
        builder.append(GsonUtils.toJson(sendBean));
        builder.append(packageEnd);
        LogUtils.e("发起人主动取消视频电话 = " + builder.toString());
        NettyClient.getInstance().sendMsgToServer(builder.toString(), this);
    }

    //主动取消视频电话
    public void cancelVideoMessageGroup(int rid) {
        // Group video cancel, with type 1, status 2 and is_team 1.
        SocketSendBodyBean bean = new SocketSendBodyBean();
        bean.setType(2);
        bean.setRid(rid);
        bean.setIs_team(1);
        bean.setMsgType(5);
        bean.setTimestamp(TimeUtils.getNowMills() / 1000);
        Avinfo avinfo = new Avinfo();
        avinfo.setType(1);
        avinfo.setStatus(2);
        bean.setAvInfo(avinfo);
        SocketSendBean sendBean = new SocketSendBean<>(bean);
        StringBuilder builder = new StringBuilder();
        builder.append(packageHead);
        builder.append(GsonUtils.toJson(sendBean));
        builder.append(packageEnd);
        LogUtils.e("发起人主动取消视频电话 = " + builder.toString());
        NettyClient.getInstance().sendMsgToServer(builder.toString(), this);
    }

    //超时取消视频电话
    public void timeOutVideoMessage(int rid) {
        // Video time-out cancel, with type 1 and status 3. As with audio, only a one-to-one form
        // exists here.
        SocketSendBodyBean bean = new SocketSendBodyBean();
        bean.setType(2);
        bean.setRid(rid);
        bean.setIs_team(0);
        bean.setMsgType(5);
        bean.setTimestamp(TimeUtils.getNowMills() / 1000);
        Avinfo avinfo = new Avinfo();
        avinfo.setType(1);
        avinfo.setStatus(3);
        bean.setAvInfo(avinfo);
        SocketSendBean sendBean = new SocketSendBean<>(bean);
        StringBuilder builder = new StringBuilder();
        builder.append(packageHead);
        builder.append(GsonUtils.toJson(sendBean));
        builder.append(packageEnd);
        LogUtils.e("发起人超时主动取消视频电话 = " + builder.toString());
        NettyClient.getInstance().sendMsgToServer(builder.toString(), this);
    }

    //拒绝接收视频电话
    public void refuseVideoMessage(int rid) {
        // One-to-one video refusal, with type 1 and status 4.
        SocketSendBodyBean bean = new SocketSendBodyBean();
        bean.setType(2);
        bean.setRid(rid);
        bean.setIs_team(0);
        bean.setMsgType(5);
        bean.setTimestamp(TimeUtils.getNowMills() / 1000);
        Avinfo avinfo = new Avinfo();
        avinfo.setType(1);
        avinfo.setStatus(4);
        bean.setAvInfo(avinfo);
        SocketSendBean sendBean = new SocketSendBean<>(bean);
        StringBuilder builder = new StringBuilder();
        builder.append(packageHead);
        builder.append(GsonUtils.toJson(sendBean));
        builder.append(packageEnd);
        LogUtils.e("接收人拒绝视频电话 = " + builder.toString());
        NettyClient.getInstance().sendMsgToServer(builder.toString(), this);
    }

    //拒绝接收视频电话
    public void refuseVideoMessageGroup(int rid) {
        // Group video refusal. Unlike refuseAudioMessageGroup, it takes no peoNum and sets none.
        SocketSendBodyBean bean = new SocketSendBodyBean();
        bean.setType(2);
        bean.setRid(rid);
        bean.setIs_team(1);
        bean.setMsgType(5);
        bean.setTimestamp(TimeUtils.getNowMills() / 1000);
        Avinfo avinfo = new Avinfo();
        avinfo.setType(1);
        avinfo.setStatus(4);
        bean.setAvInfo(avinfo);
        SocketSendBean sendBean = new SocketSendBean<>(bean);
        StringBuilder builder = new StringBuilder();
        builder.append(packageHead);
        builder.append(GsonUtils.toJson(sendBean));
        builder.append(packageEnd);
        LogUtils.e("接收人拒绝视频电话 = " + builder.toString());
        NettyClient.getInstance().sendMsgToServer(builder.toString(), this);
    }

    //接收人同意视频电话
    public void agreeVideoMessage(int rid) {
        // One-to-one video acceptance, with type 1 and status 6.
        SocketSendBodyBean bean = new SocketSendBodyBean();
        bean.setType(2);
        bean.setRid(rid);
        bean.setIs_team(0);
        bean.setMsgType(5);
        bean.setTimestamp(TimeUtils.getNowMills() / 1000);
        Avinfo avinfo = new Avinfo();
        avinfo.setType(1);
        avinfo.setStatus(6);
        bean.setAvInfo(avinfo);
        SocketSendBean sendBean = new SocketSendBean<>(bean);
        StringBuilder builder = new StringBuilder();
        builder.append(packageHead);
        builder.append(GsonUtils.toJson(sendBean));
        builder.append(packageEnd);
        LogUtils.e("接收人同意视频电话 = " + builder.toString());
        NettyClient.getInstance().sendMsgToServer(builder.toString(), this);
    }

    //接收人同意视频电话
    public void agreeVideoMessageGroup(int rid) {
        // Group video acceptance, built exactly like agreeVideoMessage apart from is_team 1.
        SocketSendBodyBean bean = new SocketSendBodyBean();
        bean.setType(2);
        bean.setRid(rid);
        bean.setIs_team(1);
        bean.setMsgType(5);
        bean.setTimestamp(TimeUtils.getNowMills() / 1000);
        Avinfo avinfo = new Avinfo();
        avinfo.setType(1);
        avinfo.setStatus(6);
        bean.setAvInfo(avinfo);
        SocketSendBean sendBean = new SocketSendBean<>(bean);
        StringBuilder builder = new StringBuilder();
        builder.append(packageHead);
        builder.append(GsonUtils.toJson(sendBean));
        builder.append(packageEnd);
        LogUtils.e("接收人同意视频电话 = " + builder.toString());
        NettyClient.getInstance().sendMsgToServer(builder.toString(), this);
    }

    //主动结束视频电话
    public void finishVideoMessage(int rid) {
        // One-to-one end of a video call, with type 1 and status 5.
        SocketSendBodyBean bean = new SocketSendBodyBean();
        bean.setType(2);
        bean.setRid(rid);
        bean.setIs_team(0);
        bean.setMsgType(5);
        bean.setTimestamp(TimeUtils.getNowMills() / 1000);
        Avinfo avinfo = new Avinfo();
        avinfo.setType(1);
        avinfo.setStatus(5);
        bean.setAvInfo(avinfo);
        SocketSendBean sendBean = new SocketSendBean<>(bean);
        StringBuilder builder = new StringBuilder();
        builder.append(packageHead);
        builder.append(GsonUtils.toJson(sendBean));
        builder.append(packageEnd);
        LogUtils.e("视频电话通话结束 = " + builder.toString());
        NettyClient.getInstance().sendMsgToServer(builder.toString(), this);
    }

    //主动结束视频电话
    public void finishVideoMessageGroup(int rid) {
        // Group end of a video call. It is the last sender and follows the same frame assembly as
        // all the others.
        SocketSendBodyBean bean = new SocketSendBodyBean();
        bean.setType(2);
        bean.setRid(rid);
        bean.setIs_team(1);
        bean.setMsgType(5);
        bean.setTimestamp(TimeUtils.getNowMills() / 1000);
        Avinfo avinfo = new Avinfo();
        avinfo.setType(1);
        avinfo.setStatus(5);
        bean.setAvInfo(avinfo);
        SocketSendBean sendBean = new SocketSendBean<>(bean);
        StringBuilder builder = new StringBuilder();
        builder.append(packageHead);
        builder.append(GsonUtils.toJson(sendBean));
        builder.append(packageEnd);
        LogUtils.e("视频电话通话结束 = " + builder.toString());
        NettyClient.getInstance().sendMsgToServer(builder.toString(), this);
    }

    /**
     * Netty invokes this when a write that was given this listener completes. Because every sender
     * passes this, it runs for text, file, graphic and call-signalling frames alike.
     */
    @Override
    public void operationComplete(ChannelFuture future) {
        // isSuccess is true only when the write completed successfully. Failed and cancelled
        // futures both take the else branch.
        if (future.isSuccess()) {
            // On success, each share-flow screen still on the activity stack is finished. Each
            // finish sits behind its own presence check, so classes absent from the stack are
            // simply skipped. This happens after any successful send, including call signalling.
            if (ActivityUtils.isActivityExistsInStack(ShareActivity.class)) {
                ActivityUtils.finishActivity(ShareActivity.class);
            }
            if (ActivityUtils.isActivityExistsInStack(ChooseChatActivity.class)) {
                ActivityUtils.finishActivity(ChooseChatActivity.class);
            }
            if (ActivityUtils.isActivityExistsInStack(GroupListActivity_V2.class)) {
                ActivityUtils.finishActivity(GroupListActivity_V2.class);
            }
            if (ActivityUtils.isActivityExistsInStack(TXLActivity.class)) {
                ActivityUtils.finishActivity(TXLActivity.class);
            }
            // Subscribers to TAG_SOCKET_SEND_STATUS receive 1 for a successful write. The payload
            // carries no message or recipient identity.
            BusUtils.post("TAG_SOCKET_SEND_STATUS", 1);
            LogUtils.e("消息发送成功...");
        } else {
            // Subscribers receive 0 on failure, and in this branch the share-flow screens are left
            // open.
            BusUtils.post("TAG_SOCKET_SEND_STATUS", 0);
            LogUtils.e("消息发送失败...");
        }
    }


}
