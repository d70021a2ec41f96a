/*
 * The screen side of a panic-buy product list: it gives its Context, switches between loading and
 * error pages, ends refresh or load-more, and receives each ListDataResponse page or error text,
 * where isLoadMore separates an appended page from a reload.
 */
package com.example.ecrbtb.mvp.panic_buy.view;

import android.content.Context;

import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.supplier.order.bean.ListDataResponse;

/**
 * 限时抢购列表 View
 */
public interface IPanicBuyListView {
    Context getPanicBuyContext();

    void showLoadingPage();

    void showNetErrorPage();

    void showLoadMoreNetError();

    void completRefreshing();

    void loadMoreFailed();

    void requestDataSuucess(ListDataResponse<PanicBuyProduct> data, boolean isLoadMore);

    void requestDataFailed(String error, boolean isLoadMore);
}
