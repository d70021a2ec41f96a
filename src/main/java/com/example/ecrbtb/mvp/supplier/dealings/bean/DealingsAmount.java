/*
 * Gson model for totals across all customers: receivable amount, prepaid balance and payable
 * amount.
 */
package com.example.ecrbtb.mvp.supplier.dealings.bean;

import com.google.gson.annotations.Expose;

/**
 * 往来账总额
 */
public class DealingsAmount {
    @Expose
    public double ReceivableAmount;//你应收
    @Expose
    public double Balance;//预收余额
    @Expose
    public double PayableAmount;//你应付
}
