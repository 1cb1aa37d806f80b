/*
 * Lists a group's notices from the server, with a swipe-out delete item on each row and a
 * top-right button that opens the add screen. The team record comes from the intent under
 * dbv2ChatTeam, and its teamId keys the list, delete and add requests. The notice list is shared
 * with the adapter and is replaced in place on the first load and whenever the add screen posts
 * its bus tag after publishing.
 */
package com.obvolio.honghu.client.ui.chat;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.adapter.chat.ChatGroupNoticeAdapter;
import com.obvolio.honghu.client.bean.chat.GroupNotice;
import com.obvolio.honghu.client.db.DBV2ChatTeam;
import com.obvolio.honghu.client.https.HttpsUtil;
import com.obvolio.honghu.client.ui.base.BaseActivity;
import com.obvolio.honghu.client.util.ParseUtils;
import com.obvolio.honghu.client.view.SpacesItemDecoration;
import com.obvolio.honghu.client.view.WrapContentLinearLayoutManager;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupNoticeActivity extends BaseActivity {

    /**
     * Assigned by ChatGroupNoticeActivity_ViewBinding rather than by findViewById in this class.
     */
    @BindView(R.id.recyclerView)
    SwipeRecyclerView recyclerView;

    private List<GroupNotice> groupNotices = new ArrayList<>();

    private DBV2ChatTeam dbv2ChatTeam;

    private ChatGroupNoticeAdapter mAdapter;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_chat_group_notice;
    }

    @Override
    protected void initView() {
        setCenterText("群公告");
        setRightImage(R.mipmap.icon_msg_add1);

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(10)));

        // Each row gets exactly one right-side menu item, so in the click handler the right
        // direction with menu position 0 always means delete.
        SwipeMenuCreator mSwipeMenuCreator = (swipeLeftMenu, swipeRightMenu, viewType) -> {
            SwipeMenuItem deleteItem = new SwipeMenuItem(this);
            deleteItem.setText("删除");
            deleteItem.setTextColor(ContextCompat.getColor(this, android.R.color.white));
            deleteItem.setTextSize(16);
            deleteItem.setBackgroundColor(ContextCompat.getColor(this, R.color.color_F25510));
            deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            deleteItem.setWidth(SizeUtils.dp2px(60));
            swipeRightMenu.addMenuItem(deleteItem);
        };
        recyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        // The lambda's position is the row in the list, while menuBridge.getPosition() is the
        // index of the item within that row's menu.
        recyclerView.setOnItemMenuClickListener((SwipeMenuBridge menuBridge, int position) -> {
            menuBridge.closeMenu();
            if (menuBridge.getDirection() == SwipeRecyclerView.RIGHT_DIRECTION) {
                if (menuBridge.getPosition() == 0) {
                    // The row is removed locally only in the success callback, by the notice itself,
                    // since other rows may have gone or the list reloaded in the meantime.
                    GroupNotice notice = groupNotices.get(position);
                    HttpsUtil.getInstance().delGroupNotice(notice.getId(), dbv2ChatTeam.getTeamId(), result -> {
                        mAdapter.remove(notice);
                    });
                }
            }
        });
    }

    @Override
    protected void initData() {
        BusUtils.register(this);
        // This must be set before getNoticeList and the add button read teamId from it.
        dbv2ChatTeam = (DBV2ChatTeam) getIntent().getSerializableExtra("dbv2ChatTeam");
        mAdapter = new ChatGroupNoticeAdapter(groupNotices);
        recyclerView.setAdapter(mAdapter);
        getNoticeList();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initRightListener() {
        super.initRightListener();
        // Opens the add screen and passes the team id under the id extra, which that screen reads
        // with a default of 0.
        startActivity(new Intent(this, ChatGroupNoticeAddActivity.class)
                .putExtra("id", dbv2ChatTeam.getTeamId()));
    }


    /**
     * Posted by the add screen after a successful publish; this reloads the whole list rather than
     * inserting only the new notice.
     */
    @BusUtils.Bus(tag = "TAG_ADD_GROUP_NOTICE")
    public void onAddNotice() {
        getNoticeList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusUtils.unregister(this);
    }

    private void getNoticeList() {
        // The shared list is cleared and refilled only when the response arrives, so the old rows
        // stay on screen until then.
        HttpsUtil.getInstance().getGroupNoticeList(dbv2ChatTeam.getTeamId(), result -> {
            List<GroupNotice> group_notice_list = ParseUtils.parseJsonArray(GsonUtils.toJson(result), GroupNotice.class);
            groupNotices.clear();
            groupNotices.addAll(group_notice_list);
            mAdapter.notifyDataSetChanged();
        });
    }
}
