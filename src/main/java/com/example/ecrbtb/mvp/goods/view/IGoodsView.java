/*
 * Callbacks GoodsPresenter uses to drive the spec-selection screen: page states, dialogs, toasts,
 * and the delivery of specs, labels, the cart total and the settlement result. The presenter calls
 * the data methods on the main thread.
 */
package com.example.ecrbtb.mvp.goods.view;

import android.content.Context;

import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;

import java.util.List;

/**
 * 商品规格选择页 View
 */
public interface IGoodsView {
    Context getContext();

    void showLoadPage();

    void showErrorPage();

    void showEmptyPage();

    void showNormalPage();

    void showServerError();

    //未选择数量
    void showEmptyNum();

    void showNetErrorToast();

    void showCommitDataLoad();

    void showLoadingDialog();

    void dismissLoadingDialog();

    void showResponseError(String error);

    //规格数据
    void getGoodsData(List<Goods> goodsList);

    //商品标签：促销、赠品、限时抢购、优惠券
    void getPromotionData(List<Promotion> list);

    void getGiftsData(List<Gift> list);

    /**
     * Receives null when no panic-buy entry matches the product or the request failed.
     */
    void getPanicBuyData(PanicBuyProduct panicBuy);

    void getCouponsData(List<Coupons> list);

    //加入进货车成功，num 为该商品的购买总数
    void addShoppingCart(int num);

    //结算成功，进入确认订单
    void startOrderActivity(String json);
}
