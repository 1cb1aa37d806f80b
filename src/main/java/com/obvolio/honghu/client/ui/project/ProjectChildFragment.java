/*
 * Lists the projects of one type in a paged list with pull-to-refresh and load-more, and opens a
 * project's detail on tap. The type comes from the fragment arguments. Every request goes through
 * getProjectList, which reads the shared page counter that the refresh and load-more handlers set
 * before calling it. Results are merged into the single list that the adapter shows, and item
 * clicks read from that same list.
 */
package com.obvolio.honghu.client.ui.project;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.adapter.ProjectAdapter;
import com.obvolio.honghu.client.bean.ProjectBean;
import com.obvolio.honghu.client.https.HttpsUtil;
import com.obvolio.honghu.client.ui.base.BaseFragment;
import com.obvolio.honghu.client.util.ParseUtils;
import com.obvolio.honghu.client.view.SpacesItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class ProjectChildFragment extends BaseFragment {
    /**
     * Argument key for the type passed to newInstance.
     */
    private static final String ARG_PARAM = "type";

    @BindView(R.id.refreshProject)
    SmartRefreshLayout refreshProject;
    @BindView(R.id.recyclerProject)
    RecyclerView recyclerProject;

    private int type;
    private ProjectAdapter mAdapter;
    private List<ProjectBean> projectBeanList = new ArrayList<>();
    /**
     * 1-based page of the latest request. Refresh resets it to 1, and load more adds one before
     * asking.
     */
    private int page = 1;
    public ProjectChildFragment() {
    }

    /**
     * Use this rather than the empty constructor; without arguments, initData never loads anything
     * and type stays 0.
     */
    public static ProjectChildFragment newInstance(int type) {
        ProjectChildFragment fragment = new ProjectChildFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getResource() {
        return R.layout.fragment_project_child;
    }

    @Override
    protected void lazyLoadData() {

    }

    @Override
    protected void initView() {
        recyclerProject.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerProject.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(1), true));
    }

    @Override
    protected void initData() {
        // The adapter wraps projectBeanList itself, so the list is changed in place and the
        // adapter notified, never replaced.
        mAdapter = new ProjectAdapter(projectBeanList);
        recyclerProject.setAdapter(mAdapter);
        mAdapter.setEmptyView(R.layout.view_empty_data);
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_PARAM);
            getProjectList(type);
        }
    }

    @Override
    protected void initListener() {
        refreshProject.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                getProjectList(type);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                getProjectList(type);
            }
        });

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // position indexes projectBeanList directly, which holds because the adapter shows
            // that same list.
            ProjectDetailActivity.startProjectDetailActivity(getContext(), projectBeanList.get(position).getProject_id());
        });
    }
    private void getProjectList(int type){
        HttpsUtil.getInstance().getProjectList(page, type, o -> {
            // Whichever gesture started the request is closed before the result is looked at, so
            // the spinner also stops on failure.
            if (refreshProject.getState() == RefreshState.Refreshing){
                refreshProject.finishRefresh();
            }
            if (refreshProject.getState() == RefreshState.Loading){
                refreshProject.finishLoadMore();
            }
            // "-1" marks a failed request: the shown list is left as is, and a failed later page
            // is asked for again on the next load more.
            if (!o.equals("-1")){
                List<ProjectBean> projectBeans = ParseUtils.parseJsonArray(GsonUtils.toJson(o), ProjectBean.class);
                // Page 1 replaces the list and later pages append. For example, a refresh after
                // three pages sets page to 1, clears the list, and shows only the new first page.
                if (page == 1){
                    projectBeanList.clear();
                }
                // An empty later page turns off further loading; an empty first page just shows
                // the empty view.
                if (page != 1 && projectBeans.size() == 0){
                    refreshProject.setNoMoreData(true);
                }
                projectBeanList.addAll(projectBeans);
                mAdapter.notifyDataSetChanged();
            } else if (page != 1) {
                page--;
            }
        });
    }
}
