/*
 * Sends a shared item into a single or group chat through SendMessageUtil, then stores it locally
 * with LitePal as the sender's own message. One public entry point handles a link card (title,
 * description, thumbnail, URL). The other handles an already uploaded picture or file. Each picks
 * the single or group send call and then hands off to a private save routine. Each save routine
 * writes a chat log row asynchronously, adds a detail row keyed by that row's id once the save
 * succeeds, and creates or refreshes the recipient's conversation list entry.
 */
package com.obvolio.honghu.client.util;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.obvolio.honghu.client.bean.share.ShareBean;
import com.obvolio.honghu.client.db.DBV2ChatFile;
import com.obvolio.honghu.client.db.DBV2ChatGraphic;
import com.obvolio.honghu.client.db.DBV2ChatList;
import com.obvolio.honghu.client.db.DBV2ChatLog;

import java.io.File;
import java.util.Locale;

import org.litepal.LitePal;

public class ShareMessageUtil {

    /**
     * 发送分享图文消息
     * */
    public static void sendShareMsg(int rid, String title, String describe, String thumb, String url, boolean isGroup) {
        // isGroup chooses the group or the single send call.
        if (isGroup){
            SendMessageUtil.mInstance().sendGraphicMessageGroup(rid, title, describe, thumb, url);
        }else {
            SendMessageUtil.mInstance().sendGraphicMessage(rid, title, describe, thumb, url);
        }
        // The same flag becomes the stored log and conversation type: 2 for a group and 1 for a
        // single chat.
        saveGraphicSQL(isGroup ? 2 : 1, rid,title, describe, url, thumb);
    }

    /**
     * description:发送分享图片或文件消息
     */
    public static void sendShareMsg(File file, ShareBean shareBean) {
        // The suffix comes from the last dot of shareName, not of the file. "Photo.JPG" gives
        // ".JPG", which is lowered to ".jpg" and sent as a picture with fileType 1. "notes.tar.gz"
        // gives ".gz" and goes to the file branch.
        if (shareBean.getShareName().contains(".")){
            //图片或文件
            String suffix = shareBean.getShareName().substring(shareBean.getShareName().lastIndexOf("."));
            // 后缀不区分大小写（相机常用.JPG）
            switch (suffix.toLowerCase(Locale.ROOT)){
                case ".jpg":
                case ".png":
                case ".jpeg":
                case ".gif":
                case ".bmp":
                case ".svg":
                case ".psd":
                case ".webp":
                    // Type 1 sends to a single chat and type 2 to a group. For any other type
                    // nothing is sent, but saveFileSQL still stores the record. The size argument
                    // is the size BitmapUtil reports for the local file, passed as a string.
                    if (shareBean.getType() == 1){
                        SendMessageUtil.mInstance().sendPictureMessage(shareBean.getRid() , shareBean.getShareName(),shareBean.getShareUrl(), String.valueOf(BitmapUtil.mInstance().getFileSize(file)));
                    }else if (shareBean.getType() == 2){
                        SendMessageUtil.mInstance().sendPictureMessageGroup(shareBean.getRid() , shareBean.getShareName(),shareBean.getShareUrl(), String.valueOf(BitmapUtil.mInstance().getFileSize(file)));
                    }
                    saveFileSQL(file,shareBean, 1);
                    break;
                // These document suffixes have no code of their own and fall through to default.
                // So every suffix not listed among the images is sent as a file with fileType 4,
                // including a bare "." from a name like "draft.".
                case ".doc":
                case ".pdf":
                case ".docx":
                case ".text":
                case ".ppt":
                case ".pptx":
                case ".txt":
                case ".xls":
                case ".xlsx":
                case ".zip":
                case ".rar":
                default:
                    if (shareBean.getType() == 1){
                        SendMessageUtil.mInstance().sendOtherFileMessage(shareBean.getRid() , shareBean.getShareName(),shareBean.getShareUrl(), String.valueOf(BitmapUtil.mInstance().getFileSize(file)));
                    }else if (shareBean.getType() == 2){
                        SendMessageUtil.mInstance().sendOtherFileMessageGroup(shareBean.getRid() , shareBean.getShareName(),shareBean.getShareUrl(), String.valueOf(BitmapUtil.mInstance().getFileSize(file)));
                    }
                    saveFileSQL(file, shareBean, 4);
            }
        }else {
            //无后缀名，按文件发送
            if (shareBean.getType() == 1){
                SendMessageUtil.mInstance().sendOtherFileMessage(shareBean.getRid() , shareBean.getShareName(),shareBean.getShareUrl(), String.valueOf(BitmapUtil.mInstance().getFileSize(file)));
            }else if (shareBean.getType() == 2){
                SendMessageUtil.mInstance().sendOtherFileMessageGroup(shareBean.getRid() , shareBean.getShareName(),shareBean.getShareUrl(), String.valueOf(BitmapUtil.mInstance().getFileSize(file)));
            }
            saveFileSQL(file, shareBean, 4);
        }

    }

