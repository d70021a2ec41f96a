package com.example.ecrbtb.event;

/**
 * 商品已更新
 */
public class UpdateGoodsSuccessEvent {
}
