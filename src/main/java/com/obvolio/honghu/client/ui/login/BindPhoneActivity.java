package com.obvolio.honghu.client.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.bean.ImageCodeBean;
import com.obvolio.honghu.client.https.HttpsUtil;
import com.obvolio.honghu.client.https.body.SendSmsBody;
import com.obvolio.honghu.client.pop.PopForget;
import com.obvolio.honghu.client.ui.base.BaseActivity;
import com.obvolio.honghu.client.util.ParseUtils;

/**
 * Binds a phone to a WeChat account that has none yet (first WeChat login), then logs in. The
 * SMS code is sent after the image check, as in SmsFragment.
 */
public class BindPhoneActivity extends BaseActivity implements PopForget.OnCodeListener {

    private EditText etPhone;
    private EditText etPwd;
    private EditText etCode;
    private TextView tvSendCode;

    private int userId;
    private CountDownTimer timer;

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
        etPhone = findViewById(R.id.etPhone);
        etPwd = findViewById(R.id.etPwd);
        etCode = findViewById(R.id.etCode);
        tvSendCode = findViewById(R.id.tvSendCode);
    }

    @Override
    protected void initData() {
        userId = getIntent().getIntExtra("userId", 0);
        timer = new CountDownTimer(120000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvSendCode.setText(String.format("倒计时%s秒", (millisUntilFinished / 1000)));
                tvSendCode.setClickable(false);
            }

            @Override
            public void onFinish() {
                tvSendCode.setText("重新获取");
                tvSendCode.setClickable(true);
            }
        };
    }

    @Override
    protected void initListener() {
        tvSendCode.setOnClickListener(v -> getImageCode());
        findViewById(R.id.tvBind).setOnClickListener(v -> bindPhone());
    }

    private void getImageCode() {
        String phone = etPhone.getText().toString();
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }
        HttpsUtil.getInstance().getImageCode(phone, response -> {
            ImageCodeBean bean = ParseUtils.parseJsonObject(GsonUtils.toJson(response), ImageCodeBean.class);
            new XPopup.Builder(this)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asCustom(new PopForget(this, SendSmsBody.BING_PHONE, phone, bean, this))
                    .show();
        });
    }

    private void bindPhone() {
        String phone = etPhone.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }
        if (pwd.length() < 6) {
            ToastUtils.showShort("请输入6-16位密码");
            return;
        }
        if (StringUtils.isEmpty(code)) {
            ToastUtils.showShort("请输入验证码");
            return;
        }
        HttpsUtil.getInstance().wxBindPhone(phone, pwd, userId, code, response -> {
            LoginActivity.onLogin(this, response);
            finish();
        });
    }

    @Override
    public void onSuccess() {
        if (timer != null) {
            timer.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
