/*
 * Runs the login screen: phone login checks that both fields are filled in and sends them through
 * HttpsUtil, and on success onLogin writes the returned user's id, name, avatar, token and a login
 * flag into SPUtils. It then opens MainActivity and finishes any LoginActivity. The WeChat button
 * only sends an authorization request from here.
 */
package com.obvolio.honghu.client.ui.login;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.https.HttpsUtil;
import com.obvolio.honghu.client.ui.MainActivity;
import com.obvolio.honghu.client.ui.base.BaseActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Phone and password login, with links to register and password recovery and a WeChat login
 * button. The WeChat answer arrives in wxapi.WXEntryActivity.
 */
public class LoginActivity extends BaseActivity {

    private EditText etPhone;
    private EditText etPwd;

    public static void startLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Keeps the user of a login answer {id, name, avatar, phone, token} in SP, opens the main
     * screen and closes the login screen. Shared by phone, WeChat and bind-phone login.
     */
    public static void onLogin(Context context, Object response) {
        try {
            // The response's type is unknown here, so it is serialized back to JSON and read with
            // org.json. A missing or non-integer id throws before the first put, so nothing is
            // stored and the main screen is not opened. The other fields fall back to empty
            // strings through optString.
            JSONObject user = new JSONObject(GsonUtils.toJson(response));
            SPUtils.getInstance().put("user_id", user.getInt("id"));
            SPUtils.getInstance().put("name", user.optString("name"));
            SPUtils.getInstance().put("avatar", user.optString("avatar"));
            SPUtils.getInstance().put("token", user.optString("token"));
            // Written last, so the flag turns true only after the user's other keys are saved.
            SPUtils.getInstance().put("isLogin", true);
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showShort("登录失败");
            return;
        }
        MainActivity.startMainActivity(context);
        // Finishes LoginActivity by class, which also closes it when context is another screen,
        // such as BindPhoneActivity, that sits above it in the stack.
        ActivityUtils.finishActivity(LoginActivity.class);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        etPhone = findViewById(R.id.etPhone);
        etPwd = findViewById(R.id.etPwd);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tvLogin).setOnClickListener(v -> login());
        findViewById(R.id.tvRegister).setOnClickListener(v -> startActivity(new Intent(this, RegisterActivity.class)));
        findViewById(R.id.tvForget).setOnClickListener(v -> startActivity(new Intent(this, ForgetActivity.class)));
        findViewById(R.id.tvWxLogin).setOnClickListener(v -> wxLogin());
    }

    private void login() {
        // Both inputs are trimmed, so whitespace-only entries count as empty and are refused.
        String phone = etPhone.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }
        if (StringUtils.isEmpty(pwd)) {
            ToastUtils.showShort("请输入密码");
            return;
        }
        // A refused login never calls back; BaseObserver shows the server's message.
        HttpsUtil.getInstance().loginByPhone(phone, pwd, response -> onLogin(this, response));
    }

    private void wxLogin() {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        wxApi.sendReq(req);
    }
}
