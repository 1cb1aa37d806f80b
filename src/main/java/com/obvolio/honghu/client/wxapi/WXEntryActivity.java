/*
 * Receives the SDK's callbacks through handleIntent, both on first creation and when a running
 * instance gets a new intent. onResp acts only on a successful SendAuth answer: it passes the code
 * to HttpsUtil.LoginByWX, whose answer goes to LoginActivity.onLogin.
 */
package com.obvolio.honghu.client.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvolio.honghu.client.https.HttpsUtil;
import com.obvolio.honghu.client.ui.login.LoginActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's callback screen. An authorised login answer carries a code, which is traded for the
 * user at login/authlogin; an account without a phone goes on to BindPhoneActivity (HttpsUtil).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The final true asks the SDK to check the app signature.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent that was just handled.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            String code = ((SendAuth.Resp) baseResp).code;
            // Other error codes, such as a cancel or a denial, and other response types send no
            // request and go straight to finish().
            HttpsUtil.getInstance().LoginByWX(code, response -> LoginActivity.onLogin(this, response));
        }
        // The activity closes after every response, before the login request answers. onLogin
        // still receives this activity.
        finish();
    }
}
