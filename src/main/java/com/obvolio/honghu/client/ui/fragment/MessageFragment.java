/*
 * Shows the current user's conversations, read from the DBV2ChatList table, with a swipe menu on
 * each row to pin or unpin it and to delete it. refreshView is the single reload path. It queries
 * the rows, shows or hides the empty layout, totals the unread counts into a sticky bus event and
 * hands a new list to the adapter. It runs on resume, after each swipe-menu action and, through
 * the single pool, on each socket message, and its UI work is posted to the main thread.
 */
package com.obvolio.honghu.client.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.adapter.chat.MessageAdapter;
import com.obvolio.honghu.client.db.DBV2ChatList;
import com.obvolio.honghu.client.pop.PopMsgPlus;
import com.obvolio.honghu.client.tcp.SocketReceiveMsgBean;
import com.obvolio.honghu.client.ui.SearchUserActivity;
import com.obvolio.honghu.client.ui.base.BaseFragment;
import com.obvolio.honghu.client.view.WrapContentLinearLayoutManager;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.litepal.LitePal;

public class MessageFragment extends BaseFragment {

    @BindView(R.id.emptyLayout)
    RelativeLayout emptyLayout;
    @BindView(R.id.recyclerMessage)
    SwipeRecyclerView recyclerMessage;

    /**
     * The list given to the adapter at creation; the swipe menu creator and the menu click handler
     * look up rows in it by position.
     */
    private List<DBV2ChatList> dbv2ChatLists = new ArrayList<>();

    private MessageAdapter mAdapter;

    @Override
    protected int getResource() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        WrapContentLinearLayoutManager layout = new WrapContentLinearLayoutManager(getActivity());
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerMessage.setLayoutManager(layout);

        // Called for each row i, and always adds exactly two right-side items: index 0 reads "置顶"
        // when the row's isTop is 0 and "取消置顶" otherwise, and index 1 is delete.
        SwipeMenuCreator swipeMenuCreator = (swipeLeftMenu, swipeRightMenu, i) -> {
            int size = 2;
            // 菜单项。
            for (int j = 0; j < size; j++) {
                SwipeMenuItem swipeRightMenuItem = new SwipeMenuItem(getActivity());
                swipeRightMenuItem.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white)); // 文字颜色。
                swipeRightMenuItem.setTextSize(16); // 文字大小。
                if (j == 0) {
                    if (dbv2ChatLists.get(i).isTop() == 0) {
                        swipeRightMenuItem.setText("置顶");
                    } else {
                        swipeRightMenuItem.setText("取消置顶");
                    }
                    swipeRightMenuItem.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_B3B3B3));
                } else {
                    swipeRightMenuItem.setText("删除");
                    swipeRightMenuItem.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_F25510));
                }
                swipeRightMenuItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT); // 菜单项的高。
                swipeRightMenuItem.setWidth(SizeUtils.dp2px(80F)); // 菜单项的宽。
                swipeRightMenu.addMenuItem(swipeRightMenuItem);
            }
        };

        recyclerMessage.setSwipeMenuCreator(swipeMenuCreator);

        // position is the row, while menuBridge.getPosition() is the menu item within it (0 for
        // pin, 1 for delete).
        recyclerMessage.setOnItemMenuClickListener((menuBridge, position) -> {
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            long baseObjId = dbv2ChatLists.get(position).getBaseObjId();
            // Only the right-side menu is acted on, and only then is the list reloaded.
            if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
                if (menuBridge.getPosition() == 0) {
                    // Loads the stored row by its id so the toggle uses its saved isTop value.
                    DBV2ChatList chatList = LitePal.find(DBV2ChatList.class, baseObjId);
                    // Flips 0 to 1 and 1 to 0, and any other value is saved back unchanged.
                    if (chatList.isTop() == 0) {
                        chatList.setTop(1);
                    } else if (chatList.isTop() == 1) {
                        chatList.setTop(0);
                    }
                    chatList.save();
                } else {
                    LitePal.delete(DBV2ChatList.class, baseObjId);
                }
                refreshView();
            }
        });
    }

    @Override
    protected void initData() {
        // Registration lets onSocketMessage receive TAG_SOCKET_MESSAGE events; onDestroy removes
        // it.
        BusUtils.register(this);
        mAdapter = new MessageAdapter(getContext(), dbv2ChatLists);
        recyclerMessage.setAdapter(mAdapter);
    }

    @OnClick({R.id.ivMessageAdd, R.id.searchMessageLayout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivMessageAdd:
                // The popup is anchored to the tapped plus icon and scrolls in from the top right.
                new XPopup.Builder(getContext())
                        .atView(view)
                        .popupAnimation(PopupAnimation.ScrollAlphaFromRightTop)
                        .asCustom(new PopMsgPlus(Objects.requireNonNull(getContext())))
                        .show();
                break;
            case R.id.searchMessageLayout:
                SearchUserActivity.startSearchUserActivity(getContext());
                break;
        }
    }

    @Override
    protected void lazyLoadData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here picks up conversations changed while this screen was not showing.
        refreshView();
    }

    /**
     * 查询会话列表
     */
    private List<DBV2ChatList> getDBList() {
        // The stored user id is an int and is passed to the query as a string to match the userId
        // column.
        return LitePal.where("userId = ?", String.valueOf(SPUtils.getInstance().getInt("user_id"))).find(DBV2ChatList.class);
    }

    /**
     * 刷新界面
     */
    private void refreshView() {
        // A new list is built on every call and passed to the adapter.
        List<DBV2ChatList> chatLists = new ArrayList<>();
        chatLists.addAll(getDBList());
        if (CollectionUtils.isEmpty(chatLists)) {
            // This method also runs on onSocketMessage's worker thread, so visibility changes and
            // the adapter's update are posted to the UI thread.
            ThreadUtils.runOnUiThread(() -> emptyLayout.setVisibility(View.VISIBLE));
        } else {
            ThreadUtils.runOnUiThread(() -> emptyLayout.setVisibility(View.GONE));
        }
        // Only positive waitReadNo values are added; rows holding 3, 0 and 2 give a total of 5.
        int unreadSum = 0;
        for (DBV2ChatList chatList : chatLists) {
            if (chatList.getWaitReadNo() > 0) {
                unreadSum += chatList.getWaitReadNo();
            }
        }
        // Sticky, so a subscriber that registers later still gets the latest total. Posted on the
        // UI thread, where its subscriber sets the tab's badge.
        int unReadCount = unreadSum;
        ThreadUtils.runOnUiThread(() -> BusUtils.postSticky("TAG_UN_READ_MESSAGE", unReadCount));
        ThreadUtils.runOnUiThread(() -> mAdapter.updateData(chatLists));
    }

    /**
     * MessageService stores the message and its conversation row on its one worker; the list is
     * rebuilt on that worker too, so it reads after the write.
     */
    @BusUtils.Bus(tag = "TAG_SOCKET_MESSAGE")
    public void onSocketMessage(SocketReceiveMsgBean.DataBean dataBean) {
        // Each message queues one full reload, and reloads on the single pool run one after
        // another in arrival order.
        ThreadUtils.getSinglePool().execute(this::refreshView);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData so no further bus events reach this fragment
        // once it is destroyed.
        BusUtils.unregister(this);
    }
}
