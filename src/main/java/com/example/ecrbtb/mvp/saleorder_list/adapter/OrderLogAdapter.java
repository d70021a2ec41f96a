/*
 * Binds order log entries into rows, one field per text view: operator, time, action and remark,
 * all shown as given.
 */
package com.example.ecrbtb.mvp.saleorder_list.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderLog;

import java.util.List;

public class OrderLogAdapter extends BaseQuickAdapter<OrderLog, BaseViewHolder> {

    public OrderLogAdapter(Context context, int layoutResId, List<OrderLog> data) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderLog item) {
        helper.setText(R.id.operator, item.Operator);
        helper.setText(R.id.operation_time, item.ProcTime);
        helper.setText(R.id.operation_type, item.ProcInfo);
        helper.setText(R.id.operation_remark, item.Descs);
    }
}
