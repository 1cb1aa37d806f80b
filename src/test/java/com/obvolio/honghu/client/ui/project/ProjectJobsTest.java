/*
 * Drives the app's project screens end to end under the Harness, checking texts, counts and files
 * against what the stub server serves. Each test logs in and taps through the projects tab,
 * detail, info, members, contract, notices and share sheet. Most tests begin with openDetail,
 * which returns the detail screen only once it has loaded. The helpers row, find and all walk the
 * live view tree, so they see only what is already laid out, which is why each check first waits
 * for its text. Downloaded files are compared byte for byte with the server's document file.
 */
package com.obvolio.honghu.client.ui.project;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lwkandroid.widget.ninegridview.NineGirdImageContainer;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.obvolio.honghu.client.Harness;
import com.obvolio.honghu.client.Peer;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.ui.MainActivity;
import com.obvolio.honghu.client.ui.chat.ChatActivity;
import com.obvolio.honghu.client.ui.chat.TXLDetailActivity;
import com.obvolio.honghu.client.ui.share.ChooseChatActivity;
import com.obvolio.honghu.client.view.OrderView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.tencent.smtt.sdk.TbsReaderView;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J52 to J59: projects, detail and work log, info, members, contract and documents, share, notices, joining. */
public class ProjectJobsTest extends Harness {

    /** The project detail of 滨江花园12栋装修 (3001) opened from the projects tab, as 张伟 (1001). */
    private static ProjectDetailActivity openDetail() {
        // Logs in, switches to the projects tab, and looks up the row only after waitFor has seen
        // it, because the list fills asynchronously from the server.
        MainActivity main = startLoggedIn("13800000001");
        main.findViewById(R.id.menuProject).performClick();
        waitFor("the in-progress page", () -> row(root(main), "滨江花园12栋装修") != null);
        row(root(main), "滨江花园12栋装修").performClick();
        // waitForActivity returns the screen started by the row click, and the detail is handed
        // back only once its title has rendered, so callers can read the page at once.
        ProjectDetailActivity detail = waitForActivity(ProjectDetailActivity.class);
        waitFor("the detail", () -> texts(root(detail)).contains("滨江花园12栋装修"));
        return detail;
    }

    /** The list row (a child of a RecyclerView) that shows this text. */
    private static View row(View list, String text) {
        // Climbs from the matching text view through its parents until one's parent is a
        // RecyclerView, so the returned view is the whole row item; if the text is not shown, the
        // result is null.
        View view = find(list, text);
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            // A parent that is not a View, as at the top of the tree, ends the climb with null, so
            // text outside any RecyclerView also gives null.
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    private static View find(View view, String text) {
        // Depth-first search for the first visible TextView with exactly this text; a view that is
        // not VISIBLE prunes its whole subtree, so rows on a hidden page are never matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares characters against the CharSequence, so styled or spanned text
        // still matches on its content alone.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are tried in order and the first hit anywhere below wins, so with
                // duplicate texts the earliest in layout order is returned.
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends View> List<T> all(View view, Class<T> type, List<T> out) {
        // Unlike find, no subtree is skipped for visibility: every view of the type, the root
        // included, is added to out in depth-first order.
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
        return out;
    }

    private static boolean showsImageViewer() {
        // The image viewer opens as a dialog, so the check passes only when the latest dialog is
        // showing and its window holds an ImageViewerPopupView.
        Dialog dialog = latestDialog();
        return dialog != null && dialog.isShowing()
                && !all(dialog.getWindow().getDecorView(), ImageViewerPopupView.class, new ArrayList<>()).isEmpty();
    }

    /** The served file the replacement server hands out for the contract and the notice. */
    private static byte[] servedDocument() throws Exception {
        // The path is relative, so the tests must run with the project root as the working
        // directory for this file to be found.
        return Files.readAllBytes(new File("stubs/server/files/document.pdf").toPath());
    }

    private static File downloaded(Activity activity, String name) {
        // Downloads land in the activity's app-specific external Downloads directory, which is
        // where the contract and notice tests wait for the file.
        return new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
    }

    @Test
    public void projectsTabPagesTheListsAndARowOpensTheDetail() {
        MainActivity main = startLoggedIn("13800000001");
        main.findViewById(R.id.menuProject).performClick();
        waitFor("the in-progress page", () -> row(root(main), "滨江花园12栋装修") != null);
        View first = row(root(main), "滨江花园12栋装修");
        assertTrue(texts(first).toString(), texts(first).containsAll(Arrays.asList(
                "项目经理：张伟", "销售：赵敏", "2025-03-01 至 2030-12-31")));

        // load more asks for page 2, which is empty: paging ends and the row stays
        SmartRefreshLayout ing = (SmartRefreshLayout) main.getSupportFragmentManager().findFragmentByTag("f0").getView();
        // The first autoLoadMore starts a page 2 request; once the state is back to None that
        // empty page has arrived, and the test expects a second call to refuse, with the list
        // still holding its one row.
        assertTrue(ing.autoLoadMore());
        waitFor("page 2", () -> ing.getState() == RefreshState.None);
        assertFalse(ing.autoLoadMore());
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.recyclerProject)).getAdapter().getItemCount());

