/*
 * Profile screen that loads the user's details from the server and shows the avatar, name and ID,
 * above a fixed three-entry menu. getUserInfo runs on first load and on each pull-to-refresh; on
 * success it replaces infoBean and refreshes the views. The bus handlers write avatar, name and
 * sex changes into that same infoBean, so the avatar click opens UserInfoActivity with the latest
 * values. initData creates mAdapter before initListener attaches its click listener, so initData
 * must run first.
 */
package com.obvolio.honghu.client.ui.fragment;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.adapter.MyAdapter;
import com.obvolio.honghu.client.bean.UserInfoBean;
import com.obvolio.honghu.client.https.HttpsUtil;
import com.obvolio.honghu.client.ui.base.BaseFragment;
import com.obvolio.honghu.client.ui.my.AboutActivity;
import com.obvolio.honghu.client.ui.my.FeedbackActivity;
import com.obvolio.honghu.client.ui.my.PrivateAgreementActivity;
import com.obvolio.honghu.client.ui.my.UserInfoActivity;
import com.obvolio.honghu.client.util.GlideUtil;
import com.obvolio.honghu.client.util.ParseUtils;
import com.obvolio.honghu.client.view.roundedImageView.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.Arrays;

public class MyFragment extends BaseFragment {

    @BindView(R.id.refreshMy)
    SmartRefreshLayout refreshMy;
    @BindView(R.id.ivUserAvatar)
    RoundedImageView ivUserAvatar;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvIDNumber)
    TextView tvIDNumber;
    @BindView(R.id.recyclerMy)
    RecyclerView recyclerMy;

    /**
     * The order here fixes the click positions: 0 opens feedback, 1 the privacy agreement and 2
     * the about page.
     */
    private String[] texts = new String[]{"意见反馈", "隐私协议", "关于鸿鹄"};
    private MyAdapter mAdapter;
    /**
     * Set by each successful getUserInfo and then changed in place by the bus handlers.
     */
    private UserInfoBean infoBean;

    @Override
    protected int getResource() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initView() {
        recyclerMy.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void initData() {
        // Registration is needed for the TAG_UPDATE_* handlers below; onDestroy removes it.
        BusUtils.register(this);
        getUserInfo();
        mAdapter = new MyAdapter(Arrays.asList(texts));
        recyclerMy.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        refreshMy.setOnRefreshListener(refreshLayout ->
                getUserInfo()
        );

        // Positions map one-to-one to the entries of texts; a position outside 0 to 2 does
        // nothing.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            switch (position) {
                case 0:
                    FeedbackActivity.startFeedbackActivity(getContext());
                    break;
                case 1:
                    PrivateAgreementActivity.startPrivateAgreementActivity(getContext());
                    break;
                case 2:
                    AboutActivity.startAboutActivity(getContext());
                    break;
            }
        });
    }

    @Override
    protected void lazyLoadData() {

    }

    //更新用户头像
    @BusUtils.Bus(tag = "TAG_UPDATE_AVATAR")
    public void onUpdateAvatar(String userAvatar) {
        // The bean is updated as well as the view, so the next avatar click passes the new avatar.
        infoBean.setAvatar(userAvatar);
        GlideUtil.getInstance().showAvatar(getContext(), userAvatar, ivUserAvatar);
    }

    //更新用户名字
    @BusUtils.Bus(tag = "TAG_UPDATE_NAME")
    public void onUpdateName(String userName) {
        infoBean.setName(userName);
        tvName.setText(userName);
    }

    //更新用户性别
    @BusUtils.Bus(tag = "TAG_UPDATE_SEX")
    public void onUpdateSex(int userSex) {
        // Sex is only stored in the bean for the next UserInfoActivity launch, because no view on
        // this screen shows it.
        infoBean.setSex(userSex);
    }

    /**
     * 获取个人信息
     */
    private void getUserInfo() {
        HttpsUtil.getInstance().getUserInfo(result -> {
            // "-1" marks a failed request, so the refresh ends as failed and the previous details
            // stay on screen.
            if (result.equals("-1")) {
                if (refreshMy.getState() == RefreshState.Refreshing) {
                    refreshMy.finishRefresh(false);
                }
            } else {
                if (refreshMy.getState() == RefreshState.Refreshing) {
                    refreshMy.finishRefresh();
                }
                // The result is turned back into JSON with Gson and parsed into a new UserInfoBean
                // that replaces the old one.
                infoBean = ParseUtils.parseJsonObject(GsonUtils.toJson(result), UserInfoBean.class);
                GlideUtil.getInstance().showAvatar(getContext(), infoBean.getAvatar(), ivUserAvatar);
                tvName.setText(infoBean.getName());
                // For example, a number of "1024" is shown as "ID:1024".
                tvIDNumber.setText(String.format("ID:%s", infoBean.getNumber()));
                // The listener is set again after each successful load, and it reads infoBean when
                // clicked, so it always uses the latest bean.
                ivUserAvatar.setOnClickListener(v -> UserInfoActivity.startUserInfoActivity(getContext(), infoBean));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with register in initData so the bus stops calling handlers on a destroyed
        // fragment.
        BusUtils.unregister(this);
    }
}
