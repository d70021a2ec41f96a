/*
 * Carries one sales order's header and money figures for price adjustment, such as freight,
 * discounts, taxes, the payable amount and points, mapped by Gson through its @Expose fields.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.google.gson.annotations.Expose;

/**
 * 销售单调整实体类
 */

public class OrderAdjust {
    @Expose
    public int Id;
    @Expose
    public int Order_Id;//订单ID
    @Expose
    public int UserId;
    @Expose
    public String UserName;
    @Expose
    public String OrderType;//订单类型
    @Expose
    public boolean IsInvoice;//是否需开发票
    @Expose
    public int PayTypeId;//支付类型
    @Expose
    public int PaymentId;//支付方式Id
    @Expose
    public boolean IsDelivery;//是否已发货
    @Expose
    public double Freight;//运费
    @Expose
    public boolean FreeFreight;//是否免运费
    @Expose
    public int DeliveryId;//配送方式Id
    @Expose
    public String DeliveryName;//配送方式名称
    @Expose
    public double Weight;
    @Expose
    public int ProductNum;//商品总数
    /**
     * The amount before adjustment, kept beside TotalAmount so both the old and new totals are at
     * hand.
     */
    @Expose
    public double OriginalAmount;//调价前金额
    @Expose
    public double TotalAmount;//总金额
    @Expose
    public double ProductAmount;//商品金额
    /**
     * Product-level and whole-order adjustments are stored apart from the coupon deduction, and
     * this class does not sum them.
     */
    @Expose
    public double ProductDiscount;//商品调整金额
    @Expose
    public double OrderDiscount;//整单调整金额
    @Expose
    public double CouponDiscount;//优惠券抵扣金额
    @Expose
    public int DeductionIntegral;//扣除积分
    @Expose
    public String Address;//地址
    @Expose
    public int FKId;//关联Id
    @Expose
    public int FKFlag;//关联标识
    @Expose
    public String OddNumber;
    @Expose
    public String SourceName;//订单来源
    @Expose
    public String UpTime;//修改时间
    @Expose
    public String AddTime;//添加时间
    @Expose
    public int FKWay;
    @Expose
    public int Status;
    @Expose
    public int PayStatus;
    @Expose
    public int SourceId;
    @Expose
    public int ProprietorId;
    @Expose
    public int ParentId;
    @Expose
    public String Proprietor;
    @Expose
    public boolean IsAlone;
    @Expose
    public double Taxes;//税额
    @Expose
    public double TaxRate;
    /**
     * Payable money, payable points and points earned are three separate figures.
     */
    @Expose
    public double Payables;//应付金额
    @Expose
    public int PayableIntegral;//应付积分
    @Expose
    public int TotalIntegral;//可获取总积分
}
