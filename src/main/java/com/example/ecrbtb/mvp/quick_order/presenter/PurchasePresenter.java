/*
 * Drives the received-orders screen in quick order: it loads orders page by page and can add every
 * item of an order back to the purchase cart. Each request checks the network first and, when
 * offline, reports the problem to the view without calling the server. Otherwise CollectionBiz
 * makes the request and calls back, and every view update is posted to the Android main thread
 * through a new worker. Both business objects come from getInstance with the view's context, so
 * their cached data is shared with other users of the same instances.
 */
package com.example.ecrbtb.mvp.quick_order.presenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.quick_order.biz.CollectionBiz;
import com.example.ecrbtb.mvp.quick_order.view.IPurchaseView;
import com.example.ecrbtb.mvp.supplier.order.bean.SupplierOrderResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * 快速下单-已收货订单：列表与再次采购
 */
public class PurchasePresenter implements BasePresenter {
    private IPurchaseView mPurchaseView;
    private CollectionBiz mCollectionBiz;
    private CategoryBiz mCategoryBiz;

    public PurchasePresenter(IPurchaseView purchaseView) {
        this.mPurchaseView = purchaseView;
        // The view must already return a context here, because both business objects are fetched
        // in the constructor.
        this.mCollectionBiz = CollectionBiz.getInstance(purchaseView.getPurchaseContext());
        this.mCategoryBiz = CategoryBiz.getInstance(purchaseView.getPurchaseContext());
    }

    /**
     * 缓存的已收货订单（最近一次请求的那一页）
     */
    public List<MultiItemEntity> getPurchaseOrderList() {
        return mCollectionBiz.getPurchaseData();
    }

    public String getOrderItemPrice(OrderItem orderItem) {
        return mCollectionBiz.getOrderItemPrice(orderItem);
    }

    /**
     * isLoadMore appends a page, and isPull marks a pull-to-refresh. With neither set, this is a
     * first load, which is the only case that shows the full loading page; every path that begins
     * with isPull also ends the spinner.
     */
    public void requestPurchaseData(final boolean isLoadMore, final boolean isPull, int pageIndex) {
        if (!MyApplication.getInstance().isNetWork()) {
            // When offline during load-more, only the footer reports the error. Any other load
            // ends a running pull spinner and shows the full-page network error instead.
            if (isLoadMore) {
                mPurchaseView.showLoadMoreNetError();
            } else {
                if (isPull) {
                    mPurchaseView.completRefreshing();
                }
                mPurchaseView.showNetErrorPage();
            }
            return;
        }
        if (!isLoadMore && !isPull) {
            mPurchaseView.showLoadingPage();
        }
        mCollectionBiz.requestPurchaseData(pageIndex, new MyResponseListener<SupplierOrderResponse>() {
            @Override
            public void onResponse(final SupplierOrderResponse data) {
                // The response is turned into adapter rows before the hop to the main thread. A
                // null response still reaches the view, with a count of 0, so the view can leave
                // its loading state.
                final List<MultiItemEntity> list = mCollectionBiz.handlerMultiItemEntityData(data);
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (isPull) {
                            mPurchaseView.completRefreshing();
                        }
                        // isLoadMore tells the view whether to append these rows or replace the
                        // list.
                        mPurchaseView.requestDataSuucess(list, data != null ? data.count : 0, isLoadMore);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // A failed load-more marks the footer as failed, and a failed pull stops
                        // the spinner. requestDataFailed is then called in every case, with
                        // isLoadMore, so the view can choose between a page error and a footer
                        // error.
                        if (isLoadMore) {
                            mPurchaseView.loadMoreFailed();
                        } else if (isPull) {
                            mPurchaseView.completRefreshing();
                        }
                        mPurchaseView.requestDataFailed(error, isLoadMore);
                    }
                });
            }
        });
    }

    /**
     * 再次采购：订单商品加入进货车，成功后更新本地商品数量与购物车数量
     */
    public void buyAgain(final Order order) {
        if (!MyApplication.getInstance().isNetWork()) {
            mPurchaseView.showNetErrorToast();
            return;
        }
        // The dialog opens before the request and is closed in both the success and the error
        // callback.
        mPurchaseView.showLoadingDialog();
        mCollectionBiz.requestAgainbuy(order.Id, new MyResponseListener<Integer>() {
            @Override
            public void onResponse(Integer data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mPurchaseView.dismissLoadingDialog();
                        mPurchaseView.showSuccessMessage("加入进货车成功");
                        // offNum adds up the item quantities; for example, items of 2 and 3 pieces
                        // raise the badge by 5. When OrderItems is null, offNum stays 0 and
                        // updateShoppingCartNum still receives 0.
                        int offNum = 0;
                        if (order.OrderItems != null) {
                            for (OrderItem item : order.OrderItems) {
                                offNum += item.Quantity;
                                mCollectionBiz.updateGoodsNum(item);
                                // Local counts are updated before getProductNum is read, so the
                                // view gets the new count. updateProductNum takes (ProductId,
                                // FKId), while getProductNum takes (FKId, ProductId).
                                mCategoryBiz.updateProductNum(item.ProductId, order.FKId);
                                mPurchaseView.updateProductNum(item.ProductId, order.FKId,
                                        mCategoryBiz.getProductNum(order.FKId, item.ProductId));
                            }
                        }
                        mPurchaseView.updateShoppingCartNum(offNum);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mPurchaseView.dismissLoadingDialog();
                        mPurchaseView.showErrorMessage(error);
                    }
                });
            }
        });
    }
}
