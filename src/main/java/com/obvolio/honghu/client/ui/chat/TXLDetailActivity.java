/*
 * Shows another user's profile, fetched from the server by the "uid" extra, and offers add, delete
 * or chat actions depending on the profile's source value. initData starts the fetch. setView
 * caches the user locally and picks the visible buttons from the source code. The add and delete
 * paths post a sticky "TAG_ADD_FRIEND" event before closing. The view fields are filled by the
 * matching Butter Knife binding class.
 */
package com.obvolio.honghu.client.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.bean.UserDetailBean;
import com.obvolio.honghu.client.db.DBV2ChatList;
import com.obvolio.honghu.client.db.DBV2ChatUser;
import com.obvolio.honghu.client.https.HttpsUtil;
import com.obvolio.honghu.client.pop.PopBaseConfirm;
import com.obvolio.honghu.client.ui.base.BaseActivity;
import com.obvolio.honghu.client.util.GlideUtil;
import com.obvolio.honghu.client.util.ParseUtils;
import com.obvolio.honghu.client.view.DrawableTextView;
import com.obvolio.honghu.client.view.ListingView;
import com.obvolio.honghu.client.view.roundedImageView.RoundedImageView;

public class TXLDetailActivity extends BaseActivity {

    @BindView(R.id.ivAvatar)
    RoundedImageView ivAvatar;
    @BindView(R.id.ivSex)
    AppCompatImageView ivSex;
    @BindView(R.id.tvName)
    AppCompatTextView tvName;
    @BindView(R.id.btnAdd)
    AppCompatButton btnAdd;
    @BindView(R.id.btnDelete)
    AppCompatButton btnDelete;
    @BindView(R.id.btnChat)
    AppCompatButton btnChat;
    @BindView(R.id.tvRemark)
    DrawableTextView tvRemark;
    @BindView(R.id.listingPosition)
    ListingView listingPosition;
    @BindView(R.id.listingSource)
    ListingView listingSource;

    /**
     * Entry point that puts the user id into the "uid" extra that initData reads.
     */
    public static void startTXLDetailActivity(Context context, int uid) {
        Intent intent = new Intent(context, TXLDetailActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    /**
     * Target user id; it stays 0 if the extra is missing, and the add, delete and chat actions all
     * read this field.
     */
    private int uid = 0;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_txl_detail;
    }

    @Override
    protected void initView() {
        setCenterText("");
    }

    @Override
    protected void initData() {
        uid = getIntent().getIntExtra("uid", 0);
        getOtherUserInfo(uid);
    }

    @Override
    protected void initListener() {
        // The listener is attached in every case, but setView shows the add button only for source
        // 0.
        btnAdd.setOnClickListener(v -> {
            addFriend(uid);
        });
    }

    private void getOtherUserInfo(int uid) {
        // The reply "-1" closes the screen; any other reply is turned back into JSON with Gson and
        // parsed into a UserDetailBean.
        HttpsUtil.getInstance().getOtherUserInfo(uid, s -> {
            if (s.equals("-1")) {
                finish();
            } else {
                UserDetailBean user = ParseUtils.parseJsonObject(GsonUtils.toJson(s), UserDetailBean.class);
                setView(user);
            }
        });
    }


    private void addFriend(int uid) {
        HttpsUtil.getInstance().addFriend(uid, s -> {
            // The sticky post reaches subscribers to "TAG_ADD_FRIEND", including ones that
            // register after the post; the screen then closes.
            BusUtils.postSticky("TAG_ADD_FRIEND");
            ToastUtils.showShort("请求发送成功，等待对方验证");
            finish();
        });
    }

    private void delFriend(int uid) {
        // Deletion runs only after the user confirms in the popup, and it ends with the same
        // sticky event as adding.
        new XPopup.Builder(this)
                .asCustom(new PopBaseConfirm(this, "删除", "是否删除好友？", () -> {
                    HttpsUtil.getInstance().delFriend(uid, s -> {
                        BusUtils.postSticky("TAG_ADD_FRIEND");
                        finish();
                    });
                }))
                .show();
    }

    private void setView(UserDetailBean bean) {
        // The profile is cached as a DBV2ChatUser, updating the row whose userId matches or
        // inserting one; the remarks are filled with the name.
        DBV2ChatUser dbv2ChatUser = new DBV2ChatUser();
        dbv2ChatUser.setUserId(bean.getId());
        dbv2ChatUser.setName(bean.getName());
        dbv2ChatUser.setAvatar(bean.getAvatar());
        dbv2ChatUser.setRemarks(bean.getName());
        dbv2ChatUser.saveOrUpdate("userId = ?", String.valueOf(bean.getId()));

        GlideUtil.getInstance().showAvatar(TXLDetailActivity.this, bean.getAvatar(), ivAvatar);
        // Sex 0 hides the icon, 1 shows the boy icon, and any other value shows the girl icon.
        if (bean.getSex() == 0) {
            ivSex.setVisibility(View.GONE);
        } else {
            ivSex.setVisibility(View.VISIBLE);
            ivSex.setImageResource(bean.getSex() == 1 ? R.mipmap.icon_boy : R.mipmap.icon_girl);
        }
        tvName.setText(bean.getName());
        tvRemark.setText(bean.getBz());
        listingPosition.setRightText(bean.getPosition_name());
        // Source decides the buttons. 0 shows only add and replaces the remark with "无", dropping
        // its drawable. 1 and 2 show only chat, and 3 and 4 show delete and chat. Any other value
        // keeps the layout's visibility.
        if (bean.getSource() == 0) {
            listingSource.setRightText("搜索");
            btnAdd.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.GONE);
            btnChat.setVisibility(View.GONE);
            tvRemark.setText("无");
            tvRemark.setRightDrawable(null);
        } else if (bean.getSource() == 1) {
            listingSource.setRightText("公司好友");
            btnAdd.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
            btnChat.setVisibility(View.VISIBLE);
        } else if (bean.getSource() == 2) {
            listingSource.setRightText("群聊");
            btnAdd.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
            btnChat.setVisibility(View.VISIBLE);
        } else if (bean.getSource() == 3) {
            listingSource.setRightText("名片添加");
            btnAdd.setVisibility(View.GONE);
            btnDelete.setVisibility(View.VISIBLE);
            btnChat.setVisibility(View.VISIBLE);
        } else if (bean.getSource() == 4) {
            listingSource.setRightText("搜索添加");
            btnAdd.setVisibility(View.GONE);
            btnDelete.setVisibility(View.VISIBLE);
            btnChat.setVisibility(View.VISIBLE);
        }
        // Delete acts only for sources 3 and 4, the same cases in which the button is shown.
        btnDelete.setOnClickListener(v -> {
            if (bean.getSource() == 3) {
                delFriend(uid);
            } else if (bean.getSource() == 4) {
                delFriend(uid);
            }
        });
        btnChat.setOnClickListener(v -> {
            // Builds a one-to-one chat row of type 1 for the chat screen; it travels in the intent
            // and is not saved here, and this screen stays open.
            DBV2ChatList chatList = new DBV2ChatList();
            chatList.setLastTime(TimeUtils.getNowMills() / 1000);
            chatList.setToUserId(uid);
            chatList.setSort(0);
            chatList.setTop(0);
            chatList.setType(1);
            chatList.setWaitReadNo(0);
            chatList.setUserId(SPUtils.getInstance().getInt("user_id"));

            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("intentData", chatList);
            startActivity(intent);
        });
    }
}
