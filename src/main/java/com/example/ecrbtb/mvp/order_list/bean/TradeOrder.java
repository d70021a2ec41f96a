/*
 * Holds one order for a list row together with its checked flag, and always reports item type 0 to
 * the multi-item adapter.
 */
package com.example.ecrbtb.mvp.order_list.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.quick_order.bean.Order;

/**
 * 订单信息
 */
public class TradeOrder implements MultiItemEntity {

    public Order Order;
    /**
     * 是否已经选中该订单
     */
    public boolean IsChecked;

    @Override
    public int getItemType() {
        return 0;
    }
}
