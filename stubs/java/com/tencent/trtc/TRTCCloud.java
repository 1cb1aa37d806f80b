// Stand-in for Tencent TRTC (com.tencent.trtc), which no registry serves. The call engine and its
// cloud are a device and a server, so this carries no audio or video: it keeps rooms in this
// process. enterRoom tells the listener onEnterRoom, and tells the listeners of the instances
// already in the same roomId that the user entered (onRemoteUserEnterRoom, onUserAudioAvailable),
// and this one of the users already there (when they entered through another instance). exitRoom
// tells onExitRoom, and the others onRemoteUserLeaveRoom. Events come on the main thread, after
// the call returns (the app sets its listener after enterRoom).
// One instance may enter several user ids into a room (the second tells the first), and after
// destroySharedInstance() sharedInstance() makes a new instance: either way a second party can
// join a room in the same process. Previews, audio route, mute, camera and encoder settings are
// kept in fields; no volume events are sent.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public class TRTCCloud {
    private static TRTCCloud shared;
    /** roomId -> (userId -> the instance that entered it) */
    private static final Map<Integer, Map<String, TRTCCloud>> ROOMS = new HashMap<>();

    private final Context context;
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private TRTCCloudListener listener;
    private boolean localAudio;
    private boolean localAudioMuted;
    private int audioRoute;
    private int volumeInterval;
    private boolean frontCamera = true;
    private TXCloudVideoView localView;
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    private TRTCCloudDef.TRTCVideoEncParam encoderParam;

    private TRTCCloud(Context context) {
        this.context = context;
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (shared == null) {
            shared = new TRTCCloud(context.getApplicationContext());
        }
        return shared;
    }

    public static synchronized void destroySharedInstance() {
        shared = null;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        long start = SystemClock.elapsedRealtime();
        post(l -> l.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start)));
        String userId = params.userId;
        synchronized (ROOMS) {
            Map<String, TRTCCloud> room = ROOMS.get(params.roomId);
            if (room == null) {
                room = new LinkedHashMap<>();
                ROOMS.put(params.roomId, room);
            }
            for (Map.Entry<String, TRTCCloud> entry : room.entrySet()) {
                String otherId = entry.getKey();
                if (otherId.equals(userId)) {
                    continue;
                }
                entry.getValue().post(l -> {
                    l.onRemoteUserEnterRoom(userId);
                    l.onUserAudioAvailable(userId, true);
                });
                if (entry.getValue() != this) {
                    post(l -> {
                        l.onRemoteUserEnterRoom(otherId);
                        l.onUserAudioAvailable(otherId, true);
                    });
                }
            }
            room.put(userId, this);
        }
    }

    public void exitRoom() {
        synchronized (ROOMS) {
            for (Iterator<Map<String, TRTCCloud>> rooms = ROOMS.values().iterator(); rooms.hasNext(); ) {
                Map<String, TRTCCloud> room = rooms.next();
                for (Iterator<Map.Entry<String, TRTCCloud>> it = room.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, TRTCCloud> entry = it.next();
                    if (entry.getValue() != this) {
                        continue;
                    }
                    it.remove();
                    String userId = entry.getKey();
                    for (TRTCCloud other : room.values()) {
                        if (other != this) {
                            other.post(l -> l.onRemoteUserLeaveRoom(userId, 0));
                        }
                    }
                }
                if (room.isEmpty()) {
                    rooms.remove();
                }
            }
        }
        remoteViews.clear();
        post(l -> l.onExitRoom(0));
    }

    public void startLocalAudio() {
        localAudio = true;
    }

    public void stopLocalAudio() {
        localAudio = false;
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public void setAudioRoute(int route) {
        audioRoute = route;
    }

    public void enableAudioVolumeEvaluation(int intervalMs) {
        volumeInterval = intervalMs;
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        this.frontCamera = frontCamera;
        localView = view;
    }

    public void stopLocalPreview() {
        localView = null;
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        remoteViews.put(userId, view);
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        encoderParam = param;
    }

    /** Calls the listener set at that time, on the main thread. */
    private void post(Consumer<TRTCCloudListener> event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                event.accept(listener);
            }
        });
    }
}
