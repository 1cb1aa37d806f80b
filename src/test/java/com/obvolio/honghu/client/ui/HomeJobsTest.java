/*
 * Tests the logged-in home screen against the stub server: switching its five tabs, the
 * conversation list fed by Peer messages, the swipe menu, dropping a friend's offline messages,
 * scan results, followed companies and user search. Views are found by the text they show. find
 * walks the view tree for a TextView with exactly that text, row climbs from it to the
 * RecyclerView item, and menu clicks the parent of a swipe menu label. Scans go through the plus
 * menu to the scanner screen, whose result is set from a Bundle built by scanned. Each step then
 * waits with waitFor or waitForActivity for the app's answer.
 */
package com.obvolio.honghu.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.obvolio.honghu.client.Harness;
import com.obvolio.honghu.client.Peer;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.db.DBV2ChatList;
import com.obvolio.honghu.client.db.DBV2ChatLog;
import com.obvolio.honghu.client.https.HttpsUtil;
import com.obvolio.honghu.client.service.MessageService;
import com.obvolio.honghu.client.tcp.netty.NettyClient;
import com.obvolio.honghu.client.ui.chat.TXLDetailActivity;
import com.obvolio.honghu.client.ui.fragment.FocusOnFragment;
import com.obvolio.honghu.client.ui.fragment.MessageFragment;
import com.obvolio.honghu.client.ui.fragment.MyFragment;
import com.obvolio.honghu.client.ui.fragment.ProjectFragment;
import com.obvolio.honghu.client.ui.fragment.TXLFragment;
import com.obvolio.honghu.client.ui.project.ProjectDetailActivity;
import com.obvolio.honghu.client.ui.share.ShareGroupDetailActivity;
import com.obvolio.honghu.stubserver.StubServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.junit.Test;
import org.litepal.LitePal;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J11 to J16, J18: the home, its tabs, the conversation list, scanning, followed companies, user search. */
public class HomeJobsTest extends Harness {

    /**
     * Listed in bottom navigation order, so an item's index maps to the fragment it shows.
     */
    private static final List<Class<?>> TABS = Arrays.asList(MessageFragment.class, TXLFragment.class,
            FocusOnFragment.class, ProjectFragment.class, MyFragment.class);

