package com.example.ecrbtb.event;

/**
 * 商品列表已更新
 */
public class UpdateGoodsListSuccessEvent {
}
