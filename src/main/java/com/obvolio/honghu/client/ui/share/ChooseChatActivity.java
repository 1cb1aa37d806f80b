/*
 * Lets a logged-in user pick one of their saved chats as the target of a share. initData loads the
 * stored user's chat rows on a worker thread. It then builds the adapter, whose click callback
 * chooses the path. A web link that matches one of two invite prefixes is sent at once as an
 * invite message, and any other path is treated as a local file. For a file, the click posts
 * message 1000 to the handler, which shows a confirmation popup; confirming posts 1001, which
 * uploads the file and then sends the share. The avatar and file fields carry state from the click
 * to those later handler steps.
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
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.XPopup;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.adapter.share.ChooseChatAdapter;
import com.obvolio.honghu.client.bean.share.ShareBean;
import com.obvolio.honghu.client.db.DBV2ChatList;
import com.obvolio.honghu.client.pop.PopAcceptShare;
import com.obvolio.honghu.client.ui.base.BaseActivity;
import com.obvolio.honghu.client.ui.login.LoginActivity;
import com.obvolio.honghu.client.util.ShareMessageUtil;
import com.obvolio.honghu.client.util.UploadFileUtil;
import com.obvolio.honghu.client.view.SpacesItemDecoration;

import java.io.File;
import java.util.List;

import org.litepal.LitePal;

public class ChooseChatActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private ChooseChatAdapter mAdapter;
    private String path;
    private String name;

    private List<DBV2ChatList> chatLists;

    private String avatar;

    private File file;
    private UploadFileUtil uploadUtil;

    /**
     * The handler is created during field initialization, so it uses the looper of the thread that
     * constructs the activity, which is the main thread; the popup is shown and the upload started
     * there. Returning false lets Handler.handleMessage run afterwards as well.
     */
    private Handler handler = new Handler(msg -> {
        if(msg.what == 1000) {
            ShareBean shareBean = (ShareBean) msg.obj;
            // Message 1000 only asks for confirmation; nothing is uploaded until the popup's
            // submit fires and re-enters this handler with 1001 and the same ShareBean.
            new XPopup.Builder(this).asCustom(new PopAcceptShare(this, avatar, shareBean, new PopAcceptShare.OnSubmitListener() {
                @Override
                public void onSubmit() {
                    Message message = new Message();
                    message.what = 1001;
                    message.obj = shareBean;
                    handler.sendMessage(message);
                }
            })).show();
        }else if(msg.what == 1001){
            ShareBean shareBean = (ShareBean) msg.obj;
            // Reads the file field written by the latest file click rather than a file carried in
            // the message.
            uploadUtil.upload(file,(url, fileName) -> {
                // The bean's name and URL are replaced with what the upload reports before the
                // share is sent.
                shareBean.setShareName(fileName);
                shareBean.setShareUrl(url);
                ShareMessageUtil.sendShareMsg(file, shareBean);
            });
        }
        return false;
    });

    /**
     * A stored isLogin that is false, or absent (SPUtils then returns false), sends the user to
     * login instead, and the path and name are not passed on.
     */
    public static void startChooseChatActivity(Context context, String path, String name) {
        if (SPUtils.getInstance().getBoolean("isLogin")) {
            Intent intent = new Intent(context, ChooseChatActivity.class);
            intent.putExtra("path", path);
            intent.putExtra("name", name);
            context.startActivity(intent);
        } else {
            LoginActivity.startLoginActivity(context);
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_choose_chat;
    }

    @Override
    protected void initView() {
        setBackImage(0);
        setBackText("取消");
        setCenterText("选择好友");
        setTitleBackground(android.R.color.transparent);
        hideTitleView();

        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A 5 dp gap, converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(5)));
    }

    @Override
    protected void initData() {
        // Registration must happen before any send so that onSocketSendStatus can receive results;
        // onDestroy removes it.
        BusUtils.register(this);

        uploadUtil = new UploadFileUtil();

        path = getIntent().getStringExtra("path");
        name = getIntent().getStringExtra("name");

        new Thread(() -> {
            // Only rows whose userId equals the stored user_id, compared as a string, are listed.
            chatLists = LitePal.where("userId = ?", String.valueOf(SPUtils.getInstance().getInt("user_id")))
                    .find(DBV2ChatList.class);
            // The position indexes chatLists, so the adapter must show the rows in the same order
            // as the query result.
            mAdapter = new ChooseChatAdapter(chatLists, (position, chatName, avatar) -> {
                // An http or https path whose prefix matches neither invite link falls through and
                // sends nothing.
                if (path.startsWith("http://") || path.startsWith("https://")) {
                    if (path.startsWith("https://app.example/profx?id=")) {
                        // Project invite: an empty icon string is passed, the text starts with the
                        // stored display name, and the last argument is true for any chat whose
                        // type is not 1.
                        ShareMessageUtil.sendShareMsg(chatLists.get(position).getToUserId(), name,
                                SPUtils.getInstance().getString("name") + " 邀您成为项目成员一起看看吧！",
                                "", path, chatLists.get(position).getType() != 1);
                    } else if (path.startsWith("https://app.example/jointeam?id=")) {
                        // Team invite: name is used both as the title and inside the text, so a
                        // name of "A" gives "… 邀您加入A！", and the stored group_avatar is the icon.
                        ShareMessageUtil.sendShareMsg(chatLists.get(position).getToUserId(), name,
                                SPUtils.getInstance().getString("name") + " 邀您加入" + name + "！",
                                SPUtils.getInstance().getString("group_avatar"), path, chatLists.get(position).getType() != 1);
                    }
                }else {
                    // Anything that is not a web link is treated as a local file path; avatar is
                    // kept for the popup shown in step 1000.
                    this.avatar = avatar;
                    file = new File(path);
                    ShareBean shareBean = new ShareBean(chatLists.get(position).getToUserId(), chatName, file.getName(), path,
                            chatLists.get(position).getType());
                    Message message = new Message();
                    message.what = 1000;
                    message.obj = shareBean;
                    handler.sendMessage(message);
                }
            });
            // The views are touched on the main thread only: a query that ends after the first
            // layout would otherwise throw here and leave the list empty.
            runOnUiThread(() -> {
                recyclerView.setAdapter(mAdapter);
                mAdapter.setEmptyView(R.layout.view_empty_data);
            });
        }).start();
    }

    @Override
    protected void initListener() {
        // Both tabs forward the same path and name, so the other pickers choose between the file
        // and invite branches the same way.
        findViewById(R.id.tvTXL).setOnClickListener(v -> {
            TXLActivity.startTXLActivity(this, path, name);
        });

        findViewById(R.id.tvGroupChat).setOnClickListener(v -> {
            GroupListActivity_V2.startGroupListActivity(this, path, name);
        });
    }

    /**
     * socket发送消息的状态
     */
    @BusUtils.Bus(tag = "TAG_SOCKET_SEND_STATUS")
    public void onSocketSendStatus(int status) {
        // Only status 1 counts as success; every other value shows the failure toast.
        if (status == 1) {
            ToastUtils.showShort("分享成功");
        } else {
            ToastUtils.showShort("分享失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData.
        BusUtils.unregister(this);
    }
}
