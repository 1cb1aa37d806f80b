package com.obvolio.honghu.client.ui.login;

import android.content.Context;
import android.content.Intent;

import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.https.HttpsUtil;
import com.obvolio.honghu.client.https.body.SendSmsBody;

/**
 * Binds a phone to a WeChat account that has none yet (first WeChat login), then logs in. The
 * form is RegisterActivity's: phone, password and an SMS code sent after the image check.
 */
public class BindPhoneActivity extends RegisterActivity {

    private int userId;

    public static void startBindPhoneActivity(Context context, int userId) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void initView() {
        setCenterText("绑定手机号");
        userId = getIntent().getIntExtra("userId", 0);
    }

    @Override
    protected int sendType() {
        return SendSmsBody.BIND_PHONE;
    }

    @Override
    protected int submitId() {
        return R.id.tvBind;
    }

    @Override
    protected void submit(String phone, String pwd, String code) {
        HttpsUtil.getInstance().wxBindPhone(phone, pwd, userId, code, response -> {
            LoginActivity.onLogin(this, response);
            finish();
        });
    }
}
