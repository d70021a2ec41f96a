/*
 * Declares the callbacks a retreat detail screen implements to receive the loaded Retreat, the
 * outcome of a confirm action, logistic and address lists, a default address, and page or dialog
 * state changes.
 */
package com.example.ecrbtb.mvp.retreat_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;

import java.util.List;

public interface IRetreatDetailView {

    void retreatDetailSuccess(Retreat detail);

    void confirmRetreatSuccess(String opType);

    void showLoadingPage();

    void showEmptyPage();

    void showErrorPage();

    void showNetErrorPage();

    void showNormalPage();

    void showLoadingDialog();

    void dismissLoadingDialog();

    void showMessage(String msg);
    void showNetError();

    void getLogisticListData(List<Logistic> data);

    void getAddressListData(List<Address> data);

    void getDefaultAddress(Address address);

    /**
     * Supplies the Context used for work done on the screen's behalf.
     */
    Context getRetreatDetailContext();
}