    /**
     * Returns the first visible fragment whose class is exactly one of TABS, or null when none is
     * visible.
     */
    private static Fragment shownTab(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible() && TABS.contains(fragment.getClass())) {
                return fragment;
            }
        }
        return null;
    }

    /** The list row (a child of the RecyclerView) that shows this text. */
    private static View row(View list, String text) {
        View view = find(list, text);
        // Climbs parent by parent until the view's parent is the RecyclerView, so the result is
        // the whole item rather than the TextView. Returns null when the text is not shown.
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View find(View view, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text matches too.
        // The search is depth first and returns the first match in child order.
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

    @Test
    public void homeShowsFiveTabsAndSwitchesWithTheBottomNavigation() {
        MainActivity main = startLoggedIn("13800000001");
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        waitFor("the messages tab", () -> shownTab(main) instanceof MessageFragment);
        assertEquals(Arrays.asList("消息", "通讯录", "关注", "项目", "我的"), texts(nav));

        // Starts at the second tab and ends on the home, so every tab is selected once and the
        // last click comes back to messages.
        int[] items = {R.id.menuTXL, R.id.menuFocusOn, R.id.menuProject, R.id.menuMy, R.id.menuHome};
        for (int i = 0; i < items.length; i++) {
            main.findViewById(items[i]).performClick();
            pump();
            // Click i shows TABS[(i+1)%5]. The first click, menuTXL, gives TABS[1], and the fifth,
            // menuHome, wraps round to TABS[0].
            assertEquals(TABS.get((i + 1) % 5), shownTab(main).getClass());
            assertEquals(items[i], nav.getSelectedItemId());
        }
        // the home started the message service, which binds the chat socket
        waitFor("the chat socket", () -> StubServer.online(1001));
    }

    @Test
    public void incomingMessagesListTheConversationAndCountUnreadOnTheBadge() {
        MainActivity main = startLoggedIn("13800000001");
        View list = main.findViewById(R.id.recyclerMessage);
        // The empty text shows before any message has come in.
        waitFor("the empty list", () -> texts(root(main)).contains("暂无消息"));
        Peer li = Peer.login("13800000002").online();

        li.sendText(1001, false, "明天去工地");
        waitFor("李娜's conversation", () -> row(list, "明天去工地") != null);
        li.sendText(1001, false, "带上图纸");
        li.sendText(5001, true, "群里说一声");
        waitFor("the group conversation", () -> row(list, "群里说一声") != null && row(list, "带上图纸") != null);

        // each message counts, the first of a new conversation too
        View chat = row(list, "带上图纸");
        // The direct row shows the sender, a relative time and 2 unread. If the check fails, the
        // assertion message prints the row's texts.
        assertTrue(texts(chat).toString(), texts(chat).containsAll(Arrays.asList("李娜", "刚刚", "2")));
        assertTrue(texts(row(list, "群里说一声")).containsAll(Arrays.asList("滨江花园项目群", "1")));
        assertFalse(texts(root(main)).contains("暂无消息"));
        BadgeDrawable badge = ((BottomNavigationView) main.findViewById(R.id.nav_view)).getBadge(R.id.menuHome);
        // The badge sums the unread counts: 2 direct plus 1 group gives 3.
        waitFor("the unread badge", () -> badge.isVisible() && badge.getNumber() == 3);
    }

    @Test
    public void swipeMenuPinsUnpinsAndDeletesAConversation() {
        Peer li = Peer.login("13800000002");
        JsonObject older = Peer.message(1001, false, 1);
        older.addProperty("msg", "早上的消息");
        // Dated an hour back, so the group message sent now is newer and its row comes first,
        // which index 1 below checks.
        older.addProperty("timestamp", System.currentTimeMillis() / 1000 - 3600);
        li.online().send(older);
        li.sendText(5001, true, "群里的新消息");
        MainActivity main = startLoggedIn("13800000001");
        RecyclerView list = main.findViewById(R.id.recyclerMessage);
        waitFor("two conversations", () -> row(list, "早上的消息") != null && row(list, "群里的新消息") != null);
        assertEquals(1, list.indexOfChild(row(list, "早上的消息")));

        menu(list, "早上的消息", "置顶");
        waitFor("the pinned row first", () -> list.indexOfChild(row(list, "早上的消息")) == 0);
        // A pinned conversation is stored with isTop 1.
        assertEquals(1, LitePal.where("toUserId = ?", "1002").findFirst(DBV2ChatList.class).isTop());

        // a new message keeps the pin: the row stays above a newer one
        JsonObject later = Peer.message(1001, false, 1);
        later.addProperty("msg", "下午再说");
        // Half an hour back, this is still older than the group's new message, so only the pin can
        // keep this row at index 0.
        later.addProperty("timestamp", System.currentTimeMillis() / 1000 - 1800);
        li.send(later);
        waitFor("the new preview", () -> row(list, "下午再说") != null);
        li.sendText(5001, true, "群里更新的消息");
        waitFor("the group's newer preview", () -> row(list, "群里更新的消息") != null);
        assertEquals(0, list.indexOfChild(row(list, "下午再说")));
        assertEquals(1, LitePal.where("toUserId = ?", "1002").findFirst(DBV2ChatList.class).isTop());

        menu(list, "下午再说", "取消置顶");
        // Once unpinned, the row returns to time order behind the group's newer message.
        waitFor("the row back in time order", () -> list.indexOfChild(row(list, "下午再说")) == 1);

        menu(list, "下午再说", "删除");
        waitFor("the row gone", () -> row(list, "下午再说") == null);
        // Deleting removes the stored conversation row as well as the list item.
        assertEquals(0, LitePal.where("toUserId = ?", "1002").find(DBV2ChatList.class).size());
    }

    /** Taps an item of the row's swipe menu (the view holding its label). */
    private static void menu(View list, String rowText, String item) {
        ((View) find(row(list, rowText), item).getParent()).performClick();
        // Pumping lets the click's work run before the caller checks the list.
        pump();
    }

    @Test
    public void delFriendLogDropsTheFriendsMessagesKeptWhileOffline() {
        MainActivity main = startLoggedIn("13800000001");
        waitFor("the chat socket", () -> StubServer.online(1001));
        // The app goes offline first, so both messages are kept on the server rather than
        // delivered.
        NettyClient.getInstance().disconnect();
        waitFor("offline", () -> !StubServer.online(1001));
        Peer li = Peer.login("13800000002").online();
        li.sendText(1001, false, "早上好");
        li.sendText(5001, true, "群里早");
        JsonObject heartbeat = new JsonObject();
        // The heartbeat (type 0) goes out after both messages on the same socket, so its count on
        // the server is taken as the sign that the messages have been taken too.
        heartbeat.addProperty("type", 0);
        li.send(heartbeat);
        waitFor("the server to take them", () -> StubServer.heartbeats(1002) > 0);

        // A one-slot array lets the callback hand back its answer, since a lambda can assign to an
        // array element but not to a local variable.
        Object[] answer = {null};
        // Asks the server to drop the kept messages from 1002 for this account.
        HttpsUtil.getInstance().delFriendLog(1002, res -> answer[0] = res);
        waitFor("the answer", () -> answer[0] != null);

        // Starting the service again reconnects it and collects what the server still keeps.
        main.startService(new Intent(main, MessageService.class));
        RecyclerView list = main.findViewById(R.id.recyclerMessage);
        waitFor("the group message", () -> row(list, "群里早") != null);
        li.sendText(1001, false, "在吗");
        waitFor("a new message", () -> row(list, "在吗") != null);
        // The direct message kept while offline was dropped and never stored. The group one still
        // arrived, and a fresh message after it is listed.
        assertTrue(LitePal.where("msg = ?", "早上好").find(DBV2ChatLog.class).isEmpty());
    }

    /** Opens the scanner from the messages tab's plus menu and hands MainActivity this scan. */
    private static void scan(MainActivity main, Bundle result) {
        // The plus icon opens a dialog, and its scan item starts the scanner.
        main.findViewById(R.id.ivMessageAdd).performClick();
        pump();
        clickText(latestDialog().getWindow().getDecorView(), "扫一扫");
        Activity[] scanner = {null};
        waitFor("the scanner", () -> {
            // Keeps the last CaptureActivity found in the activity list.
            for (Activity activity : ActivityUtils.getActivityList()) {
                if (activity instanceof CaptureActivity) {
                    scanner[0] = activity;
                }
            }
            return scanner[0] != null;
        });
        // The scanner's result carries the bundle's extras, and pumping lets the app handle it.
        scanner[0].setResult(Activity.RESULT_OK, new Intent().putExtras(result));
        pump();
    }

    private static Bundle scanned(String text) {
        Bundle bundle = new Bundle();
        // The success type with the text is the form of a successful scan. The failed case builds
        // its own bundle with RESULT_FAILED and no text.
        bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS);
        bundle.putString(CodeUtils.RESULT_STRING, text);
        return bundle;
    }

    @Test
    public void scanningAGroupInviteOpensTheGroupToJoin() {
        MainActivity main = startLoggedIn("13800000002");
        // A group invite with id 5001 opens that group's detail screen.
        scan(main, scanned("https://app.example/jointeam?id=5001&from=qr"));
        ShareGroupDetailActivity group = waitForActivity(ShareGroupDetailActivity.class);
        waitFor("the group", () -> texts(root(group)).contains("滨江花园项目群"));
    }

    @Test
    public void scanningAGroupInviteWithoutAnIdSaysSo() {
        MainActivity main = startLoggedIn("13800000002");
        // An empty id is refused with a toast and no new screen.
        scan(main, scanned("https://app.example/jointeam?id=&from=qr"));
        waitFor("the toast", () -> "解析二维码失败".equals(lastToast()));
        assertTrue(top() instanceof MainActivity);
        // a project link's id is read by the project screen, which closes
        scan(main, scanned("https://app.example/profx?id=abc"));
        waitFor("the toast", () -> "项目详情获取失败".equals(lastToast()) && top() instanceof MainActivity);
    }

    @Test
    public void scanResultsRouteByTheirText() {
        MainActivity main = startLoggedIn("13800000001");
        scan(main, scanned("https://app.example/profx/?id=3001"));
        ProjectDetailActivity project = waitForActivity(ProjectDetailActivity.class);
        // Waits for the project title and for the log list to have an adapter.
        waitFor("the project and its log", () -> texts(root(project)).contains("滨江花园12栋装修")
                && ((ExpandableListView) project.findViewById(R.id.logListView)).getExpandableListAdapter() != null);
        project.finish();
        waitForActivity(MainActivity.class);

        // Text that is not a recognised link opens the web screen, with the raw text as its url
        // extra.
        scan(main, scanned("会议室A"));
        WebActivity web = waitForActivity(WebActivity.class);
        assertEquals("会议室A", web.getIntent().getStringExtra("url"));
        web.finish();
        waitForActivity(MainActivity.class);

        // A failed scan carries RESULT_FAILED and no text, and ends in the same toast as an invite
        // without an id.
        Bundle failed = new Bundle();
        failed.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED);
        scan(main, failed);
        waitFor("the toast", () -> "解析二维码失败".equals(lastToast()));
    }

    @Test
    public void followedCompaniesListRefreshAndOpenTheirPage() {
        MainActivity main = startLoggedIn("13800000001");
        main.findViewById(R.id.menuFocusOn).performClick();
        waitFor("the companies", () -> texts(root(main)).containsAll(Arrays.asList("鸿鹄装饰工程有限公司", "江城建材有限公司")));
        RecyclerView list = main.findViewById(R.id.recyclerFocusOn);

        SmartRefreshLayout refresh = main.findViewById(R.id.refreshFocusOn);
        // autoRefresh reloads the list. State None with no refresh running means the reload has
        // finished, after which the list still holds the two companies once each.
        refresh.autoRefresh();
        waitFor("the refresh to end", () -> refresh.getState() == RefreshState.None && !refresh.isRefreshing());
        assertEquals(2, list.getAdapter().getItemCount());

        // Tapping a company's row opens its page in the web screen, titled with the company name.
        row(list, "江城建材有限公司").performClick();
        WebActivity web = waitForActivity(WebActivity.class);
        assertTrue(texts(root(web)).contains("江城建材有限公司"));
        assertEquals("http://127.0.0.1:12139/files/company.html", web.getIntent().getStringExtra("url"));
    }

    @Test
    public void searchFindsAUserAndOpensTheProfile() {
        MainActivity main = startLoggedIn("13800000001");
        main.findViewById(R.id.searchMessageLayout).performClick();
        SearchUserActivity search = waitForActivity(SearchUserActivity.class);
        ((EditText) search.findViewById(R.id.etSearch)).setText("13800000003");
        // Searches for the typed phone number.
        search.findViewById(R.id.tvSearch).performClick();
        RecyclerView list = search.findViewById(R.id.recyclerSearch);
        waitFor("the result", () -> row(list, "王强") != null);
        // The result also shows the user's ID label.
        assertTrue(texts(list).contains("ID:101003"));

        row(list, "王强").performClick();
        TXLDetailActivity profile = waitForActivity(TXLDetailActivity.class);
        waitFor("the profile", () -> texts(root(profile)).contains("王强"));
    }

    @Test
    public void searchForNoOneShowsTheServersMessage() {
        MainActivity main = startLoggedIn("13800000001");
        main.findViewById(R.id.searchMessageLayout).performClick();
        SearchUserActivity search = waitForActivity(SearchUserActivity.class);
        ((EditText) search.findViewById(R.id.etSearch)).setText("13899999999");
        search.findViewById(R.id.tvSearch).performClick();
        // The toast carries the server's message for an unknown number, and the list stays empty.
        waitFor("the message", () -> "未找到该用户".equals(lastToast()));
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.recyclerSearch)).getAdapter().getItemCount());
    }
}