    /**
     * 存源数据表
     * */
    private static void saveGraphicSQL(int type, int toUserId, String title, String describe, String url, String thumb) {
        // The log row gets msgType 4 and a null msg, because the card's fields are stored in the
        // DBV2ChatGraphic row instead. sendType 1 and isRead 0 are fixed for every shared message.
        DBV2ChatLog dbChatLog = new DBV2ChatLog();
        dbChatLog.setUserId(SPUtils.getInstance().getInt("user_id"));
        dbChatLog.setToUserId(toUserId);
        dbChatLog.setType(type);
        dbChatLog.setSendType(1);
        dbChatLog.setMsgType(4);
        dbChatLog.setMsg(null);
        dbChatLog.setIsRead(0);
        // Timestamps are whole seconds, so 12345678 ms becomes 12345.
        dbChatLog.setTimestamp(TimeUtils.getNowMills() / 1000);
        // The graphic row is saved only inside the success callback because its msgId is the log
        // row's generated id. getBaseObjId returns that id once the save has finished. If the log
        // save fails, no graphic row is written.
        dbChatLog.saveAsync().listen(isSuccess -> {
            if (isSuccess){
                DBV2ChatGraphic graphic = new DBV2ChatGraphic();
                graphic.setMsgId(dbChatLog.getBaseObjId());
                graphic.setTitle(title);
                graphic.setDescribe(describe);
                graphic.setUrl(url);
                graphic.setThumb(thumb);
                graphic.save();
            }
        });
        // 更新会话列表
        DBV2ChatList lastChatList = LitePal.where("userId = ? and toUserId = ?", String.valueOf(SPUtils.getInstance().getInt("user_id")), String.valueOf(toUserId)).findFirst(DBV2ChatList.class);
        // An existing row only gets its label and time refreshed and keeps its top, sort and
        // unread values. Otherwise a new row is inserted with all three set to 0.
        if (ObjectUtils.isNotEmpty(lastChatList)){
            lastChatList.setLastMsg("[图文消息]");
            lastChatList.setLastTime(TimeUtils.getNowMills() / 1000);
            lastChatList.updateAsync(lastChatList.getBaseObjId()).listen(rows -> {
                      LogUtils.e("影响行数 = " + rows);
            });
        }else {
            DBV2ChatList chatList = new DBV2ChatList();
            chatList.setLastMsg("[图文消息]");
            chatList.setLastTime(TimeUtils.getNowMills() / 1000);
            chatList.setTop(0);
            chatList.setSort(0);
            chatList.setToUserId(toUserId);
            chatList.setType(type);
            chatList.setWaitReadNo(0);
            chatList.setUserId(SPUtils.getInstance().getInt("user_id"));
            chatList.saveAsync().listen(isSuccess -> {
                LogUtils.e("isSuccess = " + isSuccess);
            });
        }
    }

    /**
     * 存源数据表
     * */
    private static void saveFileSQL(File file, ShareBean shareBean, int fileType) {
        DBV2ChatLog dbChatLog = new DBV2ChatLog();
        dbChatLog.setUserId(SPUtils.getInstance().getInt("user_id"));
        dbChatLog.setToUserId(shareBean.getRid());
        dbChatLog.setType(shareBean.getType());
        dbChatLog.setSendType(1);
        // msgType 3 marks a file log row whatever fileType is. The picture-or-file split is kept
        // in the DBV2ChatFile row's fileType.
        dbChatLog.setMsgType(3);
        dbChatLog.setMsg(null);
        dbChatLog.setIsRead(0);
        dbChatLog.setTimestamp(TimeUtils.getNowMills() / 1000);
        // As in saveGraphicSQL, the file row waits for the log row's id and is skipped if that
        // save fails. Its name comes from the local file, while uri is the shared URL. fileStatus
        // is always 1 here.
        dbChatLog.saveAsync().listen(isSuccess -> {
            if (isSuccess){
                DBV2ChatFile chatFile = new DBV2ChatFile();
                chatFile.setMsgId(dbChatLog.getBaseObjId());
                chatFile.setFileName(FileUtils.getFileName(file));
                chatFile.setFileSize(String.valueOf(BitmapUtil.mInstance().getFileSize(file)));
                chatFile.setFileType(fileType);
                chatFile.setFileStatus(1);
                chatFile.setLocalUrl(file.getPath());
                chatFile.setUri(shareBean.getShareUrl());
                chatFile.save();
            }
        });
        // 更新会话列表
        DBV2ChatList lastChatList = LitePal.where("userId = ? and toUserId = ?", String.valueOf(SPUtils.getInstance().getInt("user_id")), String.valueOf(shareBean.getRid())).findFirst(DBV2ChatList.class);
        if (ObjectUtils.isNotEmpty(lastChatList)){
            // Only fileType 1 and 4 set a label, and both callers pass only these. Any other value
            // would keep the old label on update or leave it unset on insert.
            if (fileType == 1){
                lastChatList.setLastMsg("[图片]");
            }else if (fileType == 4){
                lastChatList.setLastMsg("[文件]");
            }
            lastChatList.setLastTime(TimeUtils.getNowMills() / 1000);
            lastChatList.updateAsync(lastChatList.getBaseObjId()).listen(rows -> {
                LogUtils.e("影响行数 = " + rows);
            });
        }else {
            DBV2ChatList chatList = new DBV2ChatList();
            if (fileType == 1){
                chatList.setLastMsg("[图片]");
            }else if (fileType == 4){
                chatList.setLastMsg("[文件]");
            }
            chatList.setLastTime(TimeUtils.getNowMills() / 1000);
            chatList.setTop(0);
            chatList.setSort(0);
            chatList.setToUserId(shareBean.getRid());
            chatList.setType(shareBean.getType());
            chatList.setWaitReadNo(0);
            chatList.setUserId(SPUtils.getInstance().getInt("user_id"));
            chatList.saveAsync().listen(isSuccess -> {
                LogUtils.e("isSuccess = " + isSuccess);
            });
        }
    }

}
