/*
 * View callbacks for a settings form: supplies a Context, receives nine committed string fields on
 * success, or shows an error, a dialog or a network failure.
 */
package com.example.ecrbtb.mvp.merchant.view;

import android.content.Context;

/**
 * 店铺管理界面
 */

public interface IStoreSettingView {

    Context getStoreSettingContext();

    void showCommitSuccess(String title, String remark, String tribe_id, String tribe_name, String website,
                           String weixin, String weixin_gzh, String expressPrice, String ifExpress);

    void showCommitError(String error);

    void showSweetDialog();

    void showNetError();
}
