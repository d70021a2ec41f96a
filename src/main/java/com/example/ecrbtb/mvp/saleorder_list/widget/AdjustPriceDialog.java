/*
 * Shows a full-width bottom dialog for adjusting an order's price. setOrderAdjust must be called
 * before the view is created, because onCreateView reads that object at once to fill in the order
 * number, amounts and freight state. On confirm, the dialog requires a price difference and a
 * reason. It then writes the free-freight choice back into the same OrderAdjust and hands it, with
 * both raw strings, to the listener. Dismissing also closes the soft keyboard.
 */
package com.example.ecrbtb.mvp.saleorder_list.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

/**
 *      desc   : 调整订单
 */

public class AdjustPriceDialog extends BottomBaseDialog<AdjustPriceDialog> {
    private Context mContext;
    private TextView mTvOddNumber,mTvOriginalPrice,mTvRealPrice,IsTvFreight;
    private CheckBox mCkIsFreight;
    private Button mBtnCancel,mBtnConfirm;
    private EditText mEtSpreadPrice,mEtReason;
    /**
     * The dialog writes FreeFreight into this very object, both when the view is created and on
     * confirm, and passes the same instance to the listener.
     */
    private OrderAdjust adjust;
    private OnConfirmListener listener;

    public AdjustPriceDialog(Context context, View animateView) {
        super(context, animateView);
        mContext = context;
        // A width scale of 1 makes the dialog span the full screen width.
        widthScale(1f);
    }
    public void setOrderAdjust(OrderAdjust adjust) {
        this.adjust = adjust;
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_adjust_price, null);
        mTvOddNumber = (TextView)inflate.findViewById(R.id.tv_oddnumber);
        mTvOriginalPrice = (TextView)inflate.findViewById(R.id.tv_originalprice);
        mTvRealPrice = (TextView)inflate.findViewById(R.id.tv_realprice);
        IsTvFreight = (TextView)inflate.findViewById(R.id.tv_isFreight);
        mCkIsFreight = (CheckBox)inflate.findViewById(R.id.ck_freight);
        mEtSpreadPrice = (EditText)inflate.findViewById(R.id.et_spread_price);
        mEtReason = (EditText)inflate.findViewById(R.id.et_reason);
        mBtnCancel = (Button)inflate.findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button)inflate.findViewById(R.id.btn_confirm);

        // adjust is dereferenced here without a check, so setOrderAdjust must have run first.
        mTvOddNumber.setText(adjust.OddNumber);
        // Prefixes the formatted amount with the ¥ sign.
        mTvOriginalPrice.setText("\u00A5"+MoneyUtil.convertMoneyFormat(adjust.OriginalAmount));
        mTvRealPrice.setText("\u00A5"+MoneyUtil.convertMoneyFormat(adjust.Payables)+"(商品价+运费)");

        // Overwrites any FreeFreight value the caller set: a Freight of 0 gives true, and a
        // Freight of 12.5 gives false.
        adjust.FreeFreight = adjust.Freight == 0;
        mCkIsFreight.setChecked(adjust.FreeFreight);
        IsTvFreight.setText(adjust.FreeFreight ? "是" :"否");
        // With freight above zero, the checkbox shows unchecked and the fixed label is hidden.
        // Otherwise only the label shows; for example, a negative Freight shows the label with 否.
        IsTvFreight.setVisibility(adjust.Freight > 0 ? View.GONE : View.VISIBLE);
        mCkIsFreight.setVisibility(adjust.Freight > 0 ? View.VISIBLE : View.GONE);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first missing field is toasted, and neither value is parsed or
                // range-checked; spreadPrice reaches the listener as raw text.
                String spreadPrice = mEtSpreadPrice.getText().toString();
                String reason = mEtReason.getText().toString();
                boolean isFreeFreight = mCkIsFreight.isChecked();

                // Price and reason are required whether or not free freight is checked.
                if (StringUtils.isEmpty(spreadPrice)) {
                    ToastUtils.showNormalToast(mContext,"请输入调整价格");
                } else if (StringUtils.isEmpty(reason)) {
                    ToastUtils.showNormalToast(mContext,"请输入调整原因");
                } else {
                    // The checkbox state is stored only after validation passes, so cancelling
                    // keeps the value set in onCreateView.
                    adjust.FreeFreight = isFreeFreight;
                    // dismiss sits inside this check, so with no listener the dialog stays open
                    // after a valid confirm.
                    if (listener != null) {
                        listener.onConfirmAdjust(adjust,spreadPrice,reason);
                        dismiss();
                    }
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Also hides the soft keyboard that the price or reason field may have opened.
        KeyBoardUtil.closeKeyboard(this);
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.listener = confirmListener;
    }

    /**
     * Receives the updated adjustment plus the untouched price-difference and reason text.
     */
    public interface OnConfirmListener {
        void onConfirmAdjust(OrderAdjust orderAdjust,String spreadPrice,String adjustReason);
    }
}
