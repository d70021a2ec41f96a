// Stand-in for the Pgyer SDK (com.pgyersdk): the update check, which here finds no update.
package com.pgyersdk.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * No update service is reachable, so a check answers on the main thread through the listener's
 * no-update branch, unless unregister came first.
 */
public class PgyUpdateManager {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static UpdateManagerListener sListener;

    public static synchronized void register(Activity activity, final UpdateManagerListener listener) {
        sListener = listener;
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sListener == listener) {
                    listener.onNoUpdateAvailable();
                }
            }
        });
    }

    public static synchronized void unregister() {
        sListener = null;
        sHandler.removeCallbacksAndMessages(null);
    }
}
