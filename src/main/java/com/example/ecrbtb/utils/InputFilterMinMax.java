/*
 * Rejects any edit to a text field that would leave a number outside [min, max], judging the whole
 * resulting text rather than only the typed characters.
 */
package com.example.ecrbtb.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 只允许输入 min 到 max 之间的数
 */
public class InputFilterMinMax implements InputFilter {

    private final double min;
    private final double max;

    public InputFilterMinMax(double min, double max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Returning null keeps the edit and an empty string cancels it; with max 100, typing 5
        // after 10 builds 105, so the edit is dropped.
        String result = dest.toString().substring(0, dstart) + source.subSequence(start, end)
                + dest.toString().substring(dend);
        // 输入中途的空串、小数点允许保留
        if (result.isEmpty() || result.equals(".")) {
            return null;
        }
        try {
            double input = Double.parseDouble(result);
            if (input >= min && input <= max) {
                return null;
            }
        } catch (NumberFormatException e) {
            // 不是数字，拒绝
        }
        return "";
    }
}
