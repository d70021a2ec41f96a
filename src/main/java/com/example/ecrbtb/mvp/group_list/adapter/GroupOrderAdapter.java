/*
 * Binds an order's rows as two view types: a supplier header (type 0, SupplierInfo) and a product
 * line (type 1, OrderGoods). The order passed to the constructor decides whether each price line
 * also shows the earnest amount.
 */
package com.example.ecrbtb.mvp.group_list.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.group_list.bean.OrderGoods;
import com.example.ecrbtb.mvp.order.bean.SupplierInfo;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

public class GroupOrderAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private GroupOrder mGroupOrder;

    public GroupOrderAdapter(Context context, GroupOrder groupOrder, List<MultiItemEntity> data) {
        super(data);
        mContext = context;
        mGroupOrder = groupOrder;
        addItemType(0, R.layout.item_order_header);
        addItemType(1, R.layout.item_order_product);
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // The casts below rely on each item's view type matching its class: type 0 must be a
        // SupplierInfo and type 1 an OrderGoods.
        switch (helper.getItemViewType()) {
            case 0:
                SupplierInfo supplierInfo = (SupplierInfo) item;
                helper.setText(R.id.tv_info, "供应商：" + supplierInfo.SupplierName);
                break;
            case 1:
                OrderGoods goods = (OrderGoods) item;
                SquareDraweeView productImg = helper.getView(R.id.simple_view);
                CommonUtils.setDraweeViewImage(
                        productImg,
                        goods.DefaultPic,
                        CommonUtils.dip2px(mContext, 80),
                        CommonUtils.dip2px(mContext, 80)
                );
                helper.setText(R.id.tv_name, goods.ProductName);
                helper.setText(R.id.tv_spec, goods.GoodsName);
                // The earnest line is left out only when Flag is 2 and GroupType is 1; every other
                // combination appends it on a new line. mGroupOrder must be non-null for product
                // rows.
                helper.setText(R.id.tv_price, "¥" + MoneyUtil.convertMoneyFormat(goods.GroupPrice)
                        + (mGroupOrder.Flag == 2 && mGroupOrder.GroupType == 1 ? "" : "\n含定金：¥" + MoneyUtil.convertMoneyFormat(goods.Earnest)));
                helper.setText(R.id.tv_number, "X" + goods.Quantity);
                break;
        }
    }
}
