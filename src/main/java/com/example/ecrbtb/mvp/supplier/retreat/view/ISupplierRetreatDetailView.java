/*
 * Contract for a supplier after-sale detail screen. It covers page states, dialog control and
 * messages. It also has callbacks that pass the loaded Retreat, address and logistics lists, and
 * the results of adding an address or confirming.
 */
package com.example.ecrbtb.mvp.supplier.retreat.view;

import android.content.Context;

import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;

import java.util.List;

/**
 * 供应商售后单详情视图
 */
public interface ISupplierRetreatDetailView {
    Context getRetreatDetailContext();

    /**
     * Gets the loaded after-sale record to display.
     */
    void retreatDetailSuccess(Retreat retreat);

    void showNetErrorPage();

    void showNetError();

    void showEmptyPage();

    void showErrorPage();

    void showLoadingPage();

    void showNormalPage();

    void showMessage(String msg);

    void showLoadingDialog();

    void dismissLoadingDialog();

    /**
     * 关闭确认收货对话框
     */
    void dismissReceiveDialog();

    /**
     * 关闭确认发货对话框
     */
    void dismissDeliverDialog();

    void addAddressSuccess(String msg);

    void getAddressListData(List<Address> datas);

    /**
     * Gets the logistics choices for the deliver dialog.
     */
    void getLogisticListData(List<Logistic> logistics);

    void confirmRetreatSuccess(String msg);
}
