/*
 * Callbacks that OrderListAdapter invokes from its rows. They cover price text for an item,
 * actions on a whole order, opening order detail, and selection of orders for online payment.
 */
package com.example.ecrbtb.mvp.order_list.adapter;

import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;

public interface IOrderListListener {
    String getOrderItemPrice(OrderItem orderItem);                      //根据用户角色获取商品价格
    void immediatelyPay(Order order);                                   //立即付款(线上支付)
    void confirmReceiving(Order order);                                 //确认收货
    void cancelOrder(Order order);                                      //取消订单
    void retreatApply(Order order);                                     //退货申请
    void againBuy(Order order);                                         //再次购买
    void onStartDetail(Order order);                                    //订单详情
    /**
     * Called with the new state when a header checkbox toggles; OrderListAdapter passes true only
     * after isCheckOrder has returned true for that order.
     */
    void checkOrder(Order order, boolean IsChecked);                    //选中（线上支付）
    boolean isCheckOrder(Order order);                                  //是否可选中（线上支付）
}
