/*
 * Looks up a product by a scanned bar code. When offline it only shows a toast. Otherwise it shows
 * a loading dialog, asks CollectionBiz, and posts the outcome to the main thread, where the dialog
 * is always closed before the result or the error text is shown.
 */
package com.example.ecrbtb.mvp.quick_order.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.quick_order.bean.BarCodeResponse;
import com.example.ecrbtb.mvp.quick_order.biz.CollectionBiz;
import com.example.ecrbtb.mvp.quick_order.view.IScanOrderView;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 扫码下单：按条码查找商品
 */
public class ScanOrderPresenter implements BasePresenter {
    private IScanOrderView mScanOrderView;
    private CollectionBiz mCollectionBiz;

    public ScanOrderPresenter(IScanOrderView scanOrderView) {
        this.mScanOrderView = scanOrderView;
        this.mCollectionBiz = CollectionBiz.getInstance(scanOrderView.getScanOrderContext());
    }

    /**
     * barCode is passed to requestBarCodeData as given, with no check in this method.
     */
    public void getProductByBarCode(String barCode) {
        if (!MyApplication.getInstance().isNetWork()) {
            mScanOrderView.showNetErrorToast();
            return;
        }
        mScanOrderView.showLoadingDialog();
        mCollectionBiz.requestBarCodeData(barCode, new MyResponseListener<BarCodeResponse>() {
            @Override
            public void onResponse(final BarCodeResponse data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mScanOrderView.dismissLoadingDialog();
                        // data is passed on exactly as received, with no null check, so the view
                        // decides how to handle a failed match.
                        mScanOrderView.requestScanProductSuccess(data);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mScanOrderView.dismissLoadingDialog();
                        // The error text from the business layer is shown to the user as it is.
                        mScanOrderView.showMessage(error);
                    }
                });
            }
        });
    }
}
