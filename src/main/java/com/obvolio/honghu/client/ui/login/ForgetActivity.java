package com.obvolio.honghu.client.ui.login;

import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.ui.base.BaseActivity;

/**
 * First step of password recovery: hosts SmsFragment, which checks the phone by SMS (send type 2)
 * and opens ResetPwdActivity. ResetPwdActivity closes this screen once the password is reset.
 */
public class ForgetActivity extends BaseActivity {

    @Override
    protected int setLayoutId() {
        return R.layout.activity_forget;
    }

    @Override
    protected void initView() {
        setCenterText("忘记密码");
        getSupportFragmentManager().beginTransaction().add(R.id.flForget, new SmsFragment()).commit();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }
}
