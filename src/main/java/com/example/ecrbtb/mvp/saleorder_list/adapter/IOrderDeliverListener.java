/*
 * Callback raised from a delivery record row to open its logistics tracking.
 */
package com.example.ecrbtb.mvp.saleorder_list.adapter;

import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDeliver;

/**
 * 发货记录回调
 */
public interface IOrderDeliverListener {
    void onStartLogistic(OrderDeliver orderDeliver);    //物流跟踪
}
