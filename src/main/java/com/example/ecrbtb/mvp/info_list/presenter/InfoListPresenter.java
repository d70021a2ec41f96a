/*
 * Drives the message list screen: it checks the network through the application object, asks
 * InfoListBiz for a page of messages or to mark one message read, and reports each outcome to
 * IInfoListView. The connectivity check comes first, so an offline device never reaches the biz
 * layer. Every biz callback is posted to the Android main thread through an RxAndroid worker
 * before any view method runs. The isLoadMore and isPull flags decide which indicator is started
 * and closed: the full loading page for a first load, the pull-refresh spinner, or the load-more
 * footer.
 */
package com.example.ecrbtb.mvp.info_list.presenter;

import android.content.Context;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.PageData;
import com.example.ecrbtb.mvp.info_list.bean.MessageInfo;
import com.example.ecrbtb.mvp.info_list.biz.InfoListBiz;
import com.example.ecrbtb.mvp.info_list.view.IInfoListView;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 消息列表Presenter
 */

public class InfoListPresenter implements BasePresenter {

    private Context mContext;
    private InfoListBiz mInfoListBiz;
    private IInfoListView mIProductListView;

    public InfoListPresenter(Context context, IInfoListView infoListView) {
        this.mContext = context;
        this.mIProductListView = infoListView;
        // The shared InfoListBiz instance is obtained with the context given here and used for
        // every request.
        this.mInfoListBiz = InfoListBiz.getInstance(context);
    }

    public int getMessageCount() {
        return mInfoListBiz.getMessageCount();
    }

    /**
     * 请求消息列表数据
     */
    public void requestInfoListData(int pageIndex, String condition, final boolean isLoadMore, final boolean isPull) {
        if (MyApplication.getInstance().isNetWork()) {
            // Only a first load replaces the page with the loading view; pull and load-more
            // already show their own indicators.
            if (!isLoadMore && !isPull) {
                mIProductListView.showLoadingPage();
            }
            mInfoListBiz.requestInfoListData(condition, pageIndex, new MyResponseListener<PageData<MessageInfo>>() {
                @Override
                public void onResponse(final PageData<MessageInfo> data) {
                    // Posting to the main thread makes the view calls run on the UI thread,
                    // whatever thread delivered the response.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isLoadMore) {
                                // With PageIndex 2 and TotalPage 3 the footer can load again,
                                // while with 3 of 3 loadMoreEnd marks the list as finished.
                                if (data.PageIndex < data.TotalPage) {
                                    mIProductListView.loadMoreComplete();
                                } else {
                                    mIProductListView.loadMoreEnd();
                                }
                            } else if (isPull) {
                                mIProductListView.completRefreshing();
                            }
                            // Called after the indicator is settled, with isLoadMore telling the
                            // view whether the data is a following page.
                            mIProductListView.requestDataSuucess(data.Data, isLoadMore);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // A failed load-more only marks the footer as failed, and the view
                            // still receives the error and the flag.
                            if (isLoadMore) {
                                mIProductListView.loadMoreFailed();
                            } else if (isPull) {
                                mIProductListView.completRefreshing();
                            }
                            mIProductListView.requestDataFailed(error, isLoadMore);
                        }
                    });
                }


            });
        } else {
            // Offline load-more shows a footer error and keeps the list, while any other offline
            // request stops a refresh and shows the full network error page.
            if (isLoadMore) {
                mIProductListView.showLoadMoreNetError();
            } else {
                if (isPull) {
                    mIProductListView.completRefreshing();
                }
                mIProductListView.showNetErrorPage();
            }
        }
    }

    /**
     * 消息已读
     */
    public void rquestMessageRead(int id) {
        // Marking a message read while offline gives a brief network error and leaves the page as
        // it is.
        if (!MyApplication.getInstance().isNetWork()) {
            mIProductListView.showNetError();
        } else {
            mInfoListBiz.rquestMessageRead(id, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String json) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The raw response string is handed to the view without being parsed.
                            mIProductListView.rquestMessageReadSuucess(json);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mIProductListView.showMessage(error);
                        }
                    });
                }
            });
        }
    }
}
