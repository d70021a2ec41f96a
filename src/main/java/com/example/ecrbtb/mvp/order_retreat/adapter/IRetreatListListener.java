/*
 * Single callback a return list row fires to open that return's details.
 */
package com.example.ecrbtb.mvp.order_retreat.adapter;

import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;

/**
 * 退换货列表回调
 */
public interface IRetreatListListener {
    void onStartDetail(Retreat retreat);
}
