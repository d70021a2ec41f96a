/*
 * Shows a toast only on the change from connected to disconnected, so repeated broadcasts while
 * offline stay silent.
 */
package com.example.ecrbtb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.ecrbtb.utils.NetStateUtils;
import com.example.ecrbtb.utils.ToastUtils;

/**
 * 网络状态变化：断网时提示一次，恢复后再断时再提示
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    /**
     * Last seen state for this receiver instance; because it starts as true, a first broadcast
     * that reports no network also shows the toast.
     */
    private boolean mConnected = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = NetStateUtils.isNetworkConnected(context);
        if (mConnected && !connected) {
            ToastUtils.showNormalToast(context, "网络连接已断开，请检查网络设置");
        }
        mConnected = connected;
    }
}
