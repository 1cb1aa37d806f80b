/*
 * Shows the user's groups fetched from the server and opens a group chat when one is tapped. Each
 * response is parsed into GroupListBean objects and gets a new adapter, whose click handler saves
 * the group's id and name to the team table. It then builds a chat-list entry and passes it to
 * ChatGroupActivity under the key "intentData".
 */
package com.obvolio.honghu.client.ui.chat;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.adapter.chat.GroupListAdapter;
import com.obvolio.honghu.client.bean.chat.GroupListBean;
import com.obvolio.honghu.client.db.DBV2ChatList;
import com.obvolio.honghu.client.db.DBV2ChatTeam;
import com.obvolio.honghu.client.https.HttpsUtil;
import com.obvolio.honghu.client.ui.base.BaseActivity;
import com.obvolio.honghu.client.util.ParseUtils;
import com.obvolio.honghu.client.view.SpacesItemDecoration;

import java.util.List;

public class GroupListActivity extends BaseActivity {
    private GroupListAdapter mAdapter;
    private static final int SEND_MSG = 1000;
    @BindView(R.id.recyclerGroup)
    RecyclerView recyclerGroup;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_group_list;
    }

    public static void startGroupListActivity(Context context) {
        Intent intent = new Intent(context, GroupListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        setCenterText("群聊");
        recyclerGroup.setLayoutManager(new LinearLayoutManager(this));
        recyclerGroup.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(5), true));
    }

    @Override
    protected void initData() {
        getGroupList();
    }

    private void getGroupList() {
        HttpsUtil.getInstance().getGroupList(response -> {
            // The response is serialised back to JSON and parsed as an array of GroupListBean.
            List<GroupListBean> list = ParseUtils.parseJsonArray(GsonUtils.toJson(response), GroupListBean.class);
            mAdapter = new GroupListAdapter(list);
            recyclerGroup.setAdapter(mAdapter);
            // The empty-data layout appears when the server returns no groups.
            mAdapter.setEmptyView(R.layout.view_empty_data);
            mAdapter.setOnItemClickListener((adapter, view, position) -> {
                DBV2ChatTeam dbV2ChatTeam = new DBV2ChatTeam();
                dbV2ChatTeam.setTeamId(list.get(position).getGid());
                dbV2ChatTeam.setTeamName(list.get(position).getGname());
                // The condition keys the saved row on the group id, so tapping the same group
                // again targets the same record.
                dbV2ChatTeam.saveOrUpdate("teamId = ?", String.valueOf(list.get(position).getGid()));
                DBV2ChatList dbChatList = new DBV2ChatList();
                dbChatList.setType(2);
                dbChatList.setTop(list.get(position).getIs_top());
                dbChatList.setWaitReadNo(0);
                dbChatList.setSort(0);
                // The last time is stored in seconds; for example, 1234567 ms becomes 1234 s.
                dbChatList.setLastTime(TimeUtils.getNowMills() / 1000);
                dbChatList.setUserId(SPUtils.getInstance().getInt("user_id"));
                // For this entry the target id is the group id, not a user id.
                dbChatList.setToUserId(list.get(position).getGid());
                Intent intent = new Intent(this, ChatGroupActivity.class);
                intent.putExtra("intentData", dbChatList);
                startActivity(intent);
            });
        });
    }

    @Override
    protected void initListener() {

    }

}
