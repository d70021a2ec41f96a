package com.example.ecrbtb.mvp.supplier.genorder.view;

import android.content.Context;
import android.text.SpannableString;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.Seller;

import java.util.HashMap;
import java.util.List;

/**
 * Contract between the order-generation screen and its presenter; the presenter drives page
 * states, dialogs and list updates only through these callbacks.
 */
public interface IGenerationOrderView {

    /**
     * 获取生单界面的上下文
     * @return
     */
    Context getGenerationOrderContext();

    /**
     * 最终数据刷新完成
     */
    void completeRefresh();

    /**
     * 提交数据后返回订单号，进入订单详情的页面
     * @param orderNums
     */
    void startOrderActivity(String orderNums);

    /**
     * 显示net错误信息
     */
    void showNetErrorToast();

    /**
     * 显示错误信息
     * @param errorMessage
     */
    void showErrorMessage(String errorMessage);

    /**
     * 空数据的Page
     */
    void showEmptyPage();

    /**
     * 显示错误page
     */
    void showErrorPage();

    /**
     * 显示Loading Page
     */
    void showLoadingPage();

    /**
     * 显示常规的界面
     */
    void showNormalPage();

    /**
     * 显示错误提示
     * @param error
     */
    void showErrorToast(String error);

    /**
     * 更新数据，价钱和剩余的总数量发生变化
     * @param orderSameProduct
     */
    void notifyAdapterChanged(Product orderSameProduct, int newCounts, int newTotal, int mOldCounts);

    /**
     *  获取购物数据
     * @param datas
     */
    void getShoppingData(List<Seller> datas);

    /**
     * 展示 对于店铺的优惠信息，以及优惠券信息
     * @param discountMap
     * @param sellerDiscounts
     * @param sellerCoupons
     */
    void getDiscountData(HashMap<String, SpannableString> discountMap, List<Discount> sellerDiscounts, List<Coupon> sellerCoupons);

    /**
     * 显示加载Dialog界面
     * @param loadingMsg
     */
    void showLoadingDialog(String loadingMsg);

    /**
     * 隐藏加载的Dialog界面
     */
    void dismissLoadingDialog();

    /**
     * 删除列表当中的一项
     * @param needDelete
     * @param groupPosition
     */
    void deleteProdudtResult(Product needDelete, int groupPosition);
}
