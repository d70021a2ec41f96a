/*
 * Binds unpaid orders to rows with a checkbox, and keeps each row's selection in the order's own
 * IsChecked flag, so the flag outlives row recycling. The price text comes from the listener, so
 * formatting stays with the caller; without a listener the price is blank. Clicking a row's
 * checkbox flips the flag, tells the listener and redraws that row. The bulk helpers read or set
 * the flag across the whole data list.
 */
package com.example.ecrbtb.mvp.arrears.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.arrears.bean.ArrearsOrder;
import com.example.ecrbtb.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 待还款订单：勾选框上是单号，下面是下单时间和应付金额
 */
public class ArrearsListAdapter extends BaseQuickAdapter<ArrearsOrder, BaseViewHolder> {
    private IArrearsListener mListener;

    public interface IArrearsListener {
        String getOrderPrice(ArrearsOrder order);

        void checkAllSelected(boolean isChecked);
    }

    public ArrearsListAdapter(Context context, int layoutResId, List<ArrearsOrder> lists) {
        super(layoutResId, lists);
        // Stores the given context in the inherited mContext field.
        mContext = context;
    }

    public void setArrearsListener(IArrearsListener listener) {
        mListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ArrearsOrder item) {
        CheckBox orderCheck = helper.getView(R.id.order_check);
        orderCheck.setChecked(item.IsChecked);
        orderCheck.setText(StringUtils.isEmpty(item.OddNumber) ? "" : item.OddNumber);
        helper.setText(R.id.tv_time, StringUtils.isEmpty(item.AddTime) ? "" : item.AddTime);
        // A missing listener leaves the price blank rather than failing.
        helper.setText(R.id.tv_price, mListener != null ? mListener.getOrderPrice(item) : "");
        helper.setOnClickListener(R.id.order_check, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection lives on the order, so it survives scrolling.
                item.IsChecked = !item.IsChecked;
                if (mListener != null) {
                    mListener.checkAllSelected(item.IsChecked);
                }
                notifyItemChanged(helper.getAdapterPosition());
            }
        });
    }

    public List<ArrearsOrder> getSelectedOrders() {
        List<ArrearsOrder> orders = new ArrayList<>();
        for (ArrearsOrder order : mData) {
            if (order.IsChecked) {
                orders.add(order);
            }
        }
        return orders;
    }

    public boolean isAllSelected() {
        for (ArrearsOrder order : mData) {
            if (!order.IsChecked) {
                return false;
            }
        }
        // An empty list counts as not all selected, so the select-all box stays unchecked when no
        // orders are shown.
        return !mData.isEmpty();
    }

    public void setAllSelected(boolean isSelected) {
        for (ArrearsOrder order : mData) {
            order.IsChecked = isSelected;
        }
        // Every row is redrawn, because every flag may have changed.
        notifyDataSetChanged();
    }
}
