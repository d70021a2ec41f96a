/*
 * Shows a fixed message with cancel and confirm buttons from dialog_custom_confirm; either button
 * closes the dialog and then reports which one was pressed.
 */
package com.example.ecrbtb.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.ecrbtb.R;

/**
 * 确认对话框：显示提示文字，取消或确定后关闭并回调
 */
public class CustomConfirmDialog extends Dialog implements View.OnClickListener {

    private String mMessage;
    private OnCustomConfirmListener mListener;

    public CustomConfirmDialog(Context context, String message) {
        super(context);
        mMessage = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must provide tv_message, btn_cancel and btn_confirm; the message is read once
        // here, on first show.
        setContentView(R.layout.dialog_custom_confirm);
        ((TextView) findViewById(R.id.tv_message)).setText(mMessage);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    public void setOnCustomConfirmListener(OnCustomConfirmListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismiss comes first, so the callback runs on a closed dialog; any view other than
        // btn_confirm counts as cancel. A back press closes the dialog without calling either
        // callback.
        dismiss();
        if (mListener == null) return;
        if (v.getId() == R.id.btn_confirm) {
            mListener.onConfirm();
        } else {
            mListener.onCancel();
        }
    }

    public interface OnCustomConfirmListener {
        void onCancel();

        void onConfirm();
    }
}
