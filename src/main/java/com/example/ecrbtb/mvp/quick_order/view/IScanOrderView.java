package com.example.ecrbtb.mvp.quick_order.view;

import android.content.Context;

import com.example.ecrbtb.mvp.quick_order.bean.BarCodeResponse;

/***
 * 扫码下单页
 */

public interface IScanOrderView{

    Context getScanOrderContext();

    void showMessage(String message);//toast msg

    void showLoadingDialog();//show loading dlg

    void dismissLoadingDialog();//hide loading dlg

    void showNetErrorToast();  //显示网络错误提示信息

    /**
     * The whole BarCodeResponse goes to the view, which chooses what to show from the scan.
     */
    void requestScanProductSuccess(BarCodeResponse mBarCodeResponse);

}
