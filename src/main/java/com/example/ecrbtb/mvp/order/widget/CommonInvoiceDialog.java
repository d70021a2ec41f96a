/*
 * A bottom dialog for the ordinary invoice. initView may swap in the caller's CommonInvoice before
 * show, and setUiBeforShow fills the inputs from it. Confirm writes the edited values back into
 * that same object, passes it to the listener and dismisses. Only the title is required.
 */
package com.example.ecrbtb.mvp.order.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order.bean.CommonInvoice;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

/**
 * 普通发票：纳税人类型（0 个人，1 单位）、抬头、税号和内容，确认后写回传入的发票交给监听者。
 */
public class CommonInvoiceDialog extends BottomBaseDialog<CommonInvoiceDialog> {
    private RadioGroup mRgType;
    private EditText mEtRise;
    private EditText mEtCode;
    private EditText mEtContent;
    private Button mBtnCancel;
    private Button mBtnConfirm;
    /**
     * Used when initView is never called or is given null; the listener then receives this
     * dialog's own instance.
     */
    private CommonInvoice mInvoice = new CommonInvoice();
    private OnConfirmListener mListener;

    public CommonInvoiceDialog(Context context, View animateView) {
        super(context, animateView);
        widthScale(1f);
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_common_invoice, null);
        mRgType = (RadioGroup) inflate.findViewById(R.id.rg_invoice_type);
        mEtRise = (EditText) inflate.findViewById(R.id.et_rise);
        mEtCode = (EditText) inflate.findViewById(R.id.et_code);
        mEtContent = (EditText) inflate.findViewById(R.id.et_content);
        mBtnCancel = (Button) inflate.findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button) inflate.findViewById(R.id.btn_confirm);
        return inflate;
    }

    /**
     * 调用者在 show 之前传入，显示时填入各输入框
     */
    public void initView(CommonInvoice invoice) {
        if (invoice != null) {
            // The reference is kept, not copied, so a confirmed edit changes the caller's object
            // directly.
            mInvoice = invoice;
        }
    }

    @Override
    public void setUiBeforShow() {
        // Any Type other than 1 selects the personal option.
        mRgType.check(mInvoice.Type == 1 ? R.id.rb_unit : R.id.rb_personal);
        mEtRise.setText(mInvoice.Rise);
        mEtCode.setText(mInvoice.Code);
        mEtContent.setText(mInvoice.Content);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rise = mEtRise.getText().toString().trim();
                if (StringUtils.isEmpty(rise)) {
                    ToastUtils.showNormalToast(mContext, "请输入发票抬头");
                    // With an empty title nothing is written back and the dialog stays open.
                    return;
                }
                // Tax code and content may be saved empty.
                mInvoice.Type = mRgType.getCheckedRadioButtonId() == R.id.rb_unit ? 1 : 0;
                mInvoice.Rise = rise;
                mInvoice.Code = mEtCode.getText().toString().trim();
                mInvoice.Content = mEtContent.getText().toString().trim();
                if (mListener != null) {
                    mListener.onConfirmListener(mInvoice);
                }
                // Unlike the address dialog, this one closes itself after confirming.
                dismiss();
            }
        });
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.mListener = listener;
    }

    public interface OnConfirmListener {
        void onConfirmListener(CommonInvoice invoice);
    }
}
