/*
 * Presenter for the add or edit customer screen. Each request checks the network first, shows the
 * loading dialog, then calls StoreListBiz. Every callback is posted to the Android main thread,
 * where it closes the dialog before passing the data or the error to IAddStoreView. The view must
 * be able to give a context at construction, because the biz singleton is obtained from it.
 */
package com.example.ecrbtb.mvp.supplier.store.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.supplier.store.biz.StoreListBiz;
import com.example.ecrbtb.mvp.supplier.store.view.IAddStoreView;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 添加/编辑客户
 */
public class AddStorePresenter implements BasePresenter {

    private IAddStoreView mAddStoreView;
    private StoreListBiz mStoreListBiz;

    public AddStorePresenter(IAddStoreView addStoreView) {
        mAddStoreView = addStoreView;
        // The context comes from the view during construction, so the view must be ready to
        // provide it before the presenter exists.
        mStoreListBiz = StoreListBiz.getInstance(mAddStoreView.getAddStoreContext());
    }

    /**
     * 获取客户详细信息
     *
     * @param storeId 客户ID
     */
    public void requestStoreInfoData(int storeId) {
        // Offline, it only notifies the view; no dialog opens and nothing is requested.
        if (!MyApplication.getInstance().isNetWork()) {
            mAddStoreView.showNetError();
            return;
        }
        mAddStoreView.showLoadingDialog();
        mStoreListBiz.requestStoretInfoData(storeId, new MyResponseListener<Store>() {
            @Override
            public void onResponse(final Store data) {
                // Network callbacks may arrive on a worker thread. Scheduling on the main thread
                // worker makes the view updates happen on the UI thread.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is closed on every outcome, before the view is updated.
                        mAddStoreView.dismissLoadingDialog();
                        // 没有数据时保留当前信息
                        if (data != null) {
                            // A null store is ignored, so the form keeps whatever is already
                            // shown.
                            mAddStoreView.getStoreInfoData(data);
                        }
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mAddStoreView.dismissLoadingDialog();
                        mAddStoreView.showMessage(error);
                    }
                });
            }
        });
    }

    /**
     * 保存客户信息，storeId 为0时新增
     */
    public void requestSaveStore(int storeId, String storeName, String mobile, String password, int isInvoice,
                                 int status, int typeId, int levelId, Address address) {
        // Same offline short-circuit as loading: no dialog, no request.
        if (!MyApplication.getInstance().isNetWork()) {
            mAddStoreView.showNetError();
            return;
        }
        mAddStoreView.showLoadingDialog();
        // Every argument is passed unchanged to the biz layer.
        mStoreListBiz.commitSaveStoreData(storeId, storeName, mobile, password, isInvoice, status, typeId, levelId, address,
                new MyResponseListener<String>() {
                    @Override
                    public void onResponse(final String data) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mAddStoreView.dismissLoadingDialog();
                                // The returned string goes to the view as given, with no null
                                // check here.
                                mAddStoreView.addStoreSuccess(data);
                            }
                        });
                    }

                    @Override
                    public void onError(final String error) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mAddStoreView.dismissLoadingDialog();
                                // Errors only close the dialog and show the message; the form
                                // stays as entered.
                                mAddStoreView.showMessage(error);
                            }
                        });
                    }
                });
    }
}
