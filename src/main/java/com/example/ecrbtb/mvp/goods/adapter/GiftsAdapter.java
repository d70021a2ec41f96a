/*
 * Binds each Gift to a list row that shows the gift's name and quantity in a single text view.
 */
package com.example.ecrbtb.mvp.goods.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.shopping.bean.Gift;

import java.util.List;

public class GiftsAdapter extends BaseQuickAdapter<Gift, BaseViewHolder> {

    public GiftsAdapter(Context context, int layoutResId, List<Gift> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Gift item) {
        // The name and quantity are joined with " X", so a gift named "Cup" with quantity 3 shows
        // as "Cup X3".
        helper.setText(R.id.tv_gift, item.Name + " X" + item.Quantity);
    }
}
