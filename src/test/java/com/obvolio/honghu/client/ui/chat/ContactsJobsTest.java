/*
 * Drives the app's contacts screens end to end against the stub server. Each test logs the app in
 * as one account with startLoggedIn, uses other accounts through Peer to act on the server side,
 * then checks the shown texts, toasts, LitePal rows and the server's own lists. The helpers chain
 * from the home's contacts tab through list rows to a profile (contactsTab, clickRow,
 * profileShown), or through the search screen (searchProfile). From the calls in the tests, phone
 * 13800000001 is account 1001, 13800000002 is 1002 and 13800000003 is 1003.
 */
package com.obvolio.honghu.client.ui.chat;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.obvolio.honghu.client.Harness;
import com.obvolio.honghu.client.Peer;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.db.DBV2ChatUser;
import com.obvolio.honghu.client.ui.LaunchActivity;
import com.obvolio.honghu.client.ui.MainActivity;
import com.obvolio.honghu.client.ui.SearchUserActivity;
import com.obvolio.honghu.stubserver.StubServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.litepal.LitePal;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J32 to J38: the contact list, profiles, friend requests, deleting a friend, chatting from a profile. */
public class ContactsJobsTest extends Harness {

    /** Opens the contacts tab of the home and waits for its list. */
    private static View contactsTab(MainActivity main) {
        // The wait checks for the 群聊 row as well as the list view. The first test shows that row
        // is still there after the last friend is gone, so it marks a loaded list even when no
        // friends remain.
        main.findViewById(R.id.menuTXL).performClick();
        waitFor("the contact list", () -> main.findViewById(R.id.indexableLayout) != null
                && texts(main.findViewById(R.id.indexableLayout)).contains("群聊"));
        return main.findViewById(R.id.indexableLayout);
    }

    /** Taps the list row that shows this text. */
    private static void clickRow(View list, String text) {
        waitFor("a row " + text, () -> texts(list).contains(text));
        View view = find(list, text);
        // Climbs from the matching label to the view whose parent is the RecyclerView, which is
        // the row's item view. The text must sit inside a RecyclerView row.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        // pump() runs after the click so the click's posted work gets a chance to run before the
        // caller reads the screen again.
        view.performClick();
        pump();
    }

    /**
     * Searches depth first and in child order, and returns the first TextView whose whole text
     * equals the key. contentEquals compares characters, so styled text still matches. It returns
     * null when nothing matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TXLDetailActivity profileShown() {
        TXLDetailActivity profile = waitForActivity(TXLDetailActivity.class);
        // The activity appears before its user data is filled in, so the wait is on a non-empty
        // name field.
        waitFor("the profile", () -> ((TextView) profile.findViewById(R.id.tvName)).length() > 0);
        return profile;
    }

    /** From the contacts tab: 搜索, type the key, tap the result (王强). */
    private static TXLDetailActivity searchProfile(MainActivity main, String key) {
        contactsTab(main);
        main.findViewById(R.id.searchLayout).performClick();
        SearchUserActivity search = waitForActivity(SearchUserActivity.class);
        ((EditText) search.findViewById(R.id.etSearch)).setText(key);
        search.findViewById(R.id.tvSearch).performClick();
        // Searching by phone 13800000003 is expected to give one row named 王强, which opens that
        // account's profile.
        clickRow(search.findViewById(R.id.recyclerSearch), "王强");
        return profileShown();
    }

    private static boolean badge(MainActivity main) {
        return ((BottomNavigationView) main.findViewById(R.id.nav_view)).getBadge(R.id.menuTXL).isVisible();
    }

    private static List<String> friendNames(Peer peer) {
        // Splits the serialized data on double quotes, so every quoted key and value becomes an
        // entry. For example, [{"name":"X"}] gives "[{", "name", ":", "X", "}]", so contains
        // matches a whole name without parsing the JSON.
        return Arrays.asList(peer.api("message/friend_list", new JsonObject()).get("data").toString().split("\""));
    }

    private static JsonObject id(String key, int id) {
        // Builds a one-field body, for example id("yid", 1001) gives {"yid":1001}.
        JsonObject body = new JsonObject();
        body.addProperty(key, id);
        return body;
    }

