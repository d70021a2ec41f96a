/*
 * Gives the systembartint library's status bar tint manager a name in this package, adding
 * nothing.
 */
package com.nordenia.tint;

import android.app.Activity;

/**
 * 状态栏着色（systembartint 库）
 */
public class SystemBarTintManager extends com.readystatesoftware.systembartint.SystemBarTintManager {

    public SystemBarTintManager(Activity activity) {
        super(activity);
    }
}
