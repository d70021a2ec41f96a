/*
 * Mediates between the supplier home view and the SupplierMainBiz and UserBiz singletons, both
 * obtained with the view's context when the presenter is built. Simple getters pass straight
 * through to those business objects. getSupplierInfo and getSupplierStatistics start network
 * requests only when MyApplication reports a connection. Each successful response is posted to the
 * Android main thread before the view is called. Supplier data is also persisted through UserBiz,
 * so getSupplier can read it back later.
 */
package com.example.ecrbtb.mvp.supplier.main.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.Supplier;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierBaseInfo;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierLogo;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierStatistics;
import com.example.ecrbtb.mvp.supplier.main.biz.SupplierMainBiz;
import com.example.ecrbtb.mvp.supplier.main.view.ISupplierMainView;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * SupplierMain控制器
 */
public class SupplierMainPresenter implements BasePresenter {

    private ISupplierMainView mIHomeView;
    private SupplierMainBiz mMainBiz;
    private UserBiz mUserBiz;

    public SupplierMainPresenter(ISupplierMainView IHomeView) {
        this.mIHomeView = IHomeView;
        // The view must already supply a usable context here, because both singletons are fetched
        // in the constructor.
        mMainBiz = SupplierMainBiz.getInstance(mIHomeView.getMainContext());
        mUserBiz = UserBiz.getInstance(mIHomeView.getMainContext());
    }

    public int getMessageCount() {
        return mMainBiz.getMessageCount();
    }

    public String getIgnoredVersion() {
        return mMainBiz.getIgnoredVersion();
    }

    public void setIgnoredVersion(String version) {
        mMainBiz.setIgnoredVersion(version);
    }

    public String getManagerName() {
        return mMainBiz.getManagerName();
    }


    public String getToken() {
        return mMainBiz.getToken();
    }

    /**
     * Reads the stored supplier for the supplier id currently held by UserBiz; the logo callback
     * below null-checks this result before using it.
     */
    public Supplier getSupplier() {
        return mUserBiz.getSupplierById(mUserBiz.getSupplierId());
    }

    /**
     * 获取供应商信息
     */
    public void getSupplierInfo() {
        // When offline nothing is requested and no view method is called. Otherwise three requests
        // are started back to back without waiting on each other, so their callbacks can reach the
        // view in any order.
        if (MyApplication.getInstance().isNetWork()) {
            mMainBiz.requestSupplierInfo(new MyResponseListener<Supplier>() {
                @Override
                public void onResponse(final Supplier supplier) {
                    // Persisting before the view update means a later getSupplier call, such as
                    // the one in the logo callback, reads this record.
                    mUserBiz.saveSupplier(supplier);
                    // Hops to the Android main thread because the view method touches UI widgets;
                    // the response is captured as a final parameter for the Runnable.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mIHomeView.getSupplierInfo(supplier);
                        }
                    });
                }

                @Override
                public void onError(String error) {

                }
            });
            mMainBiz.requestSupplierBaseInfo(new MyResponseListener<SupplierBaseInfo>() {
                @Override
                public void onResponse(final SupplierBaseInfo baseInfo) {

                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mIHomeView.getSupplierBaseInfo(baseInfo);
                        }
                    });
                }

                @Override
                public void onError(String error) {

                }
            });
            mMainBiz.requestSupplierLogo(new MyResponseListener<SupplierLogo>() {
                @Override
                public void onResponse(final SupplierLogo data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Merges the logo into the stored supplier rather than building a new
                            // one: only a non-empty Logo overwrites and is saved, yet the view is
                            // refreshed with the stored supplier either way, even when it is null.
                            Supplier supplier = getSupplier();
                            if (supplier != null && data != null && !StringUtils.isEmpty(data.Logo)) {
                                supplier.Logo = data.Logo;
                                mUserBiz.updateSupplier(supplier);
                            }
                            mIHomeView.getSupplierInfo(supplier);
                        }
                    });
                }

                @Override
                public void onError(String error) {

                }
            });
        }
    }

    public void getSupplierStatistics() {
        // Same offline guard and main-thread hand-off as getSupplierInfo, but with a single
        // request.
        if (MyApplication.getInstance().isNetWork()) {
            mMainBiz.requestSupplierStatistics(new MyResponseListener<SupplierStatistics>() {
                @Override
                public void onResponse(final SupplierStatistics data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mIHomeView.getSupplierStatistics(data);
                        }
                    });
                }

                @Override
                public void onError(String error) {

                }
            });
        }
    }
}