    @Test
    public void contactsTabListsFriendsByLetterPullRefreshesAndARowOpensTheProfile() {
        MainActivity main = startLoggedIn("13800000001");
        View list = contactsTab(main);
        // The friend appears under its index letter L next to the fixed 群聊 row.
        waitFor("李娜 under L", () -> texts(list).containsAll(Arrays.asList("群聊", "L", "李娜")));

        clickRow(list, "李娜");
        TXLDetailActivity profile = profileShown();
        List<String> shown = texts(root(profile));
        // A friend's profile offers the message and delete actions, and never the add-to-contacts
        // one.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("李娜", "设计师", "搜索添加", "发消息", "删除好友")));
        assertFalse(shown.contains("添加到通讯录"));
        // Opening the profile has stored the friend as a LitePal DBV2ChatUser row keyed by userId
        // 1002.
        assertEquals("李娜", LitePal.where("userId = ?", "1002").findFirst(DBV2ChatUser.class).getName());

        // the other account ends the friendship; a pull reloads the list
        Peer.login("13800000002").api("message/del_friend", id("id", 1001));
        profile.onBackPressed();
        waitForActivity(MainActivity.class);
        ((SmartRefreshLayout) main.findViewById(R.id.refreshTXL)).autoRefresh();
        waitFor("李娜 gone", () -> !texts(list).contains("李娜"));
        assertTrue(texts(list).contains("群聊"));
    }

    @Test
    public void aFriendRequestFromAProfileIsPushedToTheOtherAccount() {
        Peer wang = Peer.login("13800000003").online();
        wang.api("message/out_qun", id("id", 5001));
        MainActivity main = startLoggedIn("13800000001");
        TXLDetailActivity profile = searchProfile(main, "13800000003");
        // A stranger found by search shows the add-to-contacts action instead of the friend
        // actions.
        assertTrue(texts(root(profile)).containsAll(Arrays.asList("搜索", "无", "添加到通讯录")));

        clickText(root(profile), "添加到通讯录");

        // A successful request closes the profile and returns to the search screen.
        waitFor("the profile closed", () -> top() instanceof SearchUserActivity);
        assertEquals("请求发送成功，等待对方验证", lastToast());
        // Account 1003 gets a push of type 4. Its waiting list then holds the request from account
        // 1001 with type 1.
        wang.await("the friend request push", f -> f.has("type") && f.get("type").getAsInt() == 4);
        JsonObject waiting = wang.api("message/get_wati_friend", new JsonObject()).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(1001, waiting.get("id").getAsInt());
        assertEquals(1, waiting.get("type").getAsInt());

        // a second request: the server's refusal is shown and the profile stays
        clickRow(top().findViewById(R.id.recyclerSearch), "王强");
        clickText(root(profileShown()), "添加到通讯录");
        waitFor("the refusal", () -> "已发送过好友申请，请等待对方验证".equals(lastToast()));
        // After the refusal the profile stays on top.
        assertTrue(top() instanceof TXLDetailActivity);
    }

    @Test
    public void deletingAFriendAfterTheConfirmReloadsTheList() {
        MainActivity main = startLoggedIn("13800000001");
        View list = contactsTab(main);
        clickRow(list, "李娜");
        clickText(root(profileShown()), "删除好友");
        // The confirmation is a dialog, so its texts are read from the dialog window's decor view.
        View popup = latestDialog().getWindow().getDecorView();
        assertTrue(texts(popup).contains("是否删除好友？"));

        clickText(popup, "确认");

        waitForActivity(MainActivity.class);
        waitFor("李娜 gone", () -> !texts(list).contains("李娜"));
        // Account 1002's friend list no longer holds account 1001's name, so the delete reached
        // the server.
        assertFalse(friendNames(Peer.login("13800000002")).contains("张伟"));
    }

    @Test
    public void aWaitingRequestShowsBothMarksAndNewFriendsClearsThem() {
        // The request exists before the app starts, so both marks must come from the app's first
        // load.
        Peer.login("13800000003").api("message/add_friend", id("yid", 1001));
        MainActivity main = startLoggedIn("13800000001");
        waitFor("the contacts tab badge", () -> badge(main));
        contactsTab(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ivNewMsg).getVisibility());

        main.findViewById(R.id.ivTXLFriend).performClick();

        NewFriendActivity requests = waitForActivity(NewFriendActivity.class);
        waitFor("the request", () -> texts(root(requests)).containsAll(Arrays.asList("新朋友", "王强", "拒绝", "同意")));
        // Opening the new-friends screen clears the tab badge and hides ivNewMsg on the home.
        assertFalse(badge(main));
        assertEquals(View.GONE, main.findViewById(R.id.ivNewMsg).getVisibility());

