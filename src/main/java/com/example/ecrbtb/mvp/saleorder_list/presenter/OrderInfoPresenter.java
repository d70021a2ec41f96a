/*
 * Backs the order info screen with two biz objects: OrderBiz fetches the list of payment types,
 * shown under a loading dialog and posted to the view on the Android main thread, while
 * SaleOrderListBiz turns an order's amounts and integral values into display strings. Offline, the
 * payment type request is skipped and the view is only told of the network error.
 */
package com.example.ecrbtb.mvp.saleorder_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.biz.OrderBiz;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInfo;
import com.example.ecrbtb.mvp.saleorder_list.biz.SaleOrderListBiz;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderInfoView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class OrderInfoPresenter implements BasePresenter {

    private IOrderInfoView mOrderInfoView;
    private SaleOrderListBiz mSaleOrderListBiz;
    /**
     * Used only for the payment type list; the amount methods go through mSaleOrderListBiz.
     */
    private OrderBiz mOrderBiz;

    public OrderInfoPresenter(IOrderInfoView OrderInfoView) {
        this.mOrderInfoView = OrderInfoView;
        // mOrderInfoView is assigned first because both of these lines read the context through
        // it.
        this.mSaleOrderListBiz = SaleOrderListBiz.getInstance(mOrderInfoView.getOrderInfoContext());
        this.mOrderBiz = OrderBiz.getInstance(mOrderInfoView.getOrderInfoContext());
    }

    public void getPayTypeList() {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderInfoView.showLoadingDialog();
            mOrderBiz.getPayTypeList(new MyResponseListener<List<PayType>>() {
                @Override
                public void onResponse(final List<PayType> datas) {
                    // Callbacks are moved onto the main thread because they update views.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is closed first in both callbacks so it does not stay
                            // open after the request ends.
                            mOrderInfoView.dismissLoadingDialog();
                            mOrderInfoView.getPayTypeListData(datas);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderInfoView.dismissLoadingDialog();
                            mOrderInfoView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mOrderInfoView.showNetError();
        }
    }

    public String getOrderProductAmount(OrderInfo orderInfo) {
        // Product subtotal: ProductAmount with the order's payable and deduction integrals, flag
        // set to true.
        return mSaleOrderListBiz.getOrderPriceRules(orderInfo.ProductAmount, orderInfo.PayableIntegral, orderInfo.DeductionIntegral, true);
    }

    public String getOrderAmount(OrderInfo orderInfo) {
        // Payable total: the same rules as above, but with Payables in place of ProductAmount.
        return mSaleOrderListBiz.getOrderPriceRules(orderInfo.Payables, orderInfo.PayableIntegral, orderInfo.DeductionIntegral, true);
    }
}
