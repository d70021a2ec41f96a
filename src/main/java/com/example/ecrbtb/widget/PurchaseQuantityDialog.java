/*
 * Bottom sheet for entering a purchase quantity, either in base units or, when auxiliary units are
 * supplied, as a number of the selected unit, whose Translated value becomes the step. The caller
 * sets limits, count and units through the setters and shows the dialog; setUiBeforShow picks the
 * minimum-sale unit and draws the first value, and onStart raises the keyboard. Buttons, typed
 * text and unit switches all go through checkCountValue and then setCounterText, which keeps
 * countValue in base units and unitCount as countValue divided by radixValue. Confirm hands
 * countValue to OnConfirmListener and closes.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.List;

/**
 * 功能：修改数量对话框
 */
public class PurchaseQuantityDialog extends BottomBaseDialog<PurchaseQuantityDialog> implements View.OnClickListener, TextWatcher {

    private Button mBtnCancel, mBtnConfirm;
    private TextView mTvTitle, mTvUnit;
    private EditText mEtCount;
    private ImageButton mBtnCountMinus, mBtnCountAdd;
    private LinearLayout mLayoutUnit;
    private NonScrollGridView mGridUnit;

    private int minValue = 0;                               //最小值
    private int maxValue = Integer.MAX_VALUE;               //最大值
    private int batchNumber = 1;                            //满多少个才能下单
    private int radixValue = 1;                             //数量改变的基数
    private int countValue = 0;                             //当前数量
    /**
     * countValue divided by radixValue with integer division, set in setCounterText; in auxiliary
     * mode it is the number shown and the base for the buttons and unit switches.
     */
    private int unitCount = 0;                              //单位换算数量
    private String mUnit = "件";                             //售卖单位
    private String mType = "购买";                             //修改数量的类型
    private BaseAdapter adapter;
    /**
     * Selected unit; its Translated value is copied into radixValue in setUiBeforShow and
     * switchAuxiliaryUnit.
     */
    private AuxiliaryUnit mAuxiliaryUnit;
    /**
     * Recomputed from units in setUiBeforShow and setCounterText, so this initial true holds only
     * until one of them runs.
     */
    private boolean isAuxiliaryUnitMode = true; // 控件显示模式 true: 辅助单位 false: 主单位或基本单位
    private List<AuxiliaryUnit> units;//辅助单位

    /**
     * Without a listener, confirm neither reports the count nor closes the dialog.
     */
    private OnConfirmListener listener;

    public PurchaseQuantityDialog(Context context, View animateView) {
        super(context, animateView);
        init();
    }

    private void init() {
        // Makes the bottom dialog span the full screen width.
        widthScale(1f);
    }

