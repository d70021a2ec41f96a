package com.example.ecrbtb.event;

/**
 * 预售已更新
 */
public class UpdatePreSaleSuccessEvent {
}
