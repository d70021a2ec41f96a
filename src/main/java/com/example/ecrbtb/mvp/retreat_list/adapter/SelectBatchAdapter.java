/*
 * Lets the user split a quantity across delivery batches. Each row shows a batch with its stock
 * and a counter bounded by 0 and that stock, stepping by 1. Counter changes write straight into
 * the SendBatch's BatchCount, so getSelectedBatchCount and getSelectedSendBatch read the picks
 * from the same list objects.
 */
package com.example.ecrbtb.mvp.retreat_list.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.IChangeCoutCallback;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.widget.CounterView;

import java.util.ArrayList;
import java.util.List;

public class SelectBatchAdapter extends BaseQuickAdapter<SendBatch, BaseViewHolder> {

    /**
     * Passed to each counter, so it must be set before rows bind.
     */
    private String mType;

    public SelectBatchAdapter(Context context, int resId, List<SendBatch> goodses) {
        super(resId, goodses);
        mContext = context;
    }

    public void setType(String type) {
        this.mType = type;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SendBatch item) {
        helper.setText(R.id.tv_batch, item.Id == -1 ? "--" : item.BatchNumber);
        helper.setText(R.id.tv_stock, String.valueOf(item.Stock));
        CounterView batchCount = helper.getView(R.id.batch_quantity);
        batchCount.setMinValue(0);
        batchCount.setUnitVisible(false);
        batchCount.setType(mType);
        batchCount.setBatchNumber(0);
        batchCount.setMaxValue(item.Stock);
        batchCount.setRadixValue(1);
        // The callback is installed before the start value is set. checkCanChange refuses edits
        // when the batch has no stock.
        batchCount.setCallback(new IChangeCoutCallback() {
            @Override
            public void changeCount(int count) {
                item.BatchCount = count;
            }

            @Override
            public boolean checkCanChange() {
                return item.Stock > 0 ? true : false;
            }
        });
        // The counter starts from the stored count, or 0 when that count is not positive, so a
        // rebound row keeps earlier picks.
        batchCount.setCountValue(item.BatchCount > 0 ? item.BatchCount : 0);
    }

    /**
     * Sums BatchCount over every row. For example, counts 3, 0 and 2 give 5.
     */
    public int getSelectedBatchCount() {
        int count = 0;
        for (SendBatch sendBatch : getData()) {
            count += sendBatch.BatchCount;
        }
        return count;
    }

    /**
     * Keeps only batches with a positive count, in list order.
     */
    public List<SendBatch> getSelectedSendBatch() {
        List<SendBatch> selectedSendBatch = new ArrayList<>();
        for (SendBatch sendBatch : getData()) {
            if (sendBatch.BatchCount > 0) {
                selectedSendBatch.add(sendBatch);
            }
        }
        return selectedSendBatch;
    }
}
