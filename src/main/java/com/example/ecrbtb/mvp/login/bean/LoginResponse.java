/*
 * Generic login result. T lets one class carry whichever role bean the login returns, parsed
 * together with the manager and url.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

/**
 * 通行证登录结果：角色（门店或供应商）、员工和 H5 地址
 */
public class LoginResponse<T> {
    @Expose
    public T role;
    @Expose
    public Manager manager;
    @Expose
    public String url;
}
