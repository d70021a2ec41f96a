/*
 * Callbacks OrderPresenter uses to drive the order confirmation page. Request and parsing results
 * arrive on the main thread through runOnMain, while network errors, the loading dialog and
 * disableCommit are called directly from the presenter's caller.
 */
package com.example.ecrbtb.mvp.order.view;

import android.content.Context;

import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.bean.SupplierOrder;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;

import java.util.List;

/**
 * 确认订单页 View
 */
public interface IOrderView {

    /**
     * Used once, in the presenter's constructor, to obtain OrderBiz and GenOrderBiz.
     */
    Context getOrderContext();

    void showNetError();

    void showSweetDialog();

    void showResponseError(String error);

    //收货地址
    void getAddressListData(List<Address> addresses, boolean isShow);

    void initAddress(Address address);

    /**
     * message is the String returned by the add-address request.
     */
    void onSuccessAddAddress(String message);

    //运费
    void getFreightData(int supplierId, double freight);

    //积分抵扣
    void getDeductionIntegral(int accountIntegral, int deductionIntegral, double deductionTotal);

    void useIntegral(int accountIntegral, int deductionIntegral);

    void unUseIntegral(int deductionIntegral);

    //支付方式
    void initPayMode(List<PayType> payTypes);

    //是否开启增值发票
    void initIsInvice(boolean isInvice);

    void getSupplierOrderData(List<SupplierOrder> supplierOrders);

    void getCouponsData(List<Coupon> couponList);

    /**
     * The presenter passes payables as price and reduceMoney as amount.
     */
    void getPriceAndIntegral(int quantity, double price, double amount, int integral, double freight);

    String getPriceRules(double price, int integral);

    void getProductIdsAndInfo(String productIds, String productInfo);

    //提交订单
    void disableCommit();

    void enableCommit();

    void showCommitError(String message);

    void showCommitSuccess(String message);
}
