/*
 * Shows the contact list in an indexable list, with pull-to-refresh, a fixed group-chat header
 * row, and buttons for search, friend requests and adding. getTXLList fetches contacts and hands
 * the parsed list to txlAdapter; it runs at start, on pull-to-refresh and on a TAG_ADD_FRIEND bus
 * event. The fragment registers on the bus in initData and unregisters in onDestroy. A sticky
 * TAG_WAIT_FRIEND event shows the new-request badge until the friend button clears it.
 */
package com.obvolio.honghu.client.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.adapter.TXLAdapter;
import com.obvolio.honghu.client.bean.TXLBean;
import com.obvolio.honghu.client.https.HttpsUtil;
import com.obvolio.honghu.client.pop.PopMsgPlus;
import com.obvolio.honghu.client.ui.SearchUserActivity;
import com.obvolio.honghu.client.ui.base.BaseFragment;
import com.obvolio.honghu.client.ui.chat.GroupListActivity;
import com.obvolio.honghu.client.ui.chat.NewFriendActivity;
import com.obvolio.honghu.client.ui.chat.TXLDetailActivity;
import com.obvolio.honghu.client.util.ParseUtils;
import com.obvolio.honghu.client.view.FragmentTitleView;
import com.obvolio.honghu.client.view.SpacesItemDecoration;
import com.obvolio.honghu.client.view.indexablerecyclerview.IndexableHeaderAdapter;
import com.obvolio.honghu.client.view.indexablerecyclerview.IndexableLayout;
import com.obvolio.honghu.client.view.roundedImageView.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TXLFragment extends BaseFragment {
    @BindView(R.id.ivNewMsg)
    RoundedImageView ivNewMsg;
    @BindView(R.id.refreshTXL)
    SmartRefreshLayout refreshTXL;
    @BindView(R.id.viewTXLTitle)
    FragmentTitleView viewTXLTitle;
    @BindView(R.id.indexableLayout)
    IndexableLayout indexableLayout;

    private TXLAdapter txlAdapter;
    /**
     * Each successful fetch replaces this list rather than filling it.
     */
    private List<TXLBean> beanList = new ArrayList<>();

    @Override
    protected int getResource() {
        return R.layout.fragment_txl;
    }

    @Override
    protected void initView() {
        indexableLayout.setLayoutManager(new LinearLayoutManager(getActivity()));
        //添加分割线
        indexableLayout.getRecyclerView().addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(5)));
        indexableLayout.setCompareMode(0);
        indexableLayout.setIndexBarVisibility(false);
    }

    @Override
    protected void initData() {
        // Registration happens before the first fetch so bus events are received from here on; a
        // TAG_WAIT_FRIEND posted earlier as sticky is delivered on registering.
        BusUtils.register(this);
        txlAdapter = new TXLAdapter(getContext());
        indexableLayout.setAdapter(txlAdapter);

        List<TXLBean> headerList = new ArrayList<>();
        // The header holds one fixed entry with id -1; it does not come from the server.
        TXLBean bean = new TXLBean();
        bean.setId(-1);
        bean.setName("群聊");
        headerList.add(bean);
        indexableLayout.addHeaderAdapter(new HeaderAdapter(headerList));

        getTXLList();
    }

    @Override
    protected void lazyLoadData() {

    }

    @Override
    protected void initListener() {
        refreshTXL.setOnRefreshListener(refreshLayout -> getTXLList());
        // Depends on initData having run first, since txlAdapter is created there; otherwise this
        // line throws a NullPointerException.
        txlAdapter.setOnItemContentClickListener((v, originalPosition, currentPosition, entity) -> {
            // Entries with a negative original position are ignored; the rest open the detail
            // screen for the entry's id.
            if (originalPosition >= 0) {
                TXLDetailActivity.startTXLDetailActivity(getContext(), entity.getId());
            }
        });
    }

    class HeaderAdapter extends IndexableHeaderAdapter<TXLBean> {
        /**
         * Every header row reports view type 1.
         */
        private static final int TYPE = 1;

        public HeaderAdapter(List<TXLBean> datas) {
            super(null, null, datas);
        }

        @Override
        public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
            return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.txl_group, parent, false));
        }

        @Override
        public void onBindContentViewHolder(RecyclerView.ViewHolder holder, TXLBean entity) {
            VH vh = ((VH) holder);
            vh.tv_contacts_group.setText(entity.getName());
            vh.contacts_group.setImageResource(R.mipmap.icon_blue_group);
            // Tapping the header row opens the group list, whichever header entry it shows.
            vh.itemView.setOnClickListener(v -> GroupListActivity.startGroupListActivity(TXLFragment.this.getContext()));
        }

        @Override
        public int getItemViewType() {
            return TYPE;
        }

        public class VH extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_contacts_group)
            TextView tv_contacts_group;
            @BindView(R.id.contacts_group)
            ImageView contacts_group;

            public VH(View itemView) {
                super(itemView);
                // Fills the two view fields through the matching binding class as soon as the
                // holder is created.
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * Each id here must also be bound in the binding class, which forwards the click to this
     * method.
     */
    @OnClick({R.id.searchLayout, R.id.ivTXLFriend, R.id.ivTXLAdd})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.searchLayout:
                SearchUserActivity.startSearchUserActivity(getContext());
                break;
            case R.id.ivTXLFriend:
                // Opening the friend requests hides the badge, drops its sticky event and posts
                // TAG_CLICK_WAIT_FRIEND for any subscriber.
                ivNewMsg.setVisibility(View.GONE);
                BusUtils.removeSticky("TAG_WAIT_FRIEND");
                BusUtils.post("TAG_CLICK_WAIT_FRIEND");
                NewFriendActivity.startNewFriendActivity(getContext());
                break;
            case R.id.ivTXLAdd:
                new XPopup.Builder(getContext())// 依附于所点击的View，内部会自动判断在上方或者下方显示
                        .atView(view)
                        .popupAnimation(PopupAnimation.ScrollAlphaFromRightTop)
                        .asCustom(new PopMsgPlus(Objects.requireNonNull(getContext())))
                        .show();
                break;
        }
    }

    @BusUtils.Bus(tag = "TAG_ADD_FRIEND")
    public void onAddFriend() {
        getTXLList();
    }

    @BusUtils.Bus(tag = "TAG_WAIT_FRIEND", sticky = true)
    public void onWaitFriend() {
        ivNewMsg.setVisibility(View.VISIBLE);
    }

    private void getTXLList() {
        HttpsUtil.getInstance().getTXLList(result -> {
            // A result of "-1" marks a failed fetch: an active refresh is ended as failed and the
            // shown list is left as it was.
            if (result.equals("-1")) {
                if (refreshTXL.getState() == RefreshState.Refreshing) {
                    refreshTXL.finishRefresh(false);
                }
            } else {
                // The refresh indicator is closed only if a pull-to-refresh started this fetch;
                // fetches from initData or the bus skip this step.
                if (refreshTXL.getState() == RefreshState.Refreshing) {
                    refreshTXL.finishRefresh();
                    beanList.clear();
                }
                // The result is serialized to JSON with Gson and parsed back as a TXLBean array.
                // The new list replaces beanList, so the clear above only empties the old list
                // object.
                beanList = ParseUtils.parseJsonArray(GsonUtils.toJson(result), TXLBean.class);
                txlAdapter.setDatas(beanList);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register in initData so the bus stops calling this fragment.
        BusUtils.unregister(this);
    }
}
