/*
 * Gson-mapped delivery record of an order, including its number, status, times and logistics
 * details, with the delivered products in childs.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 订单发货记录（类型 0），其商品在 childs
 */
public class OrderDeliver implements MultiItemEntity {
    @Expose
    public int Id;
    @Expose
    public int OrderId;
    /*发货单号*/
    @Expose
    public String OddNumber;
    /*0 待收货，其他已收货*/
    @Expose
    public int Status;
    /*发货时间*/
    @Expose
    public String DeliveryTime;
    /*收货时间*/
    @Expose
    public String UpTime;
    @Expose
    public String LogisticsName;
    /*物流单号*/
    @Expose
    public String LogisticsOdd;
    @Expose
    public List<OrderProduct> childs;

    @Override
    public int getItemType() {
        // The fixed type 0 makes every delivery record use the same row type in a multi-item list.
        // The products in childs are separate objects, not rows of this type.
        return 0;
    }
}
