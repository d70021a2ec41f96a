package com.example.ecrbtb.event;

/**
 * 订单已更新
 */
public class OrderUpdateSuccessEvent {
}
