/*
 * Binds order line items into rows of picture, name, price, spec and quantity. Price text comes
 * from IOrderItemListener, which must be set before binding since convert calls it, and tapping a
 * row asks the same listener to open that product's detail.
 */
package com.example.ecrbtb.mvp.saleorder_list.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

	public class OrderItemAdapter extends BaseQuickAdapter<OrderItem, BaseViewHolder> {
	private IOrderItemListener mOrderItemListener;

	public OrderItemAdapter(Context context, int layoutResId, List<OrderItem> data) {
        super(layoutResId, data);
        mContext = context;
    }

	public void setOrderItemListener(IOrderItemListener orderItemListener) {
		mOrderItemListener = orderItemListener;
	}

	@Override
    protected void convert(BaseViewHolder helper, final OrderItem item) {
        SquareDraweeView draweeView = (SquareDraweeView) helper.getView(R.id.simple_view);
        // The image is requested at 80dp square, converted to pixels with the adapter's context.
        CommonUtils.setDraweeViewImage(draweeView, item.DefaultPic,
                CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
        helper.setText(R.id.tv_name, item.Name);
        helper.setText(R.id.tv_price, mOrderItemListener.getOrderItemPrice(item));
		// Specs of 无 or - count as none and show blank; the spec view is then made visible
		// regardless.
		helper.setText(R.id.tv_spec, (!StringUtils.isEmpty(item.SpecValue)
				&& !item.SpecValue.equals("无") && !item.SpecValue.equals("-")) ? item.SpecValue : "");
        helper.setText(R.id.tv_number, "X" + (item.Quantity > 0 ? item.Quantity : 0));
        helper.setVisible(R.id.tv_spec, true);

		// Reset on every bind so a recycled row's click opens the item now bound to it.
		helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOrderItemListener != null)
					mOrderItemListener.onStartProductDetail(item);
			}
		});
	}
	}