        // finishLayout switches the tab to its finished-projects page, whose rows are loaded
        // separately.
        main.findViewById(R.id.finishLayout).performClick();
        waitFor("the finished page", () -> row(root(main), "翠湖别墅软装") != null);

        row(root(main), "翠湖别墅软装").performClick();
        ProjectDetailActivity detail = waitForActivity(ProjectDetailActivity.class);
        // The wait is on the contract amount rather than the title, because the amount appears
        // only when the detail data is bound; the title check then reads the loaded page.
        waitFor("the detail", () -> texts(root(detail)).contains("95000.00"));
        assertTrue(texts(root(detail)).contains("翠湖别墅软装"));
    }

    private static boolean hasLog(ProjectDetailActivity detail) {
        // The work log counts as loaded once its ExpandableListView has been given an adapter.
        return ((ExpandableListView) detail.findViewById(R.id.logListView)).getExpandableListAdapter() != null;
    }

    @Test
    public void aProjectCardTappedInAChatOrALinkOpenedJoinsTheProject() {
        MainActivity main = startLoggedIn("13800000003");
        // A peer on another account sends this account a project card whose link carries project
        // 3001 and the inviting user id.
        Peer.login("13800000001").online().send(Peer.card(1003, "滨江花园12栋装修", "张伟 邀您成为项目成员一起看看吧！",
                "https://app.example/profx?id=3001&user_id=1001"));

        // The card shows in the message list under its preview text, so that row opens the chat.
        clickRowWithText(main.findViewById(R.id.recyclerMessage), "[图文消息]");
        ChatActivity chat = waitForActivity(ChatActivity.class);
        // Tapping the bubble by its description opens the project detail, and the wait covers both
        // the amount and the work log before the screen is left.
        clickRowWithText(root(chat), "张伟 邀您成为项目成员一起看看吧！");
        ProjectDetailActivity fromCard = waitForActivity(ProjectDetailActivity.class);
        waitFor("the detail and its log", () -> texts(root(fromCard)).contains("280000.00") && hasLog(fromCard));
        // Both screens are finished so that top() is the home again before the link step drives
        // it.
        fromCard.finish();
        chat.finish();
        waitFor("the home", () -> top() == main);

        // the link handed over by another app
        ProjectDetailActivity fromLink = launch(ProjectDetailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/profx?id=3002&user_id=1001")));
        // A VIEW intent with the same link form, for project 3002, opens the detail directly, as a
        // link handed over by another app would.
        waitFor("the detail and its log", () -> texts(root(fromLink)).contains("95000.00") && hasLog(fromLink));
        fromLink.finish();
        waitFor("the home", () -> top() == main);

        // The test expects the projects opened by card and by link to be listed now for this
        // account: one row in progress, the other on the finished page.
        main.findViewById(R.id.menuProject).performClick();
        waitFor("the joined project in progress", () -> row(root(main), "滨江花园12栋装修") != null);
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.recyclerProject)).getAdapter().getItemCount());
        main.findViewById(R.id.finishLayout).performClick();
        waitFor("the joined finished project", () -> row(root(main), "翠湖别墅软装") != null);
    }

    @Test
    public void projectLinkOpensTheDetailWithTheWorkLogByDate() {
        startLoggedIn("13800000001");
        // The link names a different user id from the logged-in account, and the detail is still
        // expected to open.
        ProjectDetailActivity detail = launch(ProjectDetailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/profx?id=3001&user_id=1002")));
        waitFor("the detail", () -> texts(root(detail)).contains("280000.00"));
        // Days left is counted from today to the end date, so the expected text changes each day;
        // from 2030-12-29 it would be "2".
        long daysLeft = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse("2030-12-31"));
        assertTrue(texts(root(detail)).toString(), texts(root(detail)).containsAll(Arrays.asList(
                "滨江花园12栋装修", "已付(元)：196000.00", String.valueOf(daysLeft))));
        // one notice waits for an answer
        assertEquals(1, ((OrderView) detail.findViewById(R.id.viewProjectNotice)).getNum());

        ExpandableListView log = detail.findViewById(R.id.logListView);
        waitFor("the work log", () -> log.getExpandableListAdapter() != null);
        // pump lets the adapter lay out its date group rows before texts(log) reads them.
        pump();
        String today = LocalDate.now().toString();
        String twoDaysAgo = LocalDate.now().minusDays(2).toString();
        // Group headers are compared as ISO dates computed from the day of the run.
        assertTrue(texts(log).toString(), texts(log).containsAll(Arrays.asList(today, twoDaysAgo)));

        // a tap on the second day opens its entries, with their pictures
        log.performItemClick(log.getChildAt(1), 1, 1);
        // pump lets the expanded group lay out its entry rows before their texts are read.
        pump();
        assertTrue(texts(log).toString(), texts(log).containsAll(Arrays.asList(
                "王强", "水电改造完成，已验收。", "李娜", "确认厨房橱柜方案。")));
        // all gathers the nine-grid picture containers under the expanded entries; two are
        // expected, and a click on the second must bring up the image viewer.
        List<NineGirdImageContainer> pictures = all(log, NineGirdImageContainer.class, new ArrayList<>());
        assertEquals(2, pictures.size());
        pictures.get(1).performClick();
        pump();
        assertTrue(showsImageViewer());
    }

    @Test
    public void detailOfAnUnknownProjectSaysSoAndCloses() {
        startLoggedIn("13800000001");
        ProjectDetailActivity detail = launch(ProjectDetailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/profx?id=9999&user_id=1002")));
        waitFor("the screen to close", detail::isFinishing);
        assertTrue(lastToast(), lastToast().contains("项目不存在"));
    }

    @Test
    public void projectInfoShowsRowsAndPicturesAndOpensTheFileRow() {
        ProjectDetailActivity detail = openDetail();
        detail.findViewById(R.id.viewProjectInfo).performClick();
        ProjectInfoActivity info = waitForActivity(ProjectInfoActivity.class);
        // The info counts as loaded once the file row's name appears; the address and area rows
        // are checked after that.
        waitFor("the info", () -> texts(root(info)).contains("设计图纸.pdf"));
        assertTrue(texts(root(info)).containsAll(Arrays.asList("项目地址", "滨江花园12栋1单元801", "建筑面积", "128平方米")));

        RecyclerView pictures = info.findViewById(R.id.recyclerProjectPic);
        assertEquals(1, pictures.getAdapter().getItemCount());
        // The single picture item opens the viewer, which is dismissed so that the later click
        // reaches the info screen.
        pictures.getChildAt(0).performClick();
        pump();
        assertTrue(showsImageViewer());
        latestDialog().dismiss();

        // Tapping the file row opens the document screen, which is expected to show the same file
        // name.
        clickText(root(info), "设计图纸.pdf");
        ProjectDocumentActivity document = waitForActivity(ProjectDocumentActivity.class);
        assertTrue(texts(root(document)).contains("设计图纸.pdf"));
    }

    @Test
    public void membersListOpensAMembersProfile() {
        ProjectDetailActivity detail = openDetail();
        detail.findViewById(R.id.viewProjectDevelopers).performClick();
        ProjectDeveloperActivity members = waitForActivity(ProjectDeveloperActivity.class);
        // Member rows load asynchronously, so one member's row is awaited before the other names
        // and the ID text are checked.
        waitFor("the members", () -> row(root(members), "王强") != null);
        assertTrue(texts(root(members)).containsAll(Arrays.asList("张伟", "李娜", "ID:101003")));

        row(root(members), "王强").performClick();
        TXLDetailActivity profile = waitForActivity(TXLDetailActivity.class);
        // The member's id arrives as the "uid" int extra; 0 is the default when the extra is
        // absent.
        assertEquals(1003, profile.getIntent().getIntExtra("uid", 0));
    }

    @Test
    public void contractShowsThePaymentsAndItsDocumentIsDownloadedForTheReader() throws Exception {
        ProjectDetailActivity detail = openDetail();
        // The contract is opened by its text link on the detail page.
        clickText(root(detail), "查看合同");
        ProjectContractActivity contract = waitForActivity(ProjectContractActivity.class);
        waitFor("the contract", () -> texts(root(contract)).contains("装修合同.pdf"));
        assertTrue(texts(root(contract)).containsAll(Arrays.asList("280000.00", "+196000.00", "首期款", "2025-03-01", "+84000.00")));
        // The payment list is expected to hold two entries, matching the two signed amounts above.
        assertEquals(2, ((RecyclerView) contract.findViewById(R.id.recyclerContract)).getAdapter().getItemCount());

        clickText(root(contract), "装修合同.pdf");
        ProjectDocumentActivity document = waitForActivity(ProjectDocumentActivity.class);
        // The document screen saves the served file as document.pdf; the test waits for it,
        // compares its bytes with the server's copy, and then checks that the reader is the
        // layout's first child.
        File file = downloaded(document, "document.pdf");
        waitFor("the download", file::exists);
        assertArrayEquals(servedDocument(), Files.readAllBytes(file.toPath()));
        ViewGroup reader = document.findViewById(R.id.viewLayout);
        assertTrue(reader.getChildAt(0) instanceof TbsReaderView);
    }

    @Test
    public void shareOffersTheAppsChatsAndWeChat() {
        ProjectDetailActivity detail = openDetail();
        // The title bar's right image opens the share sheet as a dialog, and pump lets it show
        // before latestDialog is read.
        detail.findViewById(R.id.titleRightImage).performClick();
        pump();
        View pop = latestDialog().getWindow().getDecorView();
        assertTrue(texts(pop).containsAll(Arrays.asList("鸿鹄好友", "微信好友", "朋友圈")));
        // WeChat is not on this phone
        clickText(pop, "微信好友");
        assertTrue(lastToast(), lastToast().contains("您还没有安装微信"));

        // The sheet is opened afresh before the in-app option is chosen.
        detail.findViewById(R.id.titleRightImage).performClick();
        pump();
        clickText(latestDialog().getWindow().getDecorView(), "鸿鹄好友");
        ChooseChatActivity choose = waitForActivity(ChooseChatActivity.class);
        // The chooser receives the project link, with the sharing user's id, as "path", and the
        // project name as "name".
        assertEquals("https://app.example/profx?id=3001&user_id=1001", choose.getIntent().getStringExtra("path"));
        assertEquals("滨江花园12栋装修", choose.getIntent().getStringExtra("name"));
    }

    @Test
    public void agreeingToANoticeHidesTheBarAndIsKept() {
        ProjectDetailActivity detail = openDetail();
        detail.findViewById(R.id.viewProjectNotice).performClick();
        ProjectNoticeActivity notices = waitForActivity(ProjectNoticeActivity.class);
        waitFor("the notices", () -> row(root(notices), "开工通知函") != null);
        // texts(row(...)) reads only that row, so each status is tied to its own notice.
        assertTrue(texts(row(root(notices), "开工通知函")).contains("待审核"));
        assertTrue(texts(row(root(notices), "设计变更通知函")).contains("已通过"));

        row(root(notices), "开工通知函").performClick();
        ProjectNoticeDetailActivity notice = waitForActivity(ProjectNoticeDetailActivity.class);
        // The answer bar is looked up once and polled; it is expected to show for a notice still
        // pending.
        View bar = notice.findViewById(R.id.bottomLayout);
        waitFor("the answer bar", () -> bar.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, notice.findViewById(R.id.webView).getVisibility());
        clickText(root(notice), "同意");
        waitFor("the bar to hide", () -> bar.getVisibility() == View.GONE);

        JsonObject body = new JsonObject();
        body.addProperty("project_id", 3001);
        // The server's notice list is read back through a peer session, and the first notice's
        // type is expected to be 1 after the answer, showing it was kept on the server.
        assertEquals(1, Peer.login("13800000001").api("project/tongzhihanlist", body)
                .getAsJsonArray("data").get(0).getAsJsonObject().get("type").getAsInt());
    }

    @Test
    public void aNoticeThatIsAFileIsDownloadedForTheReader() throws Exception {
        ProjectDetailActivity detail = openDetail();
        detail.findViewById(R.id.viewProjectNotice).performClick();
        ProjectNoticeActivity notices = waitForActivity(ProjectNoticeActivity.class);
        waitFor("the notices", () -> row(root(notices), "设计变更通知函") != null);
        row(root(notices), "设计变更通知函").performClick();
        ProjectNoticeDetailActivity notice = waitForActivity(ProjectNoticeDetailActivity.class);
        // This notice is already answered and is a file, so its screen downloads the served
        // document and opens it in the reader instead of showing the bar.
        File file = downloaded(notice, "document.pdf");
        waitFor("the download", file::exists);
        assertArrayEquals(servedDocument(), Files.readAllBytes(file.toPath()));
        assertTrue(((ViewGroup) notice.findViewById(R.id.viewLayout)).getChildAt(0) instanceof TbsReaderView);
        // already answered: no bar
        assertEquals(View.GONE, notice.findViewById(R.id.bottomLayout).getVisibility());
    }
}
