/*
 * Gson-bound after-sale log entry, linked to its return by RetreatId, holding the operator, time,
 * operation and remark that a log row shows.
 */
package com.example.ecrbtb.mvp.order_retreat.bean;

import com.google.gson.annotations.Expose;

/**
 * 退换货处理日志
 */
public class RetreatLog {
    @Expose
    public int Id;
    @Expose
    public int RetreatId;
    /*操作人*/
    @Expose
    public String Operator;
    /*操作时间*/
    @Expose
    public String ProcTime;
    /*操作内容*/
    @Expose
    public String ProcInfo;
    /*备注*/
    @Expose
    public String Descs;
}
