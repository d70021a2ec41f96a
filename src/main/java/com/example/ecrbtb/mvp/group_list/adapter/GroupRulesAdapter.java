/*
 * Binds a group-buy product's price tiers, showing each tier's minimum quantity with the product's
 * unit and its price. The tier whose price equals the product's current price is drawn
 * highlighted; with no product set, the first row is highlighted instead.
 */
package com.example.ecrbtb.mvp.group_list.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.group_list.bean.GroupPriceRule;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;

import java.util.List;

public class GroupRulesAdapter extends BaseQuickAdapter<GroupPriceRule, BaseViewHolder> {

    private GroupProduct product;

    public GroupRulesAdapter(Context context, int layoutResId, int itemLayoutResId, List<GroupPriceRule> data) {
        super(layoutResId, itemLayoutResId, data);
        mContext = context;
    }

    public void setGroupProduct(GroupProduct product) {
        this.product = product;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupPriceRule item) {
        // Falls back to the default unit when there is no product or its unit is empty.
        helper.setText(R.id.tv_rules, item.MinQuantity + (product != null && !StringUtils.isEmpty(product.Unit) ? product.Unit : "件") + "以上");
        helper.setText(R.id.tv_price, "¥" + MoneyUtil.convertMoneyFormat(item.Price));
        // && binds tighter than ||, so this reads: product set and its NowPrice equals this tier's
        // price, or no product and this is row 0. Every tier whose price equals NowPrice is
        // highlighted.
        if (product != null && product.NowPrice == item.Price  || product == null && helper.getAdapterPosition() == 0) {
            helper.setBackgroundRes(R.id.tv_price, R.drawable.green_btn_bg);
            helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.white));
            helper.setBackgroundRes(R.id.ic_triangle, R.drawable.ic_green_triangle);
        } else {
            // Each branch sets all three properties, so a recycled row does not keep the highlight
            // from a previous bind.
            helper.setBackgroundRes(R.id.tv_price, R.color.transparent_background);
            helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.follow_text_color));
            helper.setBackgroundRes(R.id.ic_triangle, R.color.transparent_background);
        }
    }
}
