/*
 * Gson-mapped shipping address; IsDefault 1 marks the default, which
 * OrderBiz.getUserDefaultAddress prefers when picking one.
 */
package com.example.ecrbtb.mvp.order.bean;

import com.google.gson.annotations.Expose;

/**
 * 收货地址
 */
public class Address {
    @Expose
    public int Id;
    @Expose
    public String Name;
    @Expose
    public String Mobile;
    @Expose
    public String Province;
    @Expose
    public String City;
    @Expose
    public String Area;
    @Expose
    public String Address;
    @Expose
    public int IsDefault;
}
