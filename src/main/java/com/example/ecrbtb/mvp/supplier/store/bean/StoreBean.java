/*
 * Gson model of one customer in the customer list. It holds the shop, its level name, the login
 * user, the added time, the address split into province, city, area and street, and phone and SN
 * fields.
 */
package com.example.ecrbtb.mvp.supplier.store.bean;

import com.google.gson.annotations.Expose;

/**
 * 客户列表的一条客户（门店）数据
 */
public class StoreBean {
    @Expose
    public int StoreId;
    @Expose
    public String ShopName;
    @Expose
    public String FKLevelName;//客户等级
    @Expose
    public String UserName;
    @Expose
    public String AddTime;
    @Expose
    public String Province;
    @Expose
    public String City;
    @Expose
    public String Area;
    @Expose
    public String Address;
    @Expose
    public String Tel;
    @Expose
    public String SN;
}
