/*
 * Holds order totals per status as public ints. Each is marked @Expose, so Gson fills it from the
 * JSON key with the exact same name, and a key absent from the response leaves its field at 0.
 */
package com.example.ecrbtb.mvp.merchant.bean;

import com.google.gson.annotations.Expose;

public class OrderCount {

    /**
     * 待审核
     */
    @Expose
    public int WaitAuditCount;
    /**
     * 已审核（退货单）
     */
    @Expose
    public int AuditCount;
    /**
     * 待装载
     */
    @Expose
    public int WaitCount;
    /**
     * 运输中
     */
    @Expose
    public int SendCount;
    /**
     * 待收货
     */
    @Expose
    public int ReceiptCount;
    /**
     * 未完成
     */
    @Expose
    public int NotEndCount;
    /**
     * 待支付
     */
    @Expose
    public int PayCount;
    /**
     * 全部订单
     */
    @Expose
    public int AllOrderCount;
    /**
     * 已打印/出库
     */
    @Expose
    public int PrintCount;
    /**
     * 已完成
     */
    @Expose
    public int EndCount;
    
    /**
     * The fields below carry no status note. They map the same way, by exact name including
     * numeric suffixes such as NotPayCount1.
     */
    @Expose
    public int NotPayCount;
    
    @Expose
    public int AllCount;
    
    @Expose
    public int SubmitCount;
    
    @Expose
    public int AccountedCount;
    
    @Expose
    public int RefundCount;
    
    @Expose
    public int NotPayCount1;
    
    @Expose
    public int PartialPayCount;
    
    @Expose
    public int SuccessCount;
    
    @Expose
    public int PayedCount;
    
    @Expose
    public int NotPayCount2;
    
    @Expose
    public int FailCount;
    
    @Expose
    public int FishCount;
    
    @Expose
    public int CancelCount;
}
