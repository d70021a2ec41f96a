/*
 * A check box whose click never changes its own state, because performClick calls the empty
 * toggle; only setChecked changes it.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

/**
 * 点击时不自动切换选中状态的CheckBox，由点击监听自己调用 setChecked
 */
public class ClickCheckBox extends AppCompatCheckBox {

    public ClickCheckBox(Context context) {
        super(context);
    }

    public ClickCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void toggle() {
    }
}
