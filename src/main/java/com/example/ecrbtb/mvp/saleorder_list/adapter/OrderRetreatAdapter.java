/*
 * Binds returned or exchanged goods into rows of product name and quantity.
 */
package com.example.ecrbtb.mvp.saleorder_list.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderRetreatGoods;

import java.util.List;

	public class OrderRetreatAdapter extends BaseQuickAdapter<OrderRetreatGoods, BaseViewHolder> {

	public OrderRetreatAdapter(Context context, int layoutResId, List<OrderRetreatGoods> data) {
        super(layoutResId, data);
        mContext = context;
    }

	@Override
	protected void convert(BaseViewHolder helper, OrderRetreatGoods item) {
		helper.setText(R.id.return_product, item.GoodsName);
		// Quantity is turned into text so setText shows the number instead of taking the int as a
		// string resource id.
		helper.setText(R.id.return_quantity, item.Quantity + "");
	}

}
