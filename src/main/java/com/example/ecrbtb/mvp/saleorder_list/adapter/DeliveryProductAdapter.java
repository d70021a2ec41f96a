/*
 * Renders the products of an order being shipped as list rows with picture, name, price, spec,
 * ordered and already-shipped counts, plus one counter row per chosen batch when batch numbers are
 * on. The host supplies price text and reacts to batch picks and counter changes through
 * IDeliveryProductListener, which must be set before rows bind because convert asks it for the
 * price. Counter changes are only reported to the host through onChangeBatchCount. The check and
 * set methods at the end walk mData, skip fully shipped products and sum each product's BatchCount
 * values to validate or write back the quantity to ship.
 */
package com.example.ecrbtb.mvp.saleorder_list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.IChangeCoutCallback;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryProduct;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CounterView;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

public class DeliveryProductAdapter extends BaseQuickAdapter<DeliveryProduct, BaseViewHolder> {
    private IDeliveryProductListener mListener;
    /**
     * Batch-number switch: only the value 1 shows the batch-selection button, and any other value,
     * including the default 0, hides it.
     */
    private int IsOpenBatchNumber;

    public DeliveryProductAdapter(Context context, int layoutResId, List<DeliveryProduct> data) {
        super(layoutResId, data);
        mContext = context;
    }

    public void setIsOpenBatchNumber(int isOpenBatchNumber) {
        IsOpenBatchNumber = isOpenBatchNumber;
    }

