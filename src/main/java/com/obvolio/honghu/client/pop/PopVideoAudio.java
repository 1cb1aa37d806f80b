/*
 * Bottom popup for a one-to-one chat that offers a video call, a voice call or cancel. Tapping a
 * call option sends a call request for the chat's peer user with a mode code (1 video, 2 voice),
 * converts the reply into a TRTCSignBean, and on success opens the matching call screen as the
 * caller, then closes the popup. Both handlers share the chat record given to the constructor.
 */
package com.obvolio.honghu.client.pop;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.core.BottomPopupView;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.bean.chat.TRTCSignBean;
import com.obvolio.honghu.client.db.DBV2ChatList;
import com.obvolio.honghu.client.https.HttpsCallback;
import com.obvolio.honghu.client.https.HttpsUtil;
import com.obvolio.honghu.client.https.body.CallUserBody;
import com.obvolio.honghu.client.ui.chat.ChatAudioActivity;
import com.obvolio.honghu.client.ui.chat.ChatVideoActivity;
import com.obvolio.honghu.client.util.ParseUtils;

public class PopVideoAudio extends BottomPopupView {

    /**
     * Both call handlers read the peer user id from this record and pass the whole record to the
     * call screen, so it must be non-null before either button is tapped.
     */
    private DBV2ChatList dbv2ChatList;

    public PopVideoAudio(Context context, DBV2ChatList dbv2ChatList) {
        super(context);
        this.dbv2ChatList = dbv2ChatList;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        findViewById(R.id.tv_video_phone).setOnClickListener(view -> {
            // The second argument picks the call mode: 1 here for video, 2 in the voice handler
            // below.
            CallUserBody callUserBody = new CallUserBody(dbv2ChatList.getToUserId(),1);
            HttpsUtil.getInstance().callUser(callUserBody, new HttpsCallback() {
                @Override
                public void onResult(Object o) {
                    LogUtils.e(o.toString());
                    // The reply object is serialized back to JSON with Gson and parsed again,
                    // which converts whatever type the callback delivers into a TRTCSignBean.
                    TRTCSignBean trtcSignBean = ParseUtils.parseJsonObject(GsonUtils.toJson(o),TRTCSignBean.class);
                    // On an empty parse result only a toast is shown and the popup stays open, so
                    // the user can tap again to retry.
                    if (ObjectUtils.isEmpty(trtcSignBean)){
                        ToastUtils.showShort("视频电话配置获取失败，请重试");
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("trtcSignBean",trtcSignBean);
                    intent.putExtra("dbv2ChatList",dbv2ChatList);
                    intent.putExtra("type",1);//界面状态 type = 1 等待对方接听 type = 2 来电
                    // Marks this device as the caller; together with type 1 the call screen opens
                    // in its waiting-for-answer state.
                    intent.putExtra("isSender",true);
                    intent.setClass(getContext(), ChatVideoActivity.class);
                    ActivityUtils.startActivity(intent);
                    // The popup is dismissed only after the call screen has been launched, never
                    // on the failure path.
                    dismiss();
                }
            });
        });
        findViewById(R.id.tv_audio_phone).setOnClickListener(view -> {
            CallUserBody callUserBody = new CallUserBody(dbv2ChatList.getToUserId(),2);
            HttpsUtil.getInstance().callUser(callUserBody, new HttpsCallback() {
                @Override
                public void onResult(Object o) {
                    LogUtils.e(o.toString());
                    TRTCSignBean trtcSignBean = ParseUtils.parseJsonObject(GsonUtils.toJson(o),TRTCSignBean.class);
                    if (ObjectUtils.isEmpty(trtcSignBean)){
                        ToastUtils.showShort("语音电话配置获取失败，请重试");
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("trtcSignBean",trtcSignBean);
                    intent.putExtra("dbv2ChatList",dbv2ChatList);
                    // Same waiting-for-answer state as the video call; only the target screen
                    // differs.
                    intent.putExtra("type",1);
                    intent.putExtra("isSender",true);
                    intent.setClass(getContext(), ChatAudioActivity.class);
                    ActivityUtils.startActivity(intent);
                    dismiss();
                }
            });
        });
        // Cancel closes the popup without sending any request.
        findViewById(R.id.tv_cancel).setOnClickListener(view -> {
            dismiss();
        });
    }

    private void initData() {
    }

    private void initView() {
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_video_audio;
    }
}
