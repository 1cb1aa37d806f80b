package com.obvolio.honghu.client.ui.login;

import com.blankj.utilcode.util.SPUtils;
import com.obvolio.honghu.client.Harness;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J3 to J10: log in, register, reset the password. */
public class LoginJobsTest extends Harness {

    @Test
    public void phoneLoginKeepsTheSessionAndOpensTheHome() {
        startLoggedIn("13800000001");

        assertTrue(SPUtils.getInstance().getBoolean("isLogin"));
        assertEquals(1001, SPUtils.getInstance().getInt("user_id"));
        assertEquals("张伟", SPUtils.getInstance().getString("name"));
    }
}
