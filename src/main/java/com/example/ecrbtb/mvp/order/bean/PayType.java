/*
 * Gson-mapped payment method; IsChecked has no @Expose and serves as a local selection flag.
 */
package com.example.ecrbtb.mvp.order.bean;

import com.google.gson.annotations.Expose;

/**
 * 支付方式
 */
public class PayType {
    @Expose
    public int Id;
    @Expose
    public String TypeName;
    public boolean IsChecked;
}
