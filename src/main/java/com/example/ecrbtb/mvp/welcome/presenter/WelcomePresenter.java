/*
 * Reads stored startup state through the shared UserBiz instance: the operating entity, website
 * info and login token. It also stores whether the app runs as the customized variant, and logs
 * out the current role when a login has expired.
 */
package com.example.ecrbtb.mvp.welcome.presenter;

import android.content.Context;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.home.bean.Proprietor;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.login.biz.UserBiz;

/**
 * 启动页的 presenter：读本地的运营主体、网站信息和登录 token
 */
public class WelcomePresenter implements BasePresenter {

    private UserBiz mUserBiz;

    public WelcomePresenter(Context context) {
        this.mUserBiz = UserBiz.getInstance(context);
    }

    public Proprietor getProprietor() {
        return mUserBiz.initProprietor();
    }

    public WebSite getWebSite() {
        return mUserBiz.initWebSite();
    }

    public String getToken() {
        return mUserBiz.getToken();
    }

    /**
     * 运营主体是供应商（FKFlag 2）时为定制版
     */
    public void updateCustomizedFlag(Proprietor proprietor) {
        // A null proprietor is stored as not customized, and initCustomized always runs after the
        // new flag has been saved.
        mUserBiz.saveCustomizedFlag(proprietor != null && proprietor.FKFlag == 2);
        mUserBiz.initCustomized();
    }

    /**
     * 登录失效，按当前角色退出
     */
    public void exitLogin() {
        // Constants.IS_SUPPLIER_LOGIN is global state read at call time, so the branch follows
        // whichever role is logged in at that moment.
        if (Constants.IS_SUPPLIER_LOGIN) {
            mUserBiz.exitSupplierLogin();
        } else {
            mUserBiz.exitStoreLogin();
        }
    }
}
