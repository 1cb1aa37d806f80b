/*
 * Shows a group chat's details: its name, read from the local team table by the id carried in the
 * passed-in chat list entry, and a five-column grid of members fetched from the server. One member
 * list is shared by the adapter and by every reload path (first load, pull-to-refresh and the
 * member-update bus event), and each path fills it in place and then notifies the adapter. The
 * last two grid cells open the member editor in two modes, and the rows open the rename, QR code
 * and notice screens with the team record. Leaving the group removes its local chat list, log and
 * team rows, then closes this screen and the group chat screen.
 */
package com.obvolio.honghu.client.ui.chat;

import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.adapter.chat.ChatGroupUsersAdapter;
import com.obvolio.honghu.client.bean.TXLBean;
import com.obvolio.honghu.client.bean.event.GroupChatUserEvent;
import com.obvolio.honghu.client.db.DBV2ChatList;
import com.obvolio.honghu.client.db.DBV2ChatLog;
import com.obvolio.honghu.client.db.DBV2ChatTeam;
import com.obvolio.honghu.client.https.HttpsUtil;
import com.obvolio.honghu.client.ui.base.BaseActivity;
import com.obvolio.honghu.client.util.ParseUtils;
import com.obvolio.honghu.client.view.DrawableTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class ChatGroupDetailActivity extends BaseActivity {

    private DrawableTextView tvGroupName;

    private RecyclerView recyclerGroupUsers;


    private SmartRefreshLayout mSmartRefreshLayout;


    /**
     * Backing list for the member grid; reloads clear and refill this same instance instead of
     * replacing it, then notify the adapter.
     */
    private List<TXLBean> contactsBeans = new ArrayList<>();


    /**
     * Local team row matched by the group id; its teamId keys every member request, and the row
     * itself goes to the rename, QR and notice screens.
     */
    private DBV2ChatTeam dbv2ChatTeam;

    /**
     * Chat list entry from the intent; its toUserId is the group id used for the team lookup, the
     * member editor and leaving the group.
     */
    private DBV2ChatList groupInfo;


    private ChatGroupUsersAdapter mAdapter;


    @Override
    protected int setLayoutId() {
        return R.layout.activity_chat_group_detail;
    }

    @Override
    protected void initView() {
        setCenterText("群聊信息");

        mSmartRefreshLayout = findViewById(R.id.mSmartRefreshLayout);
        recyclerGroupUsers = findViewById(R.id.recyclerGroupUsers);
        tvGroupName = findViewById(R.id.tvGroupName);

        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setEnableOverScrollDrag(true);
        // The span count of 5 must match the one given to the spacing decoration on the next line,
        // or the gaps fall out of step with the columns.
        recyclerGroupUsers.setLayoutManager(new GridLayoutManager(this, 5));
        recyclerGroupUsers.addItemDecoration(new GridSpacingItemDecoration(5, SizeUtils.dp2px(15), true));
    }

    @Override
    protected void initData() {
        // Registered here so the rename and member-update bus events reach this screen; onDestroy
        // unregisters it.
        BusUtils.register(this);

        // The caller must put a serializable DBV2ChatList under groupInfo; an intent without
        // extras throws here.
        groupInfo = (DBV2ChatList) getIntent().getExtras().getSerializable("groupInfo");

        // The team must already be stored locally, because findFirst yields null when no row has
        // this id and the next line dereferences it.
        dbv2ChatTeam = LitePal.where("teamId = ?", String.valueOf(groupInfo.getToUserId())).findFirst(DBV2ChatTeam.class);
        tvGroupName.setText(dbv2ChatTeam.getTeamName());

        mAdapter = new ChatGroupUsersAdapter(this, contactsBeans);
        mAdapter.setItemClickListener((view, position) -> {
            // Positions are counted from the end of the adapter's item count, so with a count of
            // 10, position 9 takes this branch and position 8 the one below; any other position
            // does nothing.
            if (position == mAdapter.getItemCount() - 1) {
                for (TXLBean bean : contactsBeans) {
                    // Each member with is_owner == 1 is compared with the stored user_id: the
                    // editor opens in mode 4 on a match, and a toast says the user is not the
                    // owner otherwise.
                    if (bean.getIs_owner() == 1) {
                        if (bean.getId() == SPUtils.getInstance().getInt("user_id")) {
                            startActivity(new Intent(this, NewGroupChatActivity.class)
                                    .putExtra("type", 4)
                                    .putExtra("groupId", groupInfo.getToUserId())
                                    .putExtra("contactsBeans", (Serializable) contactsBeans));
                        } else {
                            ToastUtils.showShort("你不是群主");
                        }
                    }
                }
            } else if (position == mAdapter.getItemCount() - 2) {
                // Opens the same editor in mode 3 without any owner check and passes the current
                // member list.
                startActivity(new Intent(this, NewGroupChatActivity.class)
                        .putExtra("type", 3)
                        .putExtra("groupId", groupInfo.getToUserId())
                        .putExtra("contactsBeans", (Serializable) contactsBeans));
            }
        });
        recyclerGroupUsers.setAdapter(mAdapter);

        // The first load appends to the still-empty list, whereas the refresh and bus paths clear
        // the list first.
        HttpsUtil.getInstance().getGroupUsers(dbv2ChatTeam.getTeamId(), result -> {
            // The result is serialized back to JSON and then parsed into TXLBean objects.
            List<TXLBean> user_lst = ParseUtils.parseJsonArray(GsonUtils.toJson(result), TXLBean.class);
            contactsBeans.addAll(user_lst);
            mAdapter.notifyDataSetChanged();
        });
    }

    @Override
    protected void initListener() {
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            HttpsUtil.getInstance().getGroupUsers(dbv2ChatTeam.getTeamId(), result -> {
                List<TXLBean> user_lst = ParseUtils.parseJsonArray(GsonUtils.toJson(result), TXLBean.class);
                contactsBeans.clear();
                contactsBeans.addAll(user_lst);
                mAdapter.notifyDataSetChanged();
                // Stops the pull-to-refresh spinner only after the list has been replaced.
                mSmartRefreshLayout.finishRefresh(true);
            });
        });

        //修改群聊名称
        findViewById(R.id.layoutGroupName).setOnClickListener(view -> {
            startActivity(new Intent(this, ChangeGroupNameActivity.class)
                    .putExtra("dbv2ChatTeam", dbv2ChatTeam));
        });
        //群二维码
        findViewById(R.id.layoutGroupQRCode).setOnClickListener(view -> {
            startActivity(new Intent(this, ChatGroupQRCodeActivity.class)
                    .putExtra("dbv2ChatTeam", dbv2ChatTeam));
        });
        //群公告
        findViewById(R.id.layoutGroupNotice).setOnClickListener(view -> {
            startActivity(new Intent(this, ChatGroupNoticeActivity.class)
                    .putExtra("dbv2ChatTeam", dbv2ChatTeam));
        });
        //退出群聊
        findViewById(R.id.tvExitGroup).setOnClickListener(view -> {
            new XPopup.Builder(this)
                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                    .asConfirm("提示", "是否退出群聊？", () -> {
                        // Local rows are deleted only inside the server's success callback, in
                        // this order: type-2 chat list rows, then type-2 chat log rows, then the
                        // team row.
                        HttpsUtil.getInstance().logoutGroup(groupInfo.getToUserId(), result -> {
                            LitePal.deleteAll(
                                    DBV2ChatList.class,
                                    "toUserId=? and type=2",
                                    String.valueOf(groupInfo.getToUserId()));
                            LitePal.deleteAll(
                                    DBV2ChatLog.class,
                                    "toUserId=? and type=2",
                                    String.valueOf(groupInfo.getToUserId()));
                            LitePal.deleteAll(DBV2ChatTeam.class, "teamId=?", String.valueOf(groupInfo.getToUserId()));
                            // Also closes ChatGroupActivity so the user does not return to the
                            // group they just left.
                            finish();
                            ActivityUtils.finishActivity(ChatGroupActivity.class);
                        });
                    }).show();
        });
    }

    /**
     * Updates the label and then saves the new name into the local team row matched by teamId.
     */
    @BusUtils.Bus(tag = "TAG_UPDATE_GROUP_NAME")
    public void onUpdateGroupName(String newName) {
        tvGroupName.setText(newName);
        this.dbv2ChatTeam.setTeamName(newName);
        this.dbv2ChatTeam.saveOrUpdate("teamId = ?", String.valueOf(this.dbv2ChatTeam.getTeamId()));
    }

    @BusUtils.Bus(tag = "TAG_GROUP_UPDATE_USER")
    public void onUpdateUser(GroupChatUserEvent event) {
        // The event payload is not read; any member change reloads the whole list.
        getGroupInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusUtils.unregister(this);
    }

    /**
     * Does the same reload as pull-to-refresh; finishRefresh also runs when no refresh is in
     * progress.
     */
    private void getGroupInfo() {
        HttpsUtil.getInstance().getGroupUsers(dbv2ChatTeam.getTeamId(), result -> {
            List<TXLBean> user_lst = ParseUtils.parseJsonArray(GsonUtils.toJson(result), TXLBean.class);
            contactsBeans.clear();
            contactsBeans.addAll(user_lst);
            mAdapter.notifyDataSetChanged();
            mSmartRefreshLayout.finishRefresh(true);
        });
    }

}
