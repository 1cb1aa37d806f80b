/*
 * Declares the events of one voice call that TRTCInteralListenerManager relays: invitations,
 * members joining, leaving, refusing, not answering or busy, cancel, timeout and end, and each
 * member's audio state and volume.
 */
package com.obvolio.honghu.client.ui.chat.audio_model;

import java.util.List;
import java.util.Map;

/**
 * Callbacks for one voice call's lifecycle; the voice twin of TRTCVideoCallListener, without the
 * video availability event.
 */
public interface TRTCAudioCallListener {

    void onError(int errorCode, String errorMsg);

    void onInvited(String sponsor, List<String> userIdList, boolean isFromGroup, int callType);

    void onGroupCallInviteeListUpdate(List<String> userIdList);

    void onUserEnter(String userId);

    void onUserLeave(String userId);

    void onReject(String userId);

    void onNoResp(String userId);

    void onLineBusy(String userId);

    void onCallingCancel();

    void onCallingTimeout();

    void onCallEnd();

    void onUserAudioAvailable(String userId, boolean isAudioAvailable);

    void onUserVoiceVolume(Map<String, Integer> volumeMap);
}