        // handled, then the app closed and opened again: nothing waits, no mark
        clickText(root(requests), "同意");
        waitFor("handled", () -> texts(root(requests)).contains("已处理"));
        requests.onBackPressed();
        // Both screens are closed and the app is launched anew from LaunchActivity. This shows
        // that the handled request does not bring the mark back.
        waitForActivity(MainActivity.class).onBackPressed();
        waitFor("every screen closed", () -> top() == null);
        launch(LaunchActivity.class, new Intent());
        MainActivity again = waitForActivity(MainActivity.class);
        contactsTab(again);
        assertEquals(View.GONE, again.findViewById(R.id.ivNewMsg).getVisibility());
    }

    @Test
    public void aRequestPushedWhileOnlineShowsBothMarks() {
        MainActivity main = startLoggedIn("13800000001");
        contactsTab(main);
        // Waits until the stub server sees account 1001 connected, so the request arrives as a
        // live push.
        waitFor("the socket bound", () -> StubServer.online(1001));
        assertFalse(badge(main));

        Peer.login("13800000003").api("message/add_friend", id("yid", 1001));

        waitFor("the contacts tab badge", () -> badge(main));
        View mark = main.findViewById(R.id.ivNewMsg);
        // A width above zero shows the mark has been laid out, not only set visible.
        waitFor("the new-request mark drawn", () -> mark.getVisibility() == View.VISIBLE && mark.getWidth() > 0);
    }

    @Test
    public void acceptingARequestMakesBothFriends() {
        Peer wang = Peer.login("13800000003");
        wang.api("message/add_friend", id("yid", 1001));
        MainActivity main = startLoggedIn("13800000001");
        View list = contactsTab(main);
        main.findViewById(R.id.ivTXLFriend).performClick();
        NewFriendActivity requests = waitForActivity(NewFriendActivity.class);
        waitFor("the request", () -> texts(root(requests)).contains("王强"));

        clickText(root(requests), "同意");

        waitFor("handled", () -> texts(root(requests)).contains("已处理"));
        // Once handled, the row's buttons are replaced by 已处理.
        assertFalse(texts(root(requests)).contains("同意"));
        // The accept reached the server: account 1003's friend list now holds account 1001's name.
        assertTrue(friendNames(wang).contains("张伟"));
        requests.onBackPressed();
        waitForActivity(MainActivity.class);
        waitFor("王强 in the contacts", () -> texts(list).containsAll(Arrays.asList("W", "王强")));
    }

    @Test
    public void refusingARequestLeavesThemStrangers() {
        Peer wang = Peer.login("13800000003");
        wang.api("message/add_friend", id("yid", 1001));
        MainActivity main = startLoggedIn("13800000001");
        contactsTab(main);
        main.findViewById(R.id.ivTXLFriend).performClick();
        NewFriendActivity requests = waitForActivity(NewFriendActivity.class);
        waitFor("the request", () -> texts(root(requests)).contains("王强"));

        clickText(root(requests), "拒绝");

        waitFor("handled", () -> texts(root(requests)).contains("已处理"));
        // A refusal adds no friendship on the server.
        assertFalse(friendNames(wang).contains("张伟"));
        // the server keeps it handled: opened again, the request has no buttons
        requests.onBackPressed();
        waitForActivity(MainActivity.class).findViewById(R.id.ivTXLFriend).performClick();
        NewFriendActivity again = waitForActivity(NewFriendActivity.class);
        // Reopening loads the request from the server again, and it comes back already handled.
        waitFor("the handled request", () -> texts(root(again)).containsAll(Arrays.asList("王强", "已处理")));
        assertFalse(texts(root(again)).contains("拒绝"));
    }

    @Test
    public void messagingFromAProfileOpensTheConversationWithThatUser() {
        Peer li = Peer.login("13800000002").online();
        MainActivity main = startLoggedIn("13800000001");
        clickRow(contactsTab(main), "李娜");

        clickText(root(profileShown()), "发消息");

        ChatActivity chat = waitForActivity(ChatActivity.class);
        assertTrue(texts(root(chat)).contains("李娜"));
        ((EditText) chat.findViewById(R.id.et_send_msg)).setText("你好");
        // With text typed in, tapping iv_chat_add is what sends the message in this test.
        chat.findViewById(R.id.iv_chat_add).performClick();
        JsonObject got = li.await("the message", m -> m.has("msg") && "你好".equals(m.get("msg").getAsString()));
        // The pushed message's uinfo carries the sender, account 1001.
        assertEquals(1001, got.getAsJsonObject("uinfo").get("id").getAsInt());
    }
}
