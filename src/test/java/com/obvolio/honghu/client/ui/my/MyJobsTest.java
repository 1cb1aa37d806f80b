/*
 * Exercises the me tab, the profile screen and its editors, feedback, and the about and privacy
 * pages against StubServer. Each test checks both what the screens show and what the server now
 * stores. asApp reads the server's view by posting JSON with the app's own stored token. text,
 * right, texts and shown read what views display; shown pulls the model of Glide's last request
 * out of a view by reflection. Camera, crop and album are played by the test: takeCroppedPhoto
 * installs a camera, catches the capture intent, supplies the photo bytes and writes the crop
 * output. The feedback test hands a picked LocalMedia straight to the album activity.
 */
package com.obvolio.honghu.client.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.request.target.ViewTarget;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.PictureBaseActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.obvolio.honghu.client.Harness;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.https.ApiRetrofit;
import com.obvolio.honghu.client.ui.MainActivity;
import com.obvolio.honghu.client.ui.WebActivity;
import com.obvolio.honghu.client.ui.fragment.MyFragment;
import com.obvolio.honghu.client.ui.login.LoginActivity;
import com.obvolio.honghu.stubserver.StubServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J60 to J66: the me tab, the profile (avatar, name, sex, log out), feedback, about and privacy. */
public class MyJobsTest extends Harness {

    /**
     * The stub's file address. The default avatar and every uploaded file are expected under it.
     */
    private static final String FILES = "http://" + StubServer.HOST + ":" + StubServer.HTTP_PORT + "/files/";

