/*
 * Runs one-to-one and group calls end to end. The app is logged in, and Peer objects act as the
 * other users through StubServer's socket and API. Each test checks the call signals a peer
 * receives, the screens and ringtone the app shows, and the call lines the app writes to LitePal.
 * A call signal is a message with an avinfo pair of type and status: signal builds them for the
 * peer to send, and isSignal matches the ones it receives. For incoming calls, joinRoom puts a
 * separate TRTCCloud into the server's room, so the test can see the app's user id arrive there.
 * leaveRooms exits every such engine after each test.
 */
package com.obvolio.honghu.client.ui.chat;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obvolio.honghu.client.Harness;
import com.obvolio.honghu.client.Peer;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.db.DBV2ChatList;
import com.obvolio.honghu.client.db.DBV2ChatLog;
import com.obvolio.honghu.client.https.HttpsUtil;
import com.obvolio.honghu.client.ui.MainActivity;
import com.obvolio.honghu.client.view.audiolayout.TRTCAudioLayoutManager;
import com.obvolio.honghu.stubserver.StubServer;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J27 to J31: voice and video calls between the app and a peer, through the TRTC stand-in. */
public class CallJobsTest extends Harness {

    /**
     * Every engine joinRoom creates, in join order; the group test relies on the last entry being
     * the engine that joined most recently.
     */
    private final List<TRTCCloud> peerClouds = new ArrayList<>();

    /** The device plays the ringtone (Robolectric's player needs to be told of the sound). */
    @Before
    public void soundsPlay() {
        // Every data source is reported as 3000 ms long with no preparation delay, so a screen's
        // MediaPlayer can be prepared and started for the ringtone.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @After
    public void leaveRooms() {
        // Each peer engine leaves its room so it does not outlive the test that created it.
        for (TRTCCloud cloud : peerClouds) {
            cloud.exitRoom();
        }
    }

    /** The chat with a user, opened from the profile's 发消息 button. */
    private static ChatActivity openChat(MainActivity main, int uid) {
        // The profile of uid is opened directly, not through the contacts list; its chat button
        // only becomes visible once the profile has loaded, hence the wait before the click.
        TXLDetailActivity.startTXLDetailActivity(main, uid);
        TXLDetailActivity detail = waitForActivity(TXLDetailActivity.class);
        waitFor("chat button", () -> detail.findViewById(R.id.btnChat).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.btnChat).performClick();
        return waitForActivity(ChatActivity.class);
    }

    /** Taps the chat's call button, then the popup's entry. */
    private static <T extends Activity> T call(ChatActivity chat, String entry, Class<T> screen) {
        // the peer's answers reach only a bound app
        waitFor("the app online", () -> StubServer.online(SPUtils.getInstance().getInt("user_id")));
        chat.findViewById(R.id.rl_video).performClick();
        // Lets the call-type popup be created before latestDialog reads it.
        pump();
        clickText(latestDialog().getWindow().getDecorView(), entry);
        // entry is the popup text to tap, and screen is the call activity that tap must bring up.
        return waitForActivity(screen);
    }

    /** A call signal (avInfo {type, status}) as the peer's app sends it. */
    private static JsonObject signal(int rid, boolean team, int type, int status) {
        // Every call signal in these tests uses the envelope kind 5; rid and team say whether it
        // goes to a user or a group.
        JsonObject body = Peer.message(rid, team, 5);
        JsonObject av = new JsonObject();
        av.addProperty("type", type);
        av.addProperty("status", status);
        // Outgoing signals use the key "avInfo", while frames a peer receives are matched on
        // "avinfo" in isSignal; both spellings are kept as the code uses them.
        body.add("avInfo", av);
        return body;
    }

    private static boolean isSignal(JsonObject m, int type, int status) {
        // A frame without avinfo gives false rather than an exception, so await can step past text
        // and other frames until a matching signal comes.
        return m.has("avinfo") && m.getAsJsonObject("avinfo").get("type").getAsInt() == type
                && m.getAsJsonObject("avinfo").get("status").getAsInt() == status;
    }

    /** The peer places a call through the server (which rings only those online): its room credentials. */
    private static JsonObject ring(Peer caller, String path, JsonObject body) {
        waitFor("the app online", () -> StubServer.online(SPUtils.getInstance().getInt("user_id")));
        JsonObject answer = caller.api(path, body);
        // The server's whole reply is the failure message, so a refused call shows why; code 1
        // counts as success.
        assertEquals(answer.toString(), 1, answer.get("code").getAsInt());
        // The data object holds the room credentials; callers read its room_id.
        return answer.getAsJsonObject("data");
    }

    /**
     * Body for message/call_user: sid is the callee, and type is 1 in the tests that expect
     * ChatVideoActivity and 2 in those that expect ChatAudioActivity.
     */
    private static JsonObject callUser(int sid, int type) {
        JsonObject body = new JsonObject();
        body.addProperty("sid", sid);
        body.addProperty("type", type);
        return body;
    }

    /** The peer's own call engine (not the app's) in the room: the user ids it sees there. */
    private List<String> joinRoom(int room, int userId) {
        // TRTCCloud keeps one shared instance. Destroying it first forces a fresh engine here, and
        // destroying it again right after clears the shared slot, so the app's own sharedInstance
        // call gets a different object from this one.
        TRTCCloud.destroySharedInstance();
        TRTCCloud cloud = TRTCCloud.sharedInstance(RuntimeEnvironment.getApplication());
        TRTCCloud.destroySharedInstance();
        List<String> seen = new ArrayList<>();
        // Only remote users entering are recorded. The list fills on the engine's callback, so
        // tests wait on it instead of reading it once.
        cloud.setListener(new TRTCCloudListener() {
            @Override
            public void onRemoteUserEnterRoom(String id) {
                seen.add(id);
            }
        });
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        // The peer joins under its own numeric id as text, which is also the form the app's id
        // takes in seen, for example "1001".
        params.userId = String.valueOf(userId);
        params.roomId = room;
        // The audio-call scene is used for every join, video calls included; what the tests check
        // is who shares the room.
        cloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL);
        peerClouds.add(cloud);
        return seen;
    }

