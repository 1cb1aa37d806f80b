/*
 * Tests the app's background message service and its chat socket against the stub server, with
 * Peer accounts as the other side. Each test logs the app in with startLoggedIn and then works on
 * the link: a disconnect, a closed channel, a stopped server, a broadcast or a login elsewhere. It
 * then polls with waitFor until the stub server's state, the LitePal tables or the screen match
 * what is expected. Messages are checked through the rows stored for account 1001, read by logs
 * and conversation. Notifications are checked through Robolectric's shadow of the notification
 * manager.
 */
package com.obvolio.honghu.client.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.obvolio.honghu.client.Harness;
import com.obvolio.honghu.client.Peer;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.db.DBV2ChatFile;
import com.obvolio.honghu.client.db.DBV2ChatGraphic;
import com.obvolio.honghu.client.db.DBV2ChatList;
import com.obvolio.honghu.client.db.DBV2ChatLog;
import com.obvolio.honghu.client.db.DBV2ChatSystem;
import com.obvolio.honghu.client.db.DBV2ChatTeam;
import com.obvolio.honghu.client.db.DBV2ChatUser;
import com.obvolio.honghu.client.tcp.netty.NettyClient;
import com.obvolio.honghu.client.ui.LaunchActivity;
import com.obvolio.honghu.client.ui.MainActivity;
import com.obvolio.honghu.client.ui.login.LoginActivity;
import com.obvolio.honghu.stubserver.StubServer;

import androidx.test.platform.app.InstrumentationRegistry;

import io.netty.channel.Channel;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J72, J73, J74, J10's socket half and MessageReceiver: the background service and its socket. */
public class ServiceJobsTest extends Harness {

    /** The user leaves the app with Home: the screen on top is paused and stopped. */
    private static void home() {
        // Pausing and stopping the screen without finishing it leaves it alive but out of view.
        // The background cases below rely on this state.
        Activity top = top();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(top);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(top);
    }

