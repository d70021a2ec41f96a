/*
 * Holds the order settings the server returns. Gson fills the @Expose fields, and xUtils keeps
 * them as one row of the CoreConfig table.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 核心（订单）配置，本地只存一行
 */
@Table(name = "CoreConfig")
public class CoreConfig {
    @Column(name = "id", isId = true)
    public int id;
    /**
     * 运费计算方式
     */
    @Expose
    @Column(name = "FreightMode")
    public int FreightMode;
    /**
     * 最低起订金额
     */
    @Expose
    @Column(name = "OrderLowestBuyMoney")
    public double OrderLowestBuyMoney;
    /**
     * 普通发票税率（%）
     */
    @Expose
    @Column(name = "PTInvoiceRate")
    public float PTInvoiceRate;
    /**
     * 增值税发票税率（%）
     */
    @Expose
    @Column(name = "ZZInvoiceRate")
    public float ZZInvoiceRate;
    /**
     * 门店需确认订单
     */
    @Expose
    @Column(name = "IsStoreAffirmOrder")
    public boolean IsStoreAffirmOrder;
    /**
     * 退货自动拆单
     */
    @Expose
    @Column(name = "IsAutoSplit")
    public boolean IsAutoSplit;
    /**
     * 允许零库存购买
     */
    @Expose
    @Column(name = "EnableZeroStockBuy")
    public boolean EnableZeroStockBuy;
}
