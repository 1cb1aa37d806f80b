/*
 * Runs the chat screens end to end. The app is logged in as user 1001, and Peer instances send and
 * receive through StubServer. Tests check the bubbles in the RecyclerView, the ChatAdapter's data,
 * the LitePal log and conversation rows, and the frames peers receive. Media tests write bytes
 * where a camera, microphone or album would put them, in the public Downloads folder, the
 * recorder's file or the camera screen's field. The app then uploads them, and the test compares
 * what the server serves at FILES. Reflection reaches the private SwipeRefreshLayout listener, the
 * upload helper's token and the camera screen's file.
 */
package com.obvolio.honghu.client.ui.chat;

import android.app.Activity;
import android.widget.ExpandableListView;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.obvolio.honghu.client.Harness;
import com.obvolio.honghu.client.Peer;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.adapter.chat.ChatAdapter;
import com.obvolio.honghu.client.db.DBV2ChatList;
import com.obvolio.honghu.client.db.DBV2ChatLog;
import com.obvolio.honghu.client.ui.MainActivity;
import com.obvolio.honghu.client.ui.project.ProjectDetailActivity;
import com.obvolio.honghu.client.ui.share.ShareGroupDetailActivity;
import com.obvolio.honghu.client.util.sound.SoundRecorder;
import com.obvolio.honghu.stubserver.StubServer;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J17, J19 to J26: conversations, sending and receiving every kind of message. */
public class ChatJobsTest extends Harness {
    /**
     * Base address of the stub server's file route. An uploaded file is expected back at FILES
     * plus its name, for example FILES + "floor.png".
     */
    private static final String FILES = "http://" + StubServer.HOST + ":" + StubServer.HTTP_PORT + "/files/";

    /** The app's socket is up (its bind frame follows the server's first frame at once). */
    private static void online() {
        // User 1001 is the account every test here logs in with.
        waitFor("the app's socket bound", () -> StubServer.online(1001));
    }

