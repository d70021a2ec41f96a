/*
 * Plain invoice stored locally through xUtils; OrderBiz empties the table before each save, so at
 * most one row exists.
 */
package com.example.ecrbtb.mvp.order.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 普通发票，本地保存一条（"CommonInvoice" 表）
 */
@Table(name = "CommonInvoice")
public class CommonInvoice {
    /**
     * OrderBiz resets this to 0 before saving.
     */
    @Column(name = "id", isId = true)
    public int id;
    // 纳税人类型
    @Column(name = "Type")
    public int Type;
    // 发票抬头
    @Column(name = "Rise")
    public String Rise;
    // 税号
    @Column(name = "Code")
    public String Code;
    // 发票内容
    @Column(name = "Content")
    public String Content;
}
