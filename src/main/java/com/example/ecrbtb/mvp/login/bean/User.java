/*
 * One regional account delivered through OnLoginListener.loginSuccess(List) and accepted back by
 * UserLoginPresenter.requestLogin(User).
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

/**
 * 同一账号在多个地域时，供选择的一个地域账号
 */
public class User {
    @Expose
    public String Name;
    @Expose
    public String Token;
    /**
     * 接口域名
     */
    @Expose
    public String Domain;
    /**
     * H5 域名
     */
    @Expose
    public String H5Domain;
}
