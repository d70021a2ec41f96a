/*
 * Renders a flat list of after-sale records as three row kinds: a header per record with its type
 * and odd number, one content row per returned item with picture, name, spec and quantity, and a
 * footer with apply time and status. Taps on any row go to the listener set through
 * setTradeOrderListener, along with the Retreat that row belongs to. getItemCountByType counts
 * rows of one kind in the current data.
 */
package com.example.ecrbtb.mvp.supplier.retreat.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.adapter.IRetreatListListener;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatOrder;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

public class OrderRetreatListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Null until setTradeOrderListener is called, and every click handler checks it, so taps
     * before that do nothing.
     */
    private IRetreatListListener orderListener;

    /**
     * Each entity's getItemType must be 0, 1 or 2 to map onto one of these layouts.
     */
    public OrderRetreatListAdapter(List<MultiItemEntity> data) {
        super(data);
        // 0: header, 1: content, 2: footer
        addItemType(0, R.layout.item_supplier_retreat_header);
        addItemType(1, R.layout.item_saleorder_content);
        addItemType(2, R.layout.item_retreat_footer);
    }

    public void setTradeOrderListener(IRetreatListListener orderListener) {
        this.orderListener = orderListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Each case casts the item to the class its view type implies, so an entity whose
        // getItemType disagrees with its class throws ClassCastException here.
        switch (helper.getItemViewType()) {
            case 0: {
                RetreatOrder retreatOrder = (RetreatOrder) item;
                // Header rows must carry a non-null Retreat, since its fields are read straight
                // away.
                final Retreat retreat = retreatOrder.Retreat;
                helper.setText(R.id.tv_number, retreat.RetreatType + "货号：" + retreat.OddNumber);
                helper.setOnClickListener(R.id.header_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderListener != null) {
                            orderListener.onStartDetail(retreat);
                        }
                    }
                });
                // Hides the divider only on the first row: position 0 hides it, position 3 shows
                // it.
                helper.setVisible(R.id.item_divide, helper.getAdapterPosition() > 0);
                break;
            }
            case 1: {
                final RetreatItem retreatItem = (RetreatItem) item;
                SquareDraweeView draweeView = helper.getView(R.id.simple_view);
                // Size is given in dp and converted to pixels, so the image loads as an 80dp
                // square on any screen density.
                CommonUtils.setDraweeViewImage(draweeView, retreatItem.DefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
                helper.setText(R.id.tv_name, retreatItem.ProductName);
                // Price text is hidden, as this shared content layout shows only name, spec and
                // quantity here.
                helper.setVisible(R.id.tv_price, false);
                helper.setText(R.id.tv_spec, retreatItem.GoodsName);
                // Zero or negative quantities are clamped, so Quantity -2 shows "X0" and Quantity
                // 3 shows "X3".
                helper.setText(R.id.tv_number, "X" + (retreatItem.Quantity > 0 ? retreatItem.Quantity : 0));
                helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderListener != null) {
                            // Content rows open the item's parent Retreat rather than the item
                            // itself.
                            orderListener.onStartDetail(retreatItem.Retreat);
                        }
                    }
                });
                break;
            }
            case 2: {
                final Retreat retreat = (Retreat) item;
                helper.setText(R.id.tv_applytime, "申请时间：" + DateUtils.dateToString7(retreat.AddTime));
                helper.setText(R.id.tv_status, "状态：" + retreat.RetreatStatus);
                helper.setOnClickListener(R.id.footer_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderListener != null) {
                            orderListener.onStartDetail(retreat);
                        }
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    /**
     * Returns 0 for null or empty data. For rows header, content, content, footer, type 1 gives 2
     * and type 0 gives 1.
     */
    public int getItemCountByType(int type) {
        List<MultiItemEntity> datas = getData();
        int count = 0;
        if (datas != null && !datas.isEmpty()) {
            for (MultiItemEntity entity : datas) {
                if (entity.getItemType() == type) count++;
            }
        }
        return count;
    }
}
