/*
 * Callbacks the supplier product detail presenter uses: page states, network and server errors, a
 * loading dialog and messages. It also delivers the loaded product, its banner image addresses,
 * and the new shelf or status value after a change succeeds.
 */
package com.example.ecrbtb.mvp.supplier.goods.view;

import android.content.Context;

import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsResponse;

import java.util.ArrayList;

/**
 * 供应商商品详情
 */
public interface IGoodsDetailView {
    Context getGoodsDetailContext();

    void showNetError();

    void showNetErrorToast();

    void showServerError();

    void showLoadingPage();

    void showNormalPage();

    void showErrorPage();

    void showLoadingDialog();

    void dismissLoadingDialog();

    void showMessage(String msg);

    /**
     * 获取商品详情成功
     */
    void getGoodsResponse(GoodsResponse goodsResponse);

    /**
     * 商品Banner图片地址
     */
    void getGoodsBannerData(ArrayList<String> bannerList);

    /**
     * 上架/下架成功
     */
    void setShelvedSuccess(int shelved);

    /**
     * 设置商品状态成功
     */
    void setStatusSuccess(int status);
}
