// Stand-in for Tencent TRTC (com.tencent.trtc), which no registry serves: the constants and
// parameter classes the app uses with TRTCCloud.
package com.tencent.trtc;

public class TRTCCloudDef {
    public static final int TRTCRoleAnchor = 20;
    public static final int TRTC_APP_SCENE_VIDEOCALL = 0;
    public static final int TRTC_APP_SCENE_AUDIOCALL = 2;
    public static final int TRTC_AUDIO_ROUTE_SPEAKER = 0;
    public static final int TRTC_AUDIO_ROUTE_EARPIECE = 1;
    public static final int TRTC_VIDEO_RESOLUTION_960_540 = 114;
    public static final int TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT = 1;

    /**
     * Only these five fields exist here; the TRTC class has more, such as strRoomId for string
     * room ids.
     */
    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
        public int role;
    }

    public static class TRTCVideoEncParam {
        public int videoResolution;
        public int videoFps;
        public int videoBitrate;
        public int videoResolutionMode;
        public boolean enableAdjustRes;
    }

    public static class TRTCVolumeInfo {
        public String userId;
        public int volume;
    }
}
