/*
 * Reacts to events from a TRTC audio call by updating per-user audio layouts and closing the
 * hosting activity. The activity, the layout manager and a ShowCallingView callback are supplied
 * at construction and shared by every handler. For a user who enters, leaves, rejects, does not
 * respond or is busy, the handler looks up that user's layout by id on the activity's UI thread
 * and then updates or removes it. An error, cancellation, timeout or call end finishes the
 * activity, and the first three show a toast first.
 */
package com.obvolio.honghu.client.ui.chat.audio;

import android.app.Activity;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obvolio.honghu.client.ui.chat.audio_model.TRTCAudioCallListener;
import com.obvolio.honghu.client.view.audiolayout.TRTCAudioLayout;
import com.obvolio.honghu.client.view.audiolayout.TRTCAudioLayoutManager;

import java.util.List;
import java.util.Map;

public class AudioCallListener implements TRTCAudioCallListener {
    /**
     * Only onError logs with this tag; the other handlers pass their messages to LogUtils without
     * one.
     */
    private static final String TAG = AudioCallListener.class.getSimpleName();

    private Activity               activity;
    private TRTCAudioLayoutManager mLayoutManagerTrtc;
    private ShowCallingView showCallingView;

    public AudioCallListener(Activity activity, TRTCAudioLayoutManager layoutManagerTrtc, ShowCallingView showCallingView) {
        this.activity = activity;
        mLayoutManagerTrtc = layoutManagerTrtc;
        this.showCallingView = showCallingView;
    }

    @Override
    public void onError(int code, String errorMsg) {
        LogUtils.e(TAG, "发送错误[" + code + "]:" + errorMsg);

        ToastUtils.showShort(errorMsg);
        activity.finish();
    }

    @Override
    public void onInvited(String sender, List<String> participantList, boolean isFromGroup, int callType) {

    }

    @Override
    public void onGroupCallInviteeListUpdate(List<String> userIdList) {

    }

    @Override
    public void onUserEnter(String userId) {
        // Called directly on the thread that delivered the event, before the layout work is handed
        // to the UI thread.
        showCallingView.callingView();
        activity.runOnUiThread(() -> {
            final TRTCAudioLayout layout = mLayoutManagerTrtc.findAudioCallLayout(userId);
            // If no layout exists for the user, the handler only logs, so no loading indicator is
            // stopped.
            if (layout != null) {
                layout.stopLoading();
            } else {
                LogUtils.e("onUserEnter = 获取用户" + userId + "的资料失败");
            }
        });
    }

    @Override
    public void onUserLeave(String userId) {
        activity.runOnUiThread(() -> {
            // Drops the user's layout. onReject, onNoResp and onLineBusy do the same and differ
            // only in their log text.
            mLayoutManagerTrtc.recyclerAudioCallLayout(userId);
            LogUtils.e("onUserLeave" + userId);
        });

    }

    @Override
    public void onReject(String userId) {
        activity.runOnUiThread(() -> {
            mLayoutManagerTrtc.recyclerAudioCallLayout(userId);
            LogUtils.e(userId + "拒绝通话");

        });
    }

    @Override
    public void onNoResp(String userId) {
        activity.runOnUiThread(() -> {
            mLayoutManagerTrtc.recyclerAudioCallLayout(userId);
            LogUtils.e(userId + "无响应");

        });
    }

    @Override
    public void onLineBusy(String userId) {
        activity.runOnUiThread(() -> {
            mLayoutManagerTrtc.recyclerAudioCallLayout(userId);
            LogUtils.e(userId + "忙线");

        });
    }

    @Override
    public void onCallingCancel() {
        activity.runOnUiThread(() -> {
            ToastUtils.showLong("取消了通话");

        });
        // finish runs outside the posted block, right after the toast is handed to runOnUiThread.
        activity.finish();
    }


    @Override
    public void onCallingTimeout() {
        activity.runOnUiThread(() -> {
            ToastUtils.showLong("通话超时");
        });
        activity.finish();

    }

    @Override
    public void onCallEnd() {
        activity.finish();
    }


    @Override
    public void onUserAudioAvailable(String userId, boolean isAudioAvailable) {
        LogUtils.e("onUserAudioAvailable = " + userId + "，" + isAudioAvailable);

    }

    @Override
    public void onUserVoiceVolume(Map<String, Integer> volumeMap) {
        // Sets each user's volume from the map. Users without a layout are skipped, and an empty
        // map changes nothing.
        for (Map.Entry<String, Integer> entry : volumeMap.entrySet()) {
            String userId = entry.getKey();
            TRTCAudioLayout layout = mLayoutManagerTrtc.findAudioCallLayout(userId);
            if (layout != null) {
                layout.setAudioVolume(entry.getValue());
            }
        }
    }

    /**
     * The activity's owner implements this, and it runs once for each onUserEnter event.
     */
    public interface ShowCallingView {
        void callingView();
    }


}
