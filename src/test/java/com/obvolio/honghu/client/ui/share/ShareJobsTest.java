/*
 * Checks how the app takes in files shared from other apps and sends them, and project or group
 * cards, on to chats. shared() builds a SEND intent, asserts the package manager routes it to
 * ShareActivity alone, and then launches that screen. The tests walk the chooser, contacts or
 * group list and the confirm popup. They then check the message a Peer receives through the stub
 * server, the uploaded bytes, the toast, and the conversation row stored through LitePal. Received
 * messages are read as Gson objects: a fileInfo object marks a file and a graphic object marks a
 * card.
 */
package com.obvolio.honghu.client.ui.share;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.obvolio.honghu.client.Harness;
import com.obvolio.honghu.client.Peer;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.db.DBV2ChatList;
import com.obvolio.honghu.client.db.DBV2ChatUser;
import com.obvolio.honghu.client.tcp.netty.NettyClient;
import com.obvolio.honghu.client.ui.MainActivity;
import com.obvolio.honghu.client.ui.chat.ChatGroupActivity;
import com.obvolio.honghu.client.ui.chat.ChatGroupDetailActivity;
import com.obvolio.honghu.client.ui.chat.ChatGroupQRCodeActivity;
import com.obvolio.honghu.client.ui.chat.GroupListActivity;
import com.obvolio.honghu.client.ui.login.LoginActivity;
import com.obvolio.honghu.client.ui.project.ProjectDetailActivity;
import com.obvolio.honghu.client.ui.project.ProjectDocumentActivity;
import com.obvolio.honghu.client.bean.ProjectContractBean;
import com.obvolio.honghu.stubserver.StubServer;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J67 to J71: a file shared from another app, previewed and sent on; project and group cards. */
public class ShareJobsTest extends Harness {
    /**
     * Base URL under which the stub server serves uploads; each expected file uri is this plus the
     * file's name.
     */
    private static final String FILES = "http://" + StubServer.HOST + ":" + StubServer.HTTP_PORT + "/files/";

