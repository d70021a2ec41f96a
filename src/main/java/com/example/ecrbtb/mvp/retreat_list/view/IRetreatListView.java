/*
 * Declares the callbacks a retreat list screen implements to receive paged list items and counts,
 * refresh and load-more completion, page and dialog states, and the results of per-item actions.
 */
package com.example.ecrbtb.mvp.retreat_list.view;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;

import java.util.List;

public interface IRetreatListView {
    /**
     * Delivers one page of mixed-type list items with the total count; firstEnter tells the first
     * load apart from later ones.
     */
    void requestDataSuucess(List<MultiItemEntity> entities, int totalCount, boolean firstEnter);

    void requestDataFailed(String err, boolean showToast);

    void requestRetreatCountSuucess(OrderCount bean);

    void loadMoreComplete();

    void completRefreshing();

    void completLoadMore(int loadCount);

    void showMessage(String msg);

    void showNetError();

    void showLoadingPage();

    void showEmptyPage();

    void showErrorPage();

    void showNetErrorPage();

    void showNormalPage();

    void showLoadingDialog();

    void showLoadMoreNetError();

    void loadMoreFailed();

    void loadMoreEnd();

    void dismissLoadingDialog();

    Context getRetreatListContext();

    void buyAgainSuccess(int position);

    void cancelOrderSuccess();

    void confirmReceiveSuccess();

    /**
     * position picks the list item and childPosition the entry within it.
     */
    void updateProductNum(int position, int childPosition, int productNum);
}
