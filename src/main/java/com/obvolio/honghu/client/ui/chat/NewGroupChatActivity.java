/*
 * Runs one contact-picker screen in four modes, chosen by the "type" extra: start a group chat
 * from the friend list, pick group members for a call, invite friends into a group, or remove
 * members. initData loads the candidate list into ContactsChooseAdapter. The adapter reports each
 * change of selection through callback, which stores it in selectList and updates the count on the
 * title-bar button. The right title-bar action then reads selectList and runs that mode's server
 * request, local save, screen start or sticky event before the screen finishes.
 */
package com.obvolio.honghu.client.ui.chat;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.adapter.chat.ContactsChooseAdapter;
import com.obvolio.honghu.client.adapter.chat.SelectedCallback;
import com.obvolio.honghu.client.bean.TXLBean;
import com.obvolio.honghu.client.bean.chat.TRTCSignBean;
import com.obvolio.honghu.client.bean.event.GroupChatUserEvent;
import com.obvolio.honghu.client.db.DBV2ChatList;
import com.obvolio.honghu.client.db.DBV2ChatTeam;
import com.obvolio.honghu.client.https.HttpsUtil;
import com.obvolio.honghu.client.https.body.FriendListBody;
import com.obvolio.honghu.client.pop.PopVideoAudioGroup;
import com.obvolio.honghu.client.ui.base.BaseActivity;
import com.obvolio.honghu.client.util.ParseUtils;
import com.obvolio.honghu.client.view.SpacesItemDecoration;
import com.obvolio.honghu.client.view.indexablerecyclerview.IndexableLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewGroupChatActivity extends BaseActivity implements SelectedCallback {

    /**
     * Values of the "type" intent extra; initData falls back to TYPE_NEW_GROUP_CHAT when the extra
     * is missing.
     */
    public static final int TYPE_NEW_GROUP_CHAT = 1;
    public static final int TYPE_GROUP_VIDEO = 2;
    public static final int TYPE_INVITE_USER = 3;
    public static final int TYPE_REMOVE_USER = 4;
    private IndexableLayout list_view;
    private ContactsChooseAdapter contactsChooseAdapter;
    /**
     * Mode read in initData; initData, initRightListener and callback all branch on it.
     */
    private int type = 0;
    private int count = 0;

    /**
     * Set only in TYPE_GROUP_VIDEO mode, from the "dbv2ChatList" extra; its toUserId is the group
     * id passed to the member query and to the call popup.
     */
    private DBV2ChatList dbv2ChatList;
    /**
     * Latest selection handed over by the adapter. It stays null until the first callback, and
     * CollectionUtils.isEmpty treats null as empty, so confirming before any tap only shows the
     * prompt toast.
     */
    private List<TXLBean> selectList;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_new_group_chat;
    }

    @Override
    protected void initView() {
        // The label starts at zero selected; callback rewrites it with the live count.
        setRightText("确定(0)");
        list_view = findViewById(R.id.list_view);
        list_view.setLayoutManager(new LinearLayoutManager(this));
        list_view.getRecyclerView().addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(5)));
        list_view.setCompareMode(0);
        list_view.setIndexBarVisibility(false);
    }

    @Override
    protected void initData() {
        contactsChooseAdapter = new ContactsChooseAdapter(this);
        // Registering this activity as the callback is what fills selectList; without it the
        // confirm action would see no selection.
        contactsChooseAdapter.setCallback(this);
        list_view.setAdapter(contactsChooseAdapter);
        type = getIntent().getIntExtra("type", 1);

        if (type == TYPE_NEW_GROUP_CHAT) {
            setCenterText("发起群聊");
            // Lists the current user's friends; the response is serialized again with Gson and
            // parsed into TXLBean rows.
            HttpsUtil.getInstance().getFriendList(new FriendListBody(0), res -> {
                List<TXLBean> beans = ParseUtils.parseJsonArray(GsonUtils.toJson(res), TXLBean.class);
                contactsChooseAdapter.setDatas(beans);
            });

        } else if (type == TYPE_GROUP_VIDEO) {
            setCenterText("选择成员");
            dbv2ChatList = (DBV2ChatList) getIntent().getSerializableExtra("dbv2ChatList");
            // Loads the group's members and pre-selects the current user's own row, matched
            // against the stored "user_id", so the label shows 1 at once, although selectList
            // stays unset until the adapter first calls back.
            HttpsUtil.getInstance().getGroupUsers(dbv2ChatList.getToUserId(), res -> {
                List<TXLBean> beans = ParseUtils.parseJsonArray(GsonUtils.toJson(res), TXLBean.class);

                for (TXLBean bean : beans) {
                    if (bean.getId() == SPUtils.getInstance().getInt("user_id")) {
                        bean.setSelected(true);
                    }
                }
                contactsChooseAdapter.setDatas(beans);
                setRightText("确定(1)");
            });
        } else if (type == TYPE_INVITE_USER) {
            setCenterText("选择好友");
            List<TXLBean> contactsBeans = (List<TXLBean>) getIntent().getSerializableExtra("contactsBeans");
            // Friends who are already in the group, passed in as "contactsBeans", are taken out so
            // they cannot be invited again; a friend is dropped when its id equals a member's id.
            HttpsUtil.getInstance().getFriendList(new FriendListBody(0), res -> {
                List<TXLBean> friends = ParseUtils.parseJsonArray(GsonUtils.toJson(res), TXLBean.class);
                for (int i = 0; i < contactsBeans.size(); i++) {
                    for (int n = 0; n < friends.size(); n++) {
                        if (contactsBeans.get(i).getId() == friends.get(n).getId()) {
                            friends.remove(n);
                        }
                    }
                }
                contactsChooseAdapter.setDatas(friends);
            });
        } else if (type == TYPE_REMOVE_USER) {
            // Removal mode shows the group's current members, passed in by the caller, with a
            // delete label in place of confirm.
            setCenterText("");
            setRightText("删除(0)");
            List<TXLBean> contactsBeans = (List<TXLBean>) getIntent().getSerializableExtra("contactsBeans");
            // A member flagged is_owner == 1 is taken out of the list, so the owner is not offered
            // for removal.
            for (int i = 0; i < contactsBeans.size(); i++) {
                if (contactsBeans.get(i).getIs_owner() == 1) {
                    contactsBeans.remove(i);
                }
            }
            contactsChooseAdapter.setDatas(contactsBeans);

        }
    }


    @Override
    protected void initRightListener() {
        // The base handler runs first; after that, an empty or null selection stops here with a
        // prompt.
        super.initRightListener();
        if (CollectionUtils.isEmpty(selectList)) {
            ToastUtils.showShort("请选择用户");
            return;
        }
        if (type == TYPE_NEW_GROUP_CHAT) {
            List<Integer> listTxlId = new ArrayList<>();
            // The group name joins the chosen names with "、", so picks A, B and C give "A、B、C".
            // The same pass collects their ids in that order.
            StringBuilder finalName = new StringBuilder();
            for (int i = 0; i < selectList.size(); i++) {
                finalName.append(selectList.get(i).getName());
                if (i != selectList.size() - 1) {
                    finalName.append("、");
                }
                listTxlId.add(selectList.get(i).getId());
            }
            // Once the server creates the group, a chat-list row and a team row are saved locally
            // before the group chat screen opens, so the new group is already stored when that
            // screen starts.
            HttpsUtil.getInstance().createGroup(listTxlId, finalName.toString(), s -> {
                // The id is parsed as a double so a decimal rendering such as "12.0" still works,
                // and ids above float precision stay exact. The cast drops the fraction, giving 12.
                int teamId = (int) Double.parseDouble(s.toString());
                DBV2ChatList chatList = new DBV2ChatList();
                chatList.setUserId(SPUtils.getInstance().getInt("user_id"));
                // lastTime is kept in seconds: 5,250 ms divided by 1000 gives 5.
                chatList.setLastTime(TimeUtils.getNowMills() / 1000);
                chatList.setSort(0);
                chatList.setWaitReadNo(0);
                chatList.setTop(0);
                // Type 2 marks a group entry whose toUserId holds the team id; the one-to-one chat
                // opened from TXLDetailActivity uses type 1 with a user id.
                chatList.setType(2);
                chatList.setToUserId(teamId);
                chatList.save();

                DBV2ChatTeam chatTeam = new DBV2ChatTeam();
                chatTeam.setTeamId(teamId);
                chatTeam.setTeamName(finalName.toString());
                // The member count is the number of selected contacts.
                chatTeam.setTeamNo(listTxlId.size());
                chatTeam.save();

                Intent intent = new Intent(this, ChatGroupActivity.class);
                intent.putExtra("intentData", chatList);
                startActivity(intent);
                finish();
            });
        } else if (type == TYPE_GROUP_VIDEO) {
            List<Integer> listTxlId = new ArrayList<>();
            for (int i = 0; i < selectList.size(); i++) {
                listTxlId.add(selectList.get(i).getId());
            }
            // The call's members are a copy, so the selection stays whole if the popup is
            // dismissed and confirm is tapped again.
            List<TXLBean> callList = new ArrayList<>(selectList);
            // With exactly one pick nothing happens and no message is shown, so a call needs at
            // least two selected members.
            if (listTxlId.size() == 1) {
                return;
            } else {
                // The current user is dropped from callList, which goes to the audio call.
                // listTxlId, built earlier, still includes them for the popup.
                for (int i = 0; i < callList.size(); i++) {
                    if (callList.get(i).getId() == SPUtils.getInstance().getInt("user_id")) {
                        callList.remove(i);
                    }
                }
            }
            // The popup gets the group id and the selected ids and hands back a TRTCSignBean
            // through audio or video. Either path starts the call screen as sender with type 1,
            // dismisses the popup and finishes.
            new XPopup.Builder(this)
                    .moveUpToKeyboard(false)
                    .asCustom(new PopVideoAudioGroup(this, dbv2ChatList.getToUserId(), listTxlId, new PopVideoAudioGroup.PopGroupCallback() {
                        @Override
                        public void audio(PopVideoAudioGroup popVideoAudioGroup, TRTCSignBean signBean) {
                            Intent intent = new Intent();
                            intent.putExtra("trtcSignBean", signBean);
                            intent.putExtra("dbv2ChatList", dbv2ChatList);
                            intent.putExtra("selectList", (Serializable) callList);
                            intent.putExtra("type", 1);
                            intent.putExtra("isSender", true);
                            intent.setClass(NewGroupChatActivity.this, ChatAudioGroupActivity.class);
                            startActivity(intent);
                            popVideoAudioGroup.dismiss();
                            finish();
                        }

                        @Override
                        public void video(PopVideoAudioGroup popVideoAudioGroup, TRTCSignBean signBean) {
                            // The video screen receives no member list, only the sign data and the
                            // chat row.
                            Intent intent = new Intent();
                            intent.putExtra("trtcSignBean", signBean);
                            intent.putExtra("dbv2ChatList", dbv2ChatList);
                            intent.putExtra("type", 1);
                            intent.putExtra("isSender", true);
                            intent.setClass(NewGroupChatActivity.this, ChatVideoActivity.class);
                            startActivity(intent);
                            popVideoAudioGroup.dismiss();
                            finish();
                        }
                    })).show();
        } else if (type == TYPE_INVITE_USER) {
            // groupId falls back to 0 if the caller did not pass it.
            int groupId = getIntent().getIntExtra("groupId", 0);
            List<Integer> listTxlId = new ArrayList<>();
            for (TXLBean txlBean : selectList) {
                listTxlId.add(txlBean.getId());
            }
            // After the server accepts the invite, a sticky event of type 1 carrying the invited
            // beans is posted on "TAG_GROUP_UPDATE_USER", so a subscriber that registers later
            // still receives it.
            HttpsUtil.getInstance().addGroupUser(groupId, listTxlId, res -> {
                GroupChatUserEvent event = new GroupChatUserEvent();
                event.setType(1);
                event.setTxlBeans(selectList);
                BusUtils.postSticky("TAG_GROUP_UPDATE_USER", event);
                finish();
            });
        } else if (type == TYPE_REMOVE_USER) {
            int groupId = getIntent().getIntExtra("groupId", 0);
            List<Integer> listTxlId = new ArrayList<>();
            for (TXLBean txlBean : selectList) {
                listTxlId.add(txlBean.getId());
            }
            // Same flow as the invite branch, but the server removes the ids and the event carries
            // type 2.
            HttpsUtil.getInstance().removeGroupUser(groupId, listTxlId, res -> {
                GroupChatUserEvent event = new GroupChatUserEvent();
                event.setType(2);
                event.setTxlBeans(selectList);
                BusUtils.postSticky("TAG_GROUP_UPDATE_USER", event);
                finish();
            });
        }
    }

    @Override
    public void callback(List<TXLBean> selectList) {
        // The list is kept as given, and the label shows its size: three picks give "确定(3)", or
        // "删除(3)" in removal mode.
        this.selectList = selectList;
        if (type == TYPE_REMOVE_USER) {
            setRightText(String.format("删除(%s)", selectList.size()));
        } else {
            setRightText(String.format("确定(%s)", selectList.size()));
        }
    }

    @Override
    protected void initListener() {

    }
}
