/*
 * Drives the login, register, WeChat and password-reset screens through their views against
 * StubServer, then checks the session that SPUtils keeps or the screen that ends up on top. Most
 * tests start from loginScreen, which sets the agreement flag, launches LaunchActivity and waits
 * for LoginActivity. Tests that need an SMS code call passImageCheck first. It answers the image
 * dialog with the ids StubServer reports as correct and waits until the stub has issued a code,
 * which the test then reads back and types in. WeChat login is simulated by launching
 * WXEntryActivity with an intent built by weChatAnswer, with no WeChat app involved.
 */
package com.obvolio.honghu.client.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.obvolio.honghu.client.Harness;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.adapter.PopForgetAdapter;
import com.obvolio.honghu.client.bean.ImageCodeBean;
import com.obvolio.honghu.client.ui.LaunchActivity;
import com.obvolio.honghu.client.ui.MainActivity;
import com.obvolio.honghu.client.wxapi.WXEntryActivity;
import com.obvolio.honghu.stubserver.StubServer;
import com.tencent.mm.opensdk.channel.a.b;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J3 to J10: log in, register, reset the password. */
public class LoginJobsTest extends Harness {

    @Test
    public void phoneLoginKeepsTheSessionAndOpensTheHome() {
        // Logging in as this phone in the stub yields the account checked below, user 1001 with
        // the name "张伟".
        startLoggedIn("13800000001");

        assertTrue(SPUtils.getInstance().getBoolean("isLogin"));
        assertEquals(1001, SPUtils.getInstance().getInt("user_id"));
        assertEquals("张伟", SPUtils.getInstance().getString("name"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        LoginActivity login = loginScreen();
        // "654321" is not this account's password here; the other tests log in with "123456".
        login(login, "13800000001", "654321");

        // The toast text must be the server's own message. The test then checks that the app
        // stayed on LoginActivity and wrote no isLogin flag.
        waitFor("the server's message", () -> "密码错误".equals(lastToast()));
        assertTrue(top() instanceof LoginActivity);
        assertFalse(SPUtils.getInstance().getBoolean("isLogin"));
    }

    @Test
    public void aBoundWeChatAccountLogsStraightIn() {
        LoginActivity login = loginScreen();
        // The tap only sends the auth request. WeChat's answer arrives as a separate launch of
        // WXEntryActivity, and the code "wx-zhangwei" maps to user 1001 in the stub.
        login.findViewById(R.id.tvWxLogin).performClick();

        launch(WXEntryActivity.class, weChatAnswer("wx-zhangwei"));

        waitForActivity(MainActivity.class);
        assertEquals(1001, SPUtils.getInstance().getInt("user_id"));
        assertTrue(SPUtils.getInstance().getBoolean("isLogin"));
    }

    @Test
    public void aNewWeChatAccountBindsAPhoneThenLogsIn() {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.tvWxLogin).performClick();

        // A code the stub has not bound to any account routes to BindPhoneActivity instead of
        // MainActivity.
        launch(WXEntryActivity.class, weChatAnswer("wx-new"));
        BindPhoneActivity bind = waitForActivity(BindPhoneActivity.class);
        type(bind, R.id.etPhone, "13800000009");
        // The phone must be typed before the image check, because the SMS code is looked up by
        // that same number on the next lines.
        passImageCheck(bind, "13800000009");
        type(bind, R.id.etPwd, "abcdef");
        // The code can only be read after passImageCheck, because that is when StubServer records
        // it.
        type(bind, R.id.etCode, StubServer.lastSmsCode("13800000009"));
        bind.findViewById(R.id.tvBind).performClick();

        waitForActivity(MainActivity.class);
        assertTrue(SPUtils.getInstance().getString("name").startsWith("微信用户"));
    }

    @Test
    public void weChatsAnswerWithNoScreenLeftStillOpensTheBindPhoneScreen() {
        // No login screen is opened first, so this checks that WXEntryActivity reaches the bind
        // screen on its own.
        launch(WXEntryActivity.class, weChatAnswer("wx-new"));

        waitForActivity(BindPhoneActivity.class);
    }

    @Test
    public void aWrongImagePickReloadsTheCheckAndARightOneSendsTheCode() {
        clickText(loginScreen().getWindow().getDecorView(), "忘记密码");
        ForgetActivity forget = waitForActivity(ForgetActivity.class);
        type(forget, R.id.etPhone, "13800000002");
        forget.findViewById(R.id.tvSendCode).performClick();
        Dialog check = imageCheck();
        List<String> first = shownIds(check);
        List<String> wrong = new ArrayList<>(first);
        // The result is the shown ids minus the correct ones, so its first entry is a wrong pick.
        // If every shown image were correct, subList(0, 1) would throw.
        wrong.removeAll(StubServer.imageIds("13800000002"));

        pick(check, wrong.subList(0, 1));
        check.findViewById(R.id.tvSubmit).performClick();
        // The isEmpty guard keeps the moment while the grid is cleared from counting as a reload.
        // Only a non-empty list that differs from the first one passes.
        waitFor("a new check", () -> !shownIds(check).isEmpty() && !shownIds(check).equals(first));
        waitFor("the server's message", () -> "图片验证失败，请重新选择".equals(lastToast()));
        // After a wrong pick the dialog stays open with the new images.
        assertTrue(check.isShowing());

        pick(check, StubServer.imageIds("13800000002"));
        check.findViewById(R.id.tvSubmit).performClick();
        // A right pick closes the dialog, and the send button turns into a countdown starting with
        // "倒计时".
        waitFor("the countdown", () -> ((TextView) forget.findViewById(R.id.tvSendCode)).getText().toString().startsWith("倒计时"));
        assertFalse(check.isShowing());
        assertNotNull(StubServer.lastSmsCode("13800000002"));
    }

    @Test
    public void registeringMakesAnAccountThatLogsIn() {
        LoginActivity login = loginScreen();
        clickText(login.getWindow().getDecorView(), "注册账号");
        RegisterActivity register = waitForActivity(RegisterActivity.class);
        type(register, R.id.etPhone, "13800000009");
        type(register, R.id.etPwd, "abcdef");
        passImageCheck(register, "13800000009");
        type(register, R.id.etCode, StubServer.lastSmsCode("13800000009"));
        register.findViewById(R.id.tvRegister).performClick();

        // Registering returns to the same LoginActivity instance, which is reused below to log in
        // with the new account.
        waitForActivity(LoginActivity.class);
        waitFor("the toast", () -> "注册成功".equals(lastToast()));
        login(login, "13800000009", "abcdef");
        waitForActivity(MainActivity.class);
    }

    @Test
    public void forgotPasswordSetsANewOneOfSixCharactersAtLeast() {
        LoginActivity login = loginScreen();
        clickText(login.getWindow().getDecorView(), "忘记密码");
        ForgetActivity forget = waitForActivity(ForgetActivity.class);
        type(forget, R.id.etPhone, "13800000001");
        passImageCheck(forget, "13800000001");
        type(forget, R.id.etCode, StubServer.lastSmsCode("13800000001"));
        clickText(forget.getWindow().getDecorView(), "下一步");
        ResetPwdActivity reset = waitForActivity(ResetPwdActivity.class);

        // "12345" has five characters and is refused with the 6-16 rule toast; "654321" has six
        // and is accepted.
        type(reset, R.id.etNewPwd, "12345");
        reset.findViewById(R.id.tvFinish).performClick();
        waitFor("the rule", () -> "请输入6-16位密码".equals(lastToast()));
        type(reset, R.id.etNewPwd, "654321");
        reset.findViewById(R.id.tvFinish).performClick();

        waitForActivity(LoginActivity.class);
        waitFor("the toast", () -> "密码重置成功".equals(lastToast()));
        // Returning to login also finishes the ForgetActivity that led to the reset screen.
        assertTrue(forget.isFinishing());
        login(login, "13800000001", "654321");
        waitForActivity(MainActivity.class);
    }

    @Test
    public void aNotLoggedInAnswerBringsTheLoginScreenBack() {
        // a session the server no longer knows
        SPUtils.getInstance().put("AGREENMENT", true);
        // The stored session claims user 1001 with a token the server does not know. The app must
        // drop isLogin and show LoginActivity.
        SPUtils.getInstance().put("isLogin", true);
        SPUtils.getInstance().put("user_id", 1001);
        SPUtils.getInstance().put("token", "expired");
        launch(LaunchActivity.class, new Intent());

        LoginActivity login = waitForActivity(LoginActivity.class);
        assertFalse(SPUtils.getInstance().getBoolean("isLogin"));
        login(login, "13800000001", "123456");
        waitForActivity(MainActivity.class);
    }

    private static LoginActivity loginScreen() {
        // Every path to the login screen sets the AGREENMENT flag before LaunchActivity starts.
        SPUtils.getInstance().put("AGREENMENT", true);
        launch(LaunchActivity.class, new Intent());
        return waitForActivity(LoginActivity.class);
    }

    private static void login(LoginActivity login, String phone, String password) {
        type(login, R.id.etPhone, phone);
        type(login, R.id.etPwd, password);
        login.findViewById(R.id.tvLogin).performClick();
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** WeChat's answer to the app's auth request, as WeChat hands it to the app's WXEntryActivity. */
    private static Intent weChatAnswer(String code) {
        // The answer carries ERR_OK and the given code. toBundle writes its fields into the extras
        // that WXEntryActivity reads.
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        answer.code = code;
        Bundle extras = new Bundle();
        answer.toBundle(extras);
        // The token, SDK version, WeChat package name and checksum extras are added alongside the
        // answer's fields.
        return new Intent().putExtras(extras)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME)
                .putExtra(ConstantsAPI.CHECK_SUM, b.a(null, Build.SDK_INT, ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME));
    }

    /** Sends the SMS code from a screen with a send-code button: the image check answered right. */
    private static void passImageCheck(Activity screen, String phone) {
        // Starts from the screen's own send-code button, so a phone number must already be typed.
        screen.findViewById(R.id.tvSendCode).performClick();
        Dialog check = imageCheck();
        pick(check, StubServer.imageIds(phone));
        check.findViewById(R.id.tvSubmit).performClick();
        // Both conditions must hold: the dialog has closed and the stub has issued a code for this
        // phone.
        waitFor("the SMS", () -> !check.isShowing() && StubServer.lastSmsCode(phone) != null);
    }

    private static Dialog imageCheck() {
        // Polls until a showing dialog contains the image grid, then looks it up again to return
        // it.
        waitFor("the image check", () -> showing(R.id.recyclerCode) != null);
        return showing(R.id.recyclerCode);
    }

    private static Dialog showing(int id) {
        // Returns the first shown dialog that is still showing and holds the given view, or null
        // if there is none.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static List<String> shownIds(Dialog check) {
        List<String> ids = new ArrayList<>();
        // Ids come out in adapter order, so index i here is adapter position i in pick.
        for (ImageCodeBean.ImgsBean img : adapter(check).getData()) {
            ids.add(img.getImg_id());
        }
        return ids;
    }

    private static PopForgetAdapter adapter(Dialog check) {
        return (PopForgetAdapter) ((RecyclerView) check.findViewById(R.id.recyclerCode)).getAdapter();
    }

    /** Taps the images with these ids. */
    private static void pick(Dialog check, List<String> ids) {
        RecyclerView grid = check.findViewById(R.id.recyclerCode);
        // The dialog is pumped before reading the positions so the grid's holders exist for
        // findViewHolderForAdapterPosition.
        pump();
        List<String> shown = shownIds(check);
        for (int i = 0; i < shown.size(); i++) {
            if (ids.contains(shown.get(i))) {
                // Only images whose id is in the list are tapped; the others are left alone.
                grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        // Pumps again so the taps take effect before the caller submits.
        pump();
    }
}