    private static View find(View view, String text) {
        // Unlike a visibility-aware search, this returns the first TextView with exactly this text
        // in depth-first order, whether shown or not.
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

    /** A file another app holds, under this app's files dir (where uri2File resolves it). */
    private static File file(String name, String content) throws IOException {
        // Writes the content as UTF-8 into the app's files directory; "the plan" is 8 bytes, which
        // is the fileSize the recent-conversation test expects.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Another app's SEND of this file, as the system delivers it to the screen its filter names. */
    private static ShareActivity shared(File file, String mimeType) {
        // The file goes as a file URI in EXTRA_STREAM, with the MIME type set on the intent so
        // that the manifest's filters can match it.
        Intent send = new Intent(Intent.ACTION_SEND).setType(mimeType).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        // Exactly one activity, the share screen, must resolve the intent before it is launched
        // directly with the same intent.
        List<ResolveInfo> targets = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(send, 0);
        assertEquals(1, targets.size());
        assertEquals(ShareActivity.class.getName(), targets.get(0).activityInfo.name);
        ShareActivity share = launch(ShareActivity.class, send);
        // pump lets the screen's start-up work finish so the name, icon and buttons are shown
        // before the test reads them.
        pump();
        return share;
    }

    private static int icon(ShareActivity share) {
        // The icon is identified by the resource id Robolectric's shadow records for the drawable,
        // so tests compare mipmap ids, not pixels.
        return shadowOf(((ImageView) share.findViewById(R.id.ivImage)).getDrawable()).getCreatedFromResId();
    }

    /** The app's socket is up and bound. */
    private static void online() {
        // Waits until the stub server reports user 1001's socket as online, so that sends from the
        // app have a live channel.
        waitFor("the app's socket bound", () -> StubServer.online(1001));
    }

    /** 李娜 writes first, so the app has a recent conversation with her. */
    private static void recentChatWithLina(Peer lina) {
        lina.sendText(1001, false, "方案发我一下");
        // Both the chat list row and the contact record must exist in the local database before
        // the wait ends.
        waitFor("the conversation", () -> row(1002) != null
                && LitePal.where("userId = 1002").findFirst(DBV2ChatUser.class) != null);
    }

    private static DBV2ChatList row(int toUserId) {
        // Looks up user 1001's stored conversation with a user or group id; it is null until that
        // conversation has been written.
        return LitePal.where("userId = 1001 and toUserId = ?", String.valueOf(toUserId)).findFirst(DBV2ChatList.class);
    }

    private static boolean hasFile(JsonObject m, int fileType) {
        // A message carries a file when fileInfo is present and not JSON null; the tests pass 4
        // for documents and 1 for pictures.
        return m.has("fileInfo") && !m.get("fileInfo").isJsonNull()
                && m.getAsJsonObject("fileInfo").get("fileType").getAsInt() == fileType;
    }

    private static boolean isCard(JsonObject m) {
        // A card is any message whose graphic field is present and not JSON null.
        return m.has("graphic") && !m.get("graphic").isJsonNull();
    }

    private static byte[] download(String url) throws IOException {
        // A fresh OkHttpClient fetches the URL, the response is closed by try-with-resources, and
        // any status other than 200 fails with the URL as the message.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(url, 200, response.code());
            return response.body().bytes();
        }
    }

    /** The confirmation popup shows the receiver and the file; 发送 sends it. */
    private static void confirm(String receiver, String content) {
        // Waits for a showing dialog that names the receiver; a null content skips the content
        // check before 发送 is clicked.
        waitFor("the confirmation", () -> latestDialog() != null && latestDialog().isShowing()
                && texts(latestDialog().getWindow().getDecorView()).contains(receiver));
        View pop = latestDialog().getWindow().getDecorView();
        if (content != null) {
            assertTrue(texts(pop).toString(), texts(pop).contains(content));
        }
        clickText(pop, "发送");
    }

    @Test
    public void aSharedFileShowsItsNameAndIconAndPreviewsByType() throws Exception {
        File pdf = file("plan.pdf", "the plan");
        ShareActivity share = shared(pdf, "application/pdf");
        assertTrue(texts(root(share)).containsAll(Arrays.asList("分享到\"鸿鹄\"", "plan.pdf")));
        assertEquals(R.mipmap.icon_file_pdf, icon(share));
        // the document screen is asked for (taken off the list here: the served X5 reader
        // refuses to run without its downloaded core)
        share.findViewById(R.id.tvPreview).performClick();
        Intent document = shadowOf(share).getNextStartedActivityForResult().intent;
        // The same start is recorded on the application too, and it is consumed there as well.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProjectDocumentActivity.class.getName(), document.getComponent().getClassName());
        // The document screen gets the local file path as the bean's url and TYPE_SHARE as its
        // type.
        assertEquals(pdf.getPath(), ((ProjectContractBean.HetongBean) document.getSerializableExtra("bean")).getUrl());
        assertEquals(ProjectDocumentActivity.TYPE_SHARE, document.getIntExtra("type", 0));
        clickText(root(share), "关闭");
        // Closing leaves no activity, so top() becomes null.
        waitFor("closed", () -> top() == null);

        // a picture shows itself cropped and opens in the viewer
        ShareActivity picture = shared(file("site.png", "a site photo"), "image/png");
        assertEquals(ImageView.ScaleType.CENTER_CROP, ((ImageView) picture.findViewById(R.id.ivImage)).getScaleType());
        clickText(root(picture), "预览");
        assertTrue(latestDialog().isShowing());
        assertTrue(holds(latestDialog().getWindow().getDecorView(), ImageViewerPopupView.class));
        latestDialog().dismiss();
        picture.finish();
        pump();

        // an archive has its icon but no viewer
        ShareActivity archive = shared(file("photos.zip", "an archive"), "application/zip");
        // A zip file is expected to show the archive icon, and its preview only toasts.
        assertEquals(R.mipmap.icon_file_rar, icon(archive));
        clickText(root(archive), "预览");
        assertEquals("无法打开此类型的文件", lastToast());

        // sending on asks for login first when nobody is logged in
        clickText(root(archive), "发送给朋友");
        // With nobody logged in, 发送给朋友 is expected to open the login screen.
        waitForActivity(LoginActivity.class);
    }

    @Test
    public void aSharedFileGoesToARecentConversation() throws Exception {
        // The peer is online before the app logs in, so it is ready to receive the shared message.
        Peer lina = Peer.login("13800000002").online();
        MainActivity main = startLoggedIn("13800000001");
        online();
        recentChatWithLina(lina);
        File pdf = file("plan.pdf", "the plan");

        ShareActivity share = shared(pdf, "application/pdf");
        clickText(root(share), "发送给朋友");
        ChooseChatActivity choose = waitForActivity(ChooseChatActivity.class);
        clickRowWithText(choose.findViewById(R.id.recyclerView), "李娜");
        confirm("李娜", "plan.pdf");

        // await blocks until the peer receives a message that the predicate accepts, here a
        // document-type file.
        JsonObject got = lina.await("the file", m -> hasFile(m, 4));
        assertEquals("plan.pdf", got.getAsJsonObject("fileInfo").get("fileName").getAsString());
        // fileSize arrives as a string: "8" is the UTF-8 length of "the plan".
        assertEquals("8", got.getAsJsonObject("fileInfo").get("fileSize").getAsString());
        assertEquals(FILES + "plan.pdf", got.getAsJsonObject("fileInfo").get("uri").getAsString());
        // The bytes served back under the file's URL must equal the local file, which shows the
        // upload kept the content.
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), download(FILES + "plan.pdf"));
        waitFor("the toast", () -> "分享成功".equals(lastToast()));
        waitFor("the share screens to close", () -> top() == main);
        // The conversation's last-message preview is expected to change to the file label.
        waitFor("the conversation row", () -> "[文件]".equals(row(1002).getLastMsg()));
    }

    @Test
    public void aSharedPictureGoesToAContact() throws Exception {
        Peer lina = Peer.login("13800000002").online();
        MainActivity main = startLoggedIn("13800000001");
        online();

        ShareActivity share = shared(file("site.png", "a site photo"), "image/png");
        clickText(root(share), "发送给朋友");
        ChooseChatActivity choose = waitForActivity(ChooseChatActivity.class);
        // This route picks the receiver from the contacts screen instead of the recent list.
        clickText(root(choose), "从通讯录选择");
        TXLActivity contacts = waitForActivity(TXLActivity.class);
        clickRowWithText(contacts.findViewById(R.id.indexableLayout), "李娜");
        confirm("李娜", null);

        JsonObject got = lina.await("the picture", m -> hasFile(m, 1));
        assertEquals(FILES + "site.png", got.getAsJsonObject("fileInfo").get("uri").getAsString());
        waitFor("the toast", () -> "分享成功".equals(lastToast()));
        waitFor("the share screens to close", () -> top() == main);
        waitFor("the conversation row", () -> row(1002) != null && "[图片]".equals(row(1002).getLastMsg()));
    }

    @Test
    public void aCameraPictureWithAnUpperCaseSuffixGoesAsAPicture() throws Exception {
        Peer lina = Peer.login("13800000002").online();
        startLoggedIn("13800000001");
        online();
        recentChatWithLina(lina);

        // An upper-case .JPG suffix with image/jpeg must still be treated as a picture: cropped
        // preview, viewer, and picture type 1 on send.
        ShareActivity share = shared(file("IMG_0001.JPG", "a camera photo"), "image/jpeg");
        assertEquals(ImageView.ScaleType.CENTER_CROP, ((ImageView) share.findViewById(R.id.ivImage)).getScaleType());
        clickText(root(share), "预览");
        assertTrue(holds(latestDialog().getWindow().getDecorView(), ImageViewerPopupView.class));
        latestDialog().dismiss();
        clickText(root(share), "发送给朋友");
        clickRowWithText(waitForActivity(ChooseChatActivity.class).findViewById(R.id.recyclerView), "李娜");
        confirm("李娜", null);

        lina.await("the picture", m -> hasFile(m, 1));
        waitFor("the conversation row", () -> "[图片]".equals(row(1002).getLastMsg()));
    }

    @Test
    public void aSharedFileGoesToAGroup() throws Exception {
        Peer wang = Peer.login("13800000003").online();
        MainActivity main = startLoggedIn("13800000001");
        online();

        // A .docx is sent to a group, so the file message must carry the group's id in teamInfo.
        ShareActivity share = shared(file("report.docx", "the report"), "application/msword");
        clickText(root(share), "发送给朋友");
        ChooseChatActivity choose = waitForActivity(ChooseChatActivity.class);
        clickText(root(choose), "选择群聊");
        GroupListActivity_V2 groups = waitForActivity(GroupListActivity_V2.class);
        clickRowWithText(groups.findViewById(R.id.recyclerGroup), "滨江花园项目群");
        confirm("滨江花园项目群", "report.docx");

        JsonObject got = wang.await("the file", m -> hasFile(m, 4));
        assertEquals("report.docx", got.getAsJsonObject("fileInfo").get("fileName").getAsString());
        assertEquals(5001, got.getAsJsonObject("teamInfo").get("teamID").getAsInt());
        waitFor("the toast", () -> "分享成功".equals(lastToast()));
        waitFor("the share screens to close", () -> top() == main);
        // A group conversation is stored under the group id as toUserId, which is why row is given
        // 5001.
        waitFor("the conversation row", () -> row(5001) != null && "[文件]".equals(row(5001).getLastMsg()));
    }

    @Test
    public void projectAndGroupCardsGoToAConversationAndAGroup() {
        Peer lina = Peer.login("13800000002").online();
        Peer wang = Peer.login("13800000003").online();
        MainActivity main = startLoggedIn("13800000001");
        online();
        recentChatWithLina(lina);

        // the project's share sheet, 鸿鹄好友, the recent conversation with 李娜
        main.findViewById(R.id.menuProject).performClick();
        clickRowWithText(root(main), "滨江花园12栋装修");
        ProjectDetailActivity detail = waitForActivity(ProjectDetailActivity.class);
        waitFor("the detail", () -> texts(root(detail)).contains("滨江花园12栋装修"));
        detail.findViewById(R.id.titleRightImage).performClick();
        pump();
        clickText(latestDialog().getWindow().getDecorView(), "鸿鹄好友");
        ChooseChatActivity choose = waitForActivity(ChooseChatActivity.class);
        clickRowWithText(choose.findViewById(R.id.recyclerView), "李娜");
        // Sharing from the project detail sends a card whose graphic holds the title, the invite
        // text and the project link.
        JsonObject card = lina.await("the project card", ShareJobsTest::isCard).getAsJsonObject("graphic");
        assertEquals("滨江花园12栋装修", card.get("title").getAsString());
        assertEquals("张伟 邀您成为项目成员一起看看吧！", card.get("describe").getAsString());
        assertEquals("https://app.example/profx?id=3001&user_id=1001", card.get("url").getAsString());
        waitFor("the toast", () -> "分享成功".equals(lastToast()));
        // After a successful share the screens close back to the detail it started from.
        waitFor("the detail again", () -> top() == detail);
        detail.finish();
        waitFor("home", () -> top() == main);

        // the group's QR page, 分享, 鸿鹄好友, 选择群聊, the group itself
        main.findViewById(R.id.menuTXL).performClick();
        // The contacts tab is awaited by its indexable list before the group-chat row is tapped.
        waitFor("the contacts tab", () -> main.findViewById(R.id.indexableLayout) != null);
        clickRowWithText(main.findViewById(R.id.indexableLayout), "群聊");
        GroupListActivity list = waitForActivity(GroupListActivity.class);
        clickRowWithText(root(list), "滨江花园项目群");
        ChatGroupActivity chat = waitForActivity(ChatGroupActivity.class);
        chat.findViewById(R.id.ivChatMore).performClick();
        ChatGroupDetailActivity group = waitForActivity(ChatGroupDetailActivity.class);
        group.findViewById(R.id.layoutGroupQRCode).performClick();
        ChatGroupQRCodeActivity qr = waitForActivity(ChatGroupQRCodeActivity.class);
        clickText(root(qr), "分享");
        clickText(latestDialog().getWindow().getDecorView(), "鸿鹄好友");
        clickText(root(waitForActivity(ChooseChatActivity.class)), "选择群聊");
        GroupListActivity_V2 groups = waitForActivity(GroupListActivity_V2.class);
        clickRowWithText(groups.findViewById(R.id.recyclerGroup), "滨江花园项目群");
        // The group member may receive other cards, so the predicate keeps only one whose url
        // contains "jointeam".
        JsonObject invite = wang.await("the group card", m -> isCard(m)
                && m.getAsJsonObject("graphic").get("url").getAsString().contains("jointeam"));
        assertEquals("https://app.example/jointeam?id=5001", invite.getAsJsonObject("graphic").get("url").getAsString());
        assertEquals("张伟 邀您加入滨江花园项目群！", invite.getAsJsonObject("graphic").get("describe").getAsString());
        assertEquals(5001, invite.getAsJsonObject("teamInfo").get("teamID").getAsInt());
        waitFor("the QR page again", () -> top() == qr);
    }

    @Test
    public void theRecentChatsShowWhenTheirQueryEndsAfterTheFirstLayout() throws Exception {
        Peer lina = Peer.login("13800000002").online();
        MainActivity main = startLoggedIn("13800000001");
        online();
        recentChatWithLina(lina);
        // a busy database: the list's query waits until the screen has been laid out
        Method db = LitePal.class.getDeclaredMethod("db");
        db.setAccessible(true);
        SQLiteDatabase database = (SQLiteDatabase) db.invoke(null);
        database.beginTransaction();
        // The chooser is started directly with a file path and an empty name.
        ChooseChatActivity.startChooseChatActivity(main, "/sdcard/plan.pdf", "");
        ChooseChatActivity choose = waitForActivity(ChooseChatActivity.class);
        // A nonzero RecyclerView height marks the first layout, and only then is the transaction
        // ended.
        waitFor("the first layout", () -> choose.findViewById(R.id.recyclerView).getHeight() > 0);
        database.endTransaction();
        waitFor("the recent chat", () -> find(choose.findViewById(R.id.recyclerView), "李娜") != null);
    }

    @Test
    public void aShareTheSocketCannotWriteSaysSoAndStaysOpen() {
        Peer lina = Peer.login("13800000002").online();
        MainActivity main = startLoggedIn("13800000001");
        online();
        recentChatWithLina(lina);
        // The chooser is started with a project link and name, as the project share sheet would
        // do.
        ChooseChatActivity.startChooseChatActivity(main, "https://app.example/profx?id=3001&user_id=1001", "滨江花园12栋装修");
        ChooseChatActivity choose = waitForActivity(ChooseChatActivity.class);
        waitFor("the recent chat", () -> find(choose.findViewById(R.id.recyclerView), "李娜") != null);

        // With the client's socket disconnected, the send is expected to fail: 分享失败 is shown and
        // the chooser stays on top.
        NettyClient.getInstance().disconnect();
        clickRowWithText(choose.findViewById(R.id.recyclerView), "李娜");
        waitFor("the toast", () -> "分享失败".equals(lastToast()));
        assertEquals(choose, top());
    }
}
