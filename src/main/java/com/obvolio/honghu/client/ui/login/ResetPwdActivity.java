/*
 * Lets a user set a new password once the phone number and SMS code have been collected on an
 * earlier screen; both arrive as intent extras and are read in initData. An eye icon toggles
 * masking of the password field, and the icon's tag string holds the current state: "close" for
 * masked, "open" for shown. Submitting checks the input, sends the reset request and on success
 * closes both this screen and ForgetActivity.
 */
package com.obvolio.honghu.client.ui.login;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.https.HttpsUtil;
import com.obvolio.honghu.client.ui.base.BaseActivity;

public class ResetPwdActivity extends BaseActivity {

    @BindView(R.id.etNewPwd)
    EditText etNewPwd;
    @BindView(R.id.ivEye)
    ImageView ivEye;

    private String phone;
    private String code;

    /**
     * Carries phone and code under the keys "phone" and "code", the same keys initData reads back.
     */
    public static void startResetPwdActivity(Context context, String phone, String code) {
        Intent intent = new Intent(context, ResetPwdActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("code", code);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_reset_pwd;
    }

    @Override
    protected void initView() {
        setCenterText("重置密码");
        // The password variation combined with the text class starts the field masked, which
        // matches the "close" tag and closed-eye icon set next.
        etNewPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        ivEye.setTag("close");
        ivEye.setImageResource(R.mipmap.icon_eye_close);
    }

    @Override
    protected void initData() {
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
    }

    @Override
    protected void initListener() {
        ivEye.setOnClickListener(view -> {
            // The tag must stay in step with the transformation method; initView sets "close", so
            // the first tap reveals the text.
            if (ivEye.getTag().equals("close")) {
                etNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                ivEye.setTag("open");
                ivEye.setImageResource(R.mipmap.icon_eye_open);
            } else {
                etNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                ivEye.setTag("close");
                ivEye.setImageResource(R.mipmap.icon_eye_close);
            }
            // 切换后将EditText光标置于末尾
            etNewPwd.setSelection(etNewPwd.getText().length());
        });
        findViewById(R.id.tvFinish).setOnClickListener(view -> resetPassword());
    }

    private void resetPassword() {
        // Surrounding spaces are trimmed before both checks, so " 12345 " becomes 5 characters and
        // is rejected by the length check.
        String pwd = etNewPwd.getText().toString().trim();
        if (StringUtils.isEmpty(pwd)) {
            ToastUtils.showShort("请输入新密码");
            return;
        }
        if (pwd.length() < 6) {
            ToastUtils.showShort("请输入6-16位密码");
            return;
        }
        HttpsUtil.getInstance().resetPassword(phone, pwd, code, response -> {
            ToastUtils.showShort("密码重置成功");
            // Finishing ForgetActivity as well as this screen means the user does not fall back to
            // ForgetActivity after a successful reset.
            ActivityUtils.finishActivity(ForgetActivity.class);
            finish();
        });
    }

}
