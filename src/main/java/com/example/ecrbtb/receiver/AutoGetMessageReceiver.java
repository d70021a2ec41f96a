/*
 * Alarm-triggered receiver that does no work itself and only starts GetMessageService, so
 * onReceive returns quickly.
 */
package com.example.ecrbtb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.ecrbtb.service.GetMessageService;

/**
 * 获取新消息的闹钟到点：请求未读消息数
 */
public class AutoGetMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        GetMessageService.startActionGetMessage(context);
    }
}
