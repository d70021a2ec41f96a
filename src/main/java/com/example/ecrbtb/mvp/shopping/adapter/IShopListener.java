/*
 * Callbacks a cart view uses to hand work back to its host. They cover coupon claiming, the
 * loading dialog, quantity changes, selection state and totals, opening details and confirming
 * deletion. Price and discount text is requested through the String-returning methods, so callers
 * hold no pricing logic of their own.
 */
package com.example.ecrbtb.mvp.shopping.adapter;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.Seller;

import java.util.List;

/**
 * 购物车详情点击监听
 */

public interface IShopListener {
    void receiveCoupons(Seller seller);// 领取优惠券

    /**
     * Pairs with dismissLoadingDialog, which closes a dialog this call opened.
     */
    void showLoadingDialog();//显示加载对话框

    void dismissLoadingDialog();//关闭已显示的加载对话框

    void addOrSubShoppingCart(int buyCount, int position, int from, int SaleRulesID);//商品加减

    void updateAllSelected(boolean isAuthoritySelected);//更新全选结算

    void updateSettlementNum();//更新结算商品总数量和总价格

    void checkAllSelected(boolean isCheckSelected);//按钮全选

    void checkSelected(Product product, boolean isSelected);//店铺和商品全选

    void startDetailActivity(Product item);//跳转到商品详情

    void showDeleteDialog(Product product, int groupPosition);//是否删除选中商品

    void changeProductNum(Product product, int before, int after);//加减商品

    String getProductPrice(Product item);//商品价格

    List<String> calculateDiscount(Product product, Discount groupDiscount);//商品有优惠，有优惠价，没优惠价

    String getProductPriceRules(Product item);//会员卡降价规则
}
