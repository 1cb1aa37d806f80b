/*
 * Starts utilcode and LitePal in onCreate, then registers each event-bus subscriber listed in
 * BUSES by calling BusUtils' registerBus4Test through reflection. Each row is matched by class and
 * method name, and the method's first parameter type, if it has one, becomes the event type. A
 * static flag makes registration run once per process. A reflection failure is logged, and the
 * remaining rows still register.
 */
package com.obvolio.honghu.client.base;

import android.app.Application;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;

import org.litepal.LitePal;

import java.lang.reflect.Method;

/**
 * The app's start: utilcode, the LitePal store (assets/litepal.xml) and the event bus. BusUtils
 * only reaches the methods registered with it; its Gradle plugin used to write these calls at
 * build time, so each @BusUtils.Bus method of the app is listed here: tag, class, method, sticky
 * and, where the annotation names one, its thread mode.
 */
public class HonghuApplication extends Application {

    /**
     * Each row holds the tag, the class name relative to com.obvolio.honghu.client, the method
     * name, sticky as "true" or "false", and an optional fifth entry for the thread mode; rows
     * without it register as POSTING. One tag can reach several classes, for example
     * TAG_SOCKET_MESSAGE, which has five subscribers.
     */
    private static final String[][] BUSES = {
            {"TAG_QR_CODE", "ui.MainActivity", "onQRCode", "false"},
            {"TAG_CLICK_WAIT_FRIEND", "ui.MainActivity", "onClickWaitFriend", "false"},
            {"TAG_SOCKET_ADD_FRIEND_MESSAGE", "ui.MainActivity", "onFriendRequest", "false", "MAIN"},
            {"TAG_UN_READ_MESSAGE", "ui.MainActivity", "onUnReadMessage", "false"},
            {"TAG_SOCKET_MESSAGE", "ui.fragment.MessageFragment", "onSocketMessage", "false"},
            {"TAG_UPDATE_AVATAR", "ui.fragment.MyFragment", "onUpdateAvatar", "false"},
            {"TAG_UPDATE_NAME", "ui.fragment.MyFragment", "onUpdateName", "false"},
            {"TAG_UPDATE_SEX", "ui.fragment.MyFragment", "onUpdateSex", "false"},
            {"TAG_ADD_FRIEND", "ui.fragment.TXLFragment", "onAddFriend", "false"},
            {"TAG_WAIT_FRIEND", "ui.fragment.TXLFragment", "onWaitFriend", "true"},
            {"TAG_SOCKET_SEND_STATUS", "ui.share.TXLActivity", "onSocketSendStatus", "false"},
            {"TAG_SOCKET_SEND_STATUS", "ui.share.GroupListActivity_V2", "onSocketSendStatus", "false"},
            {"TAG_SOCKET_SEND_STATUS", "ui.share.ChooseChatActivity", "onSocketSendStatus", "false"},
            {"TAG_UPDATE_NAME", "ui.my.UserInfoActivity", "onUpdateName", "false"},
            {"TAG_UPDATE_SEX", "ui.my.UserInfoActivity", "onUpdateSex", "false"},
            {"TAG_SOCKET_MESSAGE", "ui.chat.ChatAudioActivity", "onSocketMessage", "false", "MAIN"},
            {"TAG_CALL_AUDIO_AND_VIDEO", "ui.chat.ChatActivity", "onCallAudioAndVideo", "false"},
            {"TAG_PICTURE_AND_VIDEO", "ui.chat.ChatActivity", "onPictureAndVideo", "false"},
            {"TAG_SOCKET_MESSAGE", "ui.chat.ChatActivity", "onSocketMessage", "false", "MAIN"},
            {"TAG_UPDATE_GROUP_NAME", "ui.chat.ChatGroupDetailActivity", "onUpdateGroupName", "false"},
            {"TAG_GROUP_UPDATE_USER", "ui.chat.ChatGroupDetailActivity", "onUpdateUser", "false"},
            {"TAG_ADD_GROUP_NOTICE", "ui.chat.ChatGroupNoticeActivity", "onAddNotice", "false"},
            {"TAG_SOCKET_MESSAGE", "ui.chat.ChatVideoActivity", "onSocketMessage", "false", "MAIN"},
            {"TAG_UPDATE_GROUP_NAME", "ui.chat.ChatGroupActivity", "onUpdateGroupName", "false"},
            {"TAG_GROUP_UPDATE_USER", "ui.chat.ChatGroupActivity", "onUpdateUser", "false"},
            {"TAG_PICTURE_AND_VIDEO", "ui.chat.ChatGroupActivity", "onPictureAndVideo", "false"},
            {"TAG_SOCKET_MESSAGE", "ui.chat.ChatGroupActivity", "onSocketMessage", "false", "MAIN"},
    };

    /**
     * Static, so it outlives the Application instance; it is only read and set from registerBuses,
     * which only onCreate calls.
     */
    private static boolean busesRegistered;

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        LitePal.initialize(this);
        registerBuses();
    }

    private static void registerBuses() {
        // Once per process: BusUtils keeps what is registered.
        if (busesRegistered) {
            return;
        }
        // The flag is set before the loop, so a row that fails is not retried on a later call.
        busesRegistered = true;
        for (String[] bus : BUSES) {
            String className = "com.obvolio.honghu.client." + bus[1];
            try {
                // The eight parameter types match the arguments passed below: tag, class name,
                // method name, parameter type name, parameter name, sticky flag, thread mode and
                // priority.
                Method register = BusUtils.class.getDeclaredMethod("registerBus4Test", String.class, String.class,
                        String.class, String.class, String.class, boolean.class, String.class, int.class);
                // setAccessible lets invoke reach the method even if it isn't public.
                register.setAccessible(true);
                // Every declared method with that name is registered, so each overload gets
                // registered. A name that matches no method registers nothing and logs nothing.
                for (Method method : Class.forName(className).getDeclaredMethods()) {
                    if (method.getName().equals(bus[2])) {
                        Class<?>[] params = method.getParameterTypes();
                        // A method with no parameters registers with an empty type and name. One
                        // with a parameter uses that parameter's class name, for example
                        // java.lang.String, and the name arg. Priority is 0 for every row.
                        register.invoke(null, bus[0], className, bus[2], params.length == 0 ? "" : params[0].getName(),
                                params.length == 0 ? "" : "arg", Boolean.parseBoolean(bus[3]),
                                bus.length > 4 ? bus[4] : "POSTING", 0);
                    }
                }
            } catch (ReflectiveOperationException e) {
                // ReflectiveOperationException covers a missing class or method and a failed
                // invoke. The error is logged and the loop moves on to the next row.
                LogUtils.e("BusUtils: " + className + "." + bus[2], e);
            }
        }
    }
}
