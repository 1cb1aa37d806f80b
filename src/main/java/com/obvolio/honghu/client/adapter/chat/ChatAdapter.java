/*
 * Binds chat log rows to three layouts chosen by each row's item type: 2 for messages from others
 * on the left, 1 for the signed-in user's messages on the right, and 0 for centred notices. For
 * left and right rows, convert first sets the row margin and then calls leftView or rightView to
 * fill the avatar, name, time and one content block. Attachment and card details are read from
 * LitePal by the log's base object id. Audio rows add a ChatAudioStatusBean to a shared list and
 * forward taps to the PlayAudio callback given at construction. Image taps open an XPopup viewer
 * and video taps start VideoPlayActivity, while onDestroy releases the MediaPlayerUtils singleton.
 */
package com.obvolio.honghu.client.adapter.chat;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.circularreveal.CircularRevealRelativeLayout;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.XPopupImageLoader;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.bean.chat.ChatAudioStatusBean;
import com.obvolio.honghu.client.db.DBV2ChatFile;
import com.obvolio.honghu.client.db.DBV2ChatGraphic;
import com.obvolio.honghu.client.db.DBV2ChatLog;
import com.obvolio.honghu.client.db.DBV2ChatUser;
import com.obvolio.honghu.client.ui.chat.VideoPlayActivity;
import com.obvolio.honghu.client.ui.project.ProjectDetailActivity;
import com.obvolio.honghu.client.ui.share.ShareGroupDetailActivity;
import com.obvolio.honghu.client.util.BitmapUtil;
import com.obvolio.honghu.client.util.GlideUtil;
import com.obvolio.honghu.client.util.MediaPlayerUtils;
import com.obvolio.honghu.client.util.MessageTimeUtil;
import com.obvolio.honghu.client.util.VideoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class ChatAdapter extends BaseMultiItemQuickAdapter<DBV2ChatLog, BaseViewHolder> {

    /**
     * Callback that performs audio playback; this adapter only forwards the position, the icon
     * view, the uri and a side code to it.
     */
    private PlayAudio mPlayAudio;
    /**
     * Gets one entry added each time an audio row is bound, holding its icon view, position and
     * side code; it starts empty and is exposed through getAudioStatusBeans.
     */
    private List<ChatAudioStatusBean> audioStatusBeans;

    /**
     * The data list is handed to the base adapter, and the PlayAudio callback is kept for audio
     * taps.
     */
    public ChatAdapter(List<DBV2ChatLog> data, PlayAudio audio) {
        super(data);
        this.mPlayAudio = audio;
        audioStatusBeans = new ArrayList<>();
        // Maps item type to layout: 2 uses the left layout, 1 the right, 0 the centre; convert
        // switches on the same three numbers.
        addItemType(2, R.layout.item_chat_left);
        addItemType(1, R.layout.item_chat_right);
        addItemType(0, R.layout.item_chat_center);
    }

    /**
     * Appends an older page after the rows already shown (setDiffNewData is final in BRVAH 3.0.14).
     */
    public void addOlderData(List<DBV2ChatLog> newData) {
        // addData places the rows after the current last row, so an older page always lands at the
        // end of the list.
        addData(newData);
    }

    /**
     * Returns the live list, not a copy, so changes made by callers are seen by the adapter.
     */
    public List<ChatAudioStatusBean> getAudioStatusBeans() {
        return audioStatusBeans;
    }

    @Override
    protected void convert(BaseViewHolder helper, DBV2ChatLog item) {
        // getItemViewType gives the registered type of the bound row, so each case only touches
        // views from its own layout.
        switch (helper.getItemViewType()) {
            case 2:
                // 左视图
                if (helper.getAdapterPosition() == 0) {
                    // Only the row at adapter position 0 gets a 15dp bottom margin; fresh
                    // LayoutParams replace whatever margins the XML had.
                    CircularRevealRelativeLayout layout = helper.getView(R.id.item_chat_view);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.bottomMargin = SizeUtils.dp2px(15);
                    layout.setLayoutParams(params);
                } else {
                    // 复用的行去掉位置 0 的底部边距
                    helper.getView(R.id.item_chat_view).setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                leftView(item, helper);
                break;
            case 1:
                // 右视图
                if (helper.getAdapterPosition() == 0) {
                    // Same position-0 margin rule as the left case.
                    CircularRevealRelativeLayout layout = helper.getView(R.id.item_chat_view);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.bottomMargin = SizeUtils.dp2px(15);
                    layout.setLayoutParams(params);
                } else {
                    // 复用的行去掉位置 0 的底部边距
                    helper.getView(R.id.item_chat_view).setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                rightView(item, helper);
                break;
            case 0:
                // Center rows of item type 1 show no text; the view is cleared so a recycled holder
                // does not keep the previous message's text.
                if ((item.getType() == 1)) {
                    helper.setText(R.id.tv_center, "");
                    break;
                }
                // Any center row that is not of type 1 shows the log's msg text.
                TextView tv = helper.getView(R.id.tv_center);
                tv.setText(item.getMsg());
                break;
        }
    }


    /**
     * Fills a received-message row. Each content branch sets visibility on the sibling blocks it
     * hides, because holders are recycled and may still show the block of an earlier message.
     */
    private void leftView(DBV2ChatLog item, BaseViewHolder helper) {
        TextView tv_avatar_left_name = helper.getView(R.id.tv_avatar_left_name);
        TextView tv_left_date = helper.getView(R.id.tv_left_date);
        TextView tv_left_user = helper.getView(R.id.tv_left_user);
        TextView tv_left_msg = helper.getView(R.id.tv_left_msg);

        ImageView iv_left_image = helper.getView(R.id.iv_left_image);

        RelativeLayout fileLeftLayout = helper.getView(R.id.file_left_layout);
        TextView tv_left_file_name = helper.getView(R.id.tv_left_file_name);
        TextView tv_left_file_size = helper.getView(R.id.tv_left_file_size);
        ImageView iv_left_file_type = helper.getView(R.id.iv_left_file_type);

        RelativeLayout videoLeftLayout = helper.getView(R.id.video_left_layout);
        ImageView iv_left_video_thumbnail = helper.getView(R.id.iv_left_video_thumbnail);
        TextView tv_left_video_duration = helper.getView(R.id.tv_left_video_duration);

        RelativeLayout audioLeftLayout = helper.getView(R.id.audioLeftLayout);
        ImageView ivAudioLeft = helper.getView(R.id.ivAudioLeft);
        TextView tvAudioDuration = helper.getView(R.id.tvAudioDuration);

        RelativeLayout graphicLeftLayout = helper.getView(R.id.graphicLeftLayout);
        ImageView ivGraphicThumbLeft = helper.getView(R.id.ivGraphicThumbLeft);
        TextView tvGraphicTitleLeft = helper.getView(R.id.tvGraphicTitleLeft);
        TextView tvGraphicDescLeft = helper.getView(R.id.tvGraphicDescLeft);

        //加载头像
        DBV2ChatUser user = null;
        // Type 1 rows look up the sender by toUserId, and type 2 rows by teamUserId; the first
        // DBV2ChatUser with that userId is used.
        if (item.getType() == 1) {
            user = LitePal.where("userId = ?", String.valueOf(item.getToUserId())).findFirst(DBV2ChatUser.class);
        } else if (item.getType() == 2) {
            user = LitePal.where("userId = ?", String.valueOf(item.getTeamUserId())).findFirst(DBV2ChatUser.class);
        }
        //设置头像
        if (!StringUtils.isEmpty(user.getAvatar())) {
            tv_avatar_left_name.setVisibility(View.GONE);
            GlideUtil.getInstance().showAvatar(getContext(), user.getAvatar(), helper.getView(R.id.iv_left_avatar));
        } else {
            tv_avatar_left_name.setVisibility(View.VISIBLE);
            // Without an avatar, the last two characters of the name stand in: "ABCD" shows "CD",
            // while a name of two or fewer characters is shown whole.
            if (user.getName().length() > 2) {
                tv_avatar_left_name.setText(user.getName().substring(user.getName().length() - 2));
            } else {
                tv_avatar_left_name.setText(user.getName());
            }
        }
        tv_left_user.setText(user.getName());
        // The formatter takes milliseconds, so the stored seconds are multiplied by the long
        // 1000L: 1,700,000,000 becomes 1,700,000,000,000. When the result equals "刚刚" the date is
        // made INVISIBLE, which keeps its layout space, unlike GONE.
        if (MessageTimeUtil.getTimeStringAutoShort2(TimeUtils.millis2Date(item.getTimestamp() * 1000L), true).equals("刚刚")) {
            tv_left_date.setVisibility(View.INVISIBLE);
        } else {
            tv_left_date.setVisibility(View.VISIBLE);
            tv_left_date.setText(MessageTimeUtil.getTimeStringAutoShort2(TimeUtils.millis2Date(item.getTimestamp() * 1000L), true));
        }

        //判断消息类型
        int msgType = item.getMsgType();
        // msgType 1 is plain text, 3 an attachment described by a DBV2ChatFile, and 4 a link card
        // described by a DBV2ChatGraphic.
        if (msgType == 1) {
            //文本消息
            iv_left_image.setVisibility(View.GONE);
            fileLeftLayout.setVisibility(View.GONE);
            videoLeftLayout.setVisibility(View.GONE);
            audioLeftLayout.setVisibility(View.GONE);
            graphicLeftLayout.setVisibility(View.GONE);
            tv_left_msg.setVisibility(View.VISIBLE);
            tv_left_msg.setText(item.getMsg());

        } else if (msgType == 2) {

        } else if (msgType == 3) {
            //协议消息
            tv_left_msg.setVisibility(View.GONE);
            // Text and card blocks are hidden for every file type before fileType picks one of the
            // four attachment blocks.
            graphicLeftLayout.setVisibility(View.GONE);
            // The attachment row is matched by msgId equal to this log's base object id; the first
            // match is used.
            DBV2ChatFile protocol = LitePal.where("msgId = ?", String.valueOf(item.getBaseObjId())).findFirst(DBV2ChatFile.class);
            //协议文件类型 1.图片 2.视频 3.音频 4.文件
            int fileType = protocol.getFileType();
            if (fileType == 1) {
                //图片消息
                fileLeftLayout.setVisibility(View.GONE);
                videoLeftLayout.setVisibility(View.GONE);
                audioLeftLayout.setVisibility(View.GONE);
                iv_left_image.setVisibility(View.VISIBLE);
                GlideUtil.getInstance().showThumbnail(getContext(), protocol.getUri(), iv_left_image);
                // The listener is set again on each bind, so it captures this row's uri and not
                // that of a recycled row.
                iv_left_image.setOnClickListener(v -> {
                    //查看大图
                    showBigPicture(iv_left_image, protocol.getUri());
                });
            } else if (fileType == 2) {
                //视频消息
                iv_left_image.setVisibility(View.GONE);
                fileLeftLayout.setVisibility(View.GONE);
                audioLeftLayout.setVisibility(View.GONE);
                videoLeftLayout.setVisibility(View.VISIBLE);
                GlideUtil.getInstance().showVideoThumbnail(getContext(), protocol.getUri(), iv_left_video_thumbnail);
                // The duration view is passed in so the utility fills it from the video at this
                // uri.
                VideoUtil.mInstance().getVideoDuration(protocol.getUri(), tv_left_video_duration);
                // ClickListener only acts when the clicked view's id is one of the two video
                // layouts, which this one is.
                videoLeftLayout.setOnClickListener(new ClickListener(protocol.getUri()));

            } else if (fileType == 3) {
                //音频消息
                iv_left_image.setVisibility(View.GONE);
                fileLeftLayout.setVisibility(View.GONE);
                videoLeftLayout.setVisibility(View.GONE);
                audioLeftLayout.setVisibility(View.VISIBLE);
                // For audio, the fileSize field holds the length that is logged as the voice
                // duration, shown with a trailing quote mark: "12" displays as 12".
                tvAudioDuration.setText(protocol.getFileSize() + "\"");
                // Side code 2 marks a left bubble, the same value passed to play; the boolean
                // starts as false.
                ChatAudioStatusBean bean = new ChatAudioStatusBean(ivAudioLeft, helper.getAdapterPosition(), false, 2);
                audioStatusBeans.add(bean);
                audioLeftLayout.setOnClickListener(view -> {
                    // getAdapterPosition is read at tap time, so the position passed is current
                    // even if rows moved after binding.
                    mPlayAudio.play(helper.getAdapterPosition(), ivAudioLeft, protocol.getUri(), 2);
                });
            } else if (fileType == 4) {
                //文件消息
                iv_left_image.setVisibility(View.GONE);
                // offerFileView itself shows the file block and hides the video and audio blocks.
                offerFileView(fileLeftLayout, iv_left_file_type, tv_left_file_name, tv_left_file_size, videoLeftLayout, audioLeftLayout, protocol);
            }

        } else if (msgType == 4) {
            //图文消息
            iv_left_image.setVisibility(View.GONE);
            fileLeftLayout.setVisibility(View.GONE);
            videoLeftLayout.setVisibility(View.GONE);
            audioLeftLayout.setVisibility(View.GONE);
            tv_left_msg.setVisibility(View.GONE);
            graphicLeftLayout.setVisibility(View.VISIBLE);
            // The card row is found the same way as attachments, by msgId equal to the base object
            // id.
            DBV2ChatGraphic graphic = LitePal.where("msgId = ?", String.valueOf(item.getBaseObjId())).findFirst(DBV2ChatGraphic.class);
            tvGraphicTitleLeft.setText(graphic.getTitle());
            tvGraphicDescLeft.setText(graphic.getDescribe());
            // Cards without a thumbnail fall back to the app logo resource.
            if (StringUtils.isEmpty(graphic.getThumb())) {
                ivGraphicThumbLeft.setImageResource(R.mipmap.logo);
            } else {
                GlideUtil.getInstance().show(getContext(), graphic.getThumb(), ivGraphicThumbLeft);
            }
            graphicLeftLayout.setOnClickListener(view -> {
                // Links are matched by prefix. A project link is handed on whole; a group link's id
                // is cut out after the prefix. Links that match no prefix do nothing when tapped.
                if (graphic.getUrl().startsWith("https://app.example/profx?id=") || graphic.getUrl().startsWith("https://app.example/profx/?id=")) {
                    //项目
                    ProjectDetailActivity.startProjectDetailActivity(getContext(), graphic.getUrl());
                } else if (graphic.getUrl().startsWith("https://app.example/jointeam?id=")) {
                    //分享组队
                    String replace = graphic.getUrl().substring(32);
                    // Index 32 is the length of the jointeam prefix, so "…jointeam?id=57&from=x"
                    // leaves "57&from=x". Splitting on & and parsing the first part gives group id
                    // 57; a non-numeric id makes Integer.parseInt throw.
                    String[] split = replace.split("&");
                    ShareGroupDetailActivity.startShareGroupDetailActivity(getContext(), Integer.parseInt(split[0]));
                }
            });


        } else if (msgType == 5) {
        }
    }

    /**
     * Shows the file block of either bubble side and picks an icon from the file name's last
     * extension. The caller passes in the video and audio blocks so they are hidden here.
     */
    private void offerFileView(RelativeLayout fileLayout, ImageView ivFileType, TextView tvFileName, TextView tvFileSize, RelativeLayout videoLayout, RelativeLayout audioLayout, DBV2ChatFile protocol) {
        fileLayout.setVisibility(View.VISIBLE);
        videoLayout.setVisibility(View.GONE);
        audioLayout.setVisibility(View.GONE);
        tvFileName.setText(protocol.getFileName());
        // fileSize must be a decimal byte count string, because Long.parseLong throws
        // NumberFormatException on anything else; formatFileSize then renders a readable size.
        tvFileSize.setText(BitmapUtil.mInstance().formatFileSize(Long.parseLong(protocol.getFileSize())));
        // Names without a dot get the unknown icon and return early, before lastIndexOf could hand
        // -1 to substring.
        if (!protocol.getFileName().contains(".")) {
            ivFileType.setImageResource(R.mipmap.icon_file_unknown);
            return;
        }
        // The extension keeps its dot and starts at the last dot: "report.v2.pdf" gives ".pdf".
        // The comparison is case-sensitive, so ".PDF" falls through to the unknown icon.
        String substring = protocol.getFileName().substring(protocol.getFileName().lastIndexOf("."));
        if (substring.equals(".doc") || substring.equals(".docx")) {
            //word
            ivFileType.setImageResource(R.mipmap.icon_file_word);
        } else if (substring.equals(".pdf")) {
            //pdf
            ivFileType.setImageResource(R.mipmap.icon_file_pdf);
        } else if (substring.equals(".ppt") || substring.equals(".pptx")) {
            //ppt
            ivFileType.setImageResource(R.mipmap.icon_file_ppt);
        } else if (substring.equals(".txt") || substring.equals(".text")) {
            //txt
            ivFileType.setImageResource(R.mipmap.icon_file_txt);
        } else if (substring.equals(".xls") || substring.equals(".xlsx")) {
            //excel
            ivFileType.setImageResource(R.mipmap.icon_file_excel);
        } else if (substring.equals(".zip") || substring.equals(".rar")) {
            //zip rar
            ivFileType.setImageResource(R.mipmap.icon_file_rar);
        } else {
            //未知
            ivFileType.setImageResource(R.mipmap.icon_file_unknown);
        }
    }

    /**
     * Fills a row sent by the signed-in user. Avatar and name come from the SPUtils keys "avatar"
     * and "name" instead of the database, and the content branches mirror leftView using side code
     * 1.
     */
    private void rightView(DBV2ChatLog item, BaseViewHolder helper) {
        TextView tv_avatar_right_name = helper.getView(R.id.tv_avatar_right_name);
        TextView tv_right_date = helper.getView(R.id.tv_right_date);
        TextView tv_right_user = helper.getView(R.id.tv_right_user);
        TextView tv_right_msg = helper.getView(R.id.tv_right_msg);

        ImageView iv_right_image = helper.getView(R.id.iv_right_image);

        RelativeLayout fileRightLayout = helper.getView(R.id.file_right_layout);
        TextView tv_right_file_name = helper.getView(R.id.tv_right_file_name);
        TextView tv_right_file_size = helper.getView(R.id.tv_right_file_size);
        ImageView iv_right_file_type = helper.getView(R.id.iv_right_file_type);

        RelativeLayout videoRightLayout = helper.getView(R.id.video_right_layout);
        ImageView iv_right_video_thumbnail = helper.getView(R.id.iv_right_video_thumbnail);
        TextView tv_right_video_duration = helper.getView(R.id.tv_right_video_duration);

        RelativeLayout audioRightLayout = helper.getView(R.id.audioRightLayout);
        ImageView ivAudioRight = helper.getView(R.id.ivAudioRight);
        TextView tvAudioDuration = helper.getView(R.id.tvAudioDuration);

        RelativeLayout graphicRightLayout = helper.getView(R.id.graphicRightLayout);
        ImageView ivGraphicThumbRight = helper.getView(R.id.ivGraphicThumbRight);
        TextView tvGraphicTitleRight = helper.getView(R.id.tvGraphicTitleRight);
        TextView tvGraphicDescRight = helper.getView(R.id.tvGraphicDescRight);

        //设置头像
        if (!StringUtils.isEmpty(SPUtils.getInstance().getString("avatar"))) {
            tv_avatar_right_name.setVisibility(View.GONE);
            GlideUtil.getInstance().showAvatar(getContext(), SPUtils.getInstance().getString("avatar"), helper.getView(R.id.iv_right_avatar));
        } else {
            tv_avatar_right_name.setVisibility(View.VISIBLE);
            String name = SPUtils.getInstance().getString("name");
            // Same initials rule as the left side; a missing name reads as SPUtils' default empty
            // string and shows nothing.
            if (name.length() > 2) {
                tv_avatar_right_name.setText(name.substring(name.length() - 2));
            } else {
                tv_avatar_right_name.setText(name);
            }
        }
        // Same seconds-to-milliseconds conversion and "刚刚" hiding as in leftView.
        if (MessageTimeUtil.getTimeStringAutoShort2(TimeUtils.millis2Date(item.getTimestamp() * 1000L), true).equals("刚刚")) {
            tv_right_date.setVisibility(View.INVISIBLE);
        } else {
            tv_right_date.setVisibility(View.VISIBLE);
            tv_right_date.setText(MessageTimeUtil.getTimeStringAutoShort2(TimeUtils.millis2Date(item.getTimestamp() * 1000L), true));
        }
        tv_right_user.setText(SPUtils.getInstance().getString("name"));


        if (item.getMsgType() == 1) {
            tv_right_msg.setVisibility(View.VISIBLE);
            iv_right_image.setVisibility(View.GONE);
            fileRightLayout.setVisibility(View.GONE);
            videoRightLayout.setVisibility(View.GONE);
            audioRightLayout.setVisibility(View.GONE);
            graphicRightLayout.setVisibility(View.GONE);
            tv_right_msg.setText(item.getMsg());
        } else if (item.getMsgType() == 2) {

        } else if (item.getMsgType() == 3) {
            tv_right_msg.setVisibility(View.GONE);
            graphicRightLayout.setVisibility(View.GONE);
            // Attachment lookup by msgId equal to the base object id, as on the left.
            DBV2ChatFile protocol = LitePal.where("msgId = ?", String.valueOf(item.getBaseObjId())).findFirst(DBV2ChatFile.class);


            int fileType = protocol.getFileType();
            if (fileType == 1) {
                iv_right_image.setVisibility(View.VISIBLE);
                fileRightLayout.setVisibility(View.GONE);
                videoRightLayout.setVisibility(View.GONE);
                audioRightLayout.setVisibility(View.GONE);
                GlideUtil.getInstance().showThumbnail(getContext(), protocol.getUri(), iv_right_image);
                iv_right_image.setOnClickListener(v -> {
                    //查看大图
                    showBigPicture(iv_right_image, protocol.getUri());
                });
            } else if (fileType == 2) {
                iv_right_image.setVisibility(View.GONE);
                fileRightLayout.setVisibility(View.GONE);
                videoRightLayout.setVisibility(View.VISIBLE);
                audioRightLayout.setVisibility(View.GONE);
                GlideUtil.getInstance().showVideoThumbnail(getContext(), protocol.getUri(), iv_right_video_thumbnail);
                VideoUtil.mInstance().getVideoDuration(protocol.getUri(), tv_right_video_duration);
                videoRightLayout.setOnClickListener(new ClickListener(protocol.getUri()));
            } else if (fileType == 3) {
                iv_right_image.setVisibility(View.GONE);
                fileRightLayout.setVisibility(View.GONE);
                videoRightLayout.setVisibility(View.GONE);
                audioRightLayout.setVisibility(View.VISIBLE);
                //设置时长
                LogUtils.e("语音时长 = " + protocol.getFileSize());
                tvAudioDuration.setText(protocol.getFileSize() + "\"");
                // Side code 1 marks a right bubble and is also passed to play on tap.
                ChatAudioStatusBean bean = new ChatAudioStatusBean(ivAudioRight, helper.getAdapterPosition(), false, 1);
                audioStatusBeans.add(bean);
                audioRightLayout.setOnClickListener(view -> {
                    mPlayAudio.play(helper.getAdapterPosition(), ivAudioRight, protocol.getUri(), 1);
                });
            } else if (fileType == 4) {
                iv_right_image.setVisibility(View.GONE);
                videoRightLayout.setVisibility(View.GONE);
                audioRightLayout.setVisibility(View.GONE);
                // offerFileView shows the file block and hides the video and audio blocks again.
                offerFileView(fileRightLayout, iv_right_file_type, tv_right_file_name, tv_right_file_size, videoRightLayout, audioRightLayout, protocol);
            }
        } else if (item.getMsgType() == 4) {
            tv_right_msg.setVisibility(View.GONE);
            iv_right_image.setVisibility(View.GONE);
            fileRightLayout.setVisibility(View.GONE);
            videoRightLayout.setVisibility(View.GONE);
            audioRightLayout.setVisibility(View.GONE);
            graphicRightLayout.setVisibility(View.VISIBLE);
            // Card lookup by msgId equal to the base object id, as on the left.
            DBV2ChatGraphic graphic = LitePal.where("msgId = ?", String.valueOf(item.getBaseObjId())).findFirst(DBV2ChatGraphic.class);
            tvGraphicTitleRight.setText(graphic.getTitle());
            tvGraphicDescRight.setText(graphic.getDescribe());
            if (StringUtils.isEmpty(graphic.getThumb())) {
                ivGraphicThumbRight.setImageResource(R.mipmap.logo);
            } else {
                GlideUtil.getInstance().show(getContext(), graphic.getThumb(), ivGraphicThumbRight);
            }
            graphicRightLayout.setOnClickListener(view -> {
                // Same prefix routing as the left card: project links are passed whole, and
                // jointeam links yield the numeric id after index 32.
                if (graphic.getUrl().startsWith("https://app.example/profx?id=") || graphic.getUrl().startsWith("https://app.example/profx/?id=")) {
                    //项目
                    ProjectDetailActivity.startProjectDetailActivity(getContext(), graphic.getUrl());
                } else if (graphic.getUrl().startsWith("https://app.example/jointeam?id=")) {
                    //分享组队
                    String replace = graphic.getUrl().substring(32);
                    String[] split = replace.split("&");
                    ShareGroupDetailActivity.startShareGroupDetailActivity(getContext(), Integer.parseInt(split[0]));
                }
            });
        } else if (item.getMsgType() == 5) {

        }
    }


    /**
     * Opens XPopup's full-screen viewer, animating from the tapped thumbnail view, with a loader
     * built around this single path.
     */
    private void showBigPicture(ImageView imageView, String path) {
        new XPopup.Builder(getContext())
                .asImageViewer(imageView, path, new XPopupImageLoader() {
                    // Ignores the uri argument and loads the captured path, so the viewer shows
                    // only this one image.
                    @Override
                    public void loadImage(int position, @NonNull Object uri, @NonNull ImageView imageView) {
                        //必须指定Target.SIZE_ORIGINAL，否则无法拿到原图，只能拿到缩略图
                        Glide.with(imageView).load(path).apply(new RequestOptions()
                                .placeholder(R.mipmap.ic_launcher)
                                .override(Target.SIZE_ORIGINAL)).into(imageView);
                    }

                    // Downloads the image into a Glide file by blocking on submit().get(); any
                    // failure is printed and null is returned.
                    @Override
                    public File getImageFile(@NonNull Context context, @NonNull Object uri) {
                        try {
                            return Glide.with(context).downloadOnly().load(uri).submit().get();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                }).show();
    }

    /**
     * Releases the MediaPlayerUtils singleton; the adapter keeps no player of its own.
     */
    public void onDestroy() {
        MediaPlayerUtils.getInstance().release();
    }

    /**
     * which carries the side code (2 for left rows, 1 for right), and pos is the adapter position
     * read when the row is tapped.
     */
    public interface PlayAudio {
        void play(int pos, View view, String path, int which);
    }

    /**
     * Non-static inner listener holding one video path; it only starts playback for clicks on the
     * two video layout ids.
     */
    class ClickListener implements View.OnClickListener {
        private String filePath;

        public ClickListener(String filePath) {
            this.filePath = filePath;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.video_right_layout:
                case R.id.video_left_layout:
                    //播放视频
                    Intent intent = new Intent(view.getContext(), VideoPlayActivity.class);
                    // VideoPlayActivity receives the path under the "filePath" extra.
                    intent.putExtra("filePath", filePath);
                    ActivityUtils.startActivity(intent);
                    break;
            }
        }
    }

}
