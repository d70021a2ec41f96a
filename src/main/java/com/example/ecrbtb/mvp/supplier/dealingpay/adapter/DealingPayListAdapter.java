/*
 * Shows each DealingPay row as a check box, a type label and three amount columns, and keeps
 * selection state on the items through IsChecked. A tap flips that flag, redraws the row and calls
 * an optional listener. The caller reads the selection back through getSelectedDealingPay,
 * isAllSelected or getSelectedDealingAmount, or sets it for every row with setAllSelected.
 */
package com.example.ecrbtb.mvp.supplier.dealingpay.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.supplier.dealingpay.bean.DealingPay;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DealingPayListAdapter extends BaseQuickAdapter<DealingPay, BaseViewHolder> {
    /**
     * Stays null until setDealingPayListener is called; taps then skip the callback.
     */
    private IDealingPayListener mListener;

    public interface IDealingPayListener {
        /**
         * Receives the tapped row's new checked state, not the result of isAllSelected.
         */
        void checkAllSelected(boolean isAllSelected);
    }

    public DealingPayListAdapter(Context context, int layoutResId, List<DealingPay> lists) {
        super(layoutResId, lists);
        mContext = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final DealingPay item) {
        CheckBox orderCheck = helper.getView(R.id.order_check);
        // The check box is set from the item's flag on every bind, so a recycled view does not
        // keep an earlier row's state.
        orderCheck.setChecked(item.IsChecked);
        String oddNumber = StringUtils.isEmpty(item.OddNumber) ? "" : item.OddNumber;
        orderCheck.setText(oddNumber);
        /**
         * Type : 类型 0订单 1预存款  2退款单
         */
        if (item.Type == 1) {
            helper.setText(R.id.tv_type, "预存款");
        } else if (item.Type == 2) {
            helper.setText(R.id.tv_type, "退款单");
        } else {
            helper.setText(R.id.tv_type, "订单");
        }
        // Only the column matching Type gets the amount and the other two show zero: Type 1 with
        // Amount 50 puts 50 in the advance column and 0 in the other two. A Type outside 0 to 2 is
        // labelled as an order but fills no column.
        helper.setText(R.id.tv_receivable, "¥" + MoneyUtil.convertMoneyFormat(item.Type == 0 ? item.Amount : 0));
        helper.setText(R.id.tv_advance, "¥" + MoneyUtil.convertMoneyFormat(item.Type == 1 ? item.Amount : 0));
        helper.setText(R.id.tv_payable, "¥" + MoneyUtil.convertMoneyFormat(item.Type == 2 ? item.Amount : 0));
        helper.setOnClickListener(R.id.order_check, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State lives on the item, not the view, so it survives scrolling; the row is then
                // rebound at its current adapter position.
                item.IsChecked = !item.IsChecked;
                if (mListener != null) {
                    mListener.checkAllSelected(item.IsChecked);
                }
                notifyItemChanged(helper.getAdapterPosition());
            }
        });

    }

    /**
     * 获取选中的数据列表
     *
     * @return
     */
    public List<DealingPay> getSelectedDealingPay() {
        List<DealingPay> datas = new ArrayList<>();
        // Keeps list order and returns an empty list when nothing is checked.
        for (DealingPay dealingPay : mData) {
            if (dealingPay.IsChecked) {
                datas.add(dealingPay);
            }
        }
        return datas;
    }

    /**
     * 是否全部选中
     *
     * @return
     */
    public boolean isAllSelected() {
        // An empty list counts as all selected because the loop never runs.
        for (DealingPay dealingPay : mData) {
            if (!dealingPay.IsChecked) {
                return false;
            }
        }
        return true;
    }

    /**
     * 控制列表总全选
     *
     * @param isSelected
     */
    public void setAllSelected(boolean isSelected) {
        for (DealingPay dealingPay : mData) {
            dealingPay.IsChecked = isSelected;
        }
        notifyDataSetChanged();
    }

    public void setDealingPayListener(IDealingPayListener listener) {
        mListener = listener;
    }

    /**
     * 获取选中金额
     *
     * @return
     */
    public double getSelectedDealingAmount() {
        List<DealingPay> selectedList = getSelectedDealingPay();
        double selectedPrice = 0d;
        // Adds Amount whatever the Type, so a checked order of 100 and a checked refund of 30 give
        // 130.
        for (DealingPay selectedDealingPay : selectedList) {
            if (selectedDealingPay.IsChecked) {
                selectedPrice += selectedDealingPay.Amount;
            }
        }
        return selectedPrice;
    }
}