    private static View meTab(MainActivity main) {
        // Switches to the me tab and finds the MyFragment among the fragments. The header counts
        // as loaded once the name view has text, and the method throws if no MyFragment is
        // attached.
        main.findViewById(R.id.menuMy).performClick();
        pump();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyFragment) {
                View tab = fragment.getView();
                waitFor("the header", () -> text(tab, R.id.tvName).length() > 0);
                return tab;
            }
        }
        throw new AssertionError("no me tab");
    }

    private static UserInfoActivity profile(View tab) {
        tab.findViewById(R.id.ivUserAvatar).performClick();
        return waitForActivity(UserInfoActivity.class);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String right(Activity activity, int id) {
        // Takes the second text in the row. For the sex row, whose texts are "性别" then "男", this
        // gives "男".
        return texts(activity.findViewById(id)).get(1);
    }

    /** The text of the latest toast (utilcode's ToastUtils shows it in its own view). */
    private static String toast() {
        pump();
        Toast toast = ShadowToast.getLatestToast();
        // Joins every text in the toast's view, because the message is not a plain toast text.
        // Returns null when no toast was shown.
        return toast == null ? null : String.join("", texts(toast.getView()));
    }

    /** Taps the menu row showing this text. */
    private static void tapRow(RecyclerView menu, String text) {
        // Only rows that are attached as children are searched, so the row must be laid out.
        // Failing that, the error lists every text in the menu.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (texts(menu.getChildAt(i)).contains(text)) {
                menu.getChildAt(i).performClick();
                pump();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(menu));
    }

    /** The address Glide was last asked to show in this view. */
    private static Object shown(View view) {
        try {
            // ViewTarget keeps the key under which it tags a view with its request in a static
            // field, hence getInt(null).
            Field tagId = ViewTarget.class.getDeclaredField("tagId");
            tagId.setAccessible(true);
            Object request = view.getTag(tagId.getInt(null));
            // The request's private "model" field is the address passed to load. The view must
            // have had a Glide load, or request is null.
            Field model = request.getClass().getDeclaredField("model");
            model.setAccessible(true);
            return model.get(request);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls the API with the app's own session (SP token); the answer {code, msg, data}. */
    private static JsonObject asApp(String path, JsonObject body) {
        // Posts to the stub with the token the app stored at login, so the call acts as the
        // logged-in account.
        Request request = new Request.Builder().url("http://" + StubServer.HOST + ":" + StubServer.HTTP_PORT + "/" + path)
                .header("token", SPUtils.getInstance().getString("token"))
                .post(RequestBody.create(body.toString(), MediaType.get("application/json"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Every answer is parsed as one JSON object of the form {code, msg, data}.
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static byte[] download(String url) throws IOException {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().bytes();
        }
    }

    private static byte[] png() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An all-black 64 by 64 RGB image encoded as PNG, enough to be a valid picture for upload
        // and download checks.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /**
     * Taps 拍照 in the open PopTakePhotoAlbum. The camera is a device: a camera app is installed,
     * it writes the photo to the address it was given and hands back RESULT_OK as the system
     * would. The user then crops in the library's crop screen (its bitmap work can't run here),
     * which writes its output and finishes.
     */
    private static void takeCroppedPhoto(Activity screen, byte[] photo) throws IOException {
        // A resolver entry for ACTION_IMAGE_CAPTURE lets the app find a camera app to start.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        clickText(latestDialog().getWindow().getDecorView(), "拍照");
        // The capture intent is taken out of STARTED_ELSEWHERE, so a later wait on that list sees
        // only newer intents.
        waitFor("the camera", () -> !STARTED_ELSEWHERE.isEmpty());
        Intent shot = STARTED_ELSEWHERE.remove(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Reads of the output address the app chose now return the photo bytes, standing in for
        // the file a camera would write.
        shadowOf(screen.getContentResolver()).registerInputStreamSupplier(out, () -> new ByteArrayInputStream(photo));
        // taking the photo takes the user a moment (the library ignores a crop asked for within
        // 800 ms of the last tap)
        long shotAt = System.currentTimeMillis() + 1000;
        waitFor("the shot", () -> System.currentTimeMillis() >= shotAt);
        // The result is delivered to whatever activity is on top, for the intent that started the
        // camera.
        shadowOf(top()).receiveResult(shot, Activity.RESULT_OK, null);
        UCropActivity crop = waitForActivity(UCropActivity.class);
        // The crop screen's output address is a file path. The photo is written there unchanged,
        // and the screen then finishes with RESULT_OK as if the user had confirmed.
        Uri cropped = crop.getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Files.write(new File(cropped.getPath()).toPath(), photo);
        crop.setResult(Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        crop.finish();
    }

    @Test
    public void theMeTabShowsTheProfileHeaderAndItsMenuAndAPullReloadsIt() {
        View tab = meTab(startLoggedIn("13800000001"));
        assertEquals("张伟", text(tab, R.id.tvName));
        // The stub shows user 1001 as "ID:101001".
        assertEquals("ID:101001", text(tab, R.id.tvIDNumber));
        assertEquals(FILES + "avatar.png", shown(tab.findViewById(R.id.ivUserAvatar)));
        // The menu holds exactly these three rows, in this order.
        assertEquals(Arrays.asList("意见反馈", "隐私协议", "关于鸿鹄"), texts(tab.findViewById(R.id.recyclerMy)));

        // the name changed elsewhere shows after a pull
        JsonObject name = new JsonObject();
        name.addProperty("name", "张伟工作室");
        // The rename goes through the API, not the UI, so only a reload can show it.
        asApp("home/editname", name);
        SmartRefreshLayout refresh = tab.findViewById(R.id.refreshMy);
        refresh.autoRefresh();
        waitFor("the new name", () -> text(tab, R.id.tvName).equals("张伟工作室"));
        // Once the new name is shown, the refresh layout must also have returned to its idle
        // state.
        assertEquals(RefreshState.None, refresh.getState());
    }

    @Test
    public void aPhotoFromTheCameraBecomesTheAvatarOnTheProfileAndTheMeTab() throws IOException {
        View tab = meTab(startLoggedIn("13800000001"));
        UserInfoActivity info = profile(tab);
        // Every text on the profile screen, in view order. The name, ID and sex values sit right
        // after their labels.
        assertEquals(Arrays.asList("头像", "名字", "张伟", "ID", "101001", "性别", "男", "退出登录", "隐私协议"), texts(root(info)));

        info.findViewById(R.id.ivUserAvatar).performClick();
        pump();
        byte[] photo = png();
        takeCroppedPhoto(info, photo);

        // Polls until the avatar view no longer shows the stub's default file.
        waitFor("the new avatar", () -> !(FILES + "avatar.png").equals(shown(info.findViewById(R.id.ivUserAvatar))));
        // The address the server now stores must be exactly the one the screen shows, must sit
        // under FILES and must download non-empty.
        String avatar = asApp("user/userinfo", new JsonObject()).getAsJsonObject("data").get("avatar").getAsString();
        assertEquals(avatar, shown(info.findViewById(R.id.ivUserAvatar)));
        assertTrue(avatar, avatar.startsWith(FILES));
        assertTrue(download(avatar).length > 0);
        // the chat screens show my avatar from the store
        assertEquals(avatar, SPUtils.getInstance().getString("avatar"));
        info.finish();
        // After leaving the profile, the me tab must show the new avatar too.
        waitForActivity(MainActivity.class);
        assertEquals(avatar, shown(tab.findViewById(R.id.ivUserAvatar)));
    }

    @Test
    public void aNewNameShowsOnTheProfileAndTheMeTab() {
        View tab = meTab(startLoggedIn("13800000001"));
        UserInfoActivity info = profile(tab);
        info.findViewById(R.id.lvName).performClick();
        UpdateNameActivity edit = waitForActivity(UpdateNameActivity.class);
        EditText name = edit.findViewById(R.id.etName);
        assertEquals("张伟", name.getText().toString());

        // a name of spaces is refused before any call
        name.setText("   ");
        clickText(root(edit), "确定");
        // The blank name is refused with a toast, and the screen stays open.
        assertEquals("请输入用户名", toast());

        name.setText("张大伟");
        clickText(root(edit), "确定");
        waitForActivity(UserInfoActivity.class);
        // On success the editor closes back to the profile, then both the server and the stored
        // name are checked.
        assertEquals("用户名修改成功", toast());
        assertEquals("张大伟", right(info, R.id.lvName));
        assertEquals("张大伟", asApp("user/userinfo", new JsonObject()).getAsJsonObject("data").get("name").getAsString());
        assertEquals("张大伟", SPUtils.getInstance().getString("name"));
        info.finish();
        waitForActivity(MainActivity.class);
        assertEquals("张大伟", text(tab, R.id.tvName));
    }

    @Test
    public void aSexChosenInTheSheetUpdatesTheLabel() {
        UserInfoActivity info = profile(meTab(startLoggedIn("13800000001")));
        // The sheet starts from the current sex, "男".
        assertEquals("男", right(info, R.id.lvSex));
        info.findViewById(R.id.lvSex).performClick();
        pump();
        clickText(latestDialog().getWindow().getDecorView(), "女");
        waitFor("the label", () -> right(info, R.id.lvSex).equals("女"));
        assertEquals("修改成功", toast());
        // After choosing "女" in the sheet, the server stores sex as 2.
        assertEquals(2, asApp("user/userinfo", new JsonObject()).getAsJsonObject("data").get("sex").getAsInt());
    }

    @Test
    public void loggingOutClosesTheSocketClearsTheSessionAndOpensLogin() throws Exception {
        UserInfoActivity info = profile(meTab(startLoggedIn("13800000001")));
        // The test waits for the app's socket to register user 1001 with the stub before logging
        // out.
        waitFor("the socket bound", () -> StubServer.online(1001));
        clickText(root(info), "退出登录");
        View confirm = latestDialog().getWindow().getDecorView();
        assertTrue(texts(confirm).contains("确定退出登录？"));
        clickText(confirm, "确认");
        LoginActivity login = waitForActivity(LoginActivity.class);
        // Logging out closes every other activity, leaving only the login screen.
        assertEquals(Collections.singletonList(login), ActivityUtils.getActivityList());
        assertFalse(SPUtils.getInstance().getBoolean("isLogin"));
        assertEquals("", SPUtils.getInstance().getString("token"));
        // the account's link is gone (the service's new link carries no account)
        waitFor("the link closed", () -> !StubServer.online(1001));

        // the next account gets its own link, in a new process too (no address kept in memory):
        // the server setting outlives the logout
        for (String cached : new String[]{"mApiRetrofit", "host"}) {
            // The static fields mApiRetrofit and host are nulled by name, so a rename in
            // ApiRetrofit makes getDeclaredField throw here.
            Field field = ApiRetrofit.class.getDeclaredField(cached);
            field.setAccessible(true);
            field.set(null, null);
        }
        ((EditText) login.findViewById(R.id.etPhone)).setText("13800000002");
        ((EditText) login.findViewById(R.id.etPwd)).setText("123456");
        login.findViewById(R.id.tvLogin).performClick();
        waitForActivity(MainActivity.class);
        // The second phone belongs to user 1002, and the new link must register that account.
        waitFor("the socket bound to 李娜", () -> StubServer.online(1002));
    }

    @Test
    public void feedbackWithAPictureFromTheAlbumIsSent() throws Exception {
        View tab = meTab(startLoggedIn("13800000001"));
        RecyclerView menu = tab.findViewById(R.id.recyclerMy);
        tapRow(menu, "意见反馈");
        FeedbackActivity feedback = waitForActivity(FeedbackActivity.class);
        RecyclerView grid = feedback.findViewById(R.id.recyclerFeedback);
        // Before any pick, the grid holds a single cell, which the next step taps to add a
        // picture.
        assertEquals(1, grid.getChildCount());

        // text is required
        clickText(root(feedback), "提交");
        // An empty text is refused with a toast before any upload.
        assertEquals("请输入反馈内容", toast());

        // the add cell opens the sheet; the user picks one picture in the library's album screen
        grid.getChildAt(0).performClick();
        pump();
        clickText(latestDialog().getWindow().getDecorView(), "从相册选择");
        pump();
        Activity album = top();
        // The album must be the picture library's own activity.
        assertTrue(album.getClass().getName(), album.getClass().getName().startsWith("com.luck.picture.lib."));
        View empty = album.findViewById(com.luck.picture.lib.R.id.tv_empty);
        // The test waits until the album shows its empty label before handing it a pick.
        waitFor("the album loaded", () -> empty.getVisibility() == View.VISIBLE);
        byte[] photo = png();
        File picture = new File(feedback.getCacheDir(), "crack.png");
        Files.write(picture.toPath(), photo);
        Uri item = Uri.parse("content://media/external/images/media/7");
        // The content address reads back the same bytes that were written to the real path below.
        shadowOf(feedback.getContentResolver()).registerInputStreamSupplier(item, () -> new ByteArrayInputStream(photo));
        LocalMedia media = new LocalMedia();
        media.setPath(item.toString());
        media.setRealPath(picture.getAbsolutePath());
        media.setMimeType("image/png");
        // Calls the album's private handlerResult directly with a mutable one-item list, in place
        // of tapping a photo in the grid.
        Method pick = PictureBaseActivity.class.getDeclaredMethod("handlerResult", List.class);
        pick.setAccessible(true);
        pick.invoke(album, new ArrayList<>(Collections.singletonList(media)));
        // The picture adds a second cell to the grid.
        waitFor("the picture cell", () -> grid.getChildCount() == 2);

        ((EditText) feedback.findViewById(R.id.etFeedback)).setText("客厅墙面有裂缝");
        clickText(root(feedback), "提交");
        // A successful submit destroys the feedback screen.
        waitFor("the screen closed", () -> feedback.isDestroyed());
        assertEquals("意见反馈提交成功", toast());
        // The stub's first stored feedback must carry the text, user 1001 and the picture.
        JsonObject sent = StubServer.feedback().get(0);
        assertEquals("客厅墙面有裂缝", sent.get("content").getAsString());
        assertEquals(1001, sent.get("user_id").getAsInt());
        JsonObject img = sent.getAsJsonArray("imgs").get(0).getAsJsonObject();
        // The image's url is the file address plus its title, and downloading it returns the exact
        // PNG bytes.
        assertEquals(FILES + img.get("title").getAsString(), img.get("url").getAsString());
        assertArrayEquals(photo, download(img.get("url").getAsString()));
    }

    private static Object loaded(Activity page) {
        WebView web = page.findViewById(R.id.webView);
        // The HTML string last passed to loadDataWithBaseURL, or null while nothing has been
        // loaded that way.
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void theAboutAndPrivacyPagesShowTheServersHtmlAndTheProfileLinkTheBundledOne() throws IOException {
        View tab = meTab(startLoggedIn("13800000001"));
        RecyclerView menu = tab.findViewById(R.id.recyclerMy);
        tapRow(menu, "关于鸿鹄");
        AboutActivity about = waitForActivity(AboutActivity.class);
        waitFor("the about page", () -> loaded(about) != null);
        // The about page must render the server's HTML, which starts with the "关于我们" heading.
        assertTrue(String.valueOf(loaded(about)), String.valueOf(loaded(about)).startsWith("<h3>关于我们</h3>"));
        about.finish();
        waitForActivity(MainActivity.class);

        tapRow(menu, "隐私协议");
        PrivateAgreementActivity privacy = waitForActivity(PrivateAgreementActivity.class);
        waitFor("the privacy page", () -> loaded(privacy) != null);
        // The privacy page from the me tab also renders server HTML, which starts with "隐私政策".
        assertTrue(String.valueOf(loaded(privacy)), String.valueOf(loaded(privacy)).startsWith("<h3>隐私政策</h3>"));
        privacy.finish();
        waitForActivity(MainActivity.class);

        UserInfoActivity info = profile(tab);
        clickText(root(info), "隐私协议");
        WebActivity web = waitForActivity(WebActivity.class);
        // The screen holds a com.tencent.smtt.sdk.WebView, and getView returns the Android WebView
        // whose last loaded URL the shadow records.
        View page = ((com.tencent.smtt.sdk.WebView) web.findViewById(R.id.webView)).getView();
        String url = shadowOf((WebView) page).getLastLoadedUrl();
        // The profile's privacy link opens the bundled asset file, which must exist and be
        // non-empty.
        assertEquals("file:///android_asset/privacyAgreement.html", url);
        assertTrue(web.getAssets().open("privacyAgreement.html").available() > 0);
    }
}
