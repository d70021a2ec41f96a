package com.example.ecrbtb.mvp.grouporder_list.bean;

import com.example.ecrbtb.mvp.saleorder_list.bean.Consignee;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInvoice;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 拼团或预售订单详情
 */

public class GroupOrderDetail {

    @Expose
    public List<Consignee> Consignee;

    @Expose
    public List<GroupOrderProduct> ProductInfo;

    @Expose
    public List<OrderInvoice> Invoice;

    @Expose
    public int GroupId;//拼团ID

    @Expose
    public int Flag;//标识 拼团及预售 1 拼团  2 预售

    @Expose
    public String GroupStatus;//拼团状态

    @Expose
    public int GroupType;

    @Expose
    public String GroupNumber;//拼团单号

    @Expose
    public double Earnest;//定金

    @Expose
    public double Retainage;//尾款

    @Expose
    public double TotalAmount;//商品总金额

    @Expose
    public double InvoiceAmount;//发票金额

    @Expose
    public int FKFlag;//关联表类型 1 拼团ID 默认为0

    @Expose
    public int FKId;//关联表ID

    @Expose
    public String PayEndTime;//尾款付款截止日期

    @Expose
    public String OddNumber;//订单号

    @Expose
    public String PayTime;//付款时间

    @Expose
    public double Freight;//运费

    @Expose
    public double Payables;//应付金额

    /**
     * A single order can differ from this total, which covers all sub-orders.
     */
    @Expose
    public double TotalOrderAmount;//订单总金额，即所有子订单金额合计

    @Expose
    public int PayTypeId;//支付方式ID

    @Expose
    public double Weight;//重量

    @Expose
    public int Status;//状态 -1 不存在 0 拼团失败 1 组团中 2 拼团成功

    @Expose
    public int PayStatus;//支付状态 0 未付款 1 已付款 2 已退款

    /**
     * The list adapter reads value 3 as "deposit paid, balance due".
     */
    @Expose
    public int OrderPayStatus;//父订单支付状态 0 未付款 1 部分付款 2 全部付款 3 部分付款（自提） 4 全部付款（自提）

    @Expose
    public int OrderId;//订单ID

    @Expose
    public String AddTime;//添加时间

    @Expose
    public int UserId;//用户ID

    @Expose
    public String UserName;//用户名

    @Expose
    public int AddressId;//地址ID

    @Expose
    public int InvoiceId;//发票ID

    @Expose
    public int IsDelivery;//0 配送 1 自提
}
