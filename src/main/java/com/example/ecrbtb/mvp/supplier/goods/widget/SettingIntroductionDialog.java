/*
 * Bottom sheet that edits a plain-text introduction. The constructor keeps the starting text,
 * onCreateView puts it into the edit box, and setUiBeforShow wires the buttons to the views found
 * there, so it relies on running after onCreateView. Confirm reads the box, passes the text to the
 * listener and closes the dialog. Every close path ends in the overridden dismiss.
 */
package com.example.ecrbtb.mvp.supplier.goods.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.flyco.dialog.widget.base.BottomBaseDialog;

/**
 * 编辑商品详情（纯文本）
 */
public class SettingIntroductionDialog extends BottomBaseDialog<SettingIntroductionDialog> {

    private ImageButton mBtnClose;
    private EditText mEtIntroduction;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    /**
     * Holds the starting text until the view is built, then the last confirmed text.
     */
    private String mIntroduction;
    private OnConfirmListener mListener;

    public SettingIntroductionDialog(Context context, View animateView, String introduction) {
        super(context, animateView);
        mIntroduction = introduction;
        // A scale of 1.0 makes the sheet span the full screen width.
        widthScale(1.0f);
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_setting_introduction, null);
        mBtnClose = (ImageButton) view.findViewById(R.id.btn_close);
        mEtIntroduction = (EditText) view.findViewById(R.id.et_introduction);
        mTvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        mTvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        // A null introduction shows an empty box instead of failing in setText.
        mEtIntroduction.setText(mIntroduction != null ? mIntroduction : "");
        return view;
    }

    @Override
    public void setUiBeforShow() {
        // The close icon and the cancel text share this listener, so both only dismiss and report
        // nothing.
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        mBtnClose.setOnClickListener(closeListener);
        mTvCancel.setOnClickListener(closeListener);
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; the edited text is stored even when none is set.
                mIntroduction = mEtIntroduction.getText().toString();
                if (mListener != null) {
                    mListener.onConfirm(mIntroduction);
                }
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // The base dismiss runs first, then this dialog is passed to KeyBoardUtil.closeKeyboard,
        // so the close, cancel and confirm paths all reach this step.
        super.dismiss();
        KeyBoardUtil.closeKeyboard(this);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        mListener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm(String intro);
    }
}
