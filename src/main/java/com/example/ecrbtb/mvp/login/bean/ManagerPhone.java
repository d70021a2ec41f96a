/*
 * Carries the ForgetToken that RetrievePasswordPresenter stores after a phone lookup.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

/**
 * 按手机号查到的员工，找回密码的后续请求都带 ForgetToken
 */
public class ManagerPhone {
    @Expose
    public String ForgetToken;
}
