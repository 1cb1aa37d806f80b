package com.obvolio.honghu.client;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.obvolio.honghu.client.ui.LaunchActivity;

import org.junit.Test;

/**
 * The README's start command: runs the app from LaunchActivity against the replacement server
 * and prints each screen that opens (its activity and visible texts). Not part of the test suite.
 */
public class AppStart extends Harness {

    @Test
    public void start() {
        Activity launch = launch(LaunchActivity.class, new Intent());
        print(launch);
        Dialog popup = latestDialog();
        if (popup != null && popup.isShowing()) {
            System.out.println("  popup: " + texts(popup.getWindow().getDecorView()));
            clickText(popup.getWindow().getDecorView(), "同意");
        }
        waitFor("the next screen", () -> top() != launch);
        print(top());
    }

    private static void print(Activity activity) {
        System.out.println("screen: " + activity.getClass().getName());
        System.out.println("  texts: " + texts(activity.getWindow().getDecorView()));
    }
}
