/*
 * Shows the user's group chats from the server and shares either a file or an invite link to the
 * tapped group. An empty name extra selects the file path: a confirmation popup, then an upload,
 * then a SEND_MSG message. A non-empty name selects the invite path through SEND_PROJECT_MSG,
 * which carries the group id. The handler sends on the main thread and then finishes the activity
 * whichever message arrives. Each tap first stores the group as a local chat team row.
 */
package com.obvolio.honghu.client.ui.share;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.XPopup;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.adapter.chat.GroupListAdapter;
import com.obvolio.honghu.client.bean.chat.GroupListBean;
import com.obvolio.honghu.client.bean.share.ShareBean;
import com.obvolio.honghu.client.db.DBV2ChatTeam;
import com.obvolio.honghu.client.https.HttpsUtil;
import com.obvolio.honghu.client.pop.PopAcceptShare;
import com.obvolio.honghu.client.ui.base.BaseActivity;
import com.obvolio.honghu.client.util.ParseUtils;
import com.obvolio.honghu.client.util.ShareMessageUtil;
import com.obvolio.honghu.client.util.UploadFileUtil;
import com.obvolio.honghu.client.view.SpacesItemDecoration;

import java.io.File;
import java.util.List;

public class GroupListActivity_V2 extends BaseActivity {

    @BindView(R.id.recyclerGroup)
    RecyclerView recyclerGroup;

    private GroupListAdapter mAdapter;
    private String sharePath;
    private String name;

    /**
     * Message codes for the handler; they only need to differ from each other.
     */
    private final static int SEND_MSG = 1000;
    private final static int SEND_PROJECT_MSG = 10010;

    private UploadFileUtil uploadUtil;

    /**
     * Created with the constructing thread's looper, the main thread, so every send below runs
     * there.
     */
    private Handler handler = new Handler(msg -> {
        if (msg.what == SEND_MSG) {
            ShareBean shareBean = (ShareBean) msg.obj;
            // The bean already holds the uploaded URL and name set in the upload callback; the
            // File is rebuilt from sharePath.
            ShareMessageUtil.sendShareMsg(new File(sharePath), shareBean);
        } else if (msg.what == SEND_PROJECT_MSG) {
            // The same two invite prefixes as ChooseChatActivity; any other link sends nothing,
            // but the activity still finishes. The last argument is always true here.
            if(sharePath.startsWith("https://app.example/profx?id=")){
                // msg.obj holds the boxed group id, which the int cast unboxes.
                ShareMessageUtil.sendShareMsg((int) msg.obj, name, SPUtils.getInstance().getString("name") + " 邀您成为项目成员一起看看吧！",
                        "", sharePath, true);
            }else if(sharePath.startsWith("https://app.example/jointeam?id=")) {
                ShareMessageUtil.sendShareMsg((int) msg.obj, name, SPUtils.getInstance().getString("name") + " 邀您加入" + name + "！",
                        SPUtils.getInstance().getString("group_avatar"), sharePath, true);
            }
        }
        // Runs for every message, including unknown codes, so one share ends this screen.
        finish();
        return false;
    });

    /**
     * No login check is made here, unlike ChooseChatActivity's starter.
     */
    public static void startGroupListActivity(Context context, String sharePath, String name) {
        Intent intent = new Intent(context, GroupListActivity_V2.class);
        intent.putExtra("sharePath", sharePath);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_group_list;
    }

    @Override
    protected void initView() {
        setCenterText("群聊");
        setTitleBackground(android.R.color.transparent);
        hideTitleView();

        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();

        recyclerGroup.setLayoutManager(new LinearLayoutManager(this));
        recyclerGroup.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(5), true));
    }

    @Override
    protected void initData() {
        BusUtils.register(this);
        uploadUtil = new UploadFileUtil();

        // The key is "sharePath", not the "path" key used by ChooseChatActivity, so callers must
        // use startGroupListActivity.
        sharePath = getIntent().getStringExtra("sharePath");
        name = getIntent().getStringExtra("name");
        LogUtils.e("sharePath = " + sharePath);
        LogUtils.e("name = " + name);

        getGroupList();
    }

    @Override
    protected void initListener() {

    }

    /**
     * socket发送消息的状态
     */
    @BusUtils.Bus(tag = "TAG_SOCKET_SEND_STATUS")
    public void onSocketSendStatus(int status) {
        if (status == 1) {
            ToastUtils.showShort("分享成功");
        } else {
            ToastUtils.showShort("分享失败");
        }
    }

    /**
     * 获取群聊列表
     */
    private void getGroupList() {
        HttpsUtil.getInstance().getGroupList(s -> {
            // The response is serialized back to JSON and parsed as a GroupListBean array, so it
            // must have the shape of a JSON array.
            List<GroupListBean> mDatas = ParseUtils.parseJsonArray(GsonUtils.toJson(s), GroupListBean.class);
            mAdapter = new GroupListAdapter(mDatas);
            recyclerGroup.setAdapter(mAdapter);
            // i indexes mDatas, the same list that was given to the adapter.
            mAdapter.setOnItemClickListener((adapter, view, i) -> {
                DBV2ChatTeam chatTeam = new DBV2ChatTeam();
                chatTeam.setTeamId(mDatas.get(i).getGid());
                chatTeam.setTeamName(mDatas.get(i).getGname());
                // Insert-or-update keyed on teamId, so repeated taps on one group keep a single
                // row.
                chatTeam.saveOrUpdate("teamId = ?", String.valueOf(mDatas.get(i).getGid()));
                // A null or empty name means a file share; ShareActivity passes "" when it
                // forwards a file.
                if(StringUtils.isEmpty(name)) {
                    // Groups use type 2, and the shown file name is the last segment of sharePath.
                    ShareBean shareBean = new ShareBean(mDatas.get(i).getGid(), mDatas.get(i).getGname(), FileUtils.getFileName(sharePath),
                            sharePath, 2);
                    // The popup gets no avatar. The upload starts only after confirmation, and
                    // SEND_MSG is posted from the upload callback.
                    new XPopup.Builder(this).asCustom(new PopAcceptShare(this, "", shareBean, () -> {
                        uploadUtil.upload(new File(sharePath), (url, fileName) -> {
                            shareBean.setShareUrl(url);
                            shareBean.setShareName(fileName);
                            Message message = new Message();
                            message.what = SEND_MSG;
                            message.obj = shareBean;
                            handler.sendMessage(message);
                        });
                    })).show();
                }else {
                    // The invite path skips both the popup and the upload.
                    Message message = new Message();
                    message.what = SEND_PROJECT_MSG;
                    message.obj = mDatas.get(i).getGid();
                    handler.sendMessage(message);
                }
            });
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData.
        BusUtils.unregister(this);
    }
}
