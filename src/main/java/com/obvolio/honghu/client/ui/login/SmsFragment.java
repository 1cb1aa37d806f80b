/*
 * Collects a phone number and SMS code, then opens ResetPwdActivity with them. Tapping send-code
 * first fetches an image code for the phone and shows it in a PopForget popup; the popup reports
 * back through onSuccess, which starts a 120-second countdown on the send-code text. The timer is
 * built in initData, started only from onSuccess, and cancelled and dropped in onDestroy.
 */
package com.obvolio.honghu.client.ui.login;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.bean.ImageCodeBean;
import com.obvolio.honghu.client.https.HttpsUtil;
import com.obvolio.honghu.client.https.body.SendSmsBody;
import com.obvolio.honghu.client.pop.PopForget;
import com.obvolio.honghu.client.ui.base.BaseFragment;
import com.obvolio.honghu.client.util.ParseUtils;

public class SmsFragment extends BaseFragment implements PopForget.OnCodeListener {

    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.etCode)
    EditText etCode;
    @BindView(R.id.tvSendCode)
    TextView tvSendCode;

    private CountDownTimer timer;

    @Override
    protected int getResource() {
        return R.layout.fragment_sms;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // Counts down 120000 ms in 1000 ms steps; each tick shows whole seconds by integer
        // division, so 119500 ms left shows 119.
        timer = new CountDownTimer(120000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvSendCode.setText(String.format("倒计时%s秒", (millisUntilFinished / 1000)));
                // While counting, the text is unclickable so no new code can be requested;
                // onFinish restores clicks with a retry label.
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
    protected void lazyLoadData() {
    }

    @Override
    protected void initListener() {
    }

    @OnClick({R.id.tvNext, R.id.tvSendCode})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSendCode:
                getImageCode();
                break;
            case R.id.tvNext:
                // The code is only checked for emptiness here; it is handed with the phone to
                // ResetPwdActivity, which sends both with the new password.
                String phone = etPhone.getText().toString();
                String code = etCode.getText().toString();
                if (StringUtils.isEmpty(phone)) {
                    ToastUtils.showShort("请输入手机号");
                    return;
                }
                if (StringUtils.isEmpty(code)) {
                    ToastUtils.showShort("请输入验证码");
                    return;
                }
                ResetPwdActivity.startResetPwdActivity(getContext(), phone, code);
                break;
            default:
                break;
        }
    }

    private void getImageCode() {
        String phone = etPhone.getText().toString();
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }
        // The response is turned back into JSON and parsed into ImageCodeBean before the popup is
        // built.
        HttpsUtil.getInstance().getImageCode(phone, response -> {
            ImageCodeBean bean = ParseUtils.parseJsonObject(GsonUtils.toJson(response), ImageCodeBean.class);
            // The popup ignores outside touches and the back key, carries
            // SendSmsBody.UPDATE_PASSWORD, and gets this fragment as its listener, so a successful
            // send reaches onSuccess.
            new XPopup.Builder(getContext())
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asCustom(new PopForget(getContext(), SendSmsBody.UPDATE_PASSWORD, phone, bean, this))
                    .show();
        });
    }

    @Override
    public void onSuccess() {
        // The null check covers a call that arrives after onDestroy has dropped the timer.
        if (timer != null) {
            timer.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            // Cancelling stops further ticks from writing to tvSendCode after the fragment is
            // destroyed.
            timer.cancel();
            timer = null;
        }
    }

}
