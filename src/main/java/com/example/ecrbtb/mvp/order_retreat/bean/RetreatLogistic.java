/*
 * Gson-bound shipment record for a return, linked by RetreatId, with the shipping company, waybill
 * number, delivery address and time that a shipment row shows; FKFlag decides which side sent it.
 */
package com.example.ecrbtb.mvp.order_retreat.bean;

import com.google.gson.annotations.Expose;

/**
 * 退换货物流信息
 */
public class RetreatLogistic {
    @Expose
    public int Id;
    @Expose
    public int RetreatId;
    /*发出方：1 客户寄回，其他为商家发出*/
    @Expose
    public int FKFlag;
    @Expose
    public int FKId;
    @Expose
    public int LogisticsId;
    /*物流公司*/
    @Expose
    public String LogisticsName;
    /*物流单号*/
    @Expose
    public String OddNumber;
    /*收货地址*/
    @Expose
    public String TakeAddress;
    @Expose
    public String AddTime;
}
