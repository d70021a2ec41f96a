/*
 * A bottom dialog that collects the seven VAT invoice fields. initView may install the caller's
 * IncrementInvoice, which setUiBeforShow copies into the inputs. Confirm requires every field,
 * writes them back into that same object, calls the listener and dismisses. A failed check leaves
 * the invoice untouched and the dialog open.
 */
package com.example.ecrbtb.mvp.order.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order.bean.IncrementInvoice;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

/**
 * 增值税发票：单位、税号、注册地址电话、开户行账号和寄送地址都要填，确认后写回传入的发票交给监听者。
 */
public class IncrementInvoiceDialog extends BottomBaseDialog<IncrementInvoiceDialog> {
    private EditText mEtUnit;
    private EditText mEtTaxCode;
    private EditText mEtRegisterAddress;
    private EditText mEtPhone;
    private EditText mEtBankName;
    private EditText mEtBankAccount;
    private EditText mEtExpressAddress;
    private Button mBtnCancel;
    private Button mBtnConfirm;
    /**
     * Replaced by initView when it is given a non-null invoice; otherwise the listener receives
     * this dialog's own instance.
     */
    private IncrementInvoice mInvoice = new IncrementInvoice();
    private OnConfirmListener mListener;

    public IncrementInvoiceDialog(Context context, View animateView) {
        super(context, animateView);
        widthScale(1f);
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_increment_invoice, null);
        mEtUnit = (EditText) inflate.findViewById(R.id.et_unit);
        mEtTaxCode = (EditText) inflate.findViewById(R.id.et_tax_code);
        mEtRegisterAddress = (EditText) inflate.findViewById(R.id.et_register_address);
        mEtPhone = (EditText) inflate.findViewById(R.id.et_phone);
        mEtBankName = (EditText) inflate.findViewById(R.id.et_bank_name);
        mEtBankAccount = (EditText) inflate.findViewById(R.id.et_bank_account);
        mEtExpressAddress = (EditText) inflate.findViewById(R.id.et_express_address);
        mBtnCancel = (Button) inflate.findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button) inflate.findViewById(R.id.btn_confirm);
        return inflate;
    }

    /**
     * 调用者在 show 之前传入，显示时填入各输入框
     */
    public void initView(IncrementInvoice invoice) {
        if (invoice != null) {
            // Kept by reference, so confirming edits the object the caller passed in.
            mInvoice = invoice;
        }
    }

    @Override
    public void setUiBeforShow() {
        mEtUnit.setText(mInvoice.Unit);
        mEtTaxCode.setText(mInvoice.TaxCode);
        mEtRegisterAddress.setText(mInvoice.RegisterAddress);
        mEtPhone.setText(mInvoice.Phone);
        mEtBankName.setText(mInvoice.BankName);
        mEtBankAccount.setText(mInvoice.BankAccount);
        mEtExpressAddress.setText(mInvoice.ExpressAddress);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The array order fixes the indices used below: 0 unit, 1 tax code, 2 registered
                // address, 3 phone, 4 bank name, 5 bank account, 6 express address. Adding or
                // reordering a field means changing both places.
                String[] values = {text(mEtUnit), text(mEtTaxCode), text(mEtRegisterAddress), text(mEtPhone),
                        text(mEtBankName), text(mEtBankAccount), text(mEtExpressAddress)};
                for (String value : values) {
                    // The checks run on trimmed text, so a field of spaces fails. The first empty
                    // field stops with a single toast before any field is assigned.
                    if (StringUtils.isEmpty(value)) {
                        ToastUtils.showNormalToast(mContext, "请填写完整的增值税发票信息");
                        return;
                    }
                }
                // Fields are assigned only after all seven have passed, so the invoice is never
                // left half updated.
                mInvoice.Unit = values[0];
                mInvoice.TaxCode = values[1];
                mInvoice.RegisterAddress = values[2];
                mInvoice.Phone = values[3];
                mInvoice.BankName = values[4];
                mInvoice.BankAccount = values[5];
                mInvoice.ExpressAddress = values[6];
                if (mListener != null) {
                    mListener.onConfirmListener(mInvoice);
                }
                // Closes itself after the listener returns.
                dismiss();
            }
        });
    }

    /**
     * Trimmed text of an input, used both for the checks and for the stored values.
     */
    private static String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.mListener = listener;
    }

    public interface OnConfirmListener {
        void onConfirmListener(IncrementInvoice invoice);
    }
}
