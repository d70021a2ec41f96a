/*
 * Binds each goods line of one return request into a list row. Each row shows the goods, an
 * optional exchange goods block and up to three stacks of batch rows that are built by hand from
 * the shared Retreat. The Retreat given to the constructor or setRetreat is read by every bind and
 * by isSelectedBatch, so it must be set before the list draws. The listener supplies the price
 * text and receives taps for product detail and batch selection. Rows are recycled, so each batch
 * container is emptied and its visibility is set on every bind.
 */
package com.example.ecrbtb.mvp.retreat_list.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.bean.InventoryBatch;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

public class RetreatItemAdapter extends BaseQuickAdapter<RetreatItem, BaseViewHolder> {

    /**
     * Return request shared by all rows. Its Type, Status, OpenBatchNumber, Batchs and
     * InventoryBatch decide the labels and which batch sections appear.
     */
    private Retreat mRetreat;
    /**
     * The price text comes from this listener with no null check, so it must be set before any row
     * binds. The click handlers do check it for null.
     */
    private IRetreatItemListener mListener;

    public RetreatItemAdapter(Context context, int resId, Retreat retreat, List<RetreatItem> retreatItems) {
        super(resId, retreatItems);
        mContext = context;
        mRetreat = retreat;
    }

    /**
     * Replacing the request does not redraw rows by itself. Only rows bound afterwards use the new
     * value.
     */
    public void setRetreat(Retreat retreat) {
        mRetreat = retreat;
    }

