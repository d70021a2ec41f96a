/*
 * Binds each line of a return or exchange request to a row showing the returned product, an
 * optional exchange product, the stock batches recorded on the request and the batches picked for
 * shipping. Every section reads the shared Retreat passed to the constructor or to setRetreat, so
 * a request change needs setRetreat followed by a refresh. Price text, product navigation and
 * batch picking are handed to the IRetreatItemListener, which must be set before the first bind.
 * isSelectedBatch checks the same data to report whether any item has picked batches when batch
 * numbers are enabled.
 */
package com.example.ecrbtb.mvp.order_retreat.adapter;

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

public class OrderRetreatItemAdapter extends BaseQuickAdapter<RetreatItem, BaseViewHolder> {
    /**
     * Request whose Type, Status, OpenBatchNumber, InventoryBatch and Batchs drive every row;
     * convert and isSelectedBatch read it without a null check.
     */
    private Retreat mRetreat;
    private IRetreatItemListener mListener;

    public OrderRetreatItemAdapter(Context context, int layoutResId, Retreat retreat, List<RetreatItem> data) {
        super(layoutResId, data);
        // Stores the context in the inherited mContext field, which dip2px and the batch row
        // inflation use.
        this.mContext = context;
        this.mRetreat = retreat;
    }

    /**
     * Only swaps the reference; rows already bound keep the old request's data until they are
     * bound again.
     */
    public void setRetreat(Retreat retreat) {
        this.mRetreat = retreat;
    }

