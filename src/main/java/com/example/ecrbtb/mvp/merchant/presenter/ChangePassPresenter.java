/*
 * Submits password changes for a store account, a supplier account and the payment password, and
 * exposes a few login values taken from UserBiz. Each submit method follows the same path: check
 * the network through MyApplication, show the view's progress dialog, hand the passwords to
 * UserBiz with a listener, then post the result back to the main thread as showCommitSuccess or
 * showCommitError. When there is no network the request is skipped and only showNetError is
 * called, so no dialog is opened. The view is fixed at construction and its context is used to get
 * the UserBiz instance.
 */
package com.example.ecrbtb.mvp.merchant.presenter;

import android.content.Context;
import android.util.TypedValue;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.merchant.view.IChangePassView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ChangePassPresenter implements BasePresenter {

    /**
     * View that receives every dialog, success, error and no-network call; it must be non-null,
     * since the constructor reads its context straight away.
     */
    private IChangePassView changePassView;
    private UserBiz mUserBiz;


    public ChangePassPresenter(IChangePassView changePassView) {
        this.changePassView = changePassView;
        mUserBiz = UserBiz.getInstance(changePassView.getChangePassContext());
    }

    /**
     * 获取当前登录的门店ID
     *
     * @return
     */
    public int getStoreId() {
        return mUserBiz.getStoreId();
    }

    /**
     * 获取用户token值
     *
     * @return
     */
    public String getToken() {
        return mUserBiz.getToken();
    }

    /**
     * dp和px转换
     *
     * @param context
     * @param dipValue
     * @return
     */
    public int dip2px(Context context, float dipValue) {
        // applyDimension multiplies the value by the display density, and the int cast truncates:
        // 15dp at density 1.5 gives 22.5, returned as 22.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());

    }

    /**
     * Read from UserBiz on each call, so it reflects the current login state rather than one
     * cached here.
     */
    public boolean isLogin() {
        return mUserBiz.isLogin();
    }

    /**
     * 门店修改密码
     *
     * @param oldPass
     * @param newPass
     */
    public void commitStoreChangePass(String oldPass, String newPass) {
        // Checked before anything else, so an offline device gets showNetError with no dialog and
        // no request.
        if (MyApplication.getInstance().isNetWork()) {

            // Shown before the request starts; the outcome arrives later through showCommitSuccess
            // or showCommitError.
            changePassView.showSweetDialog();
            mUserBiz.commitStoreChangePass(oldPass, newPass, new MyResponseListener<String>() {

                @Override
                public void onResponse(final String response) {
                    // The listener may be called off the UI thread, so the view update is
                    // scheduled on the Android main thread, where views must be touched.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                                                               @Override
                                                                               public void run() {
                                                                                   changePassView.showCommitSuccess(response);
                                                                               }
                                                                           }
                    );
                }

                @Override
                public void onError(final String error) {
                    // Errors take the same main-thread route, passing the message from UserBiz to
                    // the view unchanged.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                                                               @Override
                                                                               public void run() {
                                                                                   changePassView.showCommitError(error);
                                                                               }
                                                                           }
                    );
                }
            });
        } else {
            changePassView.showNetError();
        }
    }

    /**
     * 供货商修改密码
     *
     * @param oldPass
     * @param newPass
     */
    public void commitSupplierChangePass(String oldPass, String newPass) {
        // Same flow as the store version; only the UserBiz call differs, and the view receives the
        // same success and error calls, so it cannot tell which kind of account was changed.
        if (MyApplication.getInstance().isNetWork()) {

            changePassView.showSweetDialog();
            mUserBiz.commitSupplierChangePass(oldPass, newPass, new MyResponseListener<String>() {

                @Override
                public void onResponse(final String response) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                                                               @Override
                                                                               public void run() {
                                                                                   changePassView.showCommitSuccess(response);
                                                                               }
                                                                           }
                    );
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                                                               @Override
                                                                               public void run() {
                                                                                   changePassView.showCommitError(error);
                                                                               }
                                                                           }
                    );
                }
            });
        } else {
            changePassView.showNetError();
        }
    }

    /**
     * 修改支付密码
     *
     * @param loginPass
     * @param oldPass
     * @param newPass
     */
    public void commitChangePayPass(String loginPass, String oldPass, String newPass) {
        // The login password is sent along with the old and new payment passwords; all three go to
        // UserBiz as given, with no checks made here.
        if (MyApplication.getInstance().isNetWork()) {

            changePassView.showSweetDialog();
            mUserBiz.commitChangePayPass(loginPass, oldPass, newPass, new MyResponseListener<String>() {

                @Override
                public void onResponse(final String response) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                                                               @Override
                                                                               public void run() {
                                                                                   changePassView.showCommitSuccess(response);
                                                                               }
                                                                           }
                    );
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                                                               @Override
                                                                               public void run() {
                                                                                   changePassView.showCommitError(error);
                                                                               }
                                                                           }
                    );
                }
            });
        } else {
            changePassView.showNetError();
        }
    }
}
