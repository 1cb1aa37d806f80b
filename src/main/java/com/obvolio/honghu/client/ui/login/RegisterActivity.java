/*
 * Drives a phone form in three steps. The send-code button fetches an image check for the phone
 * and shows it in a PopForget popup. The popup reports back through onSuccess, which starts a
 * two-minute countdown on the button. The submit button then validates the fields and hands them
 * to the three-argument submit. Subclasses reuse the whole flow by overriding setLayoutId,
 * sendType, submitId and that submit.
 */
package com.obvolio.honghu.client.ui.login;

import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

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
 * Registers an account with phone, password and an SMS code. The code is sent after the image
 * check, as in SmsFragment. BindPhoneActivity is the same form with another send type and action.
 */
public class RegisterActivity extends BaseActivity implements PopForget.OnCodeListener {

    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.etPwd)
    EditText etPwd;
    @BindView(R.id.etCode)
    EditText etCode;
    @BindView(R.id.tvSendCode)
    TextView tvSendCode;

    /**
     * Created in initData and cancelled and cleared in onDestroy, so no tick reaches the button
     * after the screen is gone; onSuccess checks for null for the same reason.
     */
    private CountDownTimer timer;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        setCenterText("注册");
    }

    @Override
    protected void initData() {
        // 120000 ms in 1000 ms steps; integer division truncates, so 119999 ms left shows as
        // 倒计时119秒, and the button stays unclickable until onFinish.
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
        findViewById(submitId()).setOnClickListener(v -> submit());
    }

    private void getImageCode() {
        // Unlike submit, the phone is not trimmed here, so the image check and popup receive it
        // exactly as typed.
        String phone = etPhone.getText().toString();
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }
        HttpsUtil.getInstance().getImageCode(phone, response -> {
            ImageCodeBean bean = ParseUtils.parseJsonObject(GsonUtils.toJson(response), ImageCodeBean.class);
            // The popup gets this activity as its OnCodeListener and cannot be closed by touching
            // outside or pressing back. The countdown starts only when it reports success.
            new XPopup.Builder(this)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asCustom(new PopForget(this, sendType(), phone, bean, this))
                    .show();
        });
    }

    private void submit() {
        String phone = etPhone.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }
        // Only the lower bound of 6 characters is checked here.
        if (pwd.length() < 6) {
            ToastUtils.showShort("请输入6-16位密码");
            return;
        }
        if (StringUtils.isEmpty(code)) {
            ToastUtils.showShort("请输入验证码");
            return;
        }
        // Hands off to the overridable three-argument submit, which BindPhoneActivity replaces
        // with its own request.
        submit(phone, pwd, code);
    }

    /** The SMS code's send type: register. */
    protected int sendType() {
        return SendSmsBody.REGISTER;
    }

    protected int submitId() {
        return R.id.tvRegister;
    }

    protected void submit(String phone, String pwd, String code) {
        // Only the success path is handled here; the screen closes after registering without
        // logging the user in.
        HttpsUtil.getInstance().register(phone, pwd, code, response -> {
            ToastUtils.showShort("注册成功");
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
