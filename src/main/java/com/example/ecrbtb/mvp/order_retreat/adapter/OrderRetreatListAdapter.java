/*
 * Shows a list of return requests as three row kinds from one flat list: a header (type 0, a
 * RetreatOrder wrapping its Retreat), product rows (type 1, RetreatItem) and a footer (type 2, the
 * Retreat itself). A click on any row calls onStartDetail with the owning Retreat.
 * getItemCountByType counts rows of one kind in the current data.
 */
package com.example.ecrbtb.mvp.order_retreat.adapter;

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

public class OrderRetreatListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Click handlers check for null, so rows do nothing on click until this is set.
     */
    private IRetreatListListener orderListener;

    public OrderRetreatListAdapter(List<MultiItemEntity> data) {
        super(data);
        // These type ids must match getItemType of the entities in the data, because convert casts
        // on them.
        addItemType(0, R.layout.item_retreat_header);
        addItemType(1, R.layout.item_saleorder_content);
        addItemType(2, R.layout.item_retreat_footer);
    }

    public void setTradeOrderListener(IRetreatListListener listener) {
        this.orderListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity multiItemEntity) {
        switch (helper.getItemViewType()) {
            case 0:
                // Casts on type 0 holding a RetreatOrder; another class under that type would
                // throw ClassCastException.
                final RetreatOrder retreatOrder = (RetreatOrder) multiItemEntity;
                final Retreat retreat = retreatOrder.Retreat;
                // The applicant line is hidden when buyer is null or empty.
                if (!TextUtils.isEmpty(retreat.buyer)) {
                    helper.setText(R.id.tv_seller, "申请人：" + retreat.buyer);
                    helper.setVisible(R.id.tv_seller, true);
                } else {
                    helper.setVisible(R.id.tv_seller, false);
                }
                helper.setText(R.id.tv_typename, retreat.RetreatType);
                helper.setText(R.id.tv_number, retreat.RetreatType + "货号：" + retreat.OddNumber);
                helper.setOnClickListener(R.id.header_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (orderListener != null) {
                            orderListener.onStartDetail(retreat);
                        }
                    }
                });
                // The divider is hidden at adapter position 0 and shown above every later header.
                helper.setVisible(R.id.item_divide, helper.getAdapterPosition() > 0);
                break;
            case 1:
                final RetreatItem retreatItem = (RetreatItem) multiItemEntity;
                SquareDraweeView simpleDraweeView = helper.getView(R.id.simple_view);
                CommonUtils.setDraweeViewImage(simpleDraweeView, retreatItem.DefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
                helper.setText(R.id.tv_name, retreatItem.GoodsName);
                // Reuses the sale order content layout, so its price and spec views are hidden
                // here.
                helper.setVisible(R.id.tv_price, false);
                helper.setVisible(R.id.tv_spec, false);
                helper.setText(R.id.tv_number, "X" + (retreatItem.Quantity > 0 ? retreatItem.Quantity : 0));
                helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderListener != null) {
                            // Opens the detail through the item's Retreat reference, not the
                            // header row.
                            orderListener.onStartDetail(retreatItem.Retreat);
                        }
                    }
                });
                break;
            case 2:
                final Retreat retreat2 = (Retreat) multiItemEntity;
                // Formats AddTime with the project's dateToString7 pattern.
                helper.setText(R.id.tv_applytime, "申请时间：" + DateUtils.dateToString7(retreat2.AddTime));
                helper.setText(R.id.tv_status, "状态：" + retreat2.RetreatStatus);
                helper.setOnClickListener(R.id.footer_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (orderListener != null) {
                            orderListener.onStartDetail(retreat2);
                        }
                    }
                });
                break;
        }

    }

    /**
     * Linear scan over the data; null or empty data gives 0, and counting type 0 gives the number
     * of header rows.
     */
    public int getItemCountByType(int itemType) {
        List<MultiItemEntity> data = getData();
        int result = 0;
        if (data != null && !data.isEmpty()) {
            for (MultiItemEntity item : data) {
                if (item.getItemType() == itemType) {
                    result++;
                }
            }
        }
        return result;
    }
}
