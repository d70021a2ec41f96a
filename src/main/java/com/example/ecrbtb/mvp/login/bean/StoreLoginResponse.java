/*
 * Pairs the store that was logged in on behalf of with the manager session returned by that login.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

/**
 * 供应商代客户登录的结果
 */
public class StoreLoginResponse {
    @Expose
    public Store store;
    @Expose
    public Manager manager;
}
