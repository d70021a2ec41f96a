/*
 * VAT invoice details stored locally through xUtils. OrderBiz empties the table before each save,
 * so only the latest entry remains and findIncrementInvoice returns it.
 */
package com.example.ecrbtb.mvp.order.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 增值税发票，本地保存一条（"IncrementInvoice" 表）
 */
@Table(name = "IncrementInvoice")
public class IncrementInvoice {
    /**
     * Row key; OrderBiz sets it to 0 before saving, so an id from an earlier read is not carried
     * over.
     */
    @Column(name = "id", isId = true)
    public int id;
    // 单位名称
    @Column(name = "Unit")
    public String Unit;
    // 纳税人识别号
    @Column(name = "TaxCode")
    public String TaxCode;
    // 注册地址
    @Column(name = "RegisterAddress")
    public String RegisterAddress;
    // 注册电话
    @Column(name = "Phone")
    public String Phone;
    // 开户银行
    @Column(name = "BankName")
    public String BankName;
    // 银行账户
    @Column(name = "BankAccount")
    public String BankAccount;
    // 发票寄送地址
    @Column(name = "ExpressAddress")
    public String ExpressAddress;
}
