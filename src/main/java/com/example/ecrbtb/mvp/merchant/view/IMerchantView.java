/*
 * View callbacks for a screen that receives Dealer and Credit beans: it supplies a Context, takes
 * both beans, shows errors and switches between loading, normal, empty and error page states.
 */
package com.example.ecrbtb.mvp.merchant.view;

import android.content.Context;

import com.example.ecrbtb.mvp.merchant.bean.Credit;
import com.example.ecrbtb.mvp.merchant.bean.Dealer;

/**
 * 信用条件/经销商资料入口界面
 */

public interface IMerchantView {

    Context getMerchantContext();
    void getDealerData(Dealer dealer);
    void getCreditData(Credit credit);

    void showError(String error);

    void showLoadingPage();

    void showNormalPage();

    void showEmptyPage();

    void showErrorPage(String error);

    void showNetErrorToast();
}
