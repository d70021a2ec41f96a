/*
 * Reuses the order-retreat logistics adapter for the retreat list and accepts a list of any
 * element type.
 */
package com.example.ecrbtb.mvp.retreat_list.adapter;

import android.content.Context;

import com.example.ecrbtb.mvp.order_retreat.adapter.OrderRetreatLogisticAdapter;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatLogistic;

import java.util.List;

/**
 * 退换货物流，与售后处理的物流显示相同。初始列表只是个空表（调用者传入的元素类型不一），数据由 setNewData 换上。
 */
public class RetreatLogisticAdapter extends OrderRetreatLogisticAdapter {

    @SuppressWarnings("unchecked")
    public RetreatLogisticAdapter(Context context, int layoutResId, List<?> data) {
        // Because of generic erasure, this cast performs no element check at runtime; the list
        // reaches the parent unchanged.
        super(context, layoutResId, (List<RetreatLogistic>) data);
    }
}
