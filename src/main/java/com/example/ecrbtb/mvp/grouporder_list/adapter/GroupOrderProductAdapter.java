/*
 * Shows GroupOrderProduct rows in a single caller-chosen layout: image, name, spec, quantity and a
 * two-colored price. Unlike the list adapter, it decides the deposit line per item from that
 * item's own Flag and GroupType, not from an adapter-wide flag.
 */
package com.example.ecrbtb.mvp.grouporder_list.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderProduct;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

public class GroupOrderProductAdapter extends BaseQuickAdapter<GroupOrderProduct, BaseViewHolder> {

    public GroupOrderProductAdapter(Context context, int layoutResId, List<GroupOrderProduct> data) {
        super(layoutResId, data);
        // convert uses mContext to turn the 80dp image size into pixels, so the given context is
        // stored here.
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupOrderProduct item) {
        SquareDraweeView draweeview = (SquareDraweeView) helper.getView(R.id.simple_view);
        CommonUtils.setDraweeViewImage(draweeview, item.DefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
        helper.setText(R.id.tv_name, item.ProductName);
        helper.setText(R.id.tv_spec, item.GoodsName);
        String priceStr = "¥" + MoneyUtil.convertMoneyFormat(item.GroupPrice);
        // The deposit line is dropped only when Flag is 2 and GroupType is 1. Otherwise the whole
        // text is painted red, then the span starting at priceStr.length() recolors the newline
        // and deposit text grey.
        SpannableString spanpriceStr = new SpannableString(priceStr +
                ((item.Flag == 2 && item.GroupType == 1)? "" :("\n含定金：¥" + MoneyUtil.convertMoneyFormat(item.Earnest))));
        spanpriceStr.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), 0, spanpriceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanpriceStr.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), priceStr.length(), spanpriceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_price, spanpriceStr);
        helper.setText(R.id.tv_number, "X" + item.Quantity);
    }
}
