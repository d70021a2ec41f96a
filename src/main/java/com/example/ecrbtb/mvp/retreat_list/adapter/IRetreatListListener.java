package com.example.ecrbtb.mvp.retreat_list.adapter;

/**
 * 退换货列表回调，与售后处理的列表回调相同
 */
public interface IRetreatListListener extends com.example.ecrbtb.mvp.order_retreat.adapter.IRetreatListListener {
}
