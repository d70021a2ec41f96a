/*
 * Reuses the order-retreat log adapter unchanged for the retreat list, passing the context, layout
 * resource and log list straight to the parent class.
 */
package com.example.ecrbtb.mvp.retreat_list.adapter;

import android.content.Context;

import com.example.ecrbtb.mvp.order_retreat.adapter.OrderRetreatLogAdapter;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatLog;

import java.util.List;

/**
 * 退换货日志，与售后处理的日志显示相同。
 */
public class RetreatLogAdapter extends OrderRetreatLogAdapter {

    public RetreatLogAdapter(Context context, int layoutResId, List<RetreatLog> data) {
        super(context, layoutResId, data);
    }
}
