/*
 * View callbacks: supply a Context, then show commit success, commit error, a dialog or a network
 * error.
 */
package com.example.ecrbtb.mvp.merchant.view;

import android.content.Context;

/**
 * 账户与安全密码修改界面
 */

public interface IChangePassView {
    Context getChangePassContext();
    void showCommitSuccess(String username);
    void showCommitError(String error);
    void showSweetDialog();
    void showNetError();
}
