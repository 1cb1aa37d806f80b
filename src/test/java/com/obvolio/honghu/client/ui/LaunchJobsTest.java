/*
 * Checks the first-launch agreement popup that LaunchActivity shows. Agreeing must store the
 * "AGREENMENT" flag in SPUtils and lead on to LoginActivity. Each link in the popup must open
 * WebActivity on a bundled asset page that contains its title. assertPage closes the web screen
 * afterwards, so the link test can tap both links on the same popup.
 */
package com.obvolio.honghu.client.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.obvolio.honghu.client.Harness;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.ui.login.LoginActivity;

import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1, J2: the first-launch gate. */
public class LaunchJobsTest extends Harness {

    @Test
    public void agreeingStoresItAndOpensLoginAfterOneSecond() {
        launch(LaunchActivity.class, new Intent());
        Dialog popup = latestDialog();
        assertTrue(texts(popup.getWindow().getDecorView()).contains("同意"));

        clickText(popup.getWindow().getDecorView(), "同意");

        // The key is read exactly as spelled here, so it must match the spelling the app writes.
        assertTrue(SPUtils.getInstance().getBoolean("AGREENMENT"));
        waitForActivity(LoginActivity.class);
    }

    @Test
    public void theAgreementLinksShowTheBundledPages() throws IOException {
        launch(LaunchActivity.class, new Intent());
        View popup = latestDialog().getWindow().getDecorView();

        // Both links are tapped on one decor view; that works only because assertPage brings
        // LaunchActivity and its popup back to the top in between.
        clickText(popup, "《用户协议》");
        assertPage("用户协议", "userAgreement.html");
        clickText(popup, "《隐私协议》");
        assertPage("隐私协议", "privacyAgreement.html");
    }

    /** The web screen on top shows the bundled page under this title; closing it returns to the popup. */
    private static void assertPage(String title, String page) throws IOException {
        WebActivity web = waitForActivity(WebActivity.class);
        assertEquals(title, ((TextView) web.findViewById(R.id.titleText)).getText().toString());
        // The WebView's shadow records the last URL it was given, so the asset path is checked
        // without rendering anything.
        assertEquals("file:///android_asset/" + page, shadowOf((android.webkit.WebView) web.webView.getView()).getLastLoadedUrl());
        try (InputStream in = web.getAssets().open(page)) {
            // The "\\A" delimiter makes the Scanner return the whole stream as one token, so the
            // page's full text is searched for the title.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains(title));
        }
        web.finish();
        waitForActivity(LaunchActivity.class);
    }
}
