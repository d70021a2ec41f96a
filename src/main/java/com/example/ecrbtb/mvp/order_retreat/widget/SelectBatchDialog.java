/*
 * Bottom dialog for choosing which shipping batches cover one return item. On each show it keeps
 * only the return's batches that match the item, fills the adapter and shows the required total.
 * Confirm works only when the adapter's selected count equals the item's quantity; it then stores
 * the selection on the item and notifies the listener. onCreateView must run before setUiBeforShow
 * so the views and adapter exist.
 */
package com.example.ecrbtb.mvp.order_retreat.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.adapter.SelectBatchAdapter;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 售后处理时选择发货批次：列出属于该商品的批次，选中总数须等于商品数量，确认后写回 item.SelectedBatchs。
 */
public class SelectBatchDialog extends BottomBaseDialog<SelectBatchDialog> {

    private RecyclerView mRvBatchs;
    private TextView mTvQuantity;
    private Button mBtnCancel;
    private Button mBtnConfirm;
    private SelectBatchAdapter mAdapter;

    private Retreat mRetreat;
    private RetreatItem mItem;
    private OnConfirmListener mListener;

    /**
     * Holds references to the return and the item rather than copies, so changes to either appear
     * on the next show.
     */
    public SelectBatchDialog(Context context, Retreat retreat, RetreatItem item) {
        super(context, null);
        mRetreat = retreat;
        mItem = item;
        widthScale(1.0f);
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_select_batch, null);
        mRvBatchs = (RecyclerView) inflate.findViewById(R.id.recycler);
        mTvQuantity = (TextView) inflate.findViewById(R.id.tv_return_quantity);
        mBtnCancel = (Button) inflate.findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button) inflate.findViewById(R.id.btn_confirm);

        mAdapter = new SelectBatchAdapter(mContext, R.layout.item_select_batch, new ArrayList<SendBatch>());
        mRvBatchs.setLayoutManager(new LinearLayoutManager(mContext));
        mRvBatchs.setAdapter(mAdapter);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        // 只取属于当前商品的批次，未设置数量时默认等于库存数量
        List<SendBatch> batchs = new ArrayList<>();
        if (mRetreat.Batchs != null) {
            for (SendBatch batch : mRetreat.Batchs) {
                // A batch belongs to the item only when its ItemId equals the item's Id and its
                // GoodsId also matches. A null Batchs list leaves the dialog empty.
                if (mItem.Id == batch.ItemId && mItem.GoodsId == batch.GoodsId) {
                    if (batch.BatchCount == 0) {
                        // This writes into batch objects owned by mRetreat, so the default stays
                        // for later shows. For example, a batch with inventory 8 and no count
                        // becomes 8.
                        batch.BatchCount = batch.InventoryCount;
                    }
                    batchs.add(batch);
                }
            }
        }
        mAdapter.setType(mRetreat.Type);
        mAdapter.setNewData(batchs);
        // ReType 1 labels the total as to be returned; any other value labels it as to be
        // exchanged.
        mTvQuantity.setText("应" + (mRetreat.ReType == 1 ? "退" : "换") + "总数：" + mItem.Quantity);

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: quantity 5 with batches of 3 and 1 selected gives 4, so a toast shows,
                // nothing is written and the dialog stays open.
                if (mAdapter.getSelectedBatchCount() != mItem.Quantity) {
                    ToastUtils.showNormalToast(mContext, "选择" + mRetreat.Type + "批次数量不等于" + mRetreat.Type + "数量！请仔细核对！");
                    return;
                }
                // The selection is written before the listener runs, so the listener reads the new
                // SelectedBatchs.
                mItem.SelectedBatchs = mAdapter.getSelectedSendBatch();
                if (mListener != null) {
                    mListener.onConfirmSelectedBatch(mItem);
                }
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancel, confirm and every other close pass through here and hide the keyboard.
        KeyBoardUtil.closeKeyboard(this);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.mListener = listener;
    }

    public interface OnConfirmListener {
        void onConfirmSelectedBatch(RetreatItem item);
    }
}
