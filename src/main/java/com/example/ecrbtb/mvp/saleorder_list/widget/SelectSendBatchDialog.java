/*
 * Shows a full-width bottom dialog for splitting one product's delivery quantity across send
 * batches. When shown, it fills the adapter's list from the given batches, giving the first batch
 * the product's full quantity and the rest zero, and sets SelectBatchAdapter to its delivery mode.
 * On confirm, a selected total above the purchase quantity raises a warning and the dialog stays
 * open. Otherwise the selected batches are stored on the product, the product goes to the
 * listener, and the dialog closes.
 */
package com.example.ecrbtb.mvp.saleorder_list.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.retreat_list.adapter.SelectBatchAdapter;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryProduct;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectSendBatchDialog extends BottomBaseDialog<SelectSendBatchDialog> {
    private Context mContext;
    private RecyclerView mRvBatchs;
    private TextView mTvQuantity;
    private List<SendBatch> mSendBatchs;
    private SelectBatchAdapter mAdapter;
    private Button mBtnCancel,mBtnConfirm;
    private DeliveryProduct mProduct;
    private OnConfirmListener mListener;
    /**
     * The adapter's backing list, created in onCreateView. setUiBeforShow fills it with the
     * caller's own SendBatch objects, so their BatchCount changes are visible to the caller.
     */
    private List<SendBatch> selectBatchs;

    public SelectSendBatchDialog(Context context, List<SendBatch> batchs,
                                 DeliveryProduct product) {
        // No animate view is passed to the base dialog.
        super(context, null);
        this.mContext = context;
        this.mSendBatchs = batchs;
        this.mProduct = product;
        widthScale(1f);
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_select_batch, null);
        mRvBatchs = (RecyclerView) inflate.findViewById(R.id.recycler);
        mTvQuantity = (TextView) inflate.findViewById(R.id.tv_return_quantity);
        mBtnCancel = (Button) inflate.findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button) inflate.findViewById(R.id.btn_confirm);

        selectBatchs = new ArrayList<>();
        mAdapter = new SelectBatchAdapter(mContext,R.layout.item_select_batch,selectBatchs);
        mRvBatchs.setAdapter(mAdapter);
        mRvBatchs.setLayoutManager(new LinearLayoutManager(mContext));
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        // With a null batch list or a null product, the adapter receives an empty list.
        if (mSendBatchs != null && mProduct != null) {
            int index = 0;
            // Three batches with a Quantity of 10 start as 10, 0 and 0.
            for (SendBatch batch : mSendBatchs) {
                // the first batch takes the whole purchased quantity by default
                if (index == 0) {
                    batch.BatchCount = mProduct.Quantity;
                } else {
                    batch.BatchCount = 0;
                }
                selectBatchs.add(batch);
                index ++;
            }
        }
        // Puts the shared batch adapter into its delivery mode.
        mAdapter.setType("发货");
        mAdapter.setNewData(selectBatchs);
        // The return-quantity label has no role when delivering.
        mTvQuantity.setVisibility(View.GONE);

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Totals equal to or below the purchase quantity pass, including zero. With a
                // quantity of 10, selections of 6 and 5 (11) are rejected, while 6 and 4 pass.
                if (mAdapter.getSelectedBatchCount() > mProduct.Quantity) {
                    ToastUtils.showNormalToast(mContext,
                            String.format("选择发货批次数量不能大于购买数量！请仔细核对！"));

                } else {
                    // The result is written onto the product object itself, which is what the
                    // listener receives.
                    mProduct.SelectedBatchs = mAdapter.getSelectedSendBatch();
                    // mListener is called without a null check, so setOnConfirmListener must be
                    // called before the user can confirm.
                    mListener.onConfirmSelectedBatch(mProduct);
                    dismiss();
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Closes the keyboard that editing a batch count may have opened.
        KeyBoardUtil.closeKeyboard(this);
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.mListener = confirmListener;
    }

    public interface OnConfirmListener {
        void  onConfirmSelectedBatch(DeliveryProduct selectedProduct);
    }
}
