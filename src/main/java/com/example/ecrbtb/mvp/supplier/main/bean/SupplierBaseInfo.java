/*
 * Gson data holder for a supplier's basic account and subscription details, filled as the Content
 * of the basic-info response in SupplierMainBiz. Every field is public and carries @Expose, so
 * even a Gson built to skip unannotated fields fills each one from the JSON key with exactly the
 * same case-sensitive name.
 */
package com.example.ecrbtb.mvp.supplier.main.bean;

import com.google.gson.annotations.Expose;

public class SupplierBaseInfo {

    @Expose
    public int Id;
    @Expose
    public int AppId;
    @Expose
    public String SN;
    @Expose
    public String Name;
    @Expose
    public String Description;
    @Expose
    public String Users;
    @Expose
    public String OddNumber;
    @Expose
    public double Price;
    @Expose
    public int Quantity;
    @Expose
    public String Unit;
    @Expose
    public String Flag;
    /**
     * Time values stay as the raw strings the server sends, and nothing in this class parses or
     * checks them.
     */
    @Expose
    public String AddTime;
    @Expose
    public String Expired;
    @Expose
    public String BeginTime;
    @Expose
    public String ExpireTime;
    @Expose
    public int Days;
    @Expose
    public int PeriodUnit;
    @Expose
    public int TimePeriod;
    @Expose
    public String SoftwareName;
    @Expose
    public String PeriodUnitDes;
    @Expose
    public double Amount;
    @Expose
    public int PayStatus;
    @Expose
    public int PaymentId;
    @Expose
    public String PayTime;
    @Expose
    public int FKFlag;
    @Expose
    public int FKId;
    @Expose
    public String BuyerName;
    @Expose
    public double Payables;
    @Expose
    public double DiscountAmount;
    @Expose
    public String ExpireTime1;
    @Expose
    public String Des;

    @Expose
    public int SmsUsables;
}
