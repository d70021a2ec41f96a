/*
 * Callbacks that a goods-list screen implements. They cover page states (loading, empty, error,
 * network error, normal), refresh and load-more completion, and the fetched goods page, with a
 * flag that tells a refresh from a load-more. They also deliver category rows as MultiItemEntity
 * entries, goods counts and a loading dialog.
 */
package com.example.ecrbtb.mvp.supplier.goods.view;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsListResponse;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsNum;

import java.util.List;

public interface IGoodsListView {

    /**
     * view完成end
     */
    void completeRefresh();

    /**
     * 展示加载中
     */
    void showLoadingPage();

    /**
     * 展示网络错误界面
     */
    void showNetErrorPage();

    /**
     * 展示失败界面
     */
    void showErrorPage();

    /**
     * 展示空界面
     */
    void showEmptyPage();

    /**
     * 展示正常的界面
     */
    void showNormalPage();

    /**
     * 展示错误信息
     */
    void showError(String msg);

    /**
     * 显示网络错误
     */
    void showNetError();

    /**
     * 获取成功回调数据
     *
     * @param response
     * @param isRefresh
     */
    void getGoodsData(GoodsListResponse response, boolean isRefresh);

    /**
     * 获取带数字的数据
     */
    void getCategorySuccess(List<MultiItemEntity> categoryList);

    /**
     * loadmoreend
     */
    void loadMoreComplete(boolean hasMore);

    /**
     * loadmore失败
     */
    void loadMoreFail();

    /**
     * loadmore网络失败
     */
    void showLoadMoreNetError();

    /**
     * 加载数量失败
     */
    void showLoadCategoryNetError();

    /**
     * Gives callers an Android Context taken from the implementing screen.
     */
    Context getGoodsContext();

    /**
     * Receives the counts held in a GoodsNum object.
     */
    void getGoodsNum(GoodsNum goodsNum);

    void showLoadingDialog(String message);

    /**
     * Hides the dialog opened by showLoadingDialog, whose message text the caller chooses.
     */
    void dismissLoadingDialog();
}
