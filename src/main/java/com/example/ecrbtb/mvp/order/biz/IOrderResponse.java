/*
 * Callback through which order logic returns results: an error text via onError, or per other
 * method one kind of data such as supplier orders, prices with integral, payment types, commit ids
 * or coupons.
 */
package com.example.ecrbtb.mvp.order.biz;

import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.bean.SupplierOrder;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;

import java.util.List;

public interface IOrderResponse {
    void onError(String data);

    void getSupplierOrderData(List<SupplierOrder> data);

    void getDeductionIntegral(int useIntegralCount, int deductionIntegral, double reduceMoney);

    void getPriceAndIntegral(int payableIntegral, double payables, double reduceMoney, int useIntegralCount, double freight);
    void getPayTypesData(List<PayType> data);

    void getCommitData(String orderId, String noPays);

    void getCouponsData(List<Coupon> data);
}