    public void setRetreatItemListener(IRetreatItemListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final RetreatItem item) {
        //子件商品
        helper.setText(R.id.tv_oddnumber, item.OddNumber);
        SquareDraweeView simpleDraweeView = helper.getView(R.id.simple_view);
        CommonUtils.setDraweeViewImage(simpleDraweeView, item.DefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
        helper.setText(R.id.tv_name, item.GoodsName);
        // The price comes from the listener and is called without the null check the click
        // handlers use, so the listener must be set before rows bind.
        helper.setText(R.id.tv_price, mListener.getRetreatItemPrice(item));
        // The request type is used as a label prefix; a null or empty Type leaves just "数量".
        helper.setText(R.id.tv_quantity, (TextUtils.isEmpty(mRetreat.Type) ? "" : mRetreat.Type) + "数量");
        // Zero or negative quantities are shown as "X0".
        helper.setText(R.id.tv_number, "X" + (item.Quantity > 0 ? item.Quantity : 0));
        helper.setOnClickListener(R.id.layout_item_product, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onStartProductDetail(item.FKId, item.ProductId);
                }
            }
        });

        //换货商品
        if (item.BarterGoodsId > 0) {
            // Only items with a positive BarterGoodsId get the exchange block, which shows the
            // returned item's own Quantity and no price.
            SquareDraweeView barterSimpleDrawView = helper.getView(R.id.bartergoods_simple_view);
            CommonUtils.setDraweeViewImage(barterSimpleDrawView, item.BarterDefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
            helper.setText(R.id.tv_bartergoods_name, item.BarterGoodsName);
            helper.setVisible(R.id.tv_bartergoods_price, false);
            helper.setText(R.id.tv_bartergoods_quantity, (TextUtils.isEmpty(mRetreat.Type) ? "" : mRetreat.Type) + "数量");
            helper.setText(R.id.tv_bartergoods_number, "X" + (item.Quantity > 0 ? item.Quantity : 0));
            helper.setOnClickListener(R.id.layout_bartergoods, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Opens the exchange product with the same FKId as the returned item but
                        // BarterProductId.
                        mListener.onStartProductDetail(item.FKId, item.BarterProductId);
                    }
                }
            });
            helper.setVisible(R.id.layout_bartergoods, true);
        } else {
            // Hidden explicitly because a recycled view may still show the exchange block from an
            // earlier row.
            helper.setVisible(R.id.layout_bartergoods, false);
        }

        //批次商品
        final LinearLayout layoutInventoryBatch = helper.getView(R.id.layout_inventorybatch);
        // Holders are recycled, so old batch rows are cleared first; without this they would pile
        // up on each bind.
        layoutInventoryBatch.removeAllViews();
        // Batch rows appear only with batch numbers on (OpenBatchNumber 1), Status of at least 10
        // and a non-empty InventoryBatch, and only batches whose ItemId and GoodsId match this
        // item are used.
        if (mRetreat.OpenBatchNumber == 1 && mRetreat.Status >= 10 && mRetreat.InventoryBatch != null && !mRetreat.InventoryBatch.isEmpty()) {
            // Counts added rows so only the first shows its title; later titles are INVISIBLE
            // rather than GONE, so they keep their space and the batch columns line up.
            int index = 0;
            // At Status 10 matching batches are listed plainly; at higher Status they are split by
            // Flag, Flag 0 marked "[原]" and then Flag 1 marked "[新]".
            if (mRetreat.Status == 10) {
                //显示退回的商品批次
                for (final InventoryBatch inventoryBatch : mRetreat.InventoryBatch) {
                    if (item.Id == inventoryBatch.ItemId && item.GoodsId == inventoryBatch.GoodsId) {
                        View view = LayoutInflater.from(mContext).inflate(R.layout.item_retreat_delivery_product_batch, null);
                        TextView tvTitle = view.findViewById(R.id.tv_batch_title);
                        TextView tvBatch = view.findViewById(R.id.tv_batch_number);
                        TextView tvQuantity = view.findViewById(R.id.tv_batch_quantity);
                        if (index == 0) {
                            tvTitle.setVisibility(View.VISIBLE);
                        } else {
                            tvTitle.setVisibility(View.INVISIBLE);
                        }
                        tvTitle.setText(mRetreat.Type + "批次：");
                        tvQuantity.setText("X" + inventoryBatch.Quantity);
                        tvBatch.setText(inventoryBatch.BatchNumber);
                        layoutInventoryBatch.addView(view);
                        index++;
                    }
                }

            } else {
                //首先显示原始商品批次
                for (final InventoryBatch inventoryBatch : mRetreat.InventoryBatch) {
                    // First pass: Flag 0 batches only.
                    if (inventoryBatch.Flag == 0 && item.Id == inventoryBatch.ItemId && item.GoodsId == inventoryBatch.GoodsId) {
                        View view = LayoutInflater.from(mContext).inflate(R.layout.item_retreat_delivery_product_batch, null);
                        TextView tvTitle = view.findViewById(R.id.tv_batch_title);
                        TextView tvBatch = view.findViewById(R.id.tv_batch_number);
                        TextView tvQuantity = view.findViewById(R.id.tv_batch_quantity);
                        if (index == 0) {
                            tvTitle.setVisibility(View.VISIBLE);
                        } else {
                            tvTitle.setVisibility(View.INVISIBLE);
                        }
                        tvTitle.setText(mRetreat.Type + "批次：");
                        tvQuantity.setText("X" + inventoryBatch.Quantity);
                        // An Id of -1 shows "--" in place of a batch number.
                        tvBatch.setText(inventoryBatch.Id == -1 ? "--" : "[原]" + inventoryBatch.BatchNumber);
                        layoutInventoryBatch.addView(view);
                        index++;
                    }
                }

                //然后显示新增的商品批次
                for (final InventoryBatch inventoryBatch : mRetreat.InventoryBatch) {
                    // Second pass for Flag 1 batches; index carries over, so with two Flag 0 and
                    // one Flag 1 batch only the first Flag 0 row shows the title.
                    if (inventoryBatch.Flag == 1 && item.Id == inventoryBatch.ItemId && item.GoodsId == inventoryBatch.GoodsId) {
                        View view = LayoutInflater.from(mContext).inflate(R.layout.item_retreat_delivery_product_batch, null);
                        TextView tvTitle = view.findViewById(R.id.tv_batch_title);
                        TextView tvBatch = view.findViewById(R.id.tv_batch_number);
                        TextView tvQuantity = view.findViewById(R.id.tv_batch_quantity);
                        if (index == 0) {
                            tvTitle.setVisibility(View.VISIBLE);
                        } else {
                            tvTitle.setVisibility(View.INVISIBLE);
                        }
                        tvTitle.setText(mRetreat.Type + "批次：");
                        tvQuantity.setText("X" + inventoryBatch.Quantity);
                        tvBatch.setText(inventoryBatch.Id == -1 ? "--" : "[新]" + inventoryBatch.BatchNumber);
                        layoutInventoryBatch.addView(view);
                        index++;
                    }
                }

            }
            layoutInventoryBatch.setVisibility(View.VISIBLE);
        } else {
            // GONE, so the empty section takes no space.
            layoutInventoryBatch.setVisibility(View.GONE);

        }

        //选择发货批次
        if (mRetreat.OpenBatchNumber == 1 && (mRetreat.Status == 20 || mRetreat.Status == 30) && mRetreat.Batchs != null && !mRetreat.Batchs.isEmpty()) {
            // Selection area shows only with batch numbers on, Status 20 or 30 and a non-empty
            // Batchs list, while its rows come from the item's own SelectedBatchs.
            LinearLayout layoutSelectedBatch = helper.getView(R.id.layout_selectedbatch);
            layoutSelectedBatch.removeAllViews();
            if (item.SelectedBatchs != null && !item.SelectedBatchs.isEmpty()) {
                int index = 0;
                for (final SendBatch selectBatch : item.SelectedBatchs) {
                    // Entries for other items or with a BatchCount of zero or less are skipped.
                    if (item.Id == selectBatch.ItemId && item.GoodsId == selectBatch.GoodsId && selectBatch.BatchCount > 0) {
                        View view = LayoutInflater.from(mContext).inflate(R.layout.item_retreat_delivery_product_batch, null);
                        TextView tvTitle = view.findViewById(R.id.tv_batch_title);
                        TextView tvBatch = view.findViewById(R.id.tv_batch_number);
                        TextView tvQuantity = view.findViewById(R.id.tv_batch_quantity);
                        if (index == 0) {
                            tvTitle.setVisibility(View.VISIBLE);
                        } else {
                            tvTitle.setVisibility(View.INVISIBLE);
                        }
                        tvTitle.setText("选中批次：");
                        tvBatch.setText(selectBatch.Id == -1 ? "--" : selectBatch.BatchNumber);
                        tvQuantity.setText("X" + String.valueOf(selectBatch.BatchCount));
                        layoutSelectedBatch.addView(view);
                        index++;
                    }
                }
                layoutSelectedBatch.setVisibility(View.VISIBLE);
            } else {
                layoutSelectedBatch.setVisibility(View.GONE);
            }

            helper.setOnClickListener(R.id.btn_selectbatch, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // Hands the whole item to the listener, which does the batch choice.
                        mListener.onSelectBatch(item);
                    }
                }
            });
            helper.setVisible(R.id.layout_selectbatch, true);
        } else {
            // Hidden explicitly so a recycled view drops the selection area from an earlier row.
            helper.setVisible(R.id.layout_selectbatch, false);
        }
    }

    /**
     * Returns true when batch numbers are off or InventoryBatch is null or empty; otherwise it
     * scans the adapter data, so with three items where only the third has SelectedBatchs the loop
     * returns true on the third, and with none it returns false.
     */
    public boolean isSelectedBatch() {
        if (mRetreat.OpenBatchNumber == 1 && mRetreat.InventoryBatch != null && !mRetreat.InventoryBatch.isEmpty()) {
            // true as soon as any item has a selected batch
            for (RetreatItem item : getData()) {
                if (item.SelectedBatchs != null && !item.SelectedBatchs.isEmpty()) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
