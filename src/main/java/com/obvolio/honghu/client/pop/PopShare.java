/*
 * Bottom sheet that shares a project, either inside the app or as a WeChat web-page link. onCreate
 * decodes the app logo, builds the share link from projectId and the stored user_id, and registers
 * the WeChat API. The in-app option hands the link and the project name to ChooseChatActivity. The
 * WeChat options wrap the link in a web-page message with a 200x200 logo thumbnail and send it to
 * a chat or to Moments. Both share paths read the project name from detailBean, which only the
 * three-argument constructor sets.
 */
package com.obvolio.honghu.client.pop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.core.BottomPopupView;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.bean.ProjectDetailBean;
import com.obvolio.honghu.client.ui.share.ChooseChatActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class PopShare extends BottomPopupView {
    /**
     * Scene selectors for shareWx; any other value leaves req.scene at the SDK default.
     */
    private static final int SHARE_WECHAT = 1;
    private static final int SHARE_WECHAT_CIRCLE = 2;
    private IWXAPI mWxApi;
    private Bitmap bitmap;
    private ProjectDetailBean detailBean;
    private int projectId;
    private String url;

    /**
     * With this constructor detailBean stays null and projectId stays 0.
     */
    public PopShare(Context context) {
        super(context);
    }

    public PopShare(Context context, ProjectDetailBean detailBean, int projectId) {
        super(context);
        this.detailBean = detailBean;
        this.projectId = projectId;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The logo is decoded again on each onCreate and serves only as the source of the WeChat
        // thumbnail.
        bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.logo);
        // The link joins the project id with the user_id saved in SPUtils, which returns -1 when
        // that key is absent.
        url = "https://app.example/profx?id=" + projectId + "&user_id=" + SPUtils.getInstance().getInt("user_id");
        mWxApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", true);
        mWxApi.registerApp("YOUR_WECHAT_APP_ID");
        findViewById(R.id.tvCancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tvHonghu).setOnClickListener(v -> {
            // Sends the same link that WeChat receives, with the project name as its title.
            ChooseChatActivity.startChooseChatActivity(getContext(), url, detailBean.getName());
            dismiss();
        });
        findViewById(R.id.tvWx).setOnClickListener(v -> {
            shareWx(SHARE_WECHAT);
            dismiss();
        });
        findViewById(R.id.tvCircle).setOnClickListener(v -> {
            shareWx(SHARE_WECHAT_CIRCLE);
            dismiss();
        });
    }

    private void shareWx(int type) {
        if (!mWxApi.isWXAppInstalled()) {
            ToastUtils.showShort("您还没有安装微信");
            return;
        }
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = detailBean.getName();
        // The description puts the stored display name in front of a fixed invitation sentence.
        msg.description = SPUtils.getInstance().getString("name") + " 邀您成为项目成员一起看看吧！";
        // Scales to exactly 200x200 with filtering, whatever the logo's aspect ratio; a 400x300
        // logo would be stretched into a square.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
        bitmap.recycle();
        // The thumbnail bytes are JPEG at quality 100.
        msg.thumbData = bitmap2Byte(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        if (type == SHARE_WECHAT) {
            req.scene = SendMessageToWX.Req.WXSceneSession;//对话
        } else if (type == SHARE_WECHAT_CIRCLE) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;//朋友圈
        }
        mWxApi.sendReq(req);
    }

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
