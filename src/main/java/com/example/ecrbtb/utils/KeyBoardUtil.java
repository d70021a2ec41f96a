/*
 * Shows and hides the soft keyboard for an activity's views, and separately for a dialog, through
 * the system InputMethodManager. Each getInstance call builds a new helper bound to the given
 * activity, so keep it no longer than that activity lives.
 */
package com.example.ecrbtb.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘的打开和关闭
 */
public class KeyBoardUtil {

    private final Activity mActivity;
    private final InputMethodManager imm;

    private KeyBoardUtil(Activity activity) {
        mActivity = activity;
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static KeyBoardUtil getInstance(Activity activity) {
        return new KeyBoardUtil(activity);
    }

    /**
     * 打开键盘；isForced 为 true 时强制显示
     */
    public void openKeyboard(EditText editText, boolean isForced) {
        // The input method only shows for the view that has focus, so focus is taken first.
        editText.requestFocus();
        imm.showSoftInput(editText, isForced ? InputMethodManager.SHOW_FORCED : InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 关闭当前界面的键盘
     */
    public void hide() {
        // With nothing focused, the decor view supplies a window token so the hide call still
        // targets this window.
        View view = mActivity.getCurrentFocus();
        if (view == null) {
            view = mActivity.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 关闭对话框里的键盘
     */
    public static void closeKeyboard(Dialog dialog) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        View view = dialog.getCurrentFocus();
        if (view == null) {
            view = dialog.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
