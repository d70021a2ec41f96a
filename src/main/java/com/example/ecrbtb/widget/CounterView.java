/*
 * Shows a purchase quantity between minus and plus buttons, keeps it within a minimum, a maximum,
 * a minimum order amount (batchNumber) and steps of radixValue, and reports each accepted value to
 * an IChangeCoutCallback. Button taps and typed text both pass through checkCountValue and then
 * changeWord, which writes the text with the watcher detached, repaints the button icons and calls
 * changeCount. When the field is read-only, tapping it opens a PurchaseQuantityDialog loaded with
 * the current limits, and the dialog's confirmed value goes straight to changeWord. Without a
 * callback, or when checkCanChange returns false, taps change nothing.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.IChangeCoutCallback;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.utils.ToastUtils;

import java.util.List;

/**
 * 功能：购买数量选择
 */
public class CounterView extends LinearLayout implements View.OnClickListener, TextWatcher {
    private IChangeCoutCallback callback;                  //数量改变回调
    private EditText mEtCount;                              //修改数量
    private ImageButton mBtnCountMinus, mBtnCountAdd;      //数量减少，增加
    private TextView mTVUnit;                               //单位

    private Context mContext;
    private int minValue = 0;                               //最小值
    private int maxValue = Integer.MAX_VALUE;               //最大值
    /**
     * Amounts below this are replaced in checkCountValue: by batchNumber itself on an increase or
     * typed value, by the rounded minimum on a decrease.
     */
    private int batchNumber = 1;                            //满多少个才能下单
    /**
     * Button step and the multiple that getMaxRadixValue rounds to; it is a divisor there and in
     * the toasts, so it must not be zero.
     */
    private int radixValue = 1;                             //数量改变的基数
    private int countValue = 0;                             //当前数量
    private String mUnit = "件";                             //销售单位
    private String mType = "购买";                             //修改数量的类型
    /**
     * Copied from mUnit when the view is built and recomputed only in setAuxiliaryUnits, so
     * setUnit alone leaves it as it was; call setUnit before setAuxiliaryUnits if the fallback
     * should be the new unit.
     */
    private String mMinSaleUnit = mUnit;                             //最小销售单位
    private boolean textEditable = true;//输入框是否可编辑，不可编辑时点击调出对话框去输入
    private List<AuxiliaryUnit> units;   //辅助单位

