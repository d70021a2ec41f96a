/*
 * Gson-bound group holding a list of returns and a separate flat list of their items.
 */
package com.example.ecrbtb.mvp.order_retreat.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 一组退换货单及其商品，商品以 RetreatId 对应退换货单
 */
public class RetreatResponseItem {
    @Expose
    public List<Retreat> Return;
    @Expose
    public List<RetreatItem> ReturnItems;
}