    public void setRetreatItemListener(IRetreatItemListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final RetreatItem item) {
        helper.setText(R.id.tv_oddnumber, item.OddNumber);
        SquareDraweeView draweeView = helper.getView(R.id.simple_view);
        CommonUtils.setDraweeViewImage(draweeView, item.DefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
        helper.setText(R.id.tv_name, item.GoodsName);
        // Requires mListener to be non-null at bind time.
        helper.setText(R.id.tv_price, mListener.getRetreatItemPrice(item));
        // The label is the request Type followed by a fixed suffix. A null or empty Type leaves
        // only the suffix.
        helper.setText(R.id.tv_quantity, (!TextUtils.isEmpty(mRetreat.Type) ? mRetreat.Type : "") + "数量");
        // Zero or negative quantities are clamped, so a Quantity of -2 shows as X0.
        helper.setText(R.id.tv_number, "X" + (item.Quantity > 0 ? item.Quantity : 0));
        helper.setOnClickListener(R.id.layout_item_product, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onStartProductDetail(item.FKId, item.ProductId);
                }
            }
        });
        // A positive BarterGoodsId means the line is exchanged for other goods. The second block
        // shows those goods with the same quantity and no price, and tapping it opens
        // BarterProductId rather than the original product.
        if (item.BarterGoodsId > 0) {
            SquareDraweeView bartergoodsDraweeView = helper.getView(R.id.bartergoods_simple_view);
            CommonUtils.setDraweeViewImage(bartergoodsDraweeView, item.BarterDefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
            helper.setText(R.id.tv_bartergoods_name, item.BarterGoodsName);
            helper.setVisible(R.id.tv_bartergoods_price, false);
            helper.setText(R.id.tv_bartergoods_quantity, (!TextUtils.isEmpty(mRetreat.Type) ? mRetreat.Type : "") + "数量");
            helper.setText(R.id.tv_bartergoods_number, "X" + (item.Quantity > 0 ? item.Quantity : 0));
            helper.setOnClickListener(R.id.layout_bartergoods, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onStartProductDetail(item.FKId, item.BarterProductId);
                    }
                }
            });
            helper.setVisible(R.id.layout_bartergoods, true);
        } else {
            // Hidden explicitly so that a recycled row which showed exchange goods does not keep
            // showing them.
            helper.setVisible(R.id.layout_bartergoods, false);
        }

        LinearLayout sendbatchLayout = helper.getView(R.id.layout_sendbatch);
        // The holder may come from another item, so its old batch rows are cleared before new ones
        // are added. Without this, rows would pile up on each bind.
        sendbatchLayout.removeAllViews();
        // Sent batches appear only when OpenBatchNumber is 1. Only batches whose ItemId and
        // GoodsId both match this item are added, so the section can be visible yet empty.
        if (mRetreat.OpenBatchNumber == 1 && mRetreat.Batchs != null && !mRetreat.Batchs.isEmpty()) {
            int childIndex = 0;
            for (SendBatch batch : mRetreat.Batchs) {
                if (item.Id == batch.ItemId && item.GoodsId == batch.GoodsId) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_retreat_delivery_product_batch, null);
                    TextView title = view.findViewById(R.id.tv_batch_title);
                    TextView batchNumber = view.findViewById(R.id.tv_batch_number);
                    TextView batchQuantity = view.findViewById(R.id.tv_batch_quantity);
                    // Only the first added row shows the title. Later rows use INVISIBLE rather
                    // than GONE, so their number and quantity line up under it.
                    if (childIndex == 0) {
                        title.setVisibility(View.VISIBLE);
                    } else {
                        title.setVisibility(View.INVISIBLE);
                    }
                    title.setText("发货批次：");
                    // A batch Id of -1 shows "--" instead of a batch number.
                    batchNumber.setText(batch.Id == -1 ? "--" : batch.BatchNumber);
                    batchQuantity.setText("X" + batch.BatchCount);
                    sendbatchLayout.addView(view);
                    childIndex++;
                }
            }
            sendbatchLayout.setVisibility(View.VISIBLE);
        } else {
            sendbatchLayout.setVisibility(View.GONE);
        }

        LinearLayout inventoryBatchLayout = helper.getView(R.id.layout_inventorybatch);
        inventoryBatchLayout.removeAllViews();
        // Inventory batches show from Status 10 upward. At exactly 10, every matching batch is
        // listed plain; above 10, the list is split by Flag.
        if (mRetreat.Status >= 10 && mRetreat.InventoryBatch != null && !mRetreat.InventoryBatch.isEmpty()) {
            int childIndex2 = 0;
            if (mRetreat.Status == 10) {
                for (InventoryBatch batch : mRetreat.InventoryBatch) {
                    if (item.Id == batch.ItemId && item.GoodsId == batch.GoodsId) {
                        View view = LayoutInflater.from(mContext).inflate(R.layout.item_retreat_delivery_product_batch, null);
                        TextView title = view.findViewById(R.id.tv_batch_title);
                        TextView batchNumber = view.findViewById(R.id.tv_batch_number);
                        TextView batchQuantity = view.findViewById(R.id.tv_batch_quantity);
                        if (childIndex2 == 0) {
                            title.setVisibility(View.VISIBLE);
                        } else {
                            title.setVisibility(View.INVISIBLE);
                        }
                        title.setText(mRetreat.Type + "批次：");
                        batchQuantity.setText("X" + batch.Quantity);
                        batchNumber.setText(batch.BatchNumber);
                        inventoryBatchLayout.addView(view);
                        childIndex2++;
                    }
                }
            } else {
                // Two passes put every Flag 0 batch ahead of every Flag 1 batch, whatever their
                // order in the list. childIndex2 carries across both passes, so only the very
                // first row gets the title. For example, the list [new A, old B] renders old B
                // with the title, then new A without it.
                for (InventoryBatch batch : mRetreat.InventoryBatch) {
                    if (batch.Flag == 0) { // 原批次
                        if (item.Id == batch.ItemId && item.GoodsId == batch.GoodsId) {
                            View view = LayoutInflater.from(mContext).inflate(R.layout.item_retreat_delivery_product_batch, null);
                            TextView title = view.findViewById(R.id.tv_batch_title);
                            TextView batchNumber = view.findViewById(R.id.tv_batch_number);
                            TextView batchQuantity = view.findViewById(R.id.tv_batch_quantity);
                            if (childIndex2 == 0) {
                                title.setVisibility(View.VISIBLE);
                            } else {
                                title.setVisibility(View.INVISIBLE);
                            }
                            title.setText(mRetreat.Type + "批次：");
                            batchQuantity.setText("X" + batch.Quantity);
                            batchNumber.setText(batch.Id == -1 ? "--" : ("[原]" + batch.BatchNumber));
                            inventoryBatchLayout.addView(view);
                            childIndex2++;
                        }
                    }
                }
                for (InventoryBatch batch : mRetreat.InventoryBatch) {
                    if (batch.Flag == 1) {
                        // Flag 1 batches match on ItemId alone, not GoodsId as the other passes
                        // do.
                        if (item.Id == batch.ItemId) {
                            View view = LayoutInflater.from(mContext).inflate(R.layout.item_retreat_delivery_product_batch, null);
                            TextView title = view.findViewById(R.id.tv_batch_title);
                            TextView batchNumber = view.findViewById(R.id.tv_batch_number);
                            TextView batchQuantity = view.findViewById(R.id.tv_batch_quantity);
                            if (childIndex2 == 0) {
                                title.setVisibility(View.VISIBLE);
                            } else {
                                title.setVisibility(View.INVISIBLE);
                            }
                            title.setText(mRetreat.Type + "批次：");
                            batchQuantity.setText("X" + batch.Quantity);
                            batchNumber.setText(batch.Id == -1 ? "--" : ("[新]" + batch.BatchNumber));
                            inventoryBatchLayout.addView(view);
                            childIndex2++;
                        }
                    }
                }
            }
            inventoryBatchLayout.setVisibility(View.VISIBLE);
        } else {
            inventoryBatchLayout.setVisibility(View.GONE);
        }

        // The selected-batch section and the select button appear only while OpenBatchNumber is 1,
        // Status is exactly 10 and sent batches exist. Otherwise the whole block is hidden.
        if (mRetreat.OpenBatchNumber == 1 && mRetreat.Status == 10 && mRetreat.Batchs != null && !mRetreat.Batchs.isEmpty()) {
            LinearLayout selectedBatchLayout = helper.getView(R.id.layout_selectedbatch);
            selectedBatchLayout.removeAllViews();
            if (item.SelectedBatchs != null && !item.SelectedBatchs.isEmpty()) {
                int childIndex = 0;
                for (SendBatch selectedBatch : item.SelectedBatchs) {
                    // Only selections for this item and goods with a positive BatchCount are
                    // drawn, so entries set back to zero drop out.
                    if (item.Id == selectedBatch.ItemId && item.GoodsId == selectedBatch.GoodsId && selectedBatch.BatchCount > 0) {
                        View view = LayoutInflater.from(mContext).inflate(R.layout.item_retreat_delivery_product_batch, null);
                        TextView title = view.findViewById(R.id.tv_batch_title);
                        TextView batchNumber = view.findViewById(R.id.tv_batch_number);
                        TextView batchQuantity = view.findViewById(R.id.tv_batch_quantity);
                        if (childIndex == 0) {
                            title.setVisibility(View.VISIBLE);
                        } else {
                            title.setVisibility(View.INVISIBLE);
                        }
                        title.setText("选中批次：");
                        batchNumber.setText(selectedBatch.Id == -1 ? "--" : selectedBatch.BatchNumber);
                        batchQuantity.setText("X" + String.valueOf(selectedBatch.BatchCount));
                        selectedBatchLayout.addView(view);
                        childIndex++;
                    }
                }
                selectedBatchLayout.setVisibility(View.VISIBLE);
            } else {
                selectedBatchLayout.setVisibility(View.GONE);
            }
            // Tapping passes this item to the listener. The rows above are read from
            // item.SelectedBatchs on the next bind.
            helper.setOnClickListener(R.id.btn_selectbatch, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onSelectBatch(item);
                    }
                }
            });
            helper.setVisible(R.id.layout_selectbatch, true);
        } else {
            helper.setVisible(R.id.layout_selectbatch, false);
        }
    }

    /**
     * Returns true when OpenBatchNumber is not 1 or the request has no inventory batches.
     * Otherwise it returns true as soon as any item has a non-empty SelectedBatchs, so one item
     * with choices is enough. For example, with three items where only the second has selections,
     * the result is true.
     */
    public boolean isSelectedBatch() {
        boolean isOK = false;
        if (mRetreat.OpenBatchNumber == 1 && mRetreat.InventoryBatch != null && !mRetreat.InventoryBatch.isEmpty()) {
            for (RetreatItem item : getData()) {
                if (item.SelectedBatchs != null && !item.SelectedBatchs.isEmpty()) {
                    isOK = true;
                    break;
                }
            }
        } else {
            isOK = true;
        }
        return isOK;
    }
}
