/*
 * Alarm-triggered receiver that only starts UserLoginService, passing true as its second argument.
 */
package com.example.ecrbtb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.ecrbtb.service.UserLoginService;

/**
 * 定时自动登录的闹钟到点：再次登录，并排下一次
 */
public class AutoUserLoginReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        UserLoginService.startActionUserLogin(context, true);
    }
}
