/*
 * Wraps one quick-order Order so it can appear as a type-0 row in a multi-item list.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.quick_order.bean.Order;

/**
 * 销售单列表头部（类型 0）
 */
public class SaleOrder implements MultiItemEntity {

    public Order Order;

    @Override
    public int getItemType() {
        return 0;
    }
}
