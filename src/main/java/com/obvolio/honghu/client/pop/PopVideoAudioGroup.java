/*
 * Group version of the call popup. A video or voice tap sends a group call request built from qid,
 * sid and a mode code (1 video, 2 voice), and converts the reply into a TRTCSignBean. On success
 * the bean and this popup go to the caller's PopGroupCallback. Opening a call screen and closing
 * the popup are left to that callback.
 */
package com.obvolio.honghu.client.pop;

import android.content.Context;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.core.BottomPopupView;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.bean.chat.TRTCSignBean;
import com.obvolio.honghu.client.https.HttpsCallback;
import com.obvolio.honghu.client.https.HttpsUtil;
import com.obvolio.honghu.client.util.ParseUtils;

import java.util.List;

public class PopVideoAudioGroup extends BottomPopupView {

    /**
     * qid and sid are stored as given and forwarded unchanged to callGroup on every tap.
     */
    private int qid ;
    private List<Integer> sid;
    public PopVideoAudioGroup(Context context, int qid,List<Integer> sid,PopGroupCallback popGroupCallback) {
        super(context);
        this.qid = qid;
        this.sid = sid;
        mPopGroupCallback = popGroupCallback;
    }

    /**
     * The success paths call this without a null check, so the constructor must receive a non-null
     * callback.
     */
    PopGroupCallback mPopGroupCallback;

    /**
     * Each method also receives the popup itself, so the implementer can dismiss it once it has
     * handled the signature.
     */
    public interface PopGroupCallback{

        void video(PopVideoAudioGroup popVideoAudioGroup,TRTCSignBean signBean);

        void audio(PopVideoAudioGroup popVideoAudioGroup,TRTCSignBean signBean);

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
            // The third argument is the call mode: 1 for video here, 2 for voice below.
            HttpsUtil.getInstance().callGroup(qid, sid, 1, new HttpsCallback() {
                @Override
                public void onResult(Object o) {
                    LogUtils.e(o.toString());
                    TRTCSignBean trtcSignBean = ParseUtils.parseJsonObject(GsonUtils.toJson(o),TRTCSignBean.class);
                    // An empty parse result gives a retry toast and returns without calling the
                    // callback, leaving the popup open.
                    if (ObjectUtils.isEmpty(trtcSignBean)){
                        ToastUtils.showShort("视频电话配置获取失败，请重试");
                        return;
                    }
                    // The popup is not dismissed here; the implementer decides when it closes.
                    mPopGroupCallback.video(PopVideoAudioGroup.this,trtcSignBean);
                }
            });
        });
        findViewById(R.id.tv_audio_phone).setOnClickListener(view -> {
            HttpsUtil.getInstance().callGroup(qid, sid, 2, new HttpsCallback() {
                @Override
                public void onResult(Object o) {
                    LogUtils.e(o.toString());
                    TRTCSignBean trtcSignBean = ParseUtils.parseJsonObject(GsonUtils.toJson(o),TRTCSignBean.class);
                    if (ObjectUtils.isEmpty(trtcSignBean)){
                        ToastUtils.showShort("语音电话配置获取失败，请重试");
                        return;
                    }
                    mPopGroupCallback.audio(PopVideoAudioGroup.this,trtcSignBean);
                }
            });
        });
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