    private static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null until the app posts a notification under id 200.
        return shadowOf(manager).getNotification(200);
    }

    private static List<DBV2ChatLog> logs() {
        // Rows come back ordered by id, which is the order they were stored in.
        return LitePal.where("userId = ?", "1001").order("id").find(DBV2ChatLog.class);
    }

    private static DBV2ChatList conversation(int toUserId) {
        // Returns the conversation row of account 1001 for the given peer or team id, or null when
        // there is none. The system messages' row is read with id 0.
        return LitePal.where("userId = ? and toUserId = ?", "1001", String.valueOf(toUserId)).findFirst(DBV2ChatList.class);
    }

    @Test
    public void afterLoginTheServiceConnectsBindsAndSendsHeartbeats() {
        // This message goes out before the app logs in, so the server must keep it and hand it
        // over once the app binds.
        Peer li = Peer.login("13800000002").online();
        li.sendText(1001, false, "在吗");

        startLoggedIn("13800000001");

        waitFor("the app's link bound to 张伟", () -> StubServer.online(1001));
        waitFor("a heartbeat", () -> StubServer.heartbeats(1001) > 0);
        // Exactly one row means the kept message was delivered once, after the bind.
        waitFor("the message kept for 张伟 while offline", () -> logs().size() == 1);
        li.sendText(1001, false, "收到请回复");
        // The second row is the message sent while bound, so it was stored after the kept one.
        waitFor("a message sent while online", () -> logs().size() == 2 && "收到请回复".equals(logs().get(1).getMsg()));
    }

    @Test
    public void theBroadcastStartsTheServiceWhichReconnectsOrKeepsItsLink() {
        startLoggedIn("13800000001");
        waitFor("the link bound", () -> StubServer.online(1001));
        // disconnect drops the link from the app's side, after which the stub server no longer
        // lists 1001 as online.
        NettyClient.getInstance().disconnect();
        waitFor("the link gone", () -> !StubServer.online(1001));

        // This broadcast is what brings the service back, and the service then connects again.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(MessageService.MESSAGE_ACTION));
        waitFor("the link bound again", () -> StubServer.online(1001));

        // a start while connected (the broadcast again, the home made again) keeps the link
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(MessageService.MESSAGE_ACTION));
        // Pumping lets the second broadcast be handled before the peer sends.
        pump();
        Peer.login("13800000002").online().sendText(1001, false, "还在线吗");
        // Counting one row works because nothing else was sent to 1001 in this test.
        waitFor("a message over the same link", () -> logs().size() == 1);
        assertTrue(NettyClient.getInstance().getConnectStatus());
    }

    @Test
    public void aDroppedLinkIsConnectedAndBoundAgainByItself() throws Exception {
        startLoggedIn("13800000001");
        // the network closes the app's channel under it
        Field channel = NettyClient.class.getDeclaredField("channel");
        // Closing the private channel directly, rather than through disconnect, drops the link the
        // way a network failure would. The client's own reconnect then has to bring it back.
        channel.setAccessible(true);
        ((Channel) channel.get(NettyClient.getInstance())).close();
        waitFor("the link gone", () -> !StubServer.online(1001));
        waitFor("the link bound again", () -> StubServer.online(1001));
        Peer.login("13800000002").online().sendText(1001, false, "重连后的消息");
        waitFor("a message over the new link", () -> logs().size() == 1);

        // the server away for a while: the app tries again until it is back
        StubServer.stop();
        waitFor("the link gone", () -> !NettyClient.getInstance().getConnectStatus());
        // The server stays down for four seconds. After that, the only requirement is that the
        // client reports itself connected again.
        Thread.sleep(4000);
        StubServer.start();
        waitFor("connected again", () -> NettyClient.getInstance().getConnectStatus());
    }

    @Test
    public void messagesThatArriveWithEveryScreenClosedAreListedWhenTheAppOpensAgain() {
        MainActivity main = startLoggedIn("13800000001");
        Peer li = Peer.login("13800000002").online();
        li.sendText(1001, false, "早上的安排");
        // Waiting for the row makes sure the first message is stored before the screens close.
        waitFor("the first row", () -> conversation(1002) != null);
        main.onBackPressed();
        // Back on the home closes the last screen. top() returning null means no activity is left,
        // while the service goes on receiving.
        waitFor("every screen closed", () -> top() == null);

        li.sendText(1001, false, "晚上再对一下预算");
        Peer.login("13800000003").online().sendText(1001, false, "明早八点验收");
        // Three rows: the first message plus the two sent while every screen was closed.
        waitFor("both stored", () -> logs().size() == 3);

        // The app reopens through its launch screen, which leads on to MainActivity.
        launch(LaunchActivity.class, new Intent());
        MainActivity again = waitForActivity(MainActivity.class);
        View list = again.findViewById(R.id.recyclerMessage);
        waitFor("the new previews and the new sender's row", () -> texts(list).containsAll(
                Arrays.asList("李娜", "晚上再对一下预算", "王强", "明早八点验收")));
        // Each conversation row previews only its last message, so the first text is gone once the
        // same sender's later message arrives.
        assertFalse(texts(list).contains("早上的安排"));
    }

    @Test
    public void pushedMessagesOfEachKindAreStoredInOrderAndListedOncePerConversation() {
        // All six pushes are queued before the app logs in, in this order: the system message, a
        // text, a file (msgType 3 with fileInfo), a card (msgType 4 with graphic), a team text to
        // 5001 and another text.
        StubServer.systemMessage(1001, "系统维护", "今晚十点维护", "http://127.0.0.1:12139/files/company.html");
        Peer li = Peer.login("13800000002").online();
        li.sendText(1001, false, "图纸发你了");
        JsonObject file = Peer.message(1001, false, 3);
        JsonObject fileInfo = new JsonObject();
        fileInfo.addProperty("fileType", 4);
        fileInfo.addProperty("fileName", "合同.pdf");
        fileInfo.addProperty("uri", "http://127.0.0.1:12139/files/document.pdf");
        fileInfo.addProperty("fileSize", "32KB");
        file.add("fileInfo", fileInfo);
        li.send(file);
        JsonObject card = Peer.message(1001, false, 4);
        JsonObject graphic = new JsonObject();
        graphic.addProperty("title", "滨江花园");
        graphic.addProperty("describe", "项目简介");
        graphic.addProperty("thumb", "http://127.0.0.1:12139/files/site.png");
        graphic.addProperty("url", "http://127.0.0.1:12139/files/company.html");
        card.add("graphic", graphic);
        li.send(card);
        li.sendText(5001, true, "下午开会");
        li.sendText(1001, false, "看一下");

        MainActivity main = startLoggedIn("13800000001");
        // Waits for the six logs and also for the system messages' row.
        waitFor("six messages stored", () -> logs().size() == 6 && conversation(0) != null);

        List<String> stored = new ArrayList<>();
        for (DBV2ChatLog log : logs()) {
            // Each entry reads msgType:toUserId:itemType:msg. The system message, for example,
            // gives 6:0:2:null: it is stored with toUserId 0 and no msg of its own.
            stored.add(log.getMsgType() + ":" + log.getToUserId() + ":" + log.getItemType() + ":" + log.getMsg());
        }
        assertEquals(Arrays.asList("6:0:2:null", "1:1002:2:图纸发你了", "3:1002:2:null", "4:1002:2:null",
                "1:5001:2:下午开会", "1:1002:2:看一下"), stored);
        // A file's details live in their own table, linked to its log by msgId, which is the log's
        // LitePal base object id. The card's graphic and the system message's describe are found
        // the same way.
        DBV2ChatFile stored3 = LitePal.where("msgId = ?", String.valueOf(logs().get(2).getBaseObjId())).findFirst(DBV2ChatFile.class);
        assertEquals("合同.pdf", stored3.getFileName());
        assertEquals(4, stored3.getFileType());
        DBV2ChatGraphic stored4 = LitePal.where("msgId = ?", String.valueOf(logs().get(3).getBaseObjId())).findFirst(DBV2ChatGraphic.class);
        assertEquals("滨江花园", stored4.getTitle());
        assertEquals(1, LitePal.where("msgId = ? and describe = ?", String.valueOf(logs().get(0).getBaseObjId()), "今晚十点维护")
                .find(DBV2ChatSystem.class).size());
        // Storing the messages also keeps a row for the sender and one for the team.
        assertEquals("李娜", LitePal.where("userId = ?", "1002").findFirst(DBV2ChatUser.class).getName());
        assertEquals(3, LitePal.where("teamId = ?", "5001").findFirst(DBV2ChatTeam.class).getTeamNo());

        // one row a conversation, with its last message, as the home's list shows it
        waitFor("the list rows", () -> conversation(1002) != null && "看一下".equals(conversation(1002).getLastMsg()));
        // Six messages give three rows: one each for the sender, the team and the system messages.
        // The sender's row carries its latest text, not its file or card.
        assertEquals(3, LitePal.where("userId = ?", "1001").find(DBV2ChatList.class).size());
        assertEquals("下午开会", conversation(5001).getLastMsg());
        // The system conversation shows a fixed preview rather than the message's own text.
        assertEquals("[系统通知]", conversation(0).getLastMsg());
        View list = main.findViewById(R.id.recyclerMessage);
        waitFor("the list on screen", () -> texts(list).containsAll(
                Arrays.asList("看一下", "下午开会", "[系统通知]", "系统通知")));
    }

    @Test
    public void aMessageRaisesTheNotificationOnlyWithTheAppInTheBackground() {
        startLoggedIn("13800000001");
        Peer li = Peer.login("13800000002").online();
        waitFor("the link bound", () -> StubServer.online(1001));
        li.sendText(1001, false, "前台的消息");
        waitFor("the message stored", () -> logs().size() == 1);
        // No notification is posted while the app is in the foreground.
        assertNull(notification());

        home();
        // A file message with fileType 1, which the notification below describes as a picture.
        JsonObject picture = Peer.message(1001, false, 3);
        JsonObject fileInfo = new JsonObject();
        fileInfo.addProperty("fileType", 1);
        fileInfo.addProperty("fileName", "现场.png");
        fileInfo.addProperty("uri", "http://127.0.0.1:12139/files/site.png");
        picture.add("fileInfo", fileInfo);
        li.send(picture);

        waitFor("the notification", () -> notification() != null);
        Notification shown = notification();
        assertEquals("新消息", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("收到一条图片消息，点击查看", shown.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aCallMessageWithoutCallInfoInTheBackgroundLeavesTheAppRunning() {
        startLoggedIn("13800000001");
        Peer li = Peer.login("13800000002").online();
        waitFor("the link bound", () -> StubServer.online(1001));
        home();
        // msgType 5 carries no call info here. The text that follows checks that the app still
        // stores it and raises a notification.
        li.send(Peer.message(1001, false, 5));
        li.sendText(1001, false, "后台的消息");

        waitFor("the message stored", () -> logs().size() == 1);
        waitFor("its notification", () -> notification() != null
                && "收到一条新消息，点击查看".equals(notification().extras.getString(Notification.EXTRA_TEXT)));
    }

    @Test
    public void loggingInOnAnotherPhoneEndsTheSessionAndOpensLogin() {
        MainActivity main = startLoggedIn("13800000001");
        waitFor("the link bound", () -> StubServer.online(1001));

        Peer other = Peer.login("13800000001").online();

        LoginActivity login = waitForActivity(LoginActivity.class);
        // Either state is accepted, since the home may be finishing or already destroyed by the
        // time this runs.
        assertTrue(main.isFinishing() || main.isDestroyed());
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("你的账号已在其他设备登录，请注意账号安全！"));
        assertFalse(SPUtils.getInstance().getBoolean("isLogin"));
        // Besides closing the socket, the app empties the stored token and clears isLogin.
        assertEquals("", SPUtils.getInstance().getString("token"));
        assertFalse(NettyClient.getInstance().getConnectStatus());

        // logging in again here binds a new link, which the other phone hears of in turn
        ((EditText) login.findViewById(R.id.etPhone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.etPwd)).setText("123456");
        login.findViewById(R.id.tvLogin).performClick();
        waitForActivity(MainActivity.class);
        // The has check comes first because item entries taken from array data may carry no type
        // key.
        other.await("the other phone told to leave", frame -> frame.has("type") && frame.get("type").getAsInt() == 3);
    }
}
