/*
 * Drives the group chat features against the stub server: creating a group, the group list,
 * details, inviting, removing, renaming, notices, the QR code, sharing, leaving, changes made by
 * others, and joining from an invite. Most tests go contacts tab → 群聊 → group row (openGroup),
 * then the more icon to the member grid (details), and act on grid cells with tapCellFromEnd.
 * Other members are Peer accounts whose pushes are matched by msgType with pushed(). Group 5001,
 * named 滨江花园项目群, is the fixture group, and account 1001 owns it. Each test checks the outcome on
 * screen, in LitePal rows and through the server's API.
 */
package com.obvolio.honghu.client.ui.chat;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.obvolio.honghu.client.Harness;
import com.obvolio.honghu.client.Peer;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.db.DBV2ChatList;
import com.obvolio.honghu.client.db.DBV2ChatLog;
import com.obvolio.honghu.client.db.DBV2ChatTeam;
import com.obvolio.honghu.client.ui.MainActivity;
import com.obvolio.honghu.client.ui.share.ChooseChatActivity;
import com.obvolio.honghu.client.ui.share.ShareGroupDetailActivity;

import com.obvolio.honghu.stubserver.StubServer;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J39 to J51: group chats. */
public class GroupJobsTest extends Harness {

    private static View find(View view, String text) {
        // Depth-first search for the first TextView whose whole text equals the key. It returns
        // null when no TextView matches.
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

    /** Taps the list row that shows this text. */
    private static void clickRow(View root, String text) {
        waitFor("a row " + text, () -> texts(root).contains(text));
        View view = find(root, text);
        // Climbs from the label to the direct child of the RecyclerView, the row that holds the
        // click listener. The text must sit inside a RecyclerView row.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
        pump();
    }

    private static JsonObject json(String key, Object value) {
        JsonObject body = new JsonObject();
        // The value type chooses the JSON form: Integer and String become plain properties.
        // Anything else is cast to int[] and becomes an array, for example json("ids", new
        // int[]{1002}) gives {"ids":[1002]}. Any other type fails the cast.
        if (value instanceof Integer) {
            body.addProperty(key, (Integer) value);
        } else if (value instanceof String) {
            body.addProperty(key, (String) value);
        } else {
            JsonArray ids = new JsonArray();
            for (int id : (int[]) value) {
                ids.add(id);
            }
            body.add(key, ids);
        }
        return body;
    }

    /** The member names the server gives for a group. */
    private static List<String> members(Peer peer, int group) {
        List<String> names = new ArrayList<>();
        // get_group_peo answers with a data array of member objects. Only each member's name is
        // kept, in server order.
        for (JsonElement e : peer.api("message/get_group_peo", json("group_id", group)).getAsJsonArray("data")) {
            names.add(e.getAsJsonObject().get("name").getAsString());
        }
        return names;
    }

    private static Predicate<JsonObject> pushed(int msgType) {
        // Used with Peer.await. A frame without msgType is rejected instead of failing on the
        // missing field.
        return m -> m.has("msgType") && m.get("msgType").getAsInt() == msgType;
    }

    /** Contacts tab, its 群聊 row, then the group's row: the group chat. */
    private static ChatGroupActivity openGroup(MainActivity main, String name) {
        main.findViewById(R.id.menuTXL).performClick();
        waitFor("the contacts tab", () -> main.findViewById(R.id.indexableLayout) != null);
        clickRow(main.findViewById(R.id.indexableLayout), "群聊");
        GroupListActivity groups = waitForActivity(GroupListActivity.class);
        clickRow(root(groups), name);
        ChatGroupActivity chat = waitForActivity(ChatGroupActivity.class);
        // The title is set after the group loads, so the wait is on the exact group name.
        waitFor("the title", () -> name.equals(((TextView) chat.findViewById(R.id.titleText)).getText().toString()));
        return chat;
    }

    /** The chat's more icon: the group's details once its members are shown. */
    private static ChatGroupDetailActivity details(ChatGroupActivity chat, String member) {
        chat.findViewById(R.id.ivChatMore).performClick();
        ChatGroupDetailActivity detail = waitForActivity(ChatGroupDetailActivity.class);
        // The members load after the details screen opens, so the wait is until the given name
        // shows in the grid.
        waitFor("the members", () -> texts(detail.findViewById(R.id.recyclerGroupUsers)).contains(member));
        return detail;
    }

    /** The member grid's cell at this position counted from the end (1 = last). */
    private static void tapCellFromEnd(ChatGroupDetailActivity detail, int fromEnd) {
        RecyclerView grid = detail.findViewById(R.id.recyclerGroupUsers);
        // Counts among the grid's laid-out children. The tests use the last cell (1) for removing
        // and the one before it (2) for inviting. With three member cells and those two, there are
        // five children, so fromEnd 1 picks index 4. The count holds only while the grid's end is
        // on screen.
        View cell = grid.getChildAt(grid.getChildCount() - fromEnd);
        cell.findViewById(R.id.ivAvatar).performClick();
        pump();
    }

    private static List<String> chatLines(ChatGroupActivity chat) {
        return texts(chat.findViewById(R.id.recyclerView_chat));
    }

    @Test
    public void createGroupFromThePlusMenuOpensItAndTellsTheMembers() {
        // Account 1002 is online so it can receive the group-created push, msgType 8.
        Peer li = Peer.login("13800000002").online();
        MainActivity main = startLoggedIn("13800000001");
        main.findViewById(R.id.ivMessageAdd).performClick();
        pump();
        // The plus icon opens a dialog, and its 发起群聊 item leads to the member picker.
        clickText(latestDialog().getWindow().getDecorView(), "发起群聊");
        NewGroupChatActivity pick = waitForActivity(NewGroupChatActivity.class);
        clickRow(root(pick), "李娜");
        // The confirm label carries the number of people picked, so one pick gives 确定(1).
        clickText(root(pick), "确定(1)");

        ChatGroupActivity chat = waitForActivity(ChatGroupActivity.class);
        // A new group with one invitee is titled with that member's name.
        waitFor("the title", () -> "李娜".equals(((TextView) chat.findViewById(R.id.titleText)).getText().toString()));
        JsonObject got = li.await("the new group", pushed(8));
        // The team id from the push's teamInfo keys the local checks. There is one DBV2ChatTeam
        // row, and exactly one chat-list row of type 2 with that id as toUserId.
        int team = got.getAsJsonObject("teamInfo").get("teamID").getAsInt();
        assertEquals("\"张伟\"邀请\"李娜\"加入了群聊", got.get("msg").getAsString());
        assertEquals("李娜", LitePal.where("teamId = ?", String.valueOf(team)).findFirst(DBV2ChatTeam.class).getTeamName());
        assertEquals(1, LitePal.where("toUserId = ? and type = 2", String.valueOf(team)).find(DBV2ChatList.class).size());
    }

    @Test
    public void groupListOpensTheChosenGroup() {
        MainActivity main = startLoggedIn("13800000002");
        openGroup(main, "滨江花园项目群");

        assertEquals("滨江花园项目群", LitePal.where("teamId = ?", "5001").findFirst(DBV2ChatTeam.class).getTeamName());
    }

    @Test
    public void detailsShowMembersNameAndRowsAndOnlyTheOwnerMayRemove() {
        // Account 1002 is a member of group 5001 but not its owner.
        MainActivity main = startLoggedIn("13800000002");
        ChatGroupDetailActivity detail = details(openGroup(main, "滨江花园项目群"), "王强");

        assertTrue(texts(root(detail)).containsAll(Arrays.asList("群聊信息", "张伟", "李娜", "王强",
                "群聊名称", "滨江花园项目群", "群二维码", "群公告", "删除并退出")));
        // For a non-owner, the last grid cell only raises a toast and the details screen stays on
        // top.
        tapCellFromEnd(detail, 1);
        assertEquals("你不是群主", lastToast());
        assertEquals(detail, top());
    }

    @Test
    public void invitingOffersFriendsNotYetInTheGroupAndTellsThemAll() {
        Peer wang = Peer.login("13800000003").online();
        Peer zhang = Peer.login("13800000001");
        // A request from account 1003, which account 1001 accepts with make_friend type 1, makes
        // them friends. Account 1001 then creates a group with account 1002. The server returns
        // the new team id, and the group is named by joining the members' names.
        wang.api("message/add_friend", json("yid", 1001));
        JsonObject agree = json("id", 1003);
        agree.addProperty("type", 1);
        zhang.api("message/make_friend", agree);
        int team = zhang.api("message/create_qun", json("ids", new int[]{1002})).get("data").getAsInt();
        MainActivity main = startLoggedIn("13800000001");
        ChatGroupActivity chat = openGroup(main, "张伟、李娜");
        ChatGroupDetailActivity detail = details(chat, "李娜");

        // The cell before the last opens the picker with friends who are not yet members. That is
        // why account 1002 is absent and account 1003 is offered.
        tapCellFromEnd(detail, 2);
        NewGroupChatActivity pick = waitForActivity(NewGroupChatActivity.class);
        waitFor("the friends", () -> texts(root(pick)).contains("王强"));
        assertFalse(texts(root(pick)).contains("李娜"));
        clickRow(root(pick), "王强");
        clickText(root(pick), "确定(1)");

        waitForActivity(ChatGroupDetailActivity.class);
        waitFor("the new member", () -> texts(detail.findViewById(R.id.recyclerGroupUsers)).contains("王强"));
        assertEquals(team, wang.await("the invitation", pushed(8)).getAsJsonObject("teamInfo").get("teamID").getAsInt());
        // The inviter's own chat gets a local system line for the invitation.
        assertTrue(chatLines(chat).contains("你邀请王强加入了群聊"));
    }

    @Test
    public void theOwnerRemovesAMember() {
        Peer wang = Peer.login("13800000003").online();
        MainActivity main = startLoggedIn("13800000001");
        ChatGroupActivity chat = openGroup(main, "滨江花园项目群");
        ChatGroupDetailActivity detail = details(chat, "王强");

        // For the owner, the last cell opens the picker listing the other members. The owner is
        // not listed, and the button counts the picks as 删除(1).
        tapCellFromEnd(detail, 1);
        NewGroupChatActivity pick = waitForActivity(NewGroupChatActivity.class);
        waitFor("the members", () -> texts(root(pick)).contains("王强"));
        assertFalse(texts(root(pick)).contains("张伟"));
        clickRow(root(pick), "王强");
        clickText(root(pick), "删除(1)");

        waitForActivity(ChatGroupDetailActivity.class);
        waitFor("the member gone", () -> !texts(detail.findViewById(R.id.recyclerGroupUsers)).contains("王强"));
        // The removed member gets a msgType 9 push with the removal line. The owner's chat shows
        // its own wording for it.
        assertEquals("\"张伟\"将\"王强\"移出了群聊", wang.await("the removal", pushed(9)).get("msg").getAsString());
        assertTrue(chatLines(chat).contains("王强被你踢出群聊"));
    }

    @Test
    public void renamingUpdatesTitleDetailsAndTheMembers() {
        Peer li = Peer.login("13800000002").online();
        MainActivity main = startLoggedIn("13800000001");
        ChatGroupActivity chat = openGroup(main, "滨江花园项目群");
        ChatGroupDetailActivity detail = details(chat, "王强");

        detail.findViewById(R.id.layoutGroupName).performClick();
        ChangeGroupNameActivity rename = waitForActivity(ChangeGroupNameActivity.class);
        ((EditText) rename.findViewById(R.id.et_remark)).setText("  ");
        clickText(root(rename), "确定");
        assertEquals("请输入新的群名", lastToast());
        ((EditText) rename.findViewById(R.id.et_remark)).setText("十二栋施工群");
        clickText(root(rename), "确定");

        waitForActivity(ChatGroupDetailActivity.class);
        // One rename updates the details field, the chat title and the LitePal team row, adds a
        // chat line, and pushes msgType 7 to the members.
        assertEquals("十二栋施工群", ((TextView) detail.findViewById(R.id.tvGroupName)).getText().toString());
        assertEquals("十二栋施工群", ((TextView) chat.findViewById(R.id.titleText)).getText().toString());
        assertEquals("十二栋施工群", LitePal.where("teamId = ?", "5001").findFirst(DBV2ChatTeam.class).getTeamName());
        assertTrue(chatLines(chat).contains("你修改群名为\"十二栋施工群\""));
        assertEquals("十二栋施工群", li.await("the rename", pushed(7)).getAsJsonObject("teamInfo").get("name").getAsString());
    }

    private static ChatGroupNoticeActivity notices(MainActivity main) {
        // Opens group 5001's notice list as the signed-in account and waits for the fixture notice
        // to load.
        ChatGroupDetailActivity detail = details(openGroup(main, "滨江花园项目群"), "王强");
        detail.findViewById(R.id.layoutGroupNotice).performClick();
        ChatGroupNoticeActivity notices = waitForActivity(ChatGroupNoticeActivity.class);
        waitFor("the notice", () -> texts(root(notices)).contains("每周五下午三点项目例会，请准时参加。"));
        return notices;
    }

    @Test
    public void noticesListAndSwipeDelete() {
        MainActivity main = startLoggedIn("13800000001");
        ChatGroupNoticeActivity notices = notices(main);
        // Each notice shows its time in year-month-day hour:minute form.
        assertTrue(texts(root(notices)).contains("2025-03-03 09:00"));

        // the swipe menu's item is the parent of its label
        ((View) find(notices.findViewById(R.id.recyclerView), "删除").getParent()).performClick();

        waitFor("the notice gone", () -> !texts(root(notices)).contains("每周五下午三点项目例会，请准时参加。"));
        // Another member's query of group 5001's notices comes back empty, so the delete reached
        // the server.
        assertEquals(0, Peer.login("13800000002").api("message/qun_notice_list", json("id", 5001)).getAsJsonArray("data").size());
    }

    @Test
    public void publishingANoticeListsItAndTellsTheMembers() {
        Peer li = Peer.login("13800000002").online();
        MainActivity main = startLoggedIn("13800000001");
        ChatGroupNoticeActivity notices = notices(main);

        // The title's right icon opens the notice editor.
        notices.findViewById(R.id.titleRightImage).performClick();
        ChatGroupNoticeAddActivity add = waitForActivity(ChatGroupNoticeAddActivity.class);
        ((EditText) add.findViewById(R.id.etContent)).setText("周六停水，暂停施工。");
        clickText(root(add), "发布");

        waitForActivity(ChatGroupNoticeActivity.class);
        waitFor("the new notice", () -> texts(root(notices)).contains("周六停水，暂停施工。"));
        // Members get the published text in a msgType 2 push.
        assertEquals("周六停水，暂停施工。", li.await("the notice", pushed(2)).get("msg").getAsString());
    }

    private static ChatGroupQRCodeActivity qrCode(MainActivity main) {
        ChatGroupDetailActivity detail = details(openGroup(main, "滨江花园项目群"), "王强");
        detail.findViewById(R.id.layoutGroupQRCode).performClick();
        return waitForActivity(ChatGroupQRCodeActivity.class);
    }

    /**
     * The phone's media store: it takes utilcode's "image/*" and types the picture by its file
     * name, where Robolectric's fake store refuses a wildcard type.
     */
    private static class MediaStoreTypingByName extends ContentProvider {
        /**
         * The media provider that every call is passed on to after insert's type change.
         */
        private final ContentProvider store;

        MediaStoreTypingByName(ContentProvider store) {
            this.store = store;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only the wildcard type is removed, and the caller's ContentValues are changed in
            // place. Every other insert reaches the wrapped store unchanged.
            if ("image/*".equals(values.getAsString(MediaStore.MediaColumns.MIME_TYPE))) {
                values.remove(MediaStore.MediaColumns.MIME_TYPE);
            }
            return store.insert(uri, values);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return store.query(uri, projection, selection, args, order);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return store.update(uri, values, selection, args);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return store.openFile(uri, mode);
        }

        @Override
        public String getType(Uri uri) {
            return store.getType(uri);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return store.delete(uri, selection, args);
        }
    }

    @Test
    public void qrCodeCarriesTheInviteLinkAndSaves() throws Exception {
        MainActivity main = startLoggedIn("13800000001");
        ChatGroupQRCodeActivity qr = qrCode(main);

        Bitmap shown = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.ivQRCode)).getDrawable()).getBitmap();
        // Copies the shown bitmap row by row (stride = width) into ARGB ints. ZXing turns these
        // into luminance and decodes the code's text.
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(shown.getWidth(), shown.getHeight(), pixels)))).getText();
        // The decoded text is the invite link carrying group id 5001.
        assertEquals("https://app.example/jointeam?id=5001", text);
        assertTrue(texts(root(qr)).contains("滨江花园项目群"));

        // The wrapper must be registered under the "media" authority before 保存图片 is tapped, so the
        // save's insert goes through it. attachInfo gives it the context and authority a provider
        // needs.
        ContentProvider store = RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("media").getLocalContentProvider();
        ContentProvider album = new MediaStoreTypingByName(store);
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        album.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal("media", album);
        clickText(root(qr), "保存图片");
        assertEquals("保存成功", lastToast());
    }

    @Test
    public void qrCodeSharesInTheAppOrToWeChat() {
        Peer li = Peer.login("13800000002").online();
        MainActivity main = startLoggedIn("13800000001");
        ChatGroupQRCodeActivity qr = qrCode(main);

        clickText(root(qr), "分享");
        clickText(latestDialog().getWindow().getDecorView(), "微信好友");
        // Without WeChat on the device, sharing to WeChat stops at a toast.
        assertEquals("您还没有安装微信", lastToast());

        clickText(root(qr), "分享");
        clickText(latestDialog().getWindow().getDecorView(), "鸿鹄好友");
        ChooseChatActivity choose = waitForActivity(ChooseChatActivity.class);
        // Sharing inside the app opens the chat chooser. Picking the group row sends the
        // invitation card there.
        clickRow(root(choose), "滨江花园项目群");

        // Account 1002, a member of that group, gets the card as a msgType 4 push. Its graphic
        // carries the invite link and the group name.
        JsonObject card = li.await("the invitation card", pushed(4)).getAsJsonObject("graphic");
        assertEquals("https://app.example/jointeam?id=5001", card.get("url").getAsString());
        assertEquals("滨江花园项目群", card.get("title").getAsString());
    }

    @Test
    public void leavingDropsTheMembershipAndTheGroupsRows() {
        Peer zhang = Peer.login("13800000001").online();
        // The app runs as account 1002, a non-owner, and account 1001 watches for the leave push.
        MainActivity main = startLoggedIn("13800000002");
        ChatGroupActivity chat = openGroup(main, "滨江花园项目群");
        ChatGroupDetailActivity detail = details(chat, "王强");

        clickText(root(detail), "删除并退出");
        // Leaving needs the dialog's confirm. After it the chat closes and the group list shows.
        clickText(latestDialog().getWindow().getDecorView(), "确定");

        waitForActivity(GroupListActivity.class);
        assertTrue(chat.isFinishing());
        assertEquals("\"李娜\"退出了群聊", zhang.await("the leave", pushed(9)).get("msg").getAsString());
        assertFalse(members(zhang, 5001).contains("李娜"));
        // Leaving removes every local trace of group 5001: the team row, its chat-list row and its
        // chat log rows.
        assertNull(LitePal.where("teamId = ?", "5001").findFirst(DBV2ChatTeam.class));
        assertEquals(0, LitePal.where("toUserId = ? and type = 2", "5001").find(DBV2ChatList.class).size());
        assertEquals(0, LitePal.where("toUserId = ? and type = 2", "5001").find(DBV2ChatLog.class).size());
    }

    @Test
    public void renamedOrDissolvedByOthersUpdatesOrRemovesTheGroup() {
        Peer zhang = Peer.login("13800000001");
        MainActivity main = startLoggedIn("13800000002");
        // The socket must be bound first, or the rename would not arrive as a live push.
        waitFor("the app online", () -> StubServer.online(1002));
        View list = main.findViewById(R.id.recyclerMessage);
        JsonObject rename = json("id", 5001);
        rename.addProperty("name", "十二栋施工群");
        zhang.api("message/update_qun_name", rename);

        // The message list shows the new name along with a system line quoting account 1001's
        // name. The same line is stored once in DBV2ChatLog.
        waitFor("the renamed group listed", () -> texts(list).containsAll(Arrays.asList("十二栋施工群", "\"张伟\"修改群名为\"十二栋施工群\"")));
        assertEquals("十二栋施工群", LitePal.where("teamId = ?", "5001").findFirst(DBV2ChatTeam.class).getTeamName());
        assertEquals(1, LitePal.where("toUserId = ? and type = 2 and msg = ?", "5001",
                "\"张伟\"修改群名为\"十二栋施工群\"").find(DBV2ChatLog.class).size());

        // Account 1001, the owner, leaves with out_qun, and the app then drops the group, its team
        // row and its log rows.
        zhang.api("message/out_qun", json("id", 5001));
        waitFor("the group gone", () -> !texts(list).contains("十二栋施工群"));
        assertNull(LitePal.where("teamId = ?", "5001").findFirst(DBV2ChatTeam.class));
        assertEquals(0, LitePal.where("toUserId = ? and type = 2", "5001").find(DBV2ChatLog.class).size());
    }

    /** The invite's two entries, a scanned QR code and a card in a chat, are HOME's and CHAT's jobs. */
    @Test
    public void joiningFromAnInviteAddsMe() {
        Peer zhang = Peer.login("13800000001").online();
        // The new group holds accounts 1001 and 1002 only, so account 1003 is outside it.
        int team = zhang.api("message/create_qun", json("ids", new int[]{1002})).get("data").getAsInt();
        MainActivity main = startLoggedIn("13800000003");

        // Opens the invite screen straight from the team id, without the QR code or chat card that
        // would normally lead there.
        ShareGroupDetailActivity.startShareGroupDetailActivity(main, team);
        ShareGroupDetailActivity invite = waitForActivity(ShareGroupDetailActivity.class);
        waitFor("the group", () -> texts(root(invite)).containsAll(Arrays.asList("张伟、李娜", "张伟", "李娜", "加入群聊")));
        clickText(root(invite), "加入群聊");

        waitFor("the toast", () -> "加群成功".equals(lastToast()));
        waitForActivity(MainActivity.class);
        assertTrue(members(zhang, team).contains("王强"));
        // The server lists account 1003 as a member, and the owner gets a msgType 8 join push.
        assertEquals("\"王强\"加入了群聊", zhang.await("the join", pushed(8)).get("msg").getAsString());
    }
}
