/*
 * Holds one batch-numbered quantity of a goods item tied to a dispatch item, listed under a return
 * product.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.google.gson.annotations.Expose;

/**
 * 退货订单商品明细实体类
 */

public class OrderGoods {
    @Expose
    public int Id;
    @Expose
    public int DispatchItemId;
    @Expose
    public int GoodsId;
    @Expose
    public int ProductId;
    @Expose
    public String BatchNumber;
    @Expose
    public int Quantity;
}
