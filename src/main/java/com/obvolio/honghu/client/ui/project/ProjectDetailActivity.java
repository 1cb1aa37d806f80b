/*
 * Shows one project's summary and its grouped activity log, reached either by a project id or by a
 * shared link that carries the id in its query. initData settles projectId first, because both
 * requests and every click listener read it. The detail request fills the header and stores
 * detailBean for the share popup, and it closes the screen when the server answers "-1". The log
 * request hands its answer to a background thread, which turns it into an ordered map of group
 * title to JSON text and posts that map to the handler. On the main thread, the handler builds
 * parallel group and child lists for the expandable list.
 */
package com.obvolio.honghu.client.ui.project;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lwkandroid.widget.ninegridview.NineGridBean;
import com.lxj.xpopup.XPopup;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.adapter.ProjectDetailLogAdapter;
import com.obvolio.honghu.client.bean.ImageBean;
import com.obvolio.honghu.client.bean.ProjectDetailBean;
import com.obvolio.honghu.client.bean.ProjectLogBean;
import com.obvolio.honghu.client.bean.ProjectLogDataBean;
import com.obvolio.honghu.client.https.HttpsUtil;
import com.obvolio.honghu.client.pop.PopShare;
import com.obvolio.honghu.client.ui.base.BaseActivity;
import com.obvolio.honghu.client.util.ParseUtils;
import com.obvolio.honghu.client.view.NestedExpandaleListView;
import com.obvolio.honghu.client.view.OrderView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectDetailActivity extends BaseActivity {

    @BindView(R.id.tvProjectAvatar)
    TextView tvProjectAvatar;
    @BindView(R.id.tvProjectName)
    TextView tvProjectName;
    @BindView(R.id.tvProjectTotalCash)
    TextView tvProjectTotalCash;
    @BindView(R.id.tvProjectYsCash)
    TextView tvProjectYsCash;
    @BindView(R.id.tvDay)
    TextView tvDay;
    @BindView(R.id.tvLogText)
    TextView tvLogText;
    @BindView(R.id.viewProjectInfo)
    OrderView viewProjectInfo;
    @BindView(R.id.viewProjectNotice)
    OrderView viewProjectNotice;
    @BindView(R.id.viewProjectContract)
    OrderView viewProjectContract;
    @BindView(R.id.viewProjectDevelopers)
    OrderView viewProjectDevelopers;
    @BindView(R.id.logListView)
    NestedExpandaleListView logListView;
    /**
     * Replaced by a new adapter each time a log message is handled.
     */
    private ProjectDetailLogAdapter mAdapter;

    /**
     * The id travels in the "projectId" int extra that initData reads back; it reads as 0 when the
     * extra is absent.
     */
    public static void startProjectDetailActivity(Context activity, int projectId) {
        Intent intent = new Intent(activity, ProjectDetailActivity.class);
        intent.putExtra("projectId", projectId);
        activity.startActivity(intent);
    }

    /**
     * Opens the project of a shared link (https://app.example/profx?id=…), which joins it.
     */
    public static void startProjectDetailActivity(Context activity, String link) {
        activity.startActivity(new Intent(activity, ProjectDetailActivity.class).setData(Uri.parse(link)));
    }

    private int projectId;
    private ProjectDetailBean detailBean;
    private static final int LOG_WHAT = 0x01;
    /**
     * The handler is created while the activity is constructed on the main thread, so it runs
     * there and may touch views; the log thread only posts to it. Returning false passes the
     * message on to Handler.handleMessage, which does nothing by default.
     */
    private Handler handler = new Handler(message -> {
        switch (message.what) {
            case LOG_WHAT:
                // The map keeps the server's key order, so groups appear in the order they
                // arrived. Each key is a group title, and each value is JSON object text with an
                // "isToday" int and a "data" array.
                LinkedHashMap<String, String> data = (LinkedHashMap<String, String>) message.obj;
                try {
                    List<ProjectLogBean> parents = new ArrayList<>();
                    List<List<ProjectLogBean>> childs = new ArrayList<>();
                    Iterator iterator = data.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        LogUtils.e("LOG key = " + entry.getKey());
                        LogUtils.e("LOG value = " + entry.getValue());

                        //groupList
                        ProjectLogBean logBean = new ProjectLogBean();
                        logBean.setTitle((String) entry.getKey());
                        // getString on "data" yields the array as text for ParseUtils. A missing
                        // key, or a value that isn't an object, throws JSONException; that
                        // abandons the whole log and installs no new adapter.
                        JSONObject jObject = new JSONObject((String) entry.getValue());
                        String dataJson = jObject.getString("data");
                        logBean.setIsToday(jObject.getInt("isToday"));
                        parents.add(logBean);
                        //childList
                        List<ProjectLogBean> childBeans = new ArrayList<>();
                        List<ProjectLogDataBean> dataBeans = ParseUtils.parseJsonArray(dataJson, ProjectLogDataBean.class);
                        for (ProjectLogDataBean dataBean : dataBeans) {
                            ProjectLogBean childBean = new ProjectLogBean();
                            childBean.setTitle(dataBean.getName());
                            childBean.setContent(dataBean.getContent());
                            // Each ImageBean's URL becomes one NineGridBean, in list order.
                            List<NineGridBean> nineGridBeans = new ArrayList<>();
                            for (ImageBean image : dataBean.getImgs()) {
                                nineGridBeans.add(new NineGridBean(image.getUrl()));
                            }
                            childBean.setData(nineGridBeans);
                            childBeans.add(childBean);
                        }
                        // parents and childs grow in step, so the children of group i are always
                        // childs.get(i).
                        childs.add(childBeans);
                    }
                    mAdapter = new ProjectDetailLogAdapter(parents, childs);
                    logListView.setAdapter(mAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return false;
    });

    @Override
    protected int setLayoutId() {
        return R.layout.activity_project_detail;
    }

    @Override
    protected void initView() {
        setCenterText("项目详情");
        setRightImage(0);
        viewProjectInfo.setImage(R.mipmap.icon_project_detail_info);
        viewProjectNotice.setImage(R.mipmap.icon_project_detail_notice);
        viewProjectContract.setImage(R.mipmap.icon_project_detail_contract);
        viewProjectDevelopers.setImage(R.mipmap.icon_project_detail_customer);

        viewProjectInfo.setText("项目信息");
        viewProjectNotice.setText("通知函");
        viewProjectContract.setText("合同");
        viewProjectDevelopers.setText("开发成员");

        // All badges start at zero except the notice badge, which starts at 10 until setView sets
        // it to the server's tzNum.
        viewProjectInfo.setNum(0);
        viewProjectNotice.setNum(10);
        viewProjectContract.setNum(0);
        viewProjectDevelopers.setNum(0);

        // A null group indicator hides the default expand arrow on every log group.
        logListView.setGroupIndicator(null);

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // With no data URI, the id comes from the "projectId" extra and defaults to 0 if it was
        // never put.
        if (ObjectUtils.isEmpty(intent.getData())) {
            projectId = intent.getIntExtra("projectId", 0);
        } else {
            // A link whose "id" is missing, empty, non-numeric or too large opens no project: the
            // screen says so and closes, as it does for a project the server doesn't know.
            try {
                // For a query of id=42 the project id is 42; requireNonNull turns a missing "id"
                // into the caught NullPointerException.
                projectId = Integer.parseInt(Objects.requireNonNull(intent.getData().getQueryParameter("id")));
            } catch (NullPointerException | NumberFormatException e) {
                ToastUtils.showShort("项目详情获取失败");
                finish();
                return;
            }
            // A shared link makes the caller a member ("2": already one, nothing more to do).
            HttpsUtil.getInstance().joinProject(projectId, object -> {
            });
        }
        // Both requests use the projectId settled above.
        getProjectDetail();
        getProjectLog();
    }

    @Override
    protected void initListener() {
        // The detail text and the contract tile open the same contract screen.
        findViewById(R.id.tvProjectDetail).setOnClickListener(view -> ProjectContractActivity.startProjectContractActivity(this, projectId));
        viewProjectInfo.setOnClickListener(view -> ProjectInfoActivity.startProjectInfoActivity(this, projectId));
        viewProjectNotice.setOnClickListener(view -> ProjectNoticeActivity.startProjectNoticeActivity(this, projectId));
        viewProjectContract.setOnClickListener(view -> ProjectContractActivity.startProjectContractActivity(this, projectId));
        viewProjectDevelopers.setOnClickListener(view -> ProjectDeveloperActivity.startProjectDeveloperActivity(this, projectId));
    }

    @Override
    protected void initRightListener() {
        super.initRightListener();
        // detailBean stays null until the detail request succeeds, so a tap before then shows a
        // toast instead of the share popup.
        if (ObjectUtils.isEmpty(detailBean)) {
            ToastUtils.showShort("项目详情获取失败");
            return;
        }
        new XPopup.Builder(ProjectDetailActivity.this).asCustom(new PopShare(ProjectDetailActivity.this, detailBean, projectId)).show();
    }

    private void getProjectDetail() {
        HttpsUtil.getInstance().getProjectDetail(projectId, object -> {
            // "-1" is the failure answer here, and the screen closes without a message.
            if (!object.equals("-1")) {
                // The answer is re-serialised with Gson and then parsed into ProjectDetailBean,
                // whatever form the callback handed over.
                detailBean = ParseUtils.parseJsonObject(GsonUtils.toJson(object), ProjectDetailBean.class);
                setView(detailBean);
            } else {
                finish();
            }
        });
    }

    private void getProjectLog() {
        HttpsUtil.getInstance().getProjectLog(projectId, object -> {
            // An answer of "[]" means there is no log, so no thread is started and the list gets
            // no adapter.
            if (object.equals("[]")) return;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Parsing runs off the main thread, so the result must go through the
                        // handler, because views may only change on the main thread. Any parse
                        // failure is printed and the log stays empty.
                        LinkedHashMap<String, String> data = JSON.parseObject(GsonUtils.toJson(object),
                                new TypeReference<LinkedHashMap<String, String>>() {
                                });
                        Message message = new Message();
                        message.what = LOG_WHAT;
                        message.obj = data;
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            new Thread(runnable).start();
        });
    }

    private void setView(ProjectDetailBean bean) {
        // The avatar shows the first two characters, so "Alpha" gives "Al"; a name of two
        // characters or fewer is shown whole.
        if (bean.getName().length() > 2) {
            tvProjectAvatar.setText(bean.getName().substring(0, 2));
        } else {
            tvProjectAvatar.setText(bean.getName());
        }
        tvProjectName.setText(bean.getName());
        tvProjectTotalCash.setText(bean.getProject_cash());
        tvProjectYsCash.setText(String.format("已付(元)：%s", bean.getYishou_cash()));
        tvDay.setText(String.valueOf(bean.getSy_day()));
        viewProjectNotice.setNum(bean.getTzNum());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops log messages still queued, so the handler doesn't build an adapter for a closed
        // screen.
        handler.removeCallbacksAndMessages(null);
    }
}
