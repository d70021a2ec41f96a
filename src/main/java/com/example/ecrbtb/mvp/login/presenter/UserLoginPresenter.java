/*
 * Connects the login screen to UserBiz. It reads the saved login role, proprietor and site
 * settings, updates the customized flag, and starts either a password login or a login with a
 * chosen regional User. Both login paths use the same listener shape, whose callbacks are posted
 * to the main thread. A list-of-users result closes the dialog and hands the accounts to the view
 * so one can be chosen.
 */
package com.example.ecrbtb.mvp.login.presenter;

import android.content.Context;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.mvp.home.bean.Proprietor;
import com.example.ecrbtb.mvp.login.bean.User;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.login.biz.OnLoginListener;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.login.view.IUserLoginView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * 登录界面的 presenter：门店/供应商账号登录，多地域账号的选择登录
 */
public class UserLoginPresenter implements BasePresenter {

    private IUserLoginView mUserLoginView;
    private UserBiz mUserBiz;

    public UserLoginPresenter(Context context, IUserLoginView userLoginView) {
        this.mUserLoginView = userLoginView;
        this.mUserBiz = UserBiz.getInstance(context);
    }

    /**
     * 上次登录的角色：1 门店，2 供应商
     */
    public int getLoginFlag() {
        return mUserBiz.getLoginFlag();
    }

    public Proprietor getProprietor() {
        return mUserBiz.initProprietor();
    }

    public WebSite getWebSite() {
        return mUserBiz.initWebSite();
    }

    /**
     * 运营主体是供应商（FKFlag 2）时为定制版
     */
    public void updateCustomizedFlag(Proprietor proprietor) {
        // Only a non-null proprietor with FKFlag 2 saves true, and a null proprietor saves false.
        // The flag is saved before initCustomized runs.
        mUserBiz.saveCustomizedFlag(proprietor != null && proprietor.FKFlag == 2);
        mUserBiz.initCustomized();
    }

    /**
     * 账号密码登录
     *
     * @param loginFlag 1-门店登录，2-供应商登录
     */
    public void requestLogin(int loginFlag, String userName, String password) {
        // When offline, neither the dialog nor the request is started.
        if (!MyApplication.getInstance().isNetWork()) {
            mUserLoginView.showNetErrorToast();
            return;
        }
        mUserLoginView.showLoadingDialog("正在登录...");
        // Each attempt builds a fresh listener.
        mUserBiz.requetLogin(loginFlag, userName, password, createLoginListener());
    }

    /**
     * 选择地域账号后登录
     */
    public void requestLogin(User user) {
        if (!MyApplication.getInstance().isNetWork()) {
            mUserLoginView.showNetErrorToast();
            return;
        }
        mUserLoginView.showLoadingDialog("正在登录...");
        mUserBiz.requetUserLogin(user, createLoginListener());
    }

    /**
     * Builds the callbacks shared by both requestLogin overloads.
     */
    private OnLoginListener createLoginListener() {
        return new OnLoginListener() {
            @Override
            public void loginSuccess(final String token) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // The loading dialog is not dismissed on this path, unlike the list and
                        // failure paths.
                        mUserLoginView.loginSuccess(token);
                    }
                });
            }

            @Override
            public void loginSuccess(final List<User> users) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mUserLoginView.dismissLoadingDialog();
                        // The dialog closes first so the view can offer the returned accounts for
                        // selection.
                        mUserLoginView.selectUser(users);
                    }
                });
            }

            @Override
            public void loginFailed(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mUserLoginView.dismissLoadingDialog();
                        mUserLoginView.loginFailed(error);
                    }
                });
            }
        };
    }
}
