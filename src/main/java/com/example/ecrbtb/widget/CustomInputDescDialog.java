/*
 * Collects a short text in dialog_custom_input_desc: the title, hint and initial text are applied
 * when the dialog first shows, and confirm hands the trimmed input to the listener before closing.
 */
package com.example.ecrbtb.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ecrbtb.R;

/**
 * 输入说明的对话框（拒绝理由、退款备注等），确定后把输入的文字回调出去
 */
public class CustomInputDescDialog extends Dialog implements View.OnClickListener {

    /**
     * Initial text; when null it is not applied, so the field starts empty and shows the hint.
     */
    private String mDesc;
    private String mTitle;
    private String mHint;
    private EditText mEtDesc;
    private ICustomDescListener mListener;

    /**
     * @param desc 输入框的初始文字，可为 null
     */
    public CustomInputDescDialog(Context context, String desc) {
        super(context);
        mDesc = desc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // onCreate runs only on the first show, so setDescTitle and setDescHint must be called
        // before show; later calls do not change the views.
        setContentView(R.layout.dialog_custom_input_desc);
        ((TextView) findViewById(R.id.tv_title)).setText(mTitle);
        mEtDesc = (EditText) findViewById(R.id.et_desc);
        mEtDesc.setHint(mHint);
        if (mDesc != null) {
            mEtDesc.setText(mDesc);
        }
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    public void setCustomDescListener(ICustomDescListener listener) {
        mListener = listener;
    }

    public void setDescTitle(String title) {
        mTitle = title;
    }

    public void setDescHint(String hint) {
        mHint = hint;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm && mListener != null) {
            // The trimmed text may be empty, so callers must check it themselves. Cancel, or
            // confirm with no listener, only closes the dialog.
            mListener.onConfirmDesc(mEtDesc.getText().toString().trim());
        }
        dismiss();
    }

    public interface ICustomDescListener {
        void onConfirmDesc(String desc);
    }
}
