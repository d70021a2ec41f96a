/*
 * Binds after-sale log entries to list rows, one row per entry, copying the operator, time,
 * operation and remark into their views.
 */
package com.example.ecrbtb.mvp.order_retreat.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatLog;

import java.util.List;

/**
 * 售后处理日志：谁在什么时候做了什么，以及备注。
 */
public class OrderRetreatLogAdapter extends BaseQuickAdapter<RetreatLog, BaseViewHolder> {

    public OrderRetreatLogAdapter(Context context, int layoutResId, List<RetreatLog> data) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RetreatLog item) {
        helper.setText(R.id.operator, item.Operator);
        helper.setText(R.id.operation_time, item.ProcTime);
        helper.setText(R.id.operation_type, item.ProcInfo);
        helper.setText(R.id.operation_remark, item.Descs);
        // Visibility is reset on every bind because rows are recycled, so a remark hidden for one
        // entry shows again for the next entry that has one.
        helper.setVisible(R.id.operation_remark, item.Descs != null && item.Descs.length() > 0);
    }
}
