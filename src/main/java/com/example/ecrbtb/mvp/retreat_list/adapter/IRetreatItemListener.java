package com.example.ecrbtb.mvp.retreat_list.adapter;

/**
 * 退换货商品行回调，与售后处理的商品行回调相同
 */
public interface IRetreatItemListener extends com.example.ecrbtb.mvp.order_retreat.adapter.IRetreatItemListener {
}
