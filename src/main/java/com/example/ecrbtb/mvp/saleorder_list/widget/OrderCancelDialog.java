/*
 * Shows a full-width bottom dialog that collects a reason for cancelling an order. A radio group
 * picks one of four fixed reason texts, stored in causeStr. Any other checked id counts as the
 * other-reason choice and reveals a free-text field. On confirm, the free text is required only
 * for that other choice. The reason and the field contents go to the listener, and the dialog then
 * closes and hides the keyboard. The first radio button is checked on creation to match the
 * default reason set in init.
 */
package com.example.ecrbtb.mvp.saleorder_list.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.example.ecrbtb.R;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

public class OrderCancelDialog extends BottomBaseDialog<OrderCancelDialog> {
    private RadioGroup mRgReason;
    private Button mBtnCancel,mBtnConfirm;
    private TextInputLayout mInputOther;
    private EditText mEtOther;
    private OnConfirmListener listener;
    /**
     * Holds the selected reason's text. The confirm handler compares it against the other-reason
     * literal, so the literals in init, the switch and that check must stay identical.
     */
    private String causeStr = "";

    public OrderCancelDialog(Context context, View animateView) {
        super(context, animateView);
        init();
    }

    private void init() {
        widthScale(1f);
        // The change listener is attached only in setUiBeforShow, after onCreateView has created
        // mRgReason. The initial check there therefore cannot set causeStr, and this default has
        // to match rb_notbuy.
        causeStr = "客户不想购买";
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_order_cancel, null);
        mBtnCancel = (Button)inflate.findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button)inflate.findViewById(R.id.btn_confirm);
        mInputOther = (TextInputLayout)inflate.findViewById(R.id.input_other);
        mEtOther = (EditText)inflate.findViewById(R.id.et_other);
        mRgReason = (RadioGroup) inflate.findViewById(R.id.rg_reason);
        // Preselects the option whose text init already put in causeStr.
        mRgReason.check(R.id.rb_notbuy);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        mRgReason.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than these four falls to the default branch. A radio button
                // added to the layout without a case here would therefore count as the other
                // reason.
                switch (checkedId) {
                    case R.id.rb_notbuy:
                        causeStr = "客户不想购买";
                        mInputOther.setVisibility(View.GONE);
                        break;
                    case R.id.rb_timeout:
                        causeStr = "支付超时";
                        mInputOther.setVisibility(View.GONE);
                        break;
                    case R.id.rb_customer:
                        causeStr = "客户要求";
                        mInputOther.setVisibility(View.GONE);
                        break;
                    case R.id.rb_error:
                        causeStr = "错误或重复下单";
                        mInputOther.setVisibility(View.GONE);
                        break;
                    default:
                        causeStr = "其它原因";
                        // Only this branch shows the text input. The other branches hide it but
                        // keep any text typed into it.
                        mInputOther.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otherCause = mEtOther.getText().toString();

                // Free text is required only for the other reason; choosing payment timeout with
                // an empty field still confirms.
                if (causeStr.equals("其它原因")) {
                    if (StringUtils.isEmpty(otherCause)) {
                        ToastUtils.showNormalToast(mContext,"请输入订单取消原因");
                    } else {
                        // Without a listener the dialog does not close on confirm.
                        if (listener != null) {
                            listener.onConfirmCancel(causeStr, otherCause);
                            dismiss();
                        }
                    }
                } else {
                    if (listener != null) {
                        // otherCause is passed even for a fixed reason, so text typed earlier
                        // under the other option still reaches the listener.
                        listener.onConfirmCancel(causeStr,otherCause);
                        dismiss();
                    }
                }

            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Closes the keyboard the free-text field may have opened.
        KeyBoardUtil.closeKeyboard(this);
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.listener = confirmListener;
    }

    /**
     * reason is the fixed reason text; otherReason is the raw field contents, possibly empty.
     */
    public interface OnConfirmListener {
        void onConfirmCancel(String reason,String otherReason);
    }
}
