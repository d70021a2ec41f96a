// Stand-in for the Android-PickerView library (com.bigkoo.pickerview): picks one entry from each of up to three linked option lists.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom dialog with one NumberPicker per level. With linkage, level 2 lists options2.get(i1)
 * and level 3 options3.get(i1).get(i2). Confirm hands the three indexes (0 where a level is
 * absent) to the listener. An option shows getPickerViewText() if it is an IPickerViewData,
 * else toString().
 */
public class OptionsPickerView<T> {

    private final Context mContext;
    private List<?> mOptions1 = new ArrayList<>();
    private List<? extends List<?>> mOptions2;
    private List<? extends List<? extends List<?>>> mOptions3;
    private boolean mLinkage;
    private String mTitle;
    private final boolean[] mCyclic = new boolean[3];
    private final int[] mSelected = new int[3];
    private OnOptionsSelectListener mListener;
    private final NumberPicker[] mPickers = new NumberPicker[3];

    /** rootView is where the library drew its panel; this stand-in shows a dialog instead. */
    public OptionsPickerView(Context context, ViewGroup rootView) {
        mContext = context;
    }

    public void setPicker(List<?> options1Items) {
        setPicker(options1Items, null, null, false);
    }

    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items, boolean linkage) {
        mOptions1 = options1Items == null ? new ArrayList<>() : options1Items;
        mOptions2 = options2Items;
        mOptions3 = options3Items;
        mLinkage = linkage;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setCyclic(boolean cyclic) {
        setCyclic(cyclic, cyclic, cyclic);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        mCyclic[0] = cyclic1;
        mCyclic[1] = cyclic2;
        mCyclic[2] = cyclic3;
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        mSelected[0] = option1;
        mSelected[1] = option2;
        mSelected[2] = option3;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mListener = listener;
    }

    public void show() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(mContext);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = button("取消");
        TextView title = new TextView(mContext);
        title.setText(mTitle);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.BLACK);
        TextView confirm = button("确定");
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(mContext);
        int levels = mOptions3 != null ? 3 : mOptions2 != null ? 2 : 1;
        for (int i = 0; i < levels; i++) {
            final int level = i;
            mPickers[i] = new NumberPicker(mContext);
            mPickers[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            mPickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    mSelected[level] = newVal;
                    if (mLinkage && level < 2) {
                        for (int next = level + 1; next < 3; next++) {
                            mSelected[next] = 0;
                        }
                        fillPickers(level + 1);
                    }
                }
            });
            wheels.addView(mPickers[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        for (int i = levels; i < 3; i++) {
            mPickers[i] = null;
        }
        root.addView(wheels);
        fillPickers(0);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mListener != null) {
                    mListener.onOptionsSelect(mSelected[0], mPickers[1] != null ? mSelected[1] : 0,
                            mPickers[2] != null ? mSelected[2] : 0);
                }
            }
        });
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /** Fills the pickers from level `from` on with the lists the earlier choices lead to. */
    private void fillPickers(int from) {
        for (int level = from; level < 3; level++) {
            if (mPickers[level] != null) {
                fill(mPickers[level], optionsAt(level), level);
            }
        }
    }

    private List<?> optionsAt(int level) {
        if (level == 0) {
            return mOptions1;
        }
        int parent = mLinkage ? mSelected[0] : 0;
        if (level == 1) {
            return mOptions2 != null && parent < mOptions2.size() ? mOptions2.get(parent) : null;
        }
        if (mOptions3 == null || parent >= mOptions3.size()) {
            return null;
        }
        List<? extends List<?>> lists = mOptions3.get(parent);
        int child = mLinkage ? mSelected[1] : 0;
        return lists != null && child < lists.size() ? lists.get(child) : null;
    }

    private void fill(NumberPicker picker, List<?> options, int level) {
        int size = options == null ? 0 : options.size();
        String[] texts = new String[Math.max(size, 1)];
        texts[0] = "";
        for (int i = 0; i < size; i++) {
            Object option = options.get(i);
            texts[i] = option instanceof IPickerViewData ? ((IPickerViewData) option).getPickerViewText() : String.valueOf(option);
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setWrapSelectorWheel(mCyclic[level]);
        mSelected[level] = Math.min(mSelected[level], texts.length - 1);
        picker.setValue(mSelected[level]);
    }

    private TextView button(String text) {
        TextView button = new TextView(mContext);
        button.setText(text);
        button.setTextColor(Color.parseColor("#1E88E5"));
        int pad = (int) (14 * mContext.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        return button;
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }
}