    /**
     * The grid adapter reads the units field on each call, so the list given to setAuxiliaryUnits
     * appears once notifyDataSetChanged runs.
     */
    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_purchase_quantity, null);
        mTvTitle = (TextView) inflate.findViewById(R.id.tv_title);
        mEtCount = (EditText) inflate.findViewById(R.id.et_count);
        mBtnCountMinus = (ImageButton) inflate.findViewById(R.id.btn_count_minus);
        mBtnCountAdd = (ImageButton) inflate.findViewById(R.id.btn_count_add);
        mBtnCancel = (Button) inflate.findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button) inflate.findViewById(R.id.btn_confirm);
        mLayoutUnit = (LinearLayout) inflate.findViewById(R.id.layout_unit);
        mTvUnit = (TextView) inflate.findViewById(R.id.tv_unit);
        mGridUnit = (NonScrollGridView) inflate.findViewById(R.id.grid_unit);//单位
        mEtCount.addTextChangedListener(this);
        mBtnCountMinus.setOnClickListener(this);
        mBtnCountAdd.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        // 设置辅助单位
        mGridUnit.setAdapter(adapter = new BaseAdapter() {

            @Override
            public int getCount() {
                // Null units give an empty grid.
                return units != null ? units.size() : 0;
            }

            @Override
            public Object getItem(int position) {
                return units.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final AuxiliaryUnit unit = (AuxiliaryUnit) getItem(position);

                // A new item view is inflated for every position and convertView is unused, so
                // colours always follow the current IsSelected flag.
                View v = LayoutInflater.from(getContext()).inflate(
                        R.layout.item_select_paymodel, parent, false);
                Button unitBtn = (Button) v.findViewById(R.id.btn_paymodel);
                unitBtn.setText(unit.Name);

                if (unit.IsSelected) {
                    unitBtn.setTextColor(Color.parseColor("#ff4242"));
                    unitBtn.setBackgroundResource(R.mipmap.ic_button_click_bg);
                } else {
                    unitBtn.setTextColor(Color.parseColor("#393939"));
                    unitBtn.setBackgroundResource(R.mipmap.ic_button_bg);
                }

                unitBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchAuxiliaryUnit(unit);
                    }
                });

                return v;
            }
        });

        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        String Conver_unit = CommonUtils.getUnitConversion(units, mUnit); //换算单位
        mTvTitle.setText(String.format("修改%s数量", mType));
        // With units, the dialog switches to auxiliary mode and takes radixValue from the
        // minimum-sale unit, replacing the radix copied from CounterView; blank conversion text
        // hides the conversion label.
        if (units != null && !units.isEmpty()) {
            isAuxiliaryUnitMode = true;
            mAuxiliaryUnit = getAuxiliaryUnit(units);
            radixValue = mAuxiliaryUnit.Translated;
            adapter.notifyDataSetChanged();
            if (Conver_unit == null || TextUtils.isEmpty(Conver_unit.trim())) {
                mTvUnit.setText("");
                mTvUnit.setVisibility(View.GONE);
            } else {
                mTvUnit.setText("单位换算：" + Conver_unit);
                mTvUnit.setVisibility(View.VISIBLE);
            }
            mLayoutUnit.setVisibility(View.VISIBLE);
        } else {
            isAuxiliaryUnitMode = false;
            mLayoutUnit.setVisibility(View.GONE);
        }
        // The field is filled after radixValue is replaced by the selected unit's Translated
        // value above, so the first display uses that radix.
        setCounterText(countValue);   //初始化选择数量
    }

    @Override
    public void onStart() {
        super.onStart();
        // The keyboard is requested 100 ms later through a Handler on the current thread's looper,
        // not directly in onStart.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInputFromWindow();
            }
        }, 100);
    }

    @Override
    public void dismiss() {
        // Besides closing, cancels any toast still showing and hides the keyboard opened in
        // onStart.
        super.dismiss();
        ToastUtils.cancel();
        hideSoftInputFromWindow();
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setRadixValue(int radixValue) {
        this.radixValue = radixValue;
    }

    public String getUnit() {
        return mUnit;
    }

    public void setUnit(String unit) {
        if (!TextUtils.isEmpty(unit))
            mUnit = unit;
    }

    public void setType(String type) {
        if (!TextUtils.isEmpty(type))
            mType = type;
    }

    public void setCountValue(int countValue) {
        // Stores a base-unit count without checks or redraw; setCounterText is what shows it.
        this.countValue = countValue;
    }

    public void setBatchNumber(int batchNumber) {
        this.batchNumber = batchNumber;
    }

    public void setAuxiliaryUnits(List<AuxiliaryUnit> units) {
        this.units = units;
    }


    /**
     * 获取辅助单位，并选中最小销售单位
     *
     * @param units
     * @return 最小销售单位
     */
    private AuxiliaryUnit getAuxiliaryUnit(List<AuxiliaryUnit> units) {
        // The loop does not stop at a match: every unit with IsMinSaleUnit 1 is marked selected,
        // the rest unselected, and the last such unit is returned, or null when none matches.
        AuxiliaryUnit auxiliaryUnit = null;
        if (units != null && !units.isEmpty()) {
            for (AuxiliaryUnit unit : units) {
                if (unit.IsMinSaleUnit == 1) {
                    unit.IsSelected = true;
                    auxiliaryUnit = unit;
                } else {
                    unit.IsSelected = false;
                }
            }
        }
        return auxiliaryUnit;
    }

    /**
     * 选择辅助单位
     *
     * @param selectUnit
     */
    private void switchAuxiliaryUnit(AuxiliaryUnit selectUnit) {
        // 切换 记录
        for (AuxiliaryUnit unit : units) {
            // The amount in units is kept and the base count is rebuilt with the new step.
            // Example: unitCount 2 under radix 12 (count 24); choosing a unit with Translated 6
            // gives checkCountValue(12, 0) = 12, so the field still shows 2 while countValue
            // becomes 12.
            if (unit.Id == selectUnit.Id) {
                unit.IsSelected = true;
                mAuxiliaryUnit = unit;
                radixValue = mAuxiliaryUnit.Translated;
                setCounterText(checkCountValue(unitCount * radixValue, 0)); // 修改数量
            } else {
                unit.IsSelected = false;
            }
        }
        // Redraws the grid so the new IsSelected flags show.
        adapter.notifyDataSetChanged();
    }


    /**
     * 数量改变
     */
    public void setCounterText(int chageValue) {
        //修改数量
        setCountValue(chageValue);
        // 单位换算
        unitCount = countValue / radixValue;
        // Because unitCount uses integer division, a count that is not a multiple shows truncated
        // in auxiliary mode: count 30 with radix 12 shows 2. The watcher is detached during
        // setText so this write does not schedule another parse.
        isAuxiliaryUnitMode = (units != null && !units.isEmpty());
        mEtCount.removeTextChangedListener(this);
        mEtCount.setText(String.valueOf(isAuxiliaryUnitMode ? unitCount : countValue));
        mEtCount.addTextChangedListener(this);
        mEtCount.setSelection(mEtCount.getText().length());
        checkCountBtn();
    }

    /**
     * @param changeValue 改变后的数量
     * @param model       模式 -1:减少，1：增加，0：手动输入
     * @return 实际可改变的数量
     */
    private int checkCountValue(int changeValue, int model) {
        // Unlike CounterView, minValue, batchNumber and maxValue are returned as they are, without
        // rounding to radixValue, and toasts state base amounts with mUnit. In-range values that
        // are not multiples round up to the next multiple: radix 12 and 30 give (12 + 30) / 12 *
        // 12 = 36.
        if (changeValue < batchNumber) {//小于batchNumber
            switch (model) {
                case -1:
                    changeValue = minValue;
                    if (minValue > 0) {
                        ToastUtils.showNormalToast(mContext, String.format("最低要%s%s%s哦！", mType, minValue, mUnit));
                    }
                    break;
                default:
                    changeValue = batchNumber;
                    // No toast while countValue is 0.
                    if (batchNumber > 0 && countValue > 0) {
                        ToastUtils.showNormalToast(mContext, String.format("至少要%s%s%s哦！", mType, batchNumber, mUnit));
                    }
                    break;
            }
        } else if (changeValue > maxValue) {//大于最大值
            changeValue = maxValue;
            ToastUtils.showNormalToast(mContext, String.format("最多只能%s%s%s哦！", mType, maxValue, mUnit));
        } else {
            if (changeValue % radixValue > 0) {
                changeValue = (radixValue + changeValue) / radixValue * radixValue;
            }
        }

        return changeValue;
    }

    /**
     * 检查减号于加号的状态
     */
    private void checkCountBtn() {
        // Icons only, compared in base units; the buttons stay clickable.
        if (countValue <= minValue) {
            mBtnCountMinus.setImageResource(R.drawable.btn_minu_disable);
        } else {
            mBtnCountMinus.setImageResource(R.drawable.btn_minu_normal);
        }

        if (countValue >= maxValue) {
            mBtnCountAdd.setImageResource(R.drawable.btn_add_disable);
        } else {
            mBtnCountAdd.setImageResource(R.drawable.btn_add_normal);
        }

    }

    /**
     * 显示软键盘
     */
    private void showSoftInputFromWindow() {
        // Focus is enabled and requested before asking for the keyboard; SHOW_FORCED keeps it up
        // until it is hidden explicitly, which dismiss does.
        mEtCount.setFocusable(true);
        mEtCount.setFocusableInTouchMode(true);
        mEtCount.requestFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEtCount, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInputFromWindow() {
        // The count field's window token identifies the window whose keyboard is hidden; nothing
        // happens when the input method manager is not active.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        //得到InputMethodManager的实例
        if (imm.isActive()) {
            //如果开启
            imm.hideSoftInputFromWindow(mEtCount.getApplicationWindowToken(), 0);
            //关闭软键盘
        }
    }

    @Override
    public void onClick(View v) {
        String mCount;
        switch (v.getId()) {
            case R.id.btn_count_minus:
                // In auxiliary mode the step is one unit from unitCount, so a truncated count is
                // snapped first: count 30 with radix 12 gives unitCount 2, and minus asks for 12.
                // In base mode the step is radixValue from countValue.
                setCounterText(isAuxiliaryUnitMode ? checkCountValue((unitCount - 1) * radixValue, -1) : checkCountValue(countValue - radixValue, -1));
                break;
            case R.id.btn_count_add:
                setCounterText(isAuxiliaryUnitMode ? checkCountValue((unitCount + 1) * radixValue, 1) : checkCountValue(countValue + radixValue, 1));
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_confirm:
                // Empty text keeps the dialog open with a toast; otherwise countValue in base
                // units, not the field text, is sent.
                mCount = mEtCount.getText().toString();
                if (StringUtils.isEmpty(mCount)) {
                    ToastUtils.showNormalToast(mContext, String.format("%s数量不能为空", mType));
                    return;
                }
                if (countValue > maxValue) {
                    ToastUtils.showNormalToast(mContext, String.format("最多只能%s%s%s哦！", mType, maxValue, mUnit));
                } else {
                    if (listener != null) {
                        listener.onConfirmListener(countValue);
                        dismiss();
                    }
                }
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(final Editable s) {
        // Same tag-based delay as CounterView: one parse 500 ms after the first edit, reading s as
        // it is when the runnable runs.
        if (mEtCount.getTag() == null || TextUtils.isEmpty(mEtCount.getTag().toString()) || Integer.parseInt(mEtCount.getTag().toString()) == 1) {
            mEtCount.setTag(0);
            mEtCount.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mEtCount.setTag(1);
                    int mEditNum = 0;
                    if (!TextUtils.isEmpty(s)) {
                        try {
                            int num = Integer.valueOf(s.toString());
                            // In auxiliary mode the typed number counts units and is multiplied by
                            // radixValue before checking: 3 with radix 12 is checked as 36.
                            mEditNum = checkCountValue(isAuxiliaryUnitMode ? num * radixValue : num, 0);
                        } catch (NumberFormatException e) {
                            mEditNum = countValue;
                        }
                    } else if (countValue != 0) {// 存在默认值
                        mEditNum = 0;
                    }
                    setCounterText(mEditNum);
                }
            }, 500);
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the confirmed count in base units, not in the selected auxiliary unit.
     */
    public interface OnConfirmListener {
        void onConfirmListener(int countValue);
    }
}
