package com.example.ecrbtb.event;

/**
 * 团购/预售订单提交成功
 */
public class GroupOrderSubmitSuccessEvent {
}
