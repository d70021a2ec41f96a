/*
 * Shows each gift as its name, " X" and its quantity, and hides the divider line under the last
 * row.
 */
package com.example.ecrbtb.mvp.detail.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.shopping.bean.Gift;

import java.util.List;

public class DGiftsAdapter extends BaseQuickAdapter<Gift, BaseViewHolder> {

    public DGiftsAdapter(Context context, int layoutResId, List<Gift> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Gift item) {
        helper.setText(R.id.tv_gift, item.Name + " X" + item.Quantity);

        // The last row is found by comparing with getItemCount() - 1; with three gifts, only the
        // row at position 2 hides its divider.
        if (helper.getAdapterPosition() == getItemCount() - 1) {
            helper.setVisible(R.id.item_divide, false);
        } else {
            helper.setVisible(R.id.item_divide, true);
        }
    }

}