    /**
     * Created on the first tap of the field and then reused; its limits, count and units are
     * copied in again before each show.
     */
    private PurchaseQuantityDialog purchaseQuantityDialog;


    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context, attrs);
    }

    public void setCallback(IChangeCoutCallback callback) {
        this.callback = callback;
    }

    /**
     * Attributes are read by position, so the indexes 0 to 9 must match the positions in
     * R.styleable.CounterView; the text size default of 14 is in pixels, and it is applied as
     * pixels below.
     */
    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(mContext).inflate(R.layout.model_count_view, this);
        TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CounterView);
        int btnMinuPadding = mTypedArray.getDimensionPixelSize(0, 5);
        mBtnCountMinus = ((ImageButton) findViewById(R.id.btn_count_minus));
        mBtnCountMinus.setPadding(btnMinuPadding, btnMinuPadding, btnMinuPadding, btnMinuPadding);
        mBtnCountMinus.setOnClickListener(this);

        int btnAddPadding = mTypedArray.getDimensionPixelSize(1, 5);
        mBtnCountAdd = ((ImageButton) findViewById(R.id.btn_count_add));
        mBtnCountAdd.setPadding(btnAddPadding, btnAddPadding, btnAddPadding, btnAddPadding);
        mBtnCountAdd.setOnClickListener(this);

        float textSize = mTypedArray.getDimensionPixelSize(2, 14);
        int textColor = mTypedArray.getColor(3, Color.BLACK);
        minValue = mTypedArray.getInt(6, 0);
        maxValue = mTypedArray.getInt(7, Integer.MAX_VALUE);
        batchNumber = mTypedArray.getInt(8, 1);
        radixValue = mTypedArray.getInt(9, 1);
        countValue = mTypedArray.getInt(4, 0);
        textEditable = mTypedArray.getBoolean(5, true);
        mTypedArray.recycle();
        mEtCount = (EditText) findViewById(R.id.et_count);
        mTVUnit = (TextView) findViewById(R.id.tv_unit);

        mEtCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mEtCount.setTextColor(textColor);
        // An editable field gets the delayed-parse watcher and no click handler; a read-only field
        // takes no focus and is made clickable, so the isClickable check below sets the click
        // listener only in that case.
        if (textEditable) {
            mEtCount.addTextChangedListener(this);
            mEtCount.setClickable(false);
        } else {
            mEtCount.setFocusable(false);
            mEtCount.setFocusableInTouchMode(false);
            mEtCount.setClickable(true);
        }
        if (mEtCount.isClickable()) {
            mEtCount.setOnClickListener(this);
        }
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setBatchNumber(int batchNumber) {
        this.batchNumber = batchNumber;
    }

    public int getBatchNumber() {
        return batchNumber;
    }

    public int getRadixValue() {
        return radixValue;
    }

    public void setRadixValue(int radixValue) {
        this.radixValue = radixValue;
    }

    public String getUnit() {
        return mUnit;
    }

    public void setUnit(String unit) {
        // An empty unit keeps the previous one, but the label is refreshed either way.
        if (!TextUtils.isEmpty(unit))
            mUnit = unit;
        mTVUnit.setText(mUnit);
    }

    public void setType(String type) {
        if (!TextUtils.isEmpty(type))
            mType = type;
    }

    public void setUnitVisible(boolean isUnitVisible) {
        mTVUnit.setVisibility(isUnitVisible ? VISIBLE : GONE);
    }

    public void setAuxiliaryUnits(List<AuxiliaryUnit> units) {
        this.units = units;
        this.mMinSaleUnit = getMinSaleUnit(units);
    }

    public String getMinSaleUnit(List<AuxiliaryUnit> units) {
        // Returns the Name of the first unit whose IsMinSaleUnit is 1, or mUnit when the list is
        // null, empty or has no such unit.
        if (units != null && !units.isEmpty()) {
            for (AuxiliaryUnit auxiliaryUnit : units) {
                if (auxiliaryUnit.IsMinSaleUnit == 1)
                    return auxiliaryUnit.Name;
            }
        }
        return mUnit;
    }

    public void setCountValue(int countValue) {
        // Stores the value with no limit check, rewrites the text, puts the cursor after the last
        // digit and updates the icons; it does not notify the callback, which only changeWord
        // does.
        if (this.countValue != countValue) {
            this.countValue = countValue;
        }
        setCounterText();
        mEtCount.setSelection(mEtCount.getText().toString().trim().length());
        checkCountBtn();
    }

    public int getCountValue() {
        return countValue;
    }

    private void setCounterText() {
        // The watcher is detached during setText so that writing the count does not schedule
        // another delayed parse in afterTextChanged.
        mEtCount.removeTextChangedListener(this);
        mEtCount.setText(String.valueOf(countValue));
        mEtCount.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_count_minus:
                // At or below the minimum a decrease only shows a toast, and only when minValue is
                // above zero; the toast divides minValue by radixValue to state it in steps.
                // Example: minValue 0, radix 1, batch 1, count 1 gives checkCountValue(0, -1),
                // which is below the batch and returns getMaxRadixValue(0) = 0.
                if (callback != null && callback.checkCanChange()) {
                    if (countValue > minValue) {
                        changeWord(checkCountValue(countValue - radixValue, -1));
                    } else if (minValue > 0) {
                        ToastUtils.showNormalToast(mContext, String.format("最低要%s%s%s哦！", mType, minValue / radixValue, mMinSaleUnit));
                    }
                }
                break;
            case R.id.btn_count_add:
                if (callback != null && callback.checkCanChange()) {
                    // At or above the maximum an increase only shows a toast, and only when
                    // maxValue is above zero.
                    if (countValue < maxValue) {
                        changeWord(checkCountValue(countValue + radixValue, 1));
                    } else if (maxValue > 0) {
                        ToastUtils.showNormalToast(mContext, String.format("最多只能%s%s%s哦！", mType, maxValue / radixValue, mMinSaleUnit));
                    }
                }
                break;
            case R.id.et_count:
                // The dialog's confirmed count reaches changeWord without checkCountValue, so only
                // the dialog's own checks limit it.
                if (!textEditable && callback != null && callback.checkCanChange()) {
                    if (purchaseQuantityDialog == null) {
                        purchaseQuantityDialog = new PurchaseQuantityDialog(mContext, null);
                        purchaseQuantityDialog.setOnConfirmListener(new PurchaseQuantityDialog.OnConfirmListener() {
                            @Override
                            public void onConfirmListener(int countValue) {
                                changeWord(countValue);
                            }
                        });
                    }
                    purchaseQuantityDialog.setMinValue(minValue);
                    purchaseQuantityDialog.setBatchNumber(batchNumber);
                    purchaseQuantityDialog.setMaxValue(maxValue);
                    purchaseQuantityDialog.setRadixValue(radixValue);
                    purchaseQuantityDialog.setCountValue(countValue);
                    purchaseQuantityDialog.setAuxiliaryUnits(units);
                    purchaseQuantityDialog.setUnit(mUnit);
                    purchaseQuantityDialog.setType(mType);
                    purchaseQuantityDialog.show();
                }
                break;
        }
    }

    /**
     * 修改了数量
     *
     * @param chageValue
     */
    private void changeWord(int chageValue) {
        // Applies and then reports the value, so changeCount always receives the stored
        // countValue.
        setCountValue(chageValue);
        if (callback != null) {
            callback.changeCount(countValue);
        }
    }

    /**
     * 检查减号于加号的状态
     */
    private void checkCountBtn() {
        // Only the icons change; the buttons stay clickable and onClick applies the limits itself.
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
     * @param changeValue 改变后的数量
     * @param model       模式 -1:减少，1：增加，0：手动输入
     * @return 实际可改变的数量
     */
    private int checkCountValue(int changeValue, int model) {
        // The batchNumber test runs first, so a value below it is never compared with maxValue.
        // Typed (0) and increased (1) values share the default branch and return batchNumber
        // unrounded, while a decrease returns minValue rounded by getMaxRadixValue. Over the
        // maximum, e.g. max 25 and radix 6, the result is getMaxRadixValue(25) = 24.
        if (changeValue < batchNumber) {//小于batchNumber
            switch (model) {
                case -1:
                    changeValue = getMaxRadixValue(minValue);
                    if (minValue > 0) {
                        ToastUtils.showNormalToast(mContext, String.format("最低要%s%s%s哦！", mType, minValue / radixValue, mMinSaleUnit));
                    }
                    break;
                default:
                    // Example: batch 10, radix 5, count 0; add asks for 5, which is below 10, so
                    // the result is 10, and no toast appears because countValue is still 0.
                    changeValue = batchNumber;
                    if (batchNumber > 0 && countValue > 0) {
                        ToastUtils.showNormalToast(mContext, String.format("至少要%s%s%s哦！", mType, batchNumber / radixValue, mMinSaleUnit));
                    }
                    break;
            }
        } else if (changeValue > maxValue) {//大于最大值
            changeValue = getMaxRadixValue(maxValue);
            ToastUtils.showNormalToast(mContext, String.format("最多只能%s%s%s哦！", mType, maxValue / radixValue, mMinSaleUnit));
        } else {
            changeValue = getMaxRadixValue(changeValue);
        }
        return changeValue;
    }

    /**
     * 获取最接近的radixValue倍数
     */
    private int getMaxRadixValue(int changeValue) {
        // A value that is already a multiple, including 0, is returned unchanged. Otherwise a
        // value up to radixValue is first raised by one step so it rounds to radixValue, and a
        // larger one rounds down: with radix 6, 4 becomes 10 then 6, and 14 becomes 12. A negative
        // value has a remainder of zero or below in Java and is returned unchanged.
        if (changeValue % radixValue > 0) {
            if (changeValue <= radixValue) {
                changeValue += radixValue;
            }
            changeValue = changeValue / radixValue * radixValue;
        }

        return changeValue;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(final Editable s) {
        // The tag is a delay flag: null, empty or 1 means idle, 0 means a parse is pending. The
        // first edit sets 0 and schedules one parse 500 ms later; edits in between are skipped
        // here, and the runnable reads s only when it runs.
        if (mEtCount.getTag() == null || TextUtils.isEmpty(mEtCount.getTag().toString()) || Integer.parseInt(mEtCount.getTag().toString()) == 1) {
            mEtCount.setTag(0);
            mEtCount.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Resetting the tag lets the next edit schedule a new parse; changeWord writes
                    // the text with the watcher detached, so it does not start one itself.
                    mEtCount.setTag(1);
                    int mEditNum = 0;
                    if (!TextUtils.isEmpty(s)) {
                        // Integer.valueOf throws on text that is not a whole number, and values
                        // above Integer.MAX_VALUE also fail; the count then stays as it was.
                        try {
                            mEditNum = checkCountValue(Integer.valueOf(s.toString()), 0);
                        } catch (NumberFormatException e) {
                            mEditNum = countValue;
                        }
                    } else if (countValue != 0) {// 存在默认值
                        mEditNum = 0;
                    }
                    changeWord(mEditNum);
                }
            }, 500);
        }
    }
}
