/*
 * Carries the freshly loaded OrderCount to subscribers as a single public field.
 */
package com.example.ecrbtb.event;

import com.example.ecrbtb.mvp.merchant.bean.OrderCount;

/**
 * 销售订单数量已加载
 */
public class LoadOrderCountSuccessEvent {
    public OrderCount orderCount;

    public LoadOrderCountSuccessEvent(OrderCount orderCount) {
        this.orderCount = orderCount;
    }
}
