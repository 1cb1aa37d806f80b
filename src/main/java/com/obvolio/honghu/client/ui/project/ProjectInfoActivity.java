/*
 * Shows one project's details. It reads the project id from the "projectId" extra, which falls
 * back to 0 when the screen is not started through startProjectInfoActivity. It then fetches the
 * project from HttpsUtil, and the callback builds one ListingView row per data entry inside
 * infoLayout and a four-column picture grid from the bean's image list. Rows whose entry carries a
 * URL open that file through OpenProjectFileUtil when their right-hand text is tapped.
 */
package com.obvolio.honghu.client.ui.project;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.adapter.ProjectInfoAdapter;
import com.obvolio.honghu.client.bean.ProjectContractBean;
import com.obvolio.honghu.client.bean.ProjectInfoBean;
import com.obvolio.honghu.client.https.HttpsUtil;
import com.obvolio.honghu.client.ui.base.BaseActivity;
import com.obvolio.honghu.client.util.OpenProjectFileUtil;
import com.obvolio.honghu.client.util.ParseUtils;
import com.obvolio.honghu.client.view.GridSpacingItemDecoration;
import com.obvolio.honghu.client.view.ListingView;

public class ProjectInfoActivity extends BaseActivity {

    public static void startProjectInfoActivity(Context context, int id) {
        Intent intent = new Intent(context, ProjectInfoActivity.class);
        intent.putExtra("projectId", id);
        context.startActivity(intent);
    }

    @BindView(R.id.infoLayout)
    LinearLayout infoLayout;
    @BindView(R.id.recyclerProjectPic)
    RecyclerView recyclerProjectPic;

    private int projectId;
    private ProjectInfoAdapter mAdapter;

    @Override
    protected void initView() {
        // The default title bar is made transparent, hidden and blanked, and ImmersionBar instead
        // places the layout's own titleLayout below the status bar with dark status icons.
        setTitleBackground(android.R.color.transparent);
        hideTitleView();
        setCenterText("");

        ImmersionBar.with(this).titleBar(R.id.titleLayout)
                .statusBarDarkFont(true)
                .init();

        recyclerProjectPic.setLayoutManager(new GridLayoutManager(this, 4));
        // The spacing decoration is given the same span count of 4 as the grid manager, so the two
        // must change together.
        recyclerProjectPic.addItemDecoration(new GridSpacingItemDecoration(4, SizeUtils.dp2px(10), false));
    }

    @Override
    protected void initData() {
        projectId = getIntent().getIntExtra("projectId", 0);
        getProjectInfo();
    }

    @Override
    protected void initListener() {

    }

    private void getProjectInfo() {
        HttpsUtil.getInstance().getProjectInfo(projectId, response -> {
            // The response is serialised back to JSON with Gson and parsed again into
            // ProjectInfoBean.
            ProjectInfoBean bean = ParseUtils.parseJsonObject(GsonUtils.toJson(response), ProjectInfoBean.class);
            setView(bean);
        });
    }

    private void setView(ProjectInfoBean bean) {
        // Clearing first keeps rows from an earlier response from piling up if setView runs again.
        infoLayout.removeAllViews();

        for (int i = 0; i < bean.getData().size(); i++) {
            ListingView listingView = new ListingView(this);
            listingView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(55)));
            listingView.setLeftText(bean.getData().get(i).getName());
            listingView.setRightText(bean.getData().get(i).getInfo());
            // A 0.5dp divider goes before every row except the first, so dividers sit only between
            // rows: three entries give row, divider, row, divider, row, which is five children.
            if (i != 0) {
                View view = new View(this);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(0.5f)));
                view.setBackgroundColor(ContextCompat.getColor(this, R.color.color_E6E6E6));
                infoLayout.addView(view);
            }
            // The entry is held in a local so each row's click listener keeps its own item.
            ProjectInfoBean.DataBean data = bean.getData().get(i);
            listingView.getRightTextView().setOnClickListener(v -> {
                // A tap on an entry with no URL does nothing. Otherwise the entry is wrapped in a
                // HetongBean, with the row's info text as the file name, and handed to the file
                // opener.
                if (!StringUtils.isEmpty(data.getUrl())) {
                    ProjectContractBean.HetongBean hetongBean = new ProjectContractBean.HetongBean();
                    hetongBean.setName(data.getInfo());
                    hetongBean.setUrl(data.getUrl());
                    OpenProjectFileUtil.getInstance(this).open(hetongBean);
                }
            });
            infoLayout.addView(listingView);
        }

        mAdapter = new ProjectInfoAdapter(bean.getImgs());
        recyclerProjectPic.setAdapter(mAdapter);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_project_info;
    }
}
