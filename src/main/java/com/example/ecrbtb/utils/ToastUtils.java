/*
 * Shows short toasts through one static slot, cancelling the previous toast first so quick
 * successive messages replace each other instead of queueing.
 */
package com.example.ecrbtb.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 只保留一个 Toast，新提示替换旧的
 */
public class ToastUtils {

    private static Toast mToast;

    public static void showNormalToast(Context context, int textId) {
        showNormalToast(context, context.getResources().getText(textId));
    }

    public static void showNormalToast(Context context, CharSequence text) {
        cancel();
        // The application context keeps the static toast from holding an activity.
        mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public static void cancel() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }
}
