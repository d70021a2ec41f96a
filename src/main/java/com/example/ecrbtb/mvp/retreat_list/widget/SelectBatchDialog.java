/*
 * Bottom sheet that lists the send batches belonging to one retreat item and lets the user select
 * them through SelectBatchAdapter. setUiBeforShow filters the retreat's batches into the adapter
 * and wires the buttons. Confirm accepts only when the adapter's selected total equals the item
 * quantity; it then stores the chosen batches on the item and passes the item to the listener.
 */
package com.example.ecrbtb.mvp.retreat_list.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.retreat_list.adapter.SelectBatchAdapter;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择退换货批次 dialog
 */

public class SelectBatchDialog extends BottomBaseDialog<SelectBatchDialog> {

    private Context mContext;

    private RecyclerView mRvBatchs;
    private TextView mTvQuantity;
    private Button mBtnCancel;
    private Button mBtnConfirm;
    private SelectBatchAdapter mAdapter;
    private List<SendBatch> selectBatchs;

    private Retreat mRetreat;

    private OnConfirmListener mListener;
    private RetreatItem mItem;

    /**
     * setUiBeforShow dereferences both the retreat and the item without a null check, so both must
     * be non-null.
     */
    public SelectBatchDialog(Context context, Retreat retreats, RetreatItem item) {
        super(context, null);
        mContext = context;
        mRetreat = retreats;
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

        // The adapter is created over an empty list here and filled in setUiBeforShow.
        selectBatchs = new ArrayList<>();
        mAdapter = new SelectBatchAdapter(mContext, R.layout.item_select_batch, selectBatchs);
        mRvBatchs.setAdapter(mAdapter);
        mRvBatchs.setLayoutManager(new LinearLayoutManager(mContext));

        return inflate;
    }

    @Override
    public void setUiBeforShow() {

        if (mRetreat != null && mItem != null && mRetreat.Batchs != null) {
            for(SendBatch orgd: mRetreat.Batchs) {
                // 只取属于当前商品的批次
                if(mItem.Id == orgd.ItemId && mItem.GoodsId == orgd.GoodsId){
                    // 未设置批次数量时，默认等于库存数量
                    if(orgd.BatchCount == 0){
                        // Writes into the shared SendBatch object, so the default also remains on
                        // mRetreat.Batchs after the dialog closes.
                        orgd.BatchCount = orgd.InventoryCount;
                    }
                    selectBatchs.add(orgd);
                }
            }
        }
        mAdapter.setType(mRetreat.Type);
        mAdapter.setNewData(selectBatchs);
        // ReType 1 selects the first label character and any other value the second; the total
        // shown is mItem.Quantity.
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

                int selectedBatchCount = mAdapter.getSelectedBatchCount();
                // E.g. a Quantity of 5 accepts selections totalling 5, such as 3 and 2; a total of
                // 4 or 6 shows the mismatch toast and keeps the dialog open.
                if (selectedBatchCount != mItem.Quantity) {
                    ToastUtils.showNormalToast(mContext, String.format("选择" + mRetreat.Type + "批次数量不等于" + mRetreat.Type + "数量！请仔细核对！"));
                } else {

                    mItem.SelectedBatchs = mAdapter.getSelectedSendBatch();
                    // mListener is called without a null check, so setOnConfirmListener must be
                    // called before the user confirms.
                    mListener.onConfirmSelectedBatch(mItem);

                    dismiss();
                }
            }
        });

    }

    @Override
    public void dismiss() {
        super.dismiss();
        KeyBoardUtil.closeKeyboard(this);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.mListener = listener;
    }

    public interface OnConfirmListener{
        void onConfirmSelectedBatch(RetreatItem item);
    }
}
