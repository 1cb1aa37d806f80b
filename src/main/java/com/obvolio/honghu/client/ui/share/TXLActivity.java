/*
 * Lists the user's contacts and sends a share to the contact the user taps. The intent carries
 * sharePath and name. An empty name means sharePath is a local file: it is uploaded after a
 * confirmation popup, then sent as a file message through the handler. A non-empty name means
 * sharePath is a project or group invite link, sent straight away as an invite message. Send
 * results arrive on the BusUtils tag TAG_SOCKET_SEND_STATUS, so the activity registers in initData
 * and unregisters in onDestroy.
 */
package com.obvolio.honghu.client.ui.share;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.adapter.TXLAdapter;
import com.obvolio.honghu.client.bean.TXLBean;
import com.obvolio.honghu.client.bean.share.ShareBean;
import com.obvolio.honghu.client.db.DBV2ChatUser;
import com.obvolio.honghu.client.https.HttpsUtil;
import com.obvolio.honghu.client.pop.PopAcceptShare;
import com.obvolio.honghu.client.ui.base.BaseActivity;
import com.obvolio.honghu.client.util.ParseUtils;
import com.obvolio.honghu.client.util.ShareMessageUtil;
import com.obvolio.honghu.client.util.UploadFileUtil;
import com.obvolio.honghu.client.view.SpacesItemDecoration;
import com.obvolio.honghu.client.view.indexablerecyclerview.IndexableLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TXLActivity extends BaseActivity {

    /**
     * The what code of the message that carries an uploaded ShareBean to the handler.
     */
    private static final int SEND_MSG = 1000;

    @BindView(R.id.refreshTXL)
    SmartRefreshLayout refreshTXL;
    @BindView(R.id.indexableLayout)
    IndexableLayout indexableLayout;

    private TXLAdapter txlAdapter;

    private List<TXLBean> beanList = new ArrayList<>();

    /**
     * Holds the local file path when sharing a file, or the invite link when name is set.
     */
    private String sharePath;
    private String name;    // 分享的项目或群组名称
    private UploadFileUtil uploadUtil;

    /**
     * Built as a field with no explicit Looper, so it binds to the looper of the thread
     * constructing the activity, and the file message is sent there whatever thread the upload
     * callback uses. Returning false lets the default handleMessage run as well.
     */
    private Handler handler = new Handler(msg -> {
        if (msg.what == SEND_MSG) {
            ShareMessageUtil.sendShareMsg(new File(sharePath), (ShareBean) msg.obj);
        }
        return false;
    });

    /**
     * 开启通讯录activity
     * @param context 上下文对象
     * @param sharePath 待分享文件的本地路径或邀请链接
     * @param name 项目或群组名，若不为空则认为是分享邀请
     */
    public static void startTXLActivity(Context context, String sharePath, String name) {
        Intent intent = new Intent(context, TXLActivity.class);
        intent.putExtra("sharePath", sharePath);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_txl;
    }

    @Override
    protected void initView() {
        setCenterText("通讯录");

        indexableLayout.setLayoutManager(new LinearLayoutManager(this));
        indexableLayout.getRecyclerView().addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(5)));
        indexableLayout.setCompareMode(0);
        // Hides the letter index bar beside the list.
        indexableLayout.setIndexBarVisibility(false);
    }

    @Override
    protected void initData() {
        // Registration for the send-status event; it must stay paired with the unregister in
        // onDestroy.
        BusUtils.register(this);
        sharePath = getIntent().getStringExtra("sharePath");
        name = getIntent().getStringExtra("name");
        LogUtils.e("sharePath = " + sharePath);
        LogUtils.e("name = " + name);

        uploadUtil = new UploadFileUtil();

        txlAdapter = new TXLAdapter(this);
        indexableLayout.setAdapter(txlAdapter);

        getTXLList();
    }

    @Override
    protected void initListener() {

        refreshTXL.setOnRefreshListener(refreshLayout -> getTXLList());

        txlAdapter.setOnItemContentClickListener((v, originalPosition, currentPosition, entity) -> {
            // Only rows with a non-negative original position act on a tap; any other row is
            // ignored.
            if (originalPosition >= 0) {
                // Saved as GroupListActivity_V2 saves the group: the conversation list names the
                // row this share adds from it.
                DBV2ChatUser chatUser = new DBV2ChatUser();
                chatUser.setUserId(entity.getId());
                chatUser.setName(entity.getName());
                chatUser.setAvatar(entity.getAvatar());
                chatUser.setRemarks(entity.getName());
                // Updates the row whose userId equals the tapped contact's id, or inserts one, so
                // repeated shares keep a single row per contact.
                chatUser.saveOrUpdate("userId = ?", String.valueOf(entity.getId()));
                // 分享文件
                if (StringUtils.isEmpty(name)) {

                    // The bean starts with the local file name, the local path and type 1. The
                    // upload callback later overwrites the URL and name with what the upload
                    // returns.
                    ShareBean shareBean = new ShareBean(entity.getId(), entity.getName(),
                            FileUtils.getFileName(sharePath), sharePath, 1);
                    new XPopup.Builder(this).
                            asCustom(new PopAcceptShare(this, entity.getAvatar(), shareBean, () -> uploadUtil.upload(new File(sharePath), (url, fileName) -> {
                                        shareBean.setShareUrl(url);
                                        shareBean.setShareName(fileName);
                                        Message msg = new Message();
                                        msg.what = SEND_MSG;
                                        msg.obj = shareBean;
                                        handler.sendMessage(msg);
                            }))).show();
                } else {
                    // 项目
                    if (sharePath.startsWith("https://app.example/profx?id=")) {
                        // Project invites pass an empty avatar, while group invites below pass the
                        // stored group_avatar. Both build their text from the sender's stored
                        // name.
                        ShareMessageUtil.sendShareMsg(entity.getId(), name, SPUtils.getInstance().getString("name") + " 邀您成为项目成员一起看看吧！", "", sharePath, false);
                    }
                    // 群组
                    else if (sharePath.startsWith("https://app.example/jointeam?id=")) {
                        ShareMessageUtil.sendShareMsg(entity.getId(), name, SPUtils.getInstance().getString("name") + " 邀您加入" + name + "！", SPUtils.getInstance().getString("group_avatar"), sharePath, false);
                    }
                }
            }
        });
    }

    @BusUtils.Bus(tag = "TAG_SOCKET_SEND_STATUS")
    public void onSocketSendStatus(int code) {
        // Code 1 means the socket send succeeded; any other value is reported as a failure.
        if (code == 1) {
            ToastUtils.showShort("分享成功");
        } else {
            ToastUtils.showShort("分享失败");
        }
    }

    /**
     * 获取通讯录列表
     */
    private void getTXLList() {
        HttpsUtil.getInstance().getTXLList(s -> {
            // The callback gets "-1" on failure. In that case only an active pull-to-refresh is
            // ended, marked as failed, and the list is left unchanged.
            if (s.equals("-1")) {
                if (refreshTXL.getState() == RefreshState.Refreshing) {
                    refreshTXL.finishRefresh(false);
                }
            } else {
                // The first load from initData is not a refresh, so finishRefresh runs only when
                // the user pulled to refresh.
                if (refreshTXL.getState() == RefreshState.Refreshing) {
                    refreshTXL.finishRefresh();
                    beanList.clear();
                }
                // beanList is replaced by the freshly parsed list, and the adapter receives that
                // new list object.
                beanList = ParseUtils.parseJsonArray(GsonUtils.toJson(s), TXLBean.class);
                txlAdapter.setDatas(beanList);

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusUtils.unregister(this);
    }
}
