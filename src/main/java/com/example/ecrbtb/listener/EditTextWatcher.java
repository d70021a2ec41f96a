/*
 * Forwards an edit field's finished text, as a String, to one optional listener after each change.
 * The before-change and on-change hooks do nothing, and with no listener set a change is simply
 * ignored.
 */
package com.example.ecrbtb.listener;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入框内容变化后回调变化后的文字
 */
public class EditTextWatcher implements TextWatcher {

    private EditTextChangedListener mListener;

    public interface EditTextChangedListener {
        void getAfterText(String afterText);
    }

    /**
     * Returns this, so a watcher can be built and registered in one expression.
     */
    public EditTextWatcher setEditTextChangedListener(EditTextChangedListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mListener != null) {
            mListener.getAfterText(s.toString());
        }
    }
}
