package com.example.ecrbtb.event;

/**
 * 退货单已更新
 */
public class RetreatUpdateSuccessEvent {
}
