/*
 * Loads pages of group-buy products for one status and tells IGroupListView how to present them.
 * It separates three modes: a first load, a pull-to-refresh and a load-more. Only the first load
 * shows the full loading page; the other two end their own indicators. Results and errors are
 * passed to the view on the Android main thread, together with the isLoadMore flag.
 */
package com.example.ecrbtb.mvp.group_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.PageData;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.biz.GroupListBiz;
import com.example.ecrbtb.mvp.group_list.view.IGroupListView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class GroupListPresenter implements BasePresenter {

    private IGroupListView mGroupListView;
    private GroupListBiz mGroupListBiz;

    public GroupListPresenter(IGroupListView panicBuyListView) {
        this.mGroupListView = panicBuyListView;
        this.mGroupListBiz = GroupListBiz.getInstance(mGroupListView.getGroupListContext());
    }

    /**
     * 请求团购列表数据
     *
     * @param groupStatus 团购状态
     * @param pageIndex
     * @param isLoadMore
     * @param isPull
     */
    public void requestGroupListData(int groupStatus, final int pageIndex, final boolean isLoadMore, final boolean isPull) {
        if (MyApplication.getInstance().isNetWork()) {
            // Refresh and load-more keep the current list on screen instead of switching to the
            // loading page.
            if (!isLoadMore && !isPull) {
                mGroupListView.showLoadingPage();
            }
            mGroupListBiz.requestGroupListData(1, groupStatus, pageIndex, new MyResponseListener<PageData<GroupProduct>>() {
                @Override
                public void onResponse(final PageData<GroupProduct> data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // If both flags are true, load-more handling wins and the refresh
                            // indicator is left alone.
                            if (isLoadMore) {
                                // More pages remain while PageIndex is below TotalPage. For
                                // example, page 2 of 3 keeps load-more available, while page 3 of
                                // 3 ends it.
                                if (data.PageIndex < data.TotalPage) {
                                    mGroupListView.loadMoreComplete();
                                } else {
                                    mGroupListView.loadMoreEnd();
                                }
                            } else if (isPull) {
                                mGroupListView.completRefreshing();
                            }
                            // The data is delivered only after the mode's indicator has been
                            // finished, in every mode.
                            mGroupListView.requestDataSuucess(data.Data, isLoadMore);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // On failure, load-more marks its footer as failed, a refresh stops
                            // its spinner, and the error text then goes to the view in every mode.
                            if (isLoadMore) {
                                mGroupListView.loadMoreFailed();
                            } else if (isPull) {
                                mGroupListView.completRefreshing();
                            }
                            mGroupListView.requestDataFailed(error, isLoadMore);
                        }
                    });
                }
            });
        } else {
            // Offline during load-more, only the footer error is shown. Otherwise the net-error
            // page replaces the list, after any pull-to-refresh spinner is closed.
            if (isLoadMore) {
                mGroupListView.showLoadMoreNetError();
            } else {
                if (isPull) {
                    mGroupListView.completRefreshing();
                }
                mGroupListView.showNetErrorPage();
            }
        }
    }
}
