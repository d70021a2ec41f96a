/*
 * Gson-mapped response for preparing a delivery. It holds the depot list, the logistics companies
 * and the products waiting to ship, together with the current depot and two 1-means-yes flags.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 待发货数据：仓库、物流公司及待发商品
 */
public class DeliveryResponse {
    /*当前发货仓库*/
    @Expose
    public int depotId;
    /*是否开启批次，1 开启*/
    @Expose
    public int IsOpenBatchNumber;
    /*是否全部发完，1 是*/
    @Expose
    public int IsFull;
    @Expose
    public List<OrderDepot> depots;
    @Expose
    public List<Logistic> logistics;
    @Expose
    public List<DeliveryProduct> Data;
}
