/*
 * Lists the stock batches for one item and lets the user set a quantity per batch with a
 * CounterView. Each counter change is written straight into that batch's BatchCount, so the
 * adapter data itself holds the selection, and the two summary methods read it back from there.
 */
package com.example.ecrbtb.mvp.order_retreat.adapter;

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
     * Type label passed to every CounterView; set it before binding for it to show.
     */
    private String mType;

    public SelectBatchAdapter(Context context, int layoutResId, List<SendBatch> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    public void setType(String type) {
        this.mType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, final SendBatch item) {
        helper.setText(R.id.tv_batch, item.Id == -1 ? "--" : item.BatchNumber);
        helper.setText(R.id.tv_stock, String.valueOf(item.Stock));
        CounterView counterView = helper.getView(R.id.batch_quantity);
        // The counter runs from 0 up to the batch's Stock in steps of 1.
        counterView.setMinValue(0);
        counterView.setUnitVisible(false);
        counterView.setType(mType);
        counterView.setBatchNumber(0);
        counterView.setMaxValue(item.Stock);
        counterView.setRadixValue(1);
        counterView.setCallback(new IChangeCoutCallback() {

            @Override
            public void changeCount(int count) {
                // Writes the count into the shared SendBatch so the summary methods see it.
                item.BatchCount = count;
            }

            @Override
            public boolean checkCanChange() {
                // Changes are allowed only for batches with stock above zero.
                return item.Stock > 0;
            }
        });
        // Restores an earlier choice on rebind; counts of zero or less show as 0.
        counterView.setCountValue(item.BatchCount > 0 ? item.BatchCount : 0);
    }

    /**
     * 得到已选择批次商品总数量
     */
    public int getSelectedBatchCount() {
        // Sums BatchCount over all batches, so counts 2, 0 and 3 give 5.
        int count = 0;
        for (SendBatch batch : getData()) {
            count += batch.BatchCount;
        }
        return count;
    }

    /**
     * 得到已选择批次信息
     */
    public List<SendBatch> getSelectedSendBatch() {
        // Builds a new list holding the same SendBatch objects whose BatchCount is positive.
        List<SendBatch> selectedSendBatch = new ArrayList<>();
        for (SendBatch batch : getData()) {
            if (batch.BatchCount > 0) {
                selectedSendBatch.add(batch);
            }
        }
        return selectedSendBatch;
    }

}
