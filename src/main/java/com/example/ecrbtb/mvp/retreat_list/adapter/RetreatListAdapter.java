/*
 * Shows a flat list of return requests. Each request appears as a header entry, its goods lines
 * and a footer entry, chosen by item type 0, 1 or 2. Entries must be RetreatOrder, RetreatItem and
 * Retreat objects matching those types, because convert casts by view type. A tap on any of the
 * three parts goes to the listener's onStartDetail with the owning request. getItemCountByType
 * counts entries of one kind.
 */
package com.example.ecrbtb.mvp.retreat_list.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatOrder;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

public class RetreatListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Optional. Clicks do nothing while it is null.
     */
    private IRetreatListListener orderListener;

    public RetreatListAdapter(List<MultiItemEntity> data) {
        super(data);
        // These type numbers must match what each entry's getItemType returns, or the cast in
        // convert fails.
        addItemType(0, R.layout.item_retreat_header);
        addItemType(1, R.layout.item_saleorder_content);
        addItemType(2, R.layout.item_retreat_footer);
    }

    public void setTradeOrderListener(IRetreatListListener listener) {
        this.orderListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0:
                final RetreatOrder tradeOrder1 = (RetreatOrder) item;
                final Retreat retreat = tradeOrder1.Retreat;
                // The supplier text is set even when empty, then hidden below when sales is null
                // or empty.
                helper.setText(R.id.tv_seller, "供应商：" + retreat.sales);
                helper.setText(R.id.tv_typename, retreat.RetreatType);
                helper.setText(R.id.tv_number, retreat.RetreatType + "货号：" + retreat.OddNumber);
                if (!TextUtils.isEmpty(retreat.sales)) {
                    helper.setVisible(R.id.tv_seller, true);
                } else {
                    helper.setVisible(R.id.tv_seller, false);
                }

                helper.setOnClickListener(R.id.header_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (orderListener != null) {
                            orderListener.onStartDetail(retreat);
                        }
                    }
                });

                // The divider is hidden only at adapter position 0, so the first request has no
                // separator above it.
                helper.setVisible(R.id.item_divide, helper.getAdapterPosition() > 0);
                break;
            case 1:
                final RetreatItem retreatItem = (RetreatItem) item;
                SquareDraweeView draweeView = helper.getView(R.id.simple_view);
                CommonUtils.setDraweeViewImage(draweeView, retreatItem.DefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
                helper.setText(R.id.tv_name, retreatItem.GoodsName);
                // The price and spec views of the content layout are hidden for return lines.
                helper.setVisible(R.id.tv_price, false);
                helper.setVisible(R.id.tv_spec, false);
                helper.setText(R.id.tv_number, "X" + (retreatItem.Quantity > 0 ? retreatItem.Quantity : 0));

                helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (orderListener != null) {
                            // Opens the request this goods line points to through its own Retreat
                            // field.
                            orderListener.onStartDetail(retreatItem.Retreat);
                        }
                    }
                });
                break;
            case 2:
                final Retreat retreat1 = (Retreat) item;
                helper.setText(R.id.tv_applytime, "申请时间：" + DateUtils.dateToString7(retreat1.AddTime));
                helper.setText(R.id.tv_status, "状态：" + retreat1.RetreatStatus);
                helper.setOnClickListener(R.id.footer_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (orderListener != null) {
                            orderListener.onStartDetail(retreat1);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Walks all entries, and a null or empty list gives 0. For example, with two requests, both
     * type 0 and type 2 return 2.
     */
    public int getItemCountByType(int type) {
        int count = 0;
        List<MultiItemEntity> items = getData();
        if (items != null && !items.isEmpty()) {
            for (MultiItemEntity item : items) {
                if (item.getItemType() == type) {
                    count++;
                }
            }
        }
        return count;
    }

}
