/*
 * Gson-mapped reply that carries only the store's phone number.
 */
package com.example.ecrbtb.mvp.merchant.bean;

import com.google.gson.annotations.Expose;

/**
 * 门店预留的手机号
 */
public class StoreMobile {
    @Expose
    public String Mobile;
}
