/*
 * Contract between the cart presenter and its screen. The presenter pushes page states, errors,
 * refresh completion and dialogs, then delivers the sellers with their products, the gift,
 * discount and coupon data, and the JSON that opens order confirmation. Per-item changes come back
 * with the product and its adapter position so the screen can update that one row.
 */
package com.example.ecrbtb.mvp.shopping.view;

import android.content.Context;
import android.text.SpannableString;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.Seller;

import java.util.HashMap;
import java.util.List;

/**
 * 购物车页 View
 */
public interface IShoppingView {
    Context getShoppingContext();

    void showLoadingPage();

    void showErrorPage();

    void showEmptyPage();

    void showNetErrorToast();

    void showErrorToast(String error);

    void showErrorMessage(String error);

    void showLoadingDialog(String message);

    void dismissLoadingDialog();

    void completeRefresh();

    //购物车数据
    void getShoppingData(List<Seller> sellers);

    //赠品、优惠、优惠券数据
    void getDiscountData(HashMap<String, SpannableString> giftMap, List<Discount> discountList, List<Coupon> couponList);

    //结算成功，进入确认订单
    void startOrderActivity(String json);

    /**
     * Called after a product is removed, with that product and its list position.
     */
    void deleteProdudtResult(Product product, int position);

    //商品数量改变后刷新
    void notifyAdapterChanged(Product product, int position, int productNum, int offNum);
}
