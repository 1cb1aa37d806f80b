/*
 * Shows the contract summary of one project: the total amount, the amount received, the contract
 * file and a list of entries. The project id arrives in the intent, and initData requests the
 * contract once. setView then fills the texts and builds a new adapter from the parsed response.
 */
package com.obvolio.honghu.client.ui.project;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.adapter.ProjectContractAdapter;
import com.obvolio.honghu.client.bean.ProjectContractBean;
import com.obvolio.honghu.client.https.HttpsUtil;
import com.obvolio.honghu.client.ui.base.BaseActivity;
import com.obvolio.honghu.client.util.OpenProjectFileUtil;
import com.obvolio.honghu.client.util.ParseUtils;
import com.obvolio.honghu.client.view.SpacesItemDecoration;

public class ProjectContractActivity extends BaseActivity {
  @BindView(R.id.tvProjectTotal)
  TextView tvProjectTotal;
  @BindView(R.id.tvProjectPay)
  TextView tvProjectPay;
  @BindView(R.id.tvProjectContractName)
  TextView tvProjectContractName;
  @BindView(R.id.recyclerContract)
  RecyclerView recyclerContract;

    private ProjectContractAdapter mAdapter;

  /**
   * Is 0 when the intent carries no "projectId" extra; the request is still sent with that value.
   */
  private int projectId;

  public static void startProjectContractActivity(Context context, int projectId) {
    Intent intent = new Intent(context, ProjectContractActivity.class);
    intent.putExtra("projectId", projectId);
    context.startActivity(intent);
  }

  @Override
  protected int setLayoutId() {
    return R.layout.activity_project_contract;
  }

  @Override
  protected void initView() {
    setTitleBackground(android.R.color.transparent);
    setCenterText("合同");
    // The default title bar is hidden and made transparent, while ImmersionBar fits the layout's
    // titleLayout under the status bar with dark status icons.
    hideTitleView();
    ImmersionBar.with(this)
        .titleBar(R.id.titleLayout)
        .statusBarDarkFont(true)
        .init();
    recyclerContract.setLayoutManager(new LinearLayoutManager(this));
    recyclerContract.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(1), false));
  }

  @Override
  protected void initData() {
    projectId = getIntent().getIntExtra("projectId", 0);
    getProjectContract();
  }

  @Override
  protected void initListener() {

  }

  private void getProjectContract() {
    HttpsUtil.getInstance()
            .getProjectContract(projectId,o -> {
              // The response object is turned back into JSON and then parsed into a
              // ProjectContractBean.
              setView(ParseUtils.parseJsonObject(GsonUtils.toJson(o), ProjectContractBean.class));
            });
  }

  private void setView(ProjectContractBean bean) {
    tvProjectTotal.setText(bean.getProject_cash());
    // The received amount gets a leading plus sign, so "3000" becomes "+3000".
    tvProjectPay.setText(String.format("+%s", bean.getYishou_cash()));
    // Only a present contract makes the name clickable to open the file; otherwise the text reads
    // 无 and gets no listener.
    if (ObjectUtils.isNotEmpty(bean.getHetong())) {
      tvProjectContractName.setText(bean.getHetong().getName());
      tvProjectContractName.setOnClickListener(v -> {
        OpenProjectFileUtil.getInstance(this).open(bean.getHetong());
      });
    }else {
      tvProjectContractName.setText("无");
    }
    // The adapter is created here rather than in initView because its entries arrive only with the
    // response.
    mAdapter = new ProjectContractAdapter(bean.getData());
    recyclerContract.setAdapter(mAdapter);
  }
}
