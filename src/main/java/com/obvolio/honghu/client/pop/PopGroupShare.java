/*
 * Bottom sheet that shares a chat group, either inside the app or as an image to WeChat. The
 * in-app option opens ChooseChatActivity with a join link built from the team id and passes the
 * team name. The two WeChat options compress the bitmap passed in to JPEG and send it as an image
 * message to a chat or to Moments. The WeChat API object is created and registered in onCreate, so
 * share depends on the popup having been created.
 */
package com.obvolio.honghu.client.pop;

import android.content.Context;
import android.graphics.Bitmap;

import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.core.BottomPopupView;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.db.DBV2ChatTeam;
import com.obvolio.honghu.client.ui.share.ChooseChatActivity;
import com.obvolio.honghu.client.util.ACache;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class PopGroupShare extends BottomPopupView {
    /**
     * Scene selectors passed to share(); a value other than these two leaves req.scene at the SDK
     * default.
     */
    private static final int SHARE_WECHAT = 1;
    private static final int SHARE_WECHAT_CIRCLE = 2;
    private IWXAPI mWxApi;
    private Bitmap bitmap;
    private ACache aCache;
    private DBV2ChatTeam dbv2ChatTeam;

    public PopGroupShare(Context context, DBV2ChatTeam dbv2ChatTeam, Bitmap bitmap) {
        super(context);
        aCache = ACache.get(context);
        this.dbv2ChatTeam = dbv2ChatTeam;
        this.bitmap = bitmap;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // A fresh API object is created and registered each time this popup is created.
        mWxApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", true);
        mWxApi.registerApp("YOUR_WECHAT_APP_ID");
        findViewById(R.id.tvCancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tvHonghu).setOnClickListener(v -> {
            // The join link is the fixed share address followed by the team id, with the team name
            // passed along as the title.
            ChooseChatActivity.startChooseChatActivity(getContext(), "https://app.example/jointeam?id=" + dbv2ChatTeam.getTeamId(), dbv2ChatTeam.getTeamName());
            dismiss();
        });
        findViewById(R.id.tvWx).setOnClickListener(v -> {
            share(SHARE_WECHAT);
            dismiss();
        });
        findViewById(R.id.tvCircle).setOnClickListener(v -> {
            share(SHARE_WECHAT_CIRCLE);
            dismiss();
        });
    }

    private void share(int type) {
        // Stops with a toast when WeChat is missing; the click handler still dismisses the sheet
        // afterwards.
        if (!mWxApi.isWXAppInstalled()) {
            ToastUtils.showShort("您还没有安装微信");
            return;
        }
        WXImageObject imageObject = new WXImageObject();
        // The whole bitmap goes out as the image payload, not as a scaled thumbnail.
        imageObject.imageData = bitmap2Byte(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "image";
        req.message = msg;
        // SHARE_WECHAT targets a one-to-one or group chat session, and SHARE_WECHAT_CIRCLE targets
        // the Moments timeline.
        if (type == SHARE_WECHAT) {
            req.scene = SendMessageToWX.Req.WXSceneSession;//对话
        } else if (type == SHARE_WECHAT_CIRCLE) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;//朋友圈
        }
        mWxApi.sendReq(req);
    }

    /**
     * Encodes as JPEG at quality 100. JPEG has no alpha channel, so any transparency in the bitmap
     * is not kept.
     */
    private byte[] bitmap2Byte(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        return output.toByteArray();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_share;
    }
}
