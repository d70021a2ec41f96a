/*
 * Gson-mapped panic-buy product as it appears in list responses. The adapter reads ImgSrc, Title,
 * Price, CostPrice and BuyQuantity for display, and reads IsStart, PanicStatus, StartTime and
 * EndTime to choose the button label and countdown.
 */
package com.example.ecrbtb.mvp.panic_buy.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class PanicBuyProduct {
    @Expose
    public String AddTime;
    @Expose
    public int BuyQuantity;
    @Expose
    public double CostPrice;
    @Expose
    public String Description;
    @Expose
    public String EndTime;
    @Expose
    public int FKFlag;
    @Expose
    public int FKId;
    @Expose
    public int Id;
    @Expose
    public int IsStart;
    @Expose
    public String ImgSrc;
    @Expose
    public String Info;
    @Expose
    public List<PanicBuyGoods> PanicGoods;
    @Expose
    public double Price;
    /**
     * Set locally to 0 by the adapter when an active countdown reaches its end.
     */
    @Expose
    public int PanicStatus;
    @Expose
    public int ProductId;
    @Expose
    public String ProductName;
    @Expose
    public int Proprietor;
    @Expose
    public int ProprietorId;
    @Expose
    public int Quantity;
    @Expose
    public String Remark;
    @Expose
    public int Reorder;
    @Expose
    public String StartTime;
    @Expose
    public int Status;
    @Expose
    public String Title;
}