    /**
     * Keeps pumping until the wall clock passes the deadline, so real-time delays in the app have
     * time to fire; pumpFor(1200) pumps for about 1.2 s.
     */
    private static void pumpFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            pump();
        }
    }

    /** 李娜's profile (a contact row or a search result opens it), 发消息. */
    private static ChatActivity openChat(MainActivity main) {
        // The chat button only shows once the profile of user 1002 has loaded, so the click waits
        // for it.
        TXLDetailActivity.startTXLDetailActivity(main, 1002);
        TXLDetailActivity profile = waitForActivity(TXLDetailActivity.class);
        waitFor("the chat button", () -> profile.findViewById(R.id.btnChat).getVisibility() == View.VISIBLE);
        profile.findViewById(R.id.btnChat).performClick();
        return waitForActivity(ChatActivity.class);
    }

    /** The group list (the contacts tab's 群聊 row opens it), the group 滨江花园项目群. */
    private static ChatGroupActivity openGroup(MainActivity main) {
        GroupListActivity.startGroupListActivity(main);
        GroupListActivity groups = waitForActivity(GroupListActivity.class);
        // The row is found by the group's name, not by its position.
        clickRowWithText(groups.getWindow().getDecorView(), "滨江花园项目群");
        return waitForActivity(ChatGroupActivity.class);
    }

    private static String title(Activity chat) {
        return ((TextView) chat.findViewById(R.id.titleText)).getText().toString();
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_send_msg)).setText(text);
        // The same button sends when there is text; the blank-text test shows that with only
        // spaces it opens the add panel instead.
        chat.findViewById(R.id.iv_chat_add).performClick();
    }

    private static RecyclerView list(Activity chat) {
        return chat.findViewById(R.id.recyclerView_chat);
    }

    private static boolean shows(Activity chat, String text) {
        return texts(list(chat)).contains(text);
    }

    /** The messages of the chat's list, newest first (as its adapter holds them). */
    private static List<String> lines(Activity chat) {
        List<String> lines = new ArrayList<>();
        // Only getMsg of each log is collected, so lines are compared by their text.
        for (DBV2ChatLog log : ((ChatAdapter) list(chat).getAdapter()).getData()) {
            lines.add(log.getMsg());
        }
        return lines;
    }

    /** The pull on the list, as SwipeRefreshLayout hands it on. */
    private static void pull(Activity chat) throws ReflectiveOperationException {
        // The listener is private to SwipeRefreshLayout. Calling onRefresh directly runs the app's
        // load of the older page without a drag gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(chat.findViewById(R.id.mSwipeRefreshLayout))).onRefresh();
    }

    /** A view of the newest line (adapter position 0, at the bottom), once it is shown. */
    private static View newest(Activity chat, int id) {
        waitFor("the newest line's view", () -> {
            // Holder is null until position 0 has been laid out, and a row can contain the id
            // while hiding it, so both presence and visibility are required.
            RecyclerView.ViewHolder holder = list(chat).findViewHolderForAdapterPosition(0);
            return holder != null && holder.itemView.findViewById(id) != null
                    && holder.itemView.findViewById(id).getVisibility() == View.VISIBLE;
        });
        // The view is looked up again after the wait, because the lambda can only return a
        // boolean.
        return list(chat).findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    private static DBV2ChatList row(int toUserId) {
        // toUserId holds the peer's user id in one-to-one chats and the group id, such as 5001, in
        // group chats.
        return LitePal.where("userId = 1001 and toUserId = ?", String.valueOf(toUserId)).findFirst(DBV2ChatList.class);
    }

    private static int stored(int toUserId) {
        // Counts stored log rows, so tests can wait until each incoming message has been saved.
        return LitePal.where("userId = 1001 and toUserId = ?", String.valueOf(toUserId)).find(DBV2ChatLog.class).size();
    }

    private static boolean hasText(JsonObject m, String text) {
        // Frames without msg, or with a JSON null msg, give false instead of throwing.
        return m.has("msg") && !m.get("msg").isJsonNull() && text.equals(m.get("msg").getAsString());
    }

    private static boolean hasFile(JsonObject m, int fileType) {
        // In these tests fileType 1 goes with pictures, 2 with videos, 3 with voice and 4 with
        // other files.
        return m.has("fileInfo") && m.getAsJsonObject("fileInfo").get("fileType").getAsInt() == fileType;
    }

    /** A file message (fileInfo) as the peer's app sends it. */
    private static JsonObject file(int rid, boolean team, int fileType, String name, String size) {
        // File messages use the envelope kind 3.
        JsonObject body = Peer.message(rid, team, 3);
        JsonObject info = new JsonObject();
        info.addProperty("fileType", fileType);
        info.addProperty("fileName", name);
        // The uri points at FILES, so the app fetches the file from the stub server.
        info.addProperty("uri", FILES + name);
        // fileSize is text. For voice it is the length in seconds, shown in the chat as, for
        // example, 2".
        info.addProperty("fileSize", size);
        body.add("fileInfo", info);
        return body;
    }

    /** What the server serves at this address. */
    private static byte[] download(String url) throws IOException {
        // A plain OkHttp client is used, separate from the app's. A non-200 reply fails with the
        // URL as the message.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(url, 200, response.code());
            return response.body().bytes();
        }
    }

    private static File downloads(String name, String content) throws IOException {
        // The public Downloads folder, where the file-picker test finds report.pdf. mkdirs makes
        // sure the folder exists, and its result is not checked.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static void touch(View view, int action, float x) {
        // A single-pointer event at (x, 10) with both times set to now and no meta state; press,
        // move and release all use it.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool once it has been dispatched.
        event.recycle();
    }

    /** The screen's upload helper has its upload token from the server (it asks when the screen opens). */
    private static void uploadReady(Activity screen) {
        waitFor("the upload token", () -> {
            try {
                // Two hops: the screen's uploadUtil, then its token. A non-null token means
                // uploads can start, and a missing field fails as an AssertionError.
                return getField(getField(screen, "uploadUtil"), "token") != null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    private static Object getField(Object target, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the runtime class, so a field inherited from a superclass
        // is not found.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void setField(Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @Test
    public void openingAConversationShowsTheLastTwentyMessagesOlderOnPullAndClearsTheUnread() throws Exception {
        MainActivity main = startLoggedIn("13800000001");
        online();
        Peer lina = Peer.login("13800000002").online();
        Set<String> sent = new HashSet<>();
        // Each of the 25 messages is waited on until it is stored, so after message i exactly i
        // rows exist and the order is fixed.
        for (int i = 1; i <= 25; i++) {
            lina.sendText(1001, false, "第" + i + "条");
            sent.add("第" + i + "条");
            int count = i;
            waitFor("stored message " + i, () -> stored(1002) == count);
        }
        waitFor("the unread count", () -> row(1002) != null && row(1002).getWaitReadNo() > 0);

        // The conversation row is opened from the home list, not from the profile.
        clickRowWithText(main.findViewById(R.id.recyclerMessage), "李娜");
        ChatActivity chat = waitForActivity(ChatActivity.class);
        assertEquals("李娜", title(chat));
        // Twenty-five messages are stored but the first page holds 20, so five wait for the pull.
        assertEquals(20, list(chat).getAdapter().getItemCount());
        // Opening the conversation resets its unread count to 0.
        assertEquals(0, row(1002).getWaitReadNo());

        // the pull on the list loads the older page
        pull(chat);
        pump();
        assertEquals(25, list(chat).getAdapter().getItemCount());
        // Compared as sets; the test below checks the order.
        assertEquals(sent, new HashSet<>(lines(chat)));
    }

    @Test
    public void anOlderPageShowsAboveTheLinesSentSinceOpeningEachOnceInOrder() throws Exception {
        MainActivity main = startLoggedIn("13800000001");
        online();
        Peer lina = Peer.login("13800000002").online();
        List<String> history = new ArrayList<>();
        // Twenty-one messages each to the chat and to the group, one more than a page. Inserting
        // at 0 keeps history newest first, with the twenty-first message at the front.
        for (int i = 1; i <= 21; i++) {
            lina.sendText(1001, false, "第" + i + "条");
            lina.sendText(5001, true, "第" + i + "条");
            history.add(0, "第" + i + "条");
            int count = i;
            waitFor("stored message " + i, () -> stored(1002) == count && stored(5001) == count);
        }
        sendPullAndSend(openChat(main), history);
        // The chat is closed before the group opens, so top() and the views belong to one screen
        // at a time.
        top().finish();
        sendPullAndSend(openGroup(main), history);
    }

    /** Sends a line, pulls the older page, sends another: each line once, newest first. */
    private static void sendPullAndSend(Activity chat, List<String> history) throws Exception {
        // Worked case: the page shows messages 21 to 2. Sending adds a line, the pull adds message
        // 1, and sending again adds another, so 23 lines are expected. The item-count check fails
        // if any line was added twice.
        waitFor("page 1", () -> list(chat).getAdapter().getItemCount() == 20);
        send(chat, "收到");
        pull(chat);
        send(chat, "好的");
        pump();
        List<String> expected = new ArrayList<>(Arrays.asList("好的", "收到"));
        expected.addAll(history);
        assertEquals(expected, lines(chat));
        assertEquals(expected.size(), list(chat).getAdapter().getItemCount());
    }

    @Test
    public void textAndEmojiInAOneToOneChatReachThePeer() {
        MainActivity main = startLoggedIn("13800000001");
        Peer lina = Peer.login("13800000002").online();
        ChatActivity chat = openChat(main);
        assertEquals("李娜", title(chat));
        online();

        send(chat, "明天几点开会？");
        JsonObject got = lina.await("the text", m -> hasText(m, "明天几点开会？"));
        // uinfo names the sender, the app's user 1001.
        assertEquals(1001, got.getAsJsonObject("uinfo").get("id").getAsInt());
        waitFor("the bubble", () -> shows(chat, "明天几点开会？"));
        assertEquals("明天几点开会？", row(1002).getLastMsg());

        // the emoji grid: two emoji, the delete key takes one back, 发送
        chat.findViewById(R.id.iv_chat_emoji).performClick();
        RecyclerView grid = chat.findViewById(R.id.recyclerEmoji);
        waitFor("the emoji grid", () -> grid.getChildCount() > 1);
        // Tap the first emoji, tap the second, delete once, tap the second again. The assertion
        // shows that the delete key removes a whole emoji, so two remain.
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        chat.findViewById(R.id.ivDeleteEmoji).performClick();
        grid.getChildAt(1).performClick();
        assertEquals("\uD83D\uDE00\uD83D\uDE01", ((EditText) chat.findViewById(R.id.et_send_msg)).getText().toString());
        chat.findViewById(R.id.tvSendEmoji).performClick();
        lina.await("the emoji", m -> hasText(m, "\uD83D\uDE00\uD83D\uDE01"));
        waitFor("the emoji bubble", () -> shows(chat, "\uD83D\uDE00\uD83D\uDE01"));
        // The input is empty again after sending.
        assertEquals("", ((EditText) chat.findViewById(R.id.et_send_msg)).getText().toString());
    }

    @Test
    public void aWordASpaceAndAnotherWordStayApartAsTyped() {
        MainActivity main = startLoggedIn("13800000001");
        // The same keystrokes are typed in a one-to-one chat and then in the group chat.
        type(openChat(main), "hi you");
        top().finish();
        type(openGroup(main), "hi you");
    }

    /** Types key by key, each at the cursor, as the keyboard does. */
    private static void type(Activity chat, String keys) {
        EditText input = chat.findViewById(R.id.et_send_msg);
        for (char key : keys.toCharArray()) {
            // Each key goes in at the current cursor. A text watcher that rewrote the text or
            // moved the cursor would make the result differ from the keys typed.
            input.getText().insert(input.getSelectionStart(), String.valueOf(key));
        }
        assertEquals(keys, input.getText().toString());
    }

    @Test
    public void groupChatShowsItsStoredMessagesAndTextReachesEveryMember() {
        MainActivity main = startLoggedIn("13800000001");
        online();
        Peer lina = Peer.login("13800000002").online();
        Peer wang = Peer.login("13800000003").online();
        lina.sendText(5001, true, "大家好");
        waitFor("the stored message", () -> stored(5001) == 1);

        ChatGroupActivity chat = openGroup(main);
        assertEquals("滨江花园项目群", title(chat));
        waitFor("page 1", () -> shows(chat, "大家好"));

        send(chat, "收到");
        // teamInfo's teamID 5001 shows the line was sent to the group, not to the user alone.
        lina.await("the text", m -> hasText(m, "收到") && m.getAsJsonObject("teamInfo").get("teamID").getAsInt() == 5001);
        wang.await("the text", m -> hasText(m, "收到"));
        waitFor("the bubble", () -> shows(chat, "收到"));
        // The group's conversation row is keyed by group id 5001.
        assertEquals("收到", row(5001).getLastMsg());

        // a member's answers show while the group is open, two back to back each once
        wang.sendText(5001, true, "明天见");
        wang.sendText(5001, true, "八点到");
        waitFor("the live lines", () -> shows(chat, "明天见") && shows(chat, "八点到"));
        // An extra second of pumping gives later refreshes time to run, so a line added twice is
        // caught by the counts of 1.
        pumpFor(1000);
        assertEquals(1, Collections.frequency(texts(list(chat)), "明天见"));
        assertEquals(1, Collections.frequency(texts(list(chat)), "八点到"));
    }

    @Test
    public void aMessageArrivingWhileTheChatIsOpenShowsAtOnce() {
        MainActivity main = startLoggedIn("13800000001");
        Peer lina = Peer.login("13800000002").online();
        ChatActivity chat = openChat(main);
        online();

        lina.sendText(1001, false, "图纸发你了");
        waitFor("the bubble", () -> shows(chat, "图纸发你了"));
        // A message that arrives while its chat is open leaves the unread count at 0.
        assertEquals(0, row(1002).getWaitReadNo());

        // call signals (a call ended on the other phone) add no line
        JsonObject end = Peer.message(1001, false, 5);
        JsonObject av = new JsonObject();
        av.addProperty("type", 2);
        av.addProperty("status", 5);
        end.add("avInfo", av);
        lina.send(end);
        pumpFor(1000);
        // Only the first text line is in the adapter; the signal added nothing.
        assertEquals(1, chat.chatAdapter.getData().size());

        // two lines within the delay: both shown, in order, once each
        lina.sendText(1001, false, "电梯坏了");
        lina.sendText(1001, false, "我走楼梯上来");
        // At least three lines, then another second of pumping, so the exact list below fails on
        // any extra copy.
        waitFor("both lines", () -> chat.chatAdapter.getData().size() >= 3);
        pumpFor(1000);
        assertEquals(Arrays.asList("我走楼梯上来", "电梯坏了", "图纸发你了"), lines(chat));
    }

    @Test
    public void aPictureFromTheAlbumIsUploadedAndSent() throws Exception {
        MainActivity main = startLoggedIn("13800000001");
        Peer lina = Peer.login("13800000002").online();
        ChatActivity chat = openChat(main);
        online();
        File picture = downloads("floor.png", "a floor plan");
        uploadReady(chat);

        chat.findViewById(R.id.iv_chat_add).performClick();
        chat.findViewById(R.id.rl_photo_album).performClick();
        pump();
        // the picker (another screen of the library): the user picks one picture, compressed
        Activity picker = top();
        // Checks that the library's picker screen is on top before its result is faked.
        assertTrue(picker.getClass().getName(), picker.getClass().getName().startsWith("com.luck.picture.lib."));
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getAbsolutePath());
        // Path and compress path are the same file, so whichever one the app uploads has the bytes
        // written above.
        media.setCompressPath(picture.getAbsolutePath());
        media.setCompressed(true);
        media.setMimeType("image/png");
        // The result is set on the picker, which is then finished, so the chat receives the list
        // as the picker's result.
        picker.setResult(Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        picker.finish();

        JsonObject got = lina.await("the picture", m -> hasFile(m, 1));
        String uri = got.getAsJsonObject("fileInfo").get("uri").getAsString();
        assertEquals(FILES + "floor.png", uri);
        // The server must serve exactly the bytes of the picked file.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), download(uri));
        newest(chat, R.id.iv_right_image);
        // The conversation row shows the placeholder for a picture rather than a file name.
        assertEquals("[图片]", row(1002).getLastMsg());
    }

    @Test
    public void aVideoTakenWithTheCameraIsSentToTheGroup() throws Exception {
        MainActivity main = startLoggedIn("13800000001");
        Peer lina = Peer.login("13800000002").online();
        ChatGroupActivity chat = openGroup(main);
        online();
        File video = downloads("site.mp4", "a site walk");
        // The duration is keyed by the address the video will have after upload, FILES +
        // "site.mp4", and reported as 3000 ms.
        ShadowMediaMetadataRetriever.addMetadata(FILES + "site.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");

        chat.findViewById(R.id.rl_take_photo).performClick();
        ChatPhotoVideoActivity camera = waitForActivity(ChatPhotoVideoActivity.class);
        uploadReady(camera);
        // holding the button records; the camera (a device) hands over the recorded file
        View button = camera.findViewById(R.id.captureButton);
        touch(button, MotionEvent.ACTION_DOWN, 10);
        // Holding for 1.7 s makes the press count as a recording, not a photo tap.
        pumpFor(1700);
        // The file is set before release, so the release finishes with this video.
        setField(camera, "file", video);
        touch(button, MotionEvent.ACTION_UP, 10);
        pump();
        // The send button appears once the recording is done.
        assertEquals(View.VISIBLE, camera.findViewById(R.id.tv_send).getVisibility());
        camera.findViewById(R.id.tv_send).performClick();

        JsonObject got = lina.await("the video", m -> hasFile(m, 2));
        assertEquals(FILES + "site.mp4", got.getAsJsonObject("fileInfo").get("uri").getAsString());
        assertEquals(5001, got.getAsJsonObject("teamInfo").get("teamID").getAsInt());
        // Sending closes the camera screen and returns to the group chat.
        waitFor("the chat", () -> top() == chat);
        newest(chat, R.id.video_right_layout);
        assertEquals("[视频]", row(5001).getLastMsg());
    }

    @Test
    public void sendAfterALongPressWaitsForItsVideo() throws Exception {
        MainActivity main = startLoggedIn("13800000001");
        Peer lina = Peer.login("13800000002").online();
        ChatGroupActivity chat = openGroup(main);
        online();
        File photo = downloads("earlier.jpeg", "an earlier photo");
        File video = downloads("site.mp4", "a site walk");
        ShadowMediaMetadataRetriever.addMetadata(FILES + "site.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");

        chat.findViewById(R.id.rl_take_photo).performClick();
        ChatPhotoVideoActivity camera = waitForActivity(ChatPhotoVideoActivity.class);
        uploadReady(camera);
        // an earlier photo's file, then a long press whose video the camera has not handed over yet
        setField(camera, "file", photo);
        View button = camera.findViewById(R.id.captureButton);
        touch(button, MotionEvent.ACTION_DOWN, 10);
        pumpFor(1700);
        touch(button, MotionEvent.ACTION_UP, 10);
        camera.findViewById(R.id.tv_send).performClick();
        pumpFor(500);
        // Only once the video file is set does the second send go through, and the peer must
        // receive the video.
        setField(camera, "file", video);
        camera.findViewById(R.id.tv_send).performClick();

        JsonObject got = lina.await("the video", m -> hasFile(m, 2));
        assertEquals(FILES + "site.mp4", got.getAsJsonObject("fileInfo").get("uri").getAsString());
    }

    @Test
    public void aVoiceMessageIsRecordedAndSentAndAReceivedOnePlays() throws Exception {
        MainActivity main = startLoggedIn("13800000001");
        Peer lina = Peer.login("13800000002").online();
        ChatActivity chat = openChat(main);
        online();

        uploadReady(chat);
        chat.findViewById(R.id.iv_chat_voice).performClick();
        View hold = chat.findViewById(R.id.btnPressRecording);
        touch(hold, MotionEvent.ACTION_DOWN, 10);
        // the microphone (a device) fills the recorder's file
        byte[] voice = "a voice".getBytes(StandardCharsets.UTF_8);
        // The bytes go into the file path the recorder gave on press, before the release uploads
        // it.
        Files.write(new File(SoundRecorder.mInstance().getAudioFile()).toPath(), voice);
        pumpFor(1200);
        touch(hold, MotionEvent.ACTION_UP, 10);

        JsonObject got = lina.await("the voice", m -> hasFile(m, 3));
        // Worked case: a hold of about 1.2 s is reported as "1", the length in whole seconds.
        assertEquals("1", got.getAsJsonObject("fileInfo").get("fileSize").getAsString());
        assertArrayEquals(voice, download(got.getAsJsonObject("fileInfo").get("uri").getAsString()));
        // The voice line is labelled with its length in seconds.
        waitFor("the voice line", () -> shows(chat, "1\""));

        // 李娜's answer plays when tapped
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every player created from here on is recorded, so the last entry is the one the tap
        // creates.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // The answer is reported as 1000 ms long, so playback can finish.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + "answer.aac"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        lina.send(file(1001, false, 3, "answer.aac", "2"));
        waitFor("the answer", () -> shows(chat, "2\""));
        newest(chat, R.id.audioLeftLayout).performClick();
        waitFor("playing", () -> !players.isEmpty() && players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(FILES + "answer.aac"), players.get(players.size() - 1).getDataSource());
        // END is the shadow's state after release, so the player was released once playback
        // finished.
        waitFor("the end", () -> players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.END);
    }

    @Test
    public void aSecondVoiceMessageBeforeTheFirstIsSentKeepsEachItsOwnFileAndLength() throws Exception {
        MainActivity main = startLoggedIn("13800000001");
        Peer lina = Peer.login("13800000002").online();
        ChatActivity chat = openChat(main);
        online();
        twoVoices(chat, lina);
        chat.finish();
        twoVoices(openGroup(main), lina);
    }

    /** A 2 s voice message and at once a 1 s one, both released before the first upload is answered. */
    private static void twoVoices(Activity chat, Peer peer) throws Exception {
        uploadReady(chat);
        chat.findViewById(R.id.iv_chat_voice).performClick();
        View hold = chat.findViewById(R.id.btnPressRecording);
        String[] names = new String[2];
        for (int i = 0; i < 2; i++) {
            touch(hold, MotionEvent.ACTION_DOWN, 10);
            // Each press is expected to give a new file; its name is kept to match the upload to
            // its recording.
            File voice = new File(SoundRecorder.mInstance().getAudioFile());
            names[i] = voice.getName();
            Files.write(voice.toPath(), ("voice " + i).getBytes(StandardCharsets.UTF_8));
            // Real sleeps of 2100 ms and then 1100 ms, so the recorder measures 2 and 1 seconds.
            Thread.sleep(2100 - 1000 * i);
            touch(hold, MotionEvent.ACTION_UP, 10);
        }
        for (int i = 0; i < 2; i++) {
            String name = names[i];
            // Each upload is matched by file name, because their arrival order is not assumed.
            JsonObject got = peer.await("voice " + i, m -> hasFile(m, 3) && name.equals(m.getAsJsonObject("fileInfo").get("fileName").getAsString()));
            // The expected lengths are "2" for the first recording and "1" for the second.
            assertEquals(String.valueOf(2 - i), got.getAsJsonObject("fileInfo").get("fileSize").getAsString());
            assertEquals("voice " + i, new String(download(got.getAsJsonObject("fileInfo").get("uri").getAsString()), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void aVoiceThatCannotBeUploadedSaysSo() throws Exception {
        MainActivity main = startLoggedIn("13800000001");
        ChatActivity chat = openChat(main);
        online();
        uploadReady(chat);

        chat.findViewById(R.id.iv_chat_voice).performClick();
        View hold = chat.findViewById(R.id.btnPressRecording);
        touch(hold, MotionEvent.ACTION_DOWN, 10);
        Files.write(new File(SoundRecorder.mInstance().getAudioFile()).toPath(), "a voice".getBytes(StandardCharsets.UTF_8));
        pumpFor(1200);
        // the network is gone as the voice goes up
        StubServer.stop();
        touch(hold, MotionEvent.ACTION_UP, 10);
        waitFor("the failure told", () -> "上传失败".equals(lastToast()));
    }

    @Test
    public void blankTextOpensThePanelAndAShortOrCancelledVoiceSendsNothing() throws Exception {
        MainActivity main = startLoggedIn("13800000001");
        ChatActivity chat = openChat(main);
        online();

        // Only spaces count as blank.
        send(chat, "   ");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_add_view).getVisibility());

        chat.findViewById(R.id.iv_chat_voice).performClick();
        View hold = chat.findViewById(R.id.btnPressRecording);
        touch(hold, MotionEvent.ACTION_DOWN, 10);
        // A release right after the press must be rejected as too short.
        touch(hold, MotionEvent.ACTION_UP, 10);
        assertEquals("说话时间太短", lastToast());

        // held long enough, but swiped right past half the screen
        touch(hold, MotionEvent.ACTION_DOWN, 10);
        Files.write(new File(SoundRecorder.mInstance().getAudioFile()).toPath(), "a voice".getBytes(StandardCharsets.UTF_8));
        pumpFor(1200);
        // An x of 5000 is far to the right of the press point; the label must switch to the cancel
        // prompt.
        touch(hold, MotionEvent.ACTION_MOVE, 5000);
        assertEquals("右滑取消", ((TextView) chat.findViewById(R.id.tvRecording)).getText().toString());
        touch(hold, MotionEvent.ACTION_UP, 5000);
        pumpFor(1000);
        // A cancelled recording is neither stored nor listed.
        assertEquals(0, stored(1002));
        assertEquals(0, chat.chatAdapter.getData().size());
    }

    @Test
    public void aFileFromThePickerIsSentToTheGroup() throws Exception {
        MainActivity main = startLoggedIn("13800000001");
        Peer wang = Peer.login("13800000003").online();
        ChatGroupActivity chat = openGroup(main);
        online();
        File report = downloads("report.pdf", "the report");
        uploadReady(chat);

        chat.findViewById(R.id.rl_file).performClick();
        pump();
        // the picker lists the phone's files; the user taps report.pdf
        ListView files = (ListView) ((ViewGroup) top().findViewById(android.R.id.content)).getChildAt(0);
        @SuppressWarnings("unchecked") int position = ((ArrayAdapter<String>) files.getAdapter()).getPosition("report.pdf");
        // getChildAt uses the index among visible rows, which equals the adapter position only
        // while the list shows its first rows.
        files.performItemClick(files.getChildAt(position), position, position);

        JsonObject got = wang.await("the file", m -> hasFile(m, 4));
        assertEquals("report.pdf", got.getAsJsonObject("fileInfo").get("fileName").getAsString());
        // "10" is the byte length of the written text "the report": 3 + 1 + 6.
        assertEquals("10", got.getAsJsonObject("fileInfo").get("fileSize").getAsString());
        assertArrayEquals(Files.readAllBytes(report.toPath()), download(got.getAsJsonObject("fileInfo").get("uri").getAsString()));
        waitFor("the file card", () -> shows(chat, "report.pdf"));
        assertEquals("[文件]", row(5001).getLastMsg());
    }

    @Test
    public void aReceivedVideoWithoutItsDurationIsListed() {
        MainActivity main = startLoggedIn("13800000001");
        Peer lina = Peer.login("13800000002").online();
        ChatActivity chat = openChat(main);
        online();

        // No duration is registered for clip.mp4, yet the line must still show and the chat must
        // stay on top.
        lina.send(file(1001, false, 2, "clip.mp4", "100"));
        newest(chat, R.id.video_left_layout);
        pumpFor(500);
        assertEquals(chat, top());
    }

    @Test
    public void receivedPicturesVideosAndCardsOpen() {
        MainActivity main = startLoggedIn("13800000001");
        Peer lina = Peer.login("13800000002").online();
        ChatActivity chat = openChat(main);
        online();

        lina.send(file(1001, false, 1, "site.png", "100"));
        newest(chat, R.id.iv_left_image).performClick();
        assertTrue(latestDialog().isShowing());
        // Tapping the picture must show the library's ImageViewerPopupView inside the dialog.
        assertTrue(holds(latestDialog().getWindow().getDecorView(), ImageViewerPopupView.class));
        latestDialog().dismiss();

        ShadowMediaMetadataRetriever.addMetadata(FILES + "walk.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        lina.send(file(1001, false, 2, "walk.mp4", "100"));
        newest(chat, R.id.video_left_layout).performClick();
        VideoPlayActivity player = waitForActivity(VideoPlayActivity.class);
        // The player screen receives the message's uri as its filePath extra.
        assertEquals(FILES + "walk.mp4", player.getIntent().getStringExtra("filePath"));
        player.finish();
        waitFor("the chat", () -> top() == chat);

        lina.send(Peer.card(1001, "滨江花园12栋装修", "来自李娜的分享", "https://app.example/profx?id=3001&user_id=1002"));
        waitFor("the project card", () -> shows(chat, "滨江花园12栋装修"));
        newest(chat, R.id.graphicLeftLayout).performClick();
        ProjectDetailActivity project = waitForActivity(ProjectDetailActivity.class);
        // The project id comes from the card link's id query parameter.
        assertEquals("3001", project.getIntent().getData().getQueryParameter("id"));
        // The log adapter being set shows the project screen finished loading.
        waitFor("the project's log", () -> ((ExpandableListView) project.findViewById(R.id.logListView)).getExpandableListAdapter() != null);
        project.finish();
        waitFor("the chat", () -> top() == chat);

        lina.send(Peer.card(1001, "滨江花园项目群", "来自李娜的分享", "https://app.example/jointeam?id=5001"));
        // Both cards carry the same subtitle, so the adapter size of 4 (picture, video, project
        // card, group card) shows the new card has arrived.
        waitFor("the group card", () -> shows(chat, "来自李娜的分享") && chat.chatAdapter.getData().size() == 4);
        newest(chat, R.id.graphicLeftLayout).performClick();
        ShareGroupDetailActivity invite = waitForActivity(ShareGroupDetailActivity.class);
        // The rid extra is the group id 5001 taken from the card's link.
        assertEquals(5001, invite.getIntent().getIntExtra("rid", 0));
    }
}
