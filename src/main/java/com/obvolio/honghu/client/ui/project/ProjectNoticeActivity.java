/*
 * Lists the notices of one project. The id comes from the "projectId" extra set by
 * startProjectNoticeActivity and is 0 when absent, and getProjectNotice fetches the notices for
 * it. The RecyclerView gets a vertical layout manager and 5dp spacing in initView. It gets its
 * adapter only when the response arrives, so the list stays empty until then.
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
import com.obvolio.honghu.client.adapter.ProjectNoticeAdapter;
import com.obvolio.honghu.client.bean.ProjectNoticeBean;
import com.obvolio.honghu.client.https.HttpsUtil;
import com.obvolio.honghu.client.ui.base.BaseActivity;
import com.obvolio.honghu.client.util.ParseUtils;
import com.obvolio.honghu.client.view.SpacesItemDecoration;

import java.util.List;

public class ProjectNoticeActivity extends BaseActivity {

    public static void startProjectNoticeActivity(Context context, int id) {
        Intent intent = new Intent(context, ProjectNoticeActivity.class);
        intent.putExtra("projectId", id);
        context.startActivity(intent);
    }

    @BindView(R.id.recyclerNotice)
    RecyclerView recyclerNotice;

    private int projectId;
    private ProjectNoticeAdapter mAdapter;

    @Override
    protected void initView() {
        setCenterText("通知函");

        recyclerNotice.setLayoutManager(new LinearLayoutManager(this));
        recyclerNotice.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(5), true));
    }

    @Override
    protected void initData() {
        projectId = getIntent().getIntExtra("projectId", 0);
        getProjectNotice();
    }

    @Override
    protected void initListener() {

    }

    private void getProjectNotice() {
        HttpsUtil.getInstance().getProjectNotice(projectId, response -> {
            // As on the project info screen, the response is serialised back to JSON, this time
            // parsed as an array of ProjectNoticeBean; each response builds a fresh adapter.
            List<ProjectNoticeBean> list = ParseUtils.parseJsonArray(GsonUtils.toJson(response), ProjectNoticeBean.class);
            mAdapter = new ProjectNoticeAdapter(list);
            recyclerNotice.setAdapter(mAdapter);
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_project_notice;
    }
}
