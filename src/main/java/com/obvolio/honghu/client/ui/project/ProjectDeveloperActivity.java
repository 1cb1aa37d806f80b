/*
 * Lists the developers of one project. initData reads the id from the "projectId" extra, which is
 * 0 when absent, and requests the list. The callback parses the answer into ProjectDeveloperBean
 * items and installs a new adapter on the vertical RecyclerView set up in initView.
 */
package com.obvolio.honghu.client.ui.project;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.adapter.ProjectDeveloperAdapter;
import com.obvolio.honghu.client.bean.ProjectDeveloperBean;
import com.obvolio.honghu.client.https.HttpsUtil;
import com.obvolio.honghu.client.ui.base.BaseActivity;
import com.obvolio.honghu.client.util.ParseUtils;
import com.obvolio.honghu.client.view.SpacesItemDecoration;

import java.util.List;

public class ProjectDeveloperActivity extends BaseActivity {

    @BindView(R.id.recyclerDeveloper)
    RecyclerView recyclerDeveloper;

    /**
     * The id rides in the "projectId" extra that initData reads.
     */
    public static void startProjectDeveloperActivity(Context activity, int projectId) {
        Intent intent = new Intent(activity, ProjectDeveloperActivity.class);
        intent.putExtra("projectId", projectId);
        activity.startActivity(intent);
    }

    private ProjectDeveloperAdapter mAdapter;
    private int projectId;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_project_developer;
    }

    @Override
    protected void initView() {
        setCenterText("开发人员");
        recyclerDeveloper.setLayoutManager(new LinearLayoutManager(this));
        // Adds a 10 dp spacing decoration, converted to pixels for the device's density.
        recyclerDeveloper.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(10), true));
    }

    @Override
    protected void initData() {
        projectId = getIntent().getIntExtra("projectId", 0);
        getProjectDeveloper();
    }

    @Override
    protected void initListener() {

    }

    private void getProjectDeveloper() {
        HttpsUtil.getInstance().getProjectDeveloper(projectId, object -> {
            // The answer is re-serialised with Gson and read as a list, and each answer builds a
            // fresh adapter instead of updating the old one.
            List<ProjectDeveloperBean> data = ParseUtils.parseJsonArray(GsonUtils.toJson(object), ProjectDeveloperBean.class);
            mAdapter = new ProjectDeveloperAdapter(data);
            recyclerDeveloper.setAdapter(mAdapter);
        });
    }

}
