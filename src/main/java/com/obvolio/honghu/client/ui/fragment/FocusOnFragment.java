/*
 * Shows the list of followed entries fetched from the server and reloads it on pull-to-refresh.
 * initData builds the adapter over focusOnBeanList and runs the first fetch, and initListener then
 * attaches the click listener to that adapter, so initData has to run before initListener. Each
 * fetch replaces the whole list on success and leaves it untouched on failure.
 */
package com.obvolio.honghu.client.ui.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.GsonUtils;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.adapter.FocusOnAdapter;
import com.obvolio.honghu.client.bean.FocusOnBean;
import com.obvolio.honghu.client.https.HttpsUtil;
import com.obvolio.honghu.client.ui.WebActivity;
import com.obvolio.honghu.client.ui.base.BaseFragment;
import com.obvolio.honghu.client.util.ParseUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class FocusOnFragment extends BaseFragment {

    @BindView(R.id.refreshFocusOn)
    SmartRefreshLayout refreshFocusOn;
    @BindView(R.id.recyclerFocusOn)
    RecyclerView recyclerFocusOn;

    /**
     * Cleared and refilled in place by getFocusOnList; item clicks read entries from it by adapter
     * position.
     */
    private List<FocusOnBean> focusOnBeanList = new ArrayList<>();
    private FocusOnAdapter mAdapter;

    @Override
    protected int getResource() {
        return R.layout.fragment_focus_on;
    }

    @Override
    protected void initView() {
        recyclerFocusOn.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void initData() {
        mAdapter = new FocusOnAdapter(focusOnBeanList);
        recyclerFocusOn.setAdapter(mAdapter);
        // The empty layout appears while the list has no items, which includes the time before the
        // first fetch succeeds.
        mAdapter.setEmptyView(R.layout.view_empty_data);
        getFocusOnList();
    }

    @Override
    protected void initListener() {
        refreshFocusOn.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getFocusOnList();
            }
        });
        // Uses the clicked row's company name as the page title and its url as the address to
        // open.
        mAdapter.setOnItemClickListener((adapter, view, position) -> WebActivity.startWebActivity(getContext(),focusOnBeanList.get(position).getCompany_name(), focusOnBeanList.get(position).getUrl()));
    }

    @Override
    protected void lazyLoadData() {

    }

    /**
     * 获取关注列表
     */
    private void getFocusOnList() {
        HttpsUtil.getInstance().getFocusOnList(result -> {
            // The refresh header is stopped before the result is checked, so a failed request does
            // not leave it spinning.
            if (refreshFocusOn.getState() == RefreshState.Refreshing) {
                refreshFocusOn.finishRefresh();
            }
            if (refreshFocusOn.getState() == RefreshState.Loading) {
                refreshFocusOn.finishLoadMore();
            }
            // A result of "-1" means the request failed, and the current entries stay on screen.
            if (!result.equals("-1")) {
                // The result is turned back into JSON with Gson and parsed as an array of
                // FocusOnBean; for example, a result with two objects gives two rows once the list
                // is refilled.
                List<FocusOnBean> list = ParseUtils.parseJsonArray(GsonUtils.toJson(result), FocusOnBean.class);
                focusOnBeanList.clear();
                focusOnBeanList.addAll(list);
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
