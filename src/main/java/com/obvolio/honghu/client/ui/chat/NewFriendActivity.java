/*
 * Shows the entries returned by getWaitFriend as WaitUserBean rows. initData attaches the adapter
 * to an empty list first, then fills that same list when the response arrives and tells the
 * adapter to redraw.
 */
package com.obvolio.honghu.client.ui.chat;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.adapter.NewFriendAdapter;
import com.obvolio.honghu.client.bean.WaitUserBean;
import com.obvolio.honghu.client.https.HttpsUtil;
import com.obvolio.honghu.client.ui.base.BaseActivity;
import com.obvolio.honghu.client.util.ParseUtils;
import com.obvolio.honghu.client.view.SpacesItemDecoration;
import com.obvolio.honghu.client.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class NewFriendActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * The adapter holds this same list instance, so it must be changed in place rather than
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<WaitUserBean> contactsBeans = new ArrayList<>();
    private NewFriendAdapter newFriendAdapter;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_new_friend;
    }

    public static void startNewFriendActivity(Context context) {
        Intent intent = new Intent(context, NewFriendActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        setCenterText("新朋友");
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(5), true));
    }

    @Override
    protected void initData() {
        newFriendAdapter = new NewFriendAdapter(contactsBeans);
        recyclerView.setAdapter(newFriendAdapter);
        // The request is asynchronous; until the response arrives the adapter shows an empty list.
        HttpsUtil.getInstance().getWaitFriend(true, response -> {
            List<WaitUserBean> list = ParseUtils.parseJsonArray(GsonUtils.toJson(response), WaitUserBean.class);
            // New entries are appended, not swapped in, so calling this again would add to the
            // rows already shown.
            contactsBeans.addAll(list);
            newFriendAdapter.notifyDataSetChanged();
        });
    }

    @Override
    protected void initListener() {

    }
}