    public void setOrderItemListener(IDeliveryProductListener listener) {
        mListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final DeliveryProduct item) {
        SquareDraweeView draweeView = (SquareDraweeView) helper.getView(R.id.simple_view);
        CommonUtils.setDraweeViewImage(draweeView, item.DefaultPic,
                CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
        // Falls back to ProductName when Name is empty.
        helper.setText(R.id.tv_name, !StringUtils.isEmpty(item.Name) ? item.Name : item.ProductName);
        helper.setText(R.id.tv_price, mListener.getDeliveryProductPrice(item));
        // A spec of 无 or - is treated as no spec and shown blank.
        helper.setText(R.id.tv_spec, (!StringUtils.isEmpty(item.SpecValue)
                && !item.SpecValue.equals("无") && !item.SpecValue.equals("-")) ? item.SpecValue : "");
        // Zero or negative quantities display as X0.
        helper.setText(R.id.tv_number, "X" + (item.Quantity > 0 ? item.Quantity : 0));
        helper.setText(R.id.tv_sipping, "(已发:" + item.SippingQuantity + ")");
        // The shipped-so-far label is hidden until something has shipped.
        helper.setVisible(R.id.tv_sipping, item.SippingQuantity > 0);
        //选择批次号按钮是否显示
        if (IsOpenBatchNumber != 1) {//当 不是 开启了 批次号
            helper.setVisible(R.id.btn_selectbatch, false);
        } else
            helper.setVisible(R.id.btn_selectbatch, true);
        //已选中的批次号列表
        LinearLayout selectedBatchLayout = (LinearLayout) helper.getView(R.id.layout_selectbatch);
        selectedBatchLayout.removeAllViews();
        if (item.SelectedBatchs != null && !item.SelectedBatchs.isEmpty()) {
            for (final SendBatch selectBatch : item.SelectedBatchs) {
                // Only batches whose GoodsId matches this product get a row; other entries in the
                // list are skipped.
                if (item.GoodsId == selectBatch.GoodsId) {
                    //动态加载 批次号
                    View batchView = LayoutInflater.from(mContext).inflate(R.layout.item_order_delivery_product_batch, null);
                    TextView tvBatchCode = (TextView) batchView.findViewById(R.id.tv_batch_code);
                    CounterView counterView = (CounterView) batchView.findViewById(R.id.batch_number);
                    TextView tvBatchStock = (TextView) batchView.findViewById(R.id.tv_batch_stock);
                    TextView tvComplete = (TextView) batchView.findViewById(R.id.tv_complete);
                    LinearLayout layoutNumber = (LinearLayout) batchView.findViewById(R.id.layout_batch_number);

                    tvBatchCode.setText(selectBatch.BatchNumber);
                    tvBatchStock.setText("库存：" + String.valueOf(selectBatch.Stock));
                    //如果  批次号 选择的  数量 大于 商品的数量 default value
                    int maxCount = item.Quantity - item.SippingQuantity;
                    selectBatch.BatchCount = (maxCount > 0 && maxCount < selectBatch.BatchCount) ? maxCount : selectBatch.BatchCount;

                    counterView.setMinValue(0);//最小购买值
                    counterView.setUnitVisible(false);
                    counterView.setBatchNumber(1);
                    // Counter ceiling is the smaller of remaining and stock: remaining 6 with
                    // stock 20 caps at 6, with stock 5 caps at 5; when nothing remains it falls
                    // back to stock.
                    counterView.setMaxValue((maxCount > 0 && maxCount < selectBatch.Stock) ? maxCount : selectBatch.Stock);//订单最大值
                    counterView.setRadixValue(1);//设置基数
                    counterView.setCountValue(selectBatch.BatchCount);//默认数量
                    counterView.setType("发货");

                    // The row position is read when the count changes, through getAdapterPosition,
                    // so it follows the row if the list shifts; checkCanChange always allows the
                    // change.
                    counterView.setCallback(new IChangeCoutCallback() {
                        @Override
                        public void changeCount(int newCount) {
                            if (mListener != null)
                                mListener.onChangeBatchCount(selectBatch, helper.getAdapterPosition(), newCount);
                        }

                        @Override
                        public boolean checkCanChange() {
                            return true;
                        }
                    });
                    // Products with nothing left to ship show the completed label in place of the
                    // counter.
                    if (maxCount > 0) {
                        tvComplete.setVisibility(View.GONE);
                        layoutNumber.setVisibility(View.VISIBLE);
                    } else {
                        tvComplete.setVisibility(View.VISIBLE);
                        layoutNumber.setVisibility(View.GONE);
                    }
                    selectedBatchLayout.addView(batchView);
                }
            }

            // The button reads as reselect once the item has any batches, even if none matched
            // this product's GoodsId.
            helper.setText(R.id.btn_selectbatch, "重选批次号");
            selectedBatchLayout.setVisibility(View.VISIBLE);
        } else {
            helper.setText(R.id.btn_selectbatch, "选择批次号");
            selectedBatchLayout.setVisibility(View.GONE);
        }

        // Set on each bind so a click on a recycled row carries the item now bound to it.
        helper.setOnClickListener(R.id.btn_selectbatch, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onSelectBatch(item);
            }
        });
    }

    /**
     * True when at least one batch quantity is chosen across products that still have something to
     * ship; e.g. all counts at 0, or no batches at all, yields false.
     */
    public boolean checkSendBatchSelect() {
        int productNumber = 0;
        for (DeliveryProduct item : mData) {
            // Skips products whose shipped count already meets or exceeds the ordered quantity.
            if (item.Quantity <= item.SippingQuantity)//判断数量是否大于已发货数量，等于已发货数量继续循环
                continue;
            if (item.SelectedBatchs != null && !item.SelectedBatchs.isEmpty()) {//遍历是否有选中批次号
                for (SendBatch batch : item.SelectedBatchs) {
                    productNumber += batch.BatchCount;
                }
            }
        }
        if (productNumber > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false at the first pending product whose batch total exceeds its Quantity; e.g.
     * Quantity 10 with batches of 6 and 5 totals 11 and fails, while a product with no batches
     * totals 0 and passes.
     */
    public boolean checkSendBatchCount() {
        //验证批次信息,如果有 获取 批次信息
        for (DeliveryProduct item : mData) {
            if (item.Quantity <= item.SippingQuantity)//判断数量是否大于已发货数量，等于已发货数量继续循环
                continue;
            int productNumber = 0;
            if (item.SelectedBatchs != null && !item.SelectedBatchs.isEmpty()) {//遍历是否有选中批次号
                for (SendBatch batch : item.SelectedBatchs) {
                    productNumber += batch.BatchCount;
                }
            }
            if (productNumber > item.Quantity)//判断选取批次号数量是否大于商品的数量
                return false;
        }
        return true;
    }

    /**
     * Writes each pending product's batch total into its Quantity and returns whether every one
     * was fully covered; because it rewrites mData, a second call works on the rewritten
     * quantities.
     */
    public boolean setSendBatchCount() {
        //遍历获取商品，计算批次号信息
        boolean isFull = true;
        for (DeliveryProduct item : mData) {
            if (item.Quantity <= item.SippingQuantity)//判断数量是否大于已发货数量，等于已发货数量继续循环
                continue;
            int productNumber = 0;
            if (item.SelectedBatchs != null && !item.SelectedBatchs.isEmpty()) {//遍历是否有选中批次号
                for (SendBatch batch : item.SelectedBatchs) {
                    productNumber += batch.BatchCount;
                }
            }
            // Totals are clamped to Quantity; e.g. Quantity 10 with batches of 3 and 2 gives 5, so
            // isFull turns false and Quantity becomes 5.
            if (productNumber > item.Quantity)
                productNumber = item.Quantity;
            if (productNumber < item.Quantity) {
                if (isFull)
                    isFull = false;
            }
            item.Quantity = productNumber;
        }

        return isFull;
    }
}
