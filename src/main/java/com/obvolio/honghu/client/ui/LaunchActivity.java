/*
 * Shows the splash screen and asks for storage, microphone, camera and location permissions,
 * exiting the app if they are refused. Once they are granted, a user who has not yet accepted the
 * agreement sees a popup that closes only through its accept callback, which stores the flag. One
 * second after that, a logged-in user goes to the main screen and anyone else goes to login.
 */
package com.obvolio.honghu.client.ui;

import android.Manifest;
import android.os.Handler;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.lxj.xpopup.XPopup;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.pop.PopAgreement;
import com.obvolio.honghu.client.ui.base.BaseActivity;
import com.obvolio.honghu.client.ui.login.LoginActivity;

public class LaunchActivity extends BaseActivity {

    @Override
    protected int setLayoutId() {
        return R.layout.activity_launch;
    }

    @Override
    protected void initView() {
        // Hides the navigation bar so the splash fills the screen.
        BarUtils.setNavBarVisibility(this, false);
    }

    @Override
    protected void initData() {
        PermissionUtils.permission(PermissionConstants.STORAGE, Manifest.permission.RECORD_AUDIO, PermissionConstants.CAMERA, PermissionConstants.LOCATION)
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        // An unset flag reads as false, so a first launch shows the agreement
                        // popup.
                        if (SPUtils.getInstance().getBoolean("AGREENMENT")) {
                            jump();
                        } else {
                            // Touching outside and pressing Back are both disabled, so the accept
                            // callback is the only path onward.
                            new XPopup.Builder(LaunchActivity.this)
                                    .dismissOnTouchOutside(false)
                                    .dismissOnBackPressed(false)
                                    .asCustom(new PopAgreement(LaunchActivity.this,()->{
                                        SPUtils.getInstance().put("AGREENMENT", true);
                                        jump();
                                    })).show();
                        }
                    }

                    @Override
                    public void onDenied() {
                        // A refusal ends the app instead of continuing without the permissions.
                        AppUtils.exitApp();
                    }
                })
                .request();

    }

    private void jump() {
        // The handler is created on the thread running this callback, and the one-second delay
        // keeps the splash visible before moving on.
        new Handler().postDelayed(() -> {
            //跳转
            if (SPUtils.getInstance().getBoolean("isLogin", false)) {
                MainActivity.startMainActivity(this);
            } else {
                LoginActivity.startLoginActivity(this);
            }
            // Finishing removes the splash from the back stack, so Back never returns to it.
            finish();
        }, 1000);
    }

    @Override
    protected void initListener() {

    }

}
