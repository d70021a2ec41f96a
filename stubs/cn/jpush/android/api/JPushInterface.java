// Stand-in for the JPush SDK (cn.jpush.android.api): push on or off, kept in memory.
package cn.jpush.android.api;

import android.content.Context;

/**
 * No push service runs here; this keeps whether push is stopped so the callers read back what
 * they set.
 */
public class JPushInterface {

    private static boolean sStopped;

    /**
     * The context argument is ignored here.
     */
    public static synchronized void stopPush(Context context) {
        sStopped = true;
    }

    public static synchronized void resumePush(Context context) {
        sStopped = false;
    }

    public static synchronized boolean isPushStopped(Context context) {
        return sStopped;
    }
}
