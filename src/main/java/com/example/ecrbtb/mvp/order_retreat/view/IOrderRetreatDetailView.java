/*
 * Callbacks the after-sale detail screen implements: page and dialog states, the loaded return,
 * the address and shipping company lists, and the result of adding an address. Messages and
 * network errors are reported here too, along with the shared success callback for every handling
 * action.
 */
package com.example.ecrbtb.mvp.order_retreat.view;

import android.content.Context;

import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;

import java.util.List;

/**
 * 返修/退换货详情视图
 */
public interface IOrderRetreatDetailView {
    Context getRetreatDetailContext();

    void retreatDetailSuccess(Retreat retreat);

    void showNetErrorPage();

    void showNetError();

    void showEmptyPage();

    void showErrorPage();

    void showLoadingPage();

    void showNormalPage();

    void showMessage(String message);

    void showLoadingDialog();

    void dismissLoadingDialog();

    void addAddressSuccess(String result);

    void getAddressListData(List<Address> datas);

    void getLogisticListData(List<Logistic> logistics);

    /**
     * 审核、拒绝、收货、退款、发货成功后统一回调
     */
    void confirmRetreatSuccess(String result);
}
