package com.obvolio.honghu.client.ui;

import android.app.Dialog;
import android.content.Intent;

import com.blankj.utilcode.util.SPUtils;
import com.obvolio.honghu.client.Harness;
import com.obvolio.honghu.client.ui.login.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** J1, J2: the first-launch gate. */
public class LaunchJobsTest extends Harness {

    @Test
    public void agreeingStoresItAndOpensLoginAfterOneSecond() {
        launch(LaunchActivity.class, new Intent());
        Dialog popup = latestDialog();
        assertTrue(texts(popup.getWindow().getDecorView()).contains("同意"));

        clickText(popup.getWindow().getDecorView(), "同意");

        assertTrue(SPUtils.getInstance().getBoolean("AGREENMENT"));
        waitForActivity(LoginActivity.class);
    }
}
