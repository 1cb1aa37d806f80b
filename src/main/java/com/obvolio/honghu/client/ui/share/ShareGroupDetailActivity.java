/*
 * Shows the members of one group as a five-column grid and lets the current user join that group.
 * The group id arrives through the intent extra that startShareGroupDetailActivity writes.
 * initData loads the members and the title, and pull-to-refresh reloads the members. After each
 * member load, isInGroup compares the member ids with the stored user id. It then switches the
 * bottom button between a clickable join state and a disabled joined state.
 */
package com.obvolio.honghu.client.ui.share;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.adapter.share.ShareGroupUsersAdapter;
import com.obvolio.honghu.client.bean.TXLBean;
import com.obvolio.honghu.client.https.HttpsUtil;
import com.obvolio.honghu.client.ui.base.BaseActivity;
import com.obvolio.honghu.client.util.ParseUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ShareGroupDetailActivity extends BaseActivity {

    private RecyclerView recyclerGroupUsers;
    private SmartRefreshLayout mSmartRefreshLayout;
    private TextView tvExitGroup;

    /**
     * Group id read from the intent in initData, and 0 when the extra is missing; every request on
     * this screen uses it.
     */
    private int rid;
    /**
     * The adapter holds this same list, so changes show only after notifyDataSetChanged.
     */
    private List<TXLBean> txlBeanList = new ArrayList<>();
    private ShareGroupUsersAdapter mAdapter;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_share_group_detail;
    }

    public static void startShareGroupDetailActivity(Context context, int rid) {
        Intent intent = new Intent(context, ShareGroupDetailActivity.class);
        intent.putExtra("rid", rid);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        setCenterText("群聊信息");
        mSmartRefreshLayout = findViewById(R.id.mSmartRefreshLayout);
        recyclerGroupUsers = findViewById(R.id.recyclerGroupUsers);
        tvExitGroup = findViewById(R.id.tvExitGroup);

        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setEnableOverScrollDrag(true);
        recyclerGroupUsers.setLayoutManager(new GridLayoutManager(this, 5));
        // Five columns with 15dp gaps; passing true also pads the outer edges of the grid.
        recyclerGroupUsers.addItemDecoration(new GridSpacingItemDecoration(5, SizeUtils.dp2px(15), true));
    }

    @Override
    protected void initData() {
        rid = getIntent().getIntExtra("rid", 0);
        mAdapter = new ShareGroupUsersAdapter(txlBeanList);
        recyclerGroupUsers.setAdapter(mAdapter);
        HttpsUtil.getInstance().getGroupUsers(rid, response -> {
            List<TXLBean> beanList = ParseUtils.parseJsonArray(GsonUtils.toJson(response), TXLBean.class);
            // Appends rather than replaces, which works because the list is still empty on the
            // first load; the refresh path clears it first.
            txlBeanList.addAll(beanList);
            mAdapter.notifyDataSetChanged();
            // Runs only after the list is filled, so the button reflects the members just loaded.
            isInGroup();
        });
        HttpsUtil.getInstance().getGroupName(rid, s -> setCenterText(s.toString()));
    }

    @Override
    protected void initListener() {
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> HttpsUtil.getInstance().getGroupUsers(rid, response -> {
            List<TXLBean> beanList = ParseUtils.parseJsonArray(GsonUtils.toJson(response), TXLBean.class);
            txlBeanList.clear();
            txlBeanList.addAll(beanList);
            mAdapter.notifyDataSetChanged();
            // Ends the pull-to-refresh as successful once the new members are in place.
            mSmartRefreshLayout.finishRefresh(true);
            isInGroup();
        }));
        // The click sends a join request for rid through scanCodeAdd, then shows a toast and
        // closes the screen when the response arrives.
        findViewById(R.id.tvExitGroup).setOnClickListener(view ->
                HttpsUtil.getInstance().scanCodeAdd(rid, response -> {
                    ToastUtils.showShort("加群成功");
                    finish();
                }));
    }

    /**
     * Walks the members looking for the stored user_id. A match applies the disabled joined look
     * and stops the loop. Each non-matching member re-applies the clickable join look, so that
     * look stays only when nobody matches. With an empty list, the button keeps whatever state it
     * had.
     */
    private void isInGroup () {
        for (TXLBean txlBean : txlBeanList) {
            if (txlBean.getId() == SPUtils.getInstance().getInt("user_id")) {
                tvExitGroup.setClickable(false);
                tvExitGroup.setBackgroundResource(R.drawable.already_join_group_bg);
                tvExitGroup.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
                tvExitGroup.setText("已加入");
                break;
            } else {
                tvExitGroup.setClickable(true);
                tvExitGroup.setBackgroundResource(R.drawable.exit_group_bg);
                tvExitGroup.setTextColor(ContextCompat.getColor(this, R.color.color_F25510));
                tvExitGroup.setText("加入群聊");
            }
        }
    }
}