    private static String lastLog() {
        // findLast gives the newest log row between the app's user 1001 and user 1002, or null
        // before any call line is written.
        DBV2ChatLog log = LitePal.where("userId = 1001 and toUserId = 1002").findLast(DBV2ChatLog.class);
        return log == null ? null : log.getMsg();
    }

    private static String chatRow() {
        // The conversation row's last message; the tests compare it with lastLog to show the list
        // row was updated with the same text.
        DBV2ChatList row = LitePal.where("userId = 1001 and toUserId = 1002").findFirst(DBV2ChatList.class);
        return row == null ? null : row.getLastMsg();
    }

    private static List<String> shown(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static boolean ringing(Activity screen) {
        try {
            // The ringtone player is read from the screen's private mMediaPlayer field; a renamed
            // field fails as an AssertionError rather than returning false.
            Field field = screen.getClass().getDeclaredField("mMediaPlayer");
            field.setAccessible(true);
            MediaPlayer player = (MediaPlayer) field.get(screen);
            // A null player counts as not ringing.
            return player != null && player.isPlaying();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A field of the app's call engine (the stand-in keeps the views and the audio route in fields). */
    private static Object engine(Activity call, String name) {
        try {
            // Two hops: the screen's mTRTCCloud field, then the named field declared on TRTCCloud
            // itself. getDeclaredField does not search superclasses.
            Field cloud = call.getClass().getDeclaredField("mTRTCCloud");
            cloud.setAccessible(true);
            Field field = TRTCCloud.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(cloud.get(call));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // J27
    @Test
    public void videoCallAnsweredThenEndedLogsTheDuration() {
        MainActivity main = startLoggedIn("13800000001");
        Peer lina = Peer.login("13800000002").online();
        ChatActivity chat = openChat(main, 1002);

        ChatVideoActivity call = call(chat, "视频通话", ChatVideoActivity.class);
        lina.await("the ring", m -> isSignal(m, 1, 1));
        assertTrue(shown(call).contains("正在等待对方接受邀请…"));

        // The peer answers with status 6. The mute control becoming visible is what marks the call
        // as connected.
        lina.send(signal(1001, false, 1, 6));
        waitFor("the call", () -> call.findViewById(R.id.tv_chat_mute).getVisibility() == View.VISIBLE);
        // The call timer shows "00:00" right after connecting.
        assertTrue(shown(call).contains("00:00"));
        // Ending from the app must send the peer a status-5 signal of the same type.
        clickText(call.getWindow().getDecorView(), "结束");
        lina.await("the end", m -> isSignal(m, 1, 5));

        // The prefix "00:0" accepts any duration from 0 to 9 seconds, since real time passes while
        // the test pumps.
        waitFor("the log", () -> lastLog() != null && lastLog().startsWith("[视频电话]聊天时长 00:0"));
        assertEquals(lastLog(), chatRow());
        // The call screen must close back to this same chat, and the chat's list must show the
        // logged line.
        waitFor("the chat", () -> top() == chat && texts(chat.findViewById(R.id.recyclerView_chat)).contains(lastLog()));
    }

    // J28
    @Test
    public void voiceCallCancelledTellsThePeerAndLogs() {
        MainActivity main = startLoggedIn("13800000001");
        Peer lina = Peer.login("13800000002").online();
        ChatActivity chat = openChat(main, 1002);

        ChatAudioActivity call = call(chat, "语音通话", ChatAudioActivity.class);
        lina.await("the ring", m -> isSignal(m, 2, 1));
        clickText(call.getWindow().getDecorView(), "取消");

        // Cancelling reaches the peer twice: once as a status-2 signal and once as a separate text
        // message. The text check tolerates frames that have no msg.
        lina.await("the cancel", m -> isSignal(m, 2, 2));
        lina.await("the text", m -> "[语音电话]对方已取消".equals(m.has("msg") ? m.get("msg").getAsString() : null));
        // The caller's own log and conversation row use a different wording from the text the peer
        // receives.
        waitFor("the log", () -> "[语音电话]已取消".equals(lastLog()) && "[语音电话]已取消".equals(chatRow()));
        waitFor("the chat", () -> top() == chat && texts(chat.findViewById(R.id.recyclerView_chat)).contains("[语音电话]已取消"));
    }

    // J27/J28: no answer within 30 s
    @Test
    public void unansweredCallEndsAfterThirtySeconds() {
        MainActivity main = startLoggedIn("13800000001");
        Peer lina = Peer.login("13800000002").online();
        ChatActivity chat = openChat(main, 1002);

        ChatAudioActivity call = call(chat, "语音通话", ChatAudioActivity.class);
        lina.await("the ring", m -> isSignal(m, 2, 1));
        // idleFor moves Robolectric's main-looper clock without real waiting. Twenty-nine seconds
        // stays under the 30-second limit, so the screen must still be open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        pump();
        assertFalse(call.isFinishing());
        // Two more seconds bring the clock to 31 s, past the limit, so the time-out runs and the
        // peer receives status 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        lina.await("the time-out", m -> isSignal(m, 2, 3));
        waitFor("the log", () -> "[语音电话]无人接听".equals(lastLog()) && "[语音电话]无人接听".equals(chatRow()));
        waitFor("the chat", () -> top() == chat);
    }

    // J29, with the app's screens closed (the service keeps the socket)
    @Test
    public void incomingVideoCallRingsAndAnswerJoinsTheServersRoom() {
        MainActivity main = startLoggedIn("13800000001");
        Peer lina = Peer.login("13800000002").online();
        main.onBackPressed();
        // top() being null means no app screen is open, so the ringing screen has to be started
        // from outside any activity.
        waitFor("the app closed", () -> top() == null);

        // Type 1 must bring up ChatVideoActivity on the app.
        JsonObject sign = ring(lina, "message/call_user", callUser(1001, 1));
        // The caller joins the server's room before the app answers, so its listener is in place
        // when the app enters.
        List<String> linaSees = joinRoom(sign.get("room_id").getAsInt(), 1002);
        ChatVideoActivity call = waitForActivity(ChatVideoActivity.class);
        assertTrue(shown(call).containsAll(Arrays.asList("李娜", "邀请你进行视频通话", "接听", "拒绝")));
        // The incoming screen must be playing its ringtone before anyone answers.
        assertTrue(ringing(call));

        clickText(call.getWindow().getDecorView(), "接听");
        lina.await("the answer", m -> isSignal(m, 1, 6));
        // Answering must stop the ringtone.
        assertFalse(ringing(call));
        // The app is in the server's room only if the caller's engine sees user id "1001" enter
        // it.
        waitFor("the app in the room", () -> linaSees.contains("1001"));
        assertTrue(shown(call).contains("结束"));
    }

    // J29: once answered, our camera and the caller's video are each in their own tile
    @Test
    public void answeredVideoCallShowsOwnAndCallersVideoApart() {
        startLoggedIn("13800000001");
        Peer lina = Peer.login("13800000002").online();
        ring(lina, "message/call_user", callUser(1001, 1));
        ChatVideoActivity call = waitForActivity(ChatVideoActivity.class);
        clickText(call.getWindow().getDecorView(), "接听");

        // Tile labels in layout order: the answering user's own name first, then the caller's.
        assertEquals(Arrays.asList("张伟", "李娜"), texts(call.findViewById(R.id.trtc_layout_manager)));
        View local = (View) engine(call, "localView");
        // remoteViews is keyed by user id as text; "1002" is the caller.
        View remote = (View) ((Map<?, ?>) engine(call, "remoteViews")).get("1002");
        // Two distinct view objects that are both shown prove the two videos are not drawn into
        // one view.
        assertTrue(local != remote && local.isShown() && remote.isShown());
    }

    // J29: the voice call starts on the speaker, so the first 免提 tap turns to the earpiece
    @Test
    public void answeredVoiceCallHandsFreeTogglesFromTheSpeaker() {
        startLoggedIn("13800000001");
        Peer lina = Peer.login("13800000002").online();
        ring(lina, "message/call_user", callUser(1001, 2));
        ChatAudioActivity call = waitForActivity(ChatAudioActivity.class);
        clickText(call.getWindow().getDecorView(), "接听");
        // The route is read from the engine field, so this checks what was handed to the engine,
        // not just what the button shows.
        assertEquals(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER, engine(call, "audioRoute"));

        clickText(call.getWindow().getDecorView(), "免提");
        // The first tap switches to the earpiece and says so in a toast; the second tap goes back
        // to the speaker.
        assertEquals("使用听筒", lastToast());
        assertEquals(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE, engine(call, "audioRoute"));
        clickText(call.getWindow().getDecorView(), "免提");
        assertEquals(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER, engine(call, "audioRoute"));
    }

    // J29: refuse, and the caller's cancel
    @Test
    public void incomingCallRefusedOrCancelledByTheCaller() {
        MainActivity main = startLoggedIn("13800000001");
        Peer lina = Peer.login("13800000002").online();

        ring(lina, "message/call_user", callUser(1001, 2));
        ChatAudioActivity voice = waitForActivity(ChatAudioActivity.class);
        assertTrue(shown(voice).contains("邀请你进行语音通话"));
        clickText(voice.getWindow().getDecorView(), "拒绝");
        // Refusing sends status 4.
        lina.await("the refusal", m -> isSignal(m, 2, 4));
        waitFor("the log", () -> "[语音电话]已拒绝".equals(lastLog()) && "[语音电话]已拒绝".equals(chatRow()));
        // Refusing writes a log line and a conversation row, then leaves the home screen on top.
        waitFor("the home", () -> top() == main);

        ring(lina, "message/call_user", callUser(1001, 1));
        ChatVideoActivity video = waitForActivity(ChatVideoActivity.class);
        // The caller cancels with a status-2 video signal addressed to user 1001, not to a group.
        lina.send(signal(1001, false, 1, 2));
        waitFor("the ringing screen closed", () -> top() == main);
        // The closed screen's player must no longer be playing.
        assertFalse(ringing(video));
        assertEquals("对方已取消视频通话", lastToast());
    }

    // J30
    @Test
    public void groupCallButtonSaysNotSupportedWhileTheServerRingsMembers() {
        MainActivity main = startLoggedIn("13800000001");
        Peer lina = Peer.login("13800000002").online();
        Peer wang = Peer.login("13800000003").online();
        GroupListActivity.startGroupListActivity(main);
        GroupListActivity groups = waitForActivity(GroupListActivity.class);
        RecyclerView list = groups.findViewById(R.id.recyclerGroup);
        waitFor("the group list", () -> texts(list).contains("滨江花园项目群"));
        // The first row is clicked; this relies on it being the group the wait above just found.
        list.getChildAt(0).performClick();
        ChatGroupActivity chat = waitForActivity(ChatGroupActivity.class);

        chat.findViewById(R.id.rl_video).performClick();
        pump();
        // The app's group call button only shows a toast, so the server side of a group call is
        // driven directly below.
        assertEquals("暂不支持群音视频通话", lastToast());

        // A one-element array lets the callback store its result; the callback runs later, hence
        // the wait.
        Object[] sign = new Object[1];
        // Group 5001, members 1002 and 1003, type 2.
        HttpsUtil.getInstance().callGroup(5001, Arrays.asList(1002, 1003), 2, o -> sign[0] = o);
        waitFor("the room", () -> sign[0] != null);
        for (Peer member : Arrays.asList(lina, wang)) {
            JsonObject rung = member.await("the ring", m -> isSignal(m, 2, 1));
            assertEquals(1, rung.get("is_team").getAsInt());
            // peoNum is 2, the number of members in the call request.
            assertEquals(2, rung.getAsJsonObject("avinfo").get("peoNum").getAsInt());
        }
    }

    /**
     * Body for message/call_qun: group 5001, members 1002 and 1003, type 2.
     */
    private static JsonObject callGroup() {
        JsonObject body = new JsonObject();
        body.addProperty("qid", 5001);
        JsonArray sid = new JsonArray();
        sid.add(1002);
        sid.add(1003);
        body.add("sid", sid);
        body.addProperty("type", 2);
        return body;
    }

    // J31
    @Test
    public void incomingGroupVoiceCallAnsweredShowsTheMembersTiles() {
        // Here the app is user 1002 and user 1001 places the group call; a third member is also
        // online.
        startLoggedIn("13800000002");
        Peer zhang = Peer.login("13800000001").online();
        Peer.login("13800000003").online();

        int room = ring(zhang, "message/call_qun", callGroup()).get("room_id").getAsInt();
        List<String> zhangSees = joinRoom(room, 1001);
        ChatAudioGroupActivity call = waitForActivity(ChatAudioGroupActivity.class);
        TRTCAudioLayoutManager tiles = call.findViewById(R.id.trtc_layout_manager);
        assertTrue(shown(call).containsAll(Arrays.asList("张伟", "接听")));
        assertTrue(ringing(call));

        clickText(call.getWindow().getDecorView(), "接听");
        JsonObject answer = zhang.await("the answer", m -> isSignal(m, 2, 6));
        // The answer carries the same room id that the server gave the caller.
        assertEquals(room, answer.getAsJsonObject("avinfo").get("room_id").getAsInt());
        waitFor("the app in the room", () -> zhangSees.contains("1002"));
        // After answering, the screen shows the caller's and the user's own tiles and a timer at
        // "00:00".
        assertTrue(shown(call).containsAll(Arrays.asList("李娜", "张伟", "00:00")));

        // A third engine joining must add a tile, making 3. Exiting the last entry of peerClouds,
        // which is that engine, must bring the count back to 2.
        joinRoom(room, 1003);
        waitFor("王强's tile", () -> tiles.getCount() == 3);
        peerClouds.get(peerClouds.size() - 1).exitRoom();
        waitFor("王强 gone", () -> tiles.getCount() == 2);

        clickText(call.getWindow().getDecorView(), "结束");
        zhang.await("the end", m -> isSignal(m, 2, 5));
        // The end signal alone is not enough; the call screen must also be destroyed.
        waitFor("the screen closed", () -> call.isDestroyed());
    }

    // J31: refuse, and the caller's cancel (a status sent on the socket)
    @Test
    public void incomingGroupVoiceCallRefusedOrCancelled() {
        MainActivity main = startLoggedIn("13800000002");
        Peer zhang = Peer.login("13800000001").online();

        ring(zhang, "message/call_qun", callGroup());
        waitForActivity(ChatAudioGroupActivity.class);
        // This cancel is a status-2 voice signal addressed to group 5001 (team true), sent over
        // the socket rather than through the API.
        zhang.send(signal(5001, true, 2, 2));
        waitFor("the ringing screen closed", () -> top() == main);
        assertEquals("对方已取消语音通话", lastToast());

        ring(zhang, "message/call_qun", callGroup());
        ChatAudioGroupActivity call = waitForActivity(ChatAudioGroupActivity.class);
        clickText(call.getWindow().getDecorView(), "拒绝");
        JsonObject refusal = zhang.await("the refusal", m -> isSignal(m, 2, 4));
        // The refusal reports peoNum 2, the two members named in callGroup.
        assertEquals(2, refusal.getAsJsonObject("avinfo").get("peoNum").getAsInt());
        waitFor("the home", () -> top() == main);
    }
}
