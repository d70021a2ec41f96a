/*
 * List row entity that wraps one Order for a multi-type adapter.
 */
package com.example.ecrbtb.mvp.supplier.order.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.quick_order.bean.Order;

/**
 * 供应商订单列表的订单头部行
 */
public class SupplierOrder implements MultiItemEntity {
    public Order Order;

    /**
     * 0: 头部
     */
    @Override
    public int getItemType() {
        // A fixed type of 0 marks every instance as the header row type.
        return 0;
    }
}
