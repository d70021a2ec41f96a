/*
 * Callbacks that the group and presale order list raises for one order row: open the group detail
 * or the order detail, pay, or cancel.
 */
package com.example.ecrbtb.mvp.grouporder_list.adapter;

import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrder;

/**
 * 拼团/预售订单列表的操作
 */
public interface IGroupOrderListListener {
    void startGroupDetail(GroupOrder order);

    void startOrderDetail(GroupOrder order);

    //支付：type 为支付类型（定金/尾款）
    void immediatelyPay(GroupOrder order, int type);

    void cancelGroupOrder(GroupOrder order);
}
