/*
 * Broadcast receiver that logs the received action and then starts MessageService for any
 * broadcast delivered to it, whatever the action is.
 */
package com.obvolio.honghu.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.LogUtils;
import com.obvolio.honghu.client.service.MessageService;

public class MessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.e("收到广播 = "+intent.getAction());
        context.startService(new Intent(context, MessageService.class));
    }
}
