/*
 * Gson-mapped consignee of an order: the contact name and mobile number, plus the address split
 * into province, city, area and street.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.google.gson.annotations.Expose;

/**
 * 订单收货人
 */
public class Consignee {
    @Expose
    public int Id;
    @Expose
    public int OrderId;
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
}
