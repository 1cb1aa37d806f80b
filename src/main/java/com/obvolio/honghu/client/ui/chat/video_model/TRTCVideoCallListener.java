package com.obvolio.honghu.client.ui.chat.video_model;

import java.util.List;
import java.util.Map;

/**
 * Callbacks for one call's lifecycle. Most events name the user they concern by user id. onInvited
 * also carries the group flag and the id of the invitation that the later events refer to.
 */
public interface TRTCVideoCallListener {
    /**
     * 接受邀请
     *
     * @param sponsorId       发起者的用户id
     * @param inviteeList     被邀请者列表
     * @param isFromGroup     发起者是否来自群组邀请
     * @param trtcVideoCallId 邀请对应的 videoCallId
     */
    void onInvited(String sponsorId, List<String> inviteeList, boolean isFromGroup, int trtcVideoCallId);

    /**
     * 接听时，当前用户忙线
     *
     * @param userId 忙线的用户的用户id
     */
    void onLineBusy(String userId);

    /**
     * 有用户拒绝通话邀请
     *
     * @param userId 拒绝方的用户id
     */
    void onReject(String userId);

    /**
     * 有用户超时未回应通话
     *
     * @param userId 超时未回应的用户的用户id
     */
    void onNoResp(String userId);

    /**
     * 有用户取消通话邀请
     */
    void onCallingCancel();

    /**
     * 邀请方超时没有回应
     */
    void onCallingTimeout();

    /**
     * 通话结束
     */
    void onCallEnd();

    /**
     * 有用户加入当前通话
     */
    void onUserEnter(String userId);

    /**
     * 有用户离开当前通话
     *
     * @param userId 离开当前通话的用户的用户id
     */
    void onUserLeave(String userId);

    /**
     * 用户视频是否可用
     */
    void onUserVideoAvailable(final String userId, boolean isVideoAvailable);

    void onUserAudioAvailable(final String userId, boolean isAudioAvailable);

    /**
     * 通话过程中发生错误
     *
     * @param errorCode 错误码
     * @param errorMsg  错误原因
     */
    void onError(int errorCode, String errorMsg);

    //音量回调
    void onUserVoiceVolume(Map<String, Integer> volumeMap);

    //被邀请用户列表
    void onGroupCallInviteeListUpdate(List<String> invitedList);

}
