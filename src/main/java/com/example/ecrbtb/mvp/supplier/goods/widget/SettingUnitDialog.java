/*
 * Bottom sheet for setting a goods item's base unit, up to three auxiliary units each with a
 * conversion count to the base unit, and which of these is the minimum sale unit. Two lists are
 * kept in step: multiUnits backs the auxiliary-unit rows, and minUnits backs the sale-unit grid,
 * with index 0 for the base unit and index i + 1 mirroring multiUnits[i]. Text watchers and row
 * buttons call the update, add and delete helpers, which edit both lists and refresh both
 * adapters. The multi-unit checkbox runs initMultiUnit, which builds minUnits on first use, and
 * confirm hands the result to OnSettingUnitListener.
 */
package com.example.ecrbtb.mvp.supplier.goods.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.supplier.goods.bean.MinUnit;
import com.example.ecrbtb.widget.NonScrollGridView;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置商品单位的对话框
 */
public class SettingUnitDialog extends BottomBaseDialog<SettingUnitDialog> {

    private ImageButton mBtnClose;
    private CheckBox mCbMultiUnit;
    private EditText mEditBaseUnit; // 基础单位
    private LinearLayout mLayoutMultiUnit; // 辅助单位
    private RecyclerView mRvMultiUnit; // 编辑辅助单位
    private NonScrollGridView mGridMinUnit; // 最小销售单位
    private BaseAdapter minUnitAdapter; // 最小销售单位Adapter
    private BaseQuickAdapter multiUnitAdapter; // 辅助单位Adapter
    private TextView mTvSettingCancel;
    private TextView mTvSettingConfirm;
    /**
     * Current base-unit name, kept in step with the base-unit field through updateBaseUnit.
     */
    private String baseUnit = ""; //基础单位名称
    /**
     * The caller's list object is stored as is, so rows added, removed or edited here change that
     * list directly, unless initMultiUnit replaces a null or empty one.
     */
    private List<AuxiliaryUnit> multiUnits; //辅助单位列表
    /**
     * Built once by initMultiUnit. Position 0 is the base unit and position i + 1 shadows
     * multiUnits[i]; addMultiUnit and deleteMultiUnit keep this alignment.
     */
    private List<MinUnit> minUnits; //最小销售单位列表
    /**
     * Copy made by updateMinSaleUnit; its Id is 0 when the base unit is chosen.
     */
    private AuxiliaryUnit minSaleUnit; //选中的最小销售单位

    private OnSettingUnitListener mListener;

    /**
     * Stores the starting values only; the views and lists built from them are set up in
     * onCreateView, setUiBeforShow and initMultiUnit.
     */
    public SettingUnitDialog(Context context, View animateView, String baseUnit, List<AuxiliaryUnit> multiUnits, AuxiliaryUnit minSaleUnit) {
        super(context, animateView);
        this.baseUnit = baseUnit;
        this.multiUnits = multiUnits;
        this.minSaleUnit = minSaleUnit;
        init();
    }

    private void init() {
        widthScale(1.0f);
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_setting_unit, null);
        mBtnClose = (ImageButton) view.findViewById(R.id.btn_close);
        mCbMultiUnit = (CheckBox) view.findViewById(R.id.cb_multi_unit);
        mTvSettingCancel = (TextView) view.findViewById(R.id.tv_cancel);
        mTvSettingConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        mEditBaseUnit = (EditText) view.findViewById(R.id.et_base_unit);
        mLayoutMultiUnit = (LinearLayout) view.findViewById(R.id.layout_multi_unit);
        mRvMultiUnit = (RecyclerView) view.findViewById(R.id.rv_multi_unit);
        mGridMinUnit = (NonScrollGridView) view.findViewById(R.id.grid_min_unit);
        // 初始化Recycler
        mRvMultiUnit.setLayoutManager(new LinearLayoutManager(view.getContext()));
        mRvMultiUnit.addItemDecoration(new RecycleViewDivider(mContext, 0, 8,
                mContext.getResources().getColor(R.color.white)));
        // A null multiUnits is replaced with an empty list, so the adapter and the later helpers
        // share one list object.
        multiUnitAdapter = new BaseQuickAdapter<AuxiliaryUnit, BaseViewHolder>(R.layout.item_multi_unit, multiUnits != null ? multiUnits : (multiUnits = new ArrayList<>())) {

            @Override
            protected void convert(final BaseViewHolder helper, AuxiliaryUnit item) {
                helper.setText(R.id.tv_multi_name, item.AuxiliaryName);
                helper.setText(R.id.edit_name, item.Name);
                // A conversion of 0 or less shows as an empty field rather than 0.
                helper.setText(R.id.edit_relation, item.Translated > 0 ? String.valueOf(item.Translated) : "");
                helper.setText(R.id.tv_base_unit, baseUnit);
                // The first row carries the add icon and every later row a delete icon; the click
                // handler below branches on the same position test.
                if (helper.getAdapterPosition() > 0) {
                    helper.setImageResource(R.id.ic_add, R.mipmap.ic_delete);
                } else {
                    helper.setImageResource(R.id.ic_add, R.mipmap.ic_add);
                }
                EditText editName = (EditText) helper.getView(R.id.edit_name);
                editName.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The position is read when the text changes, not when the row is bound,
                        // so the edit goes to the row's current place in the list.
                        updateMultiUnit(s.toString(), helper.getAdapterPosition());
                    }
                });
                EditText editNumber = (EditText) helper.getView(R.id.edit_relation);
                editNumber.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        updateMultiUnitRelation(s.toString(), helper.getAdapterPosition());
                    }
                });
                helper.setOnClickListener(R.id.ic_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (helper.getAdapterPosition() > 0) {
                            deleteMultiUnit(helper.getAdapterPosition());
                        } else {
                            addMultiUnit();
                        }
                    }
                });
            }
        };
        mRvMultiUnit.setAdapter(multiUnitAdapter);
        // Sale-unit grid; each cell is a button drawn highlighted when its MinUnit is checked.
        mGridMinUnit.setAdapter(minUnitAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // Returns 0 while minUnits is null, so getView is not called before initMultiUnit
                // builds the list.
                return minUnits != null ? minUnits.size() : 0;
            }

            @Override
            public Object getItem(int position) {
                return minUnits != null ? minUnits.get(position) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                MinUnit payment = minUnits.get(position);
                // A new cell is inflated on every call; convertView is not reused.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_select_paymodel, parent, false);
                Button btnPaymodel = (Button) convertView.findViewById(R.id.btn_paymodel);
                btnPaymodel.setText(payment.UnitName);
                if (payment.IsChecked) {
                    btnPaymodel.setTextColor(Color.parseColor("#ff4242"));
                    btnPaymodel.setBackgroundResource(R.mipmap.ic_button_click_bg);
                } else {
                    btnPaymodel.setTextColor(Color.parseColor("#393939"));
                    btnPaymodel.setBackgroundResource(R.mipmap.ic_button_bg);
                }
                btnPaymodel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is final and captured per cell, so a tap selects the entry this
                        // cell was built for.
                        switchMinUnit(position);
                    }
                });
                return convertView;
            }
        });
        // 设置选择事件
        mEditBaseUnit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each keystroke renames the base unit everywhere it is shown.
                updateBaseUnit(s.toString());
            }
        });
        mCbMultiUnit.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking runs initMultiUnit before showing the section, so both lists exist;
                // unchecking only hides it and keeps the entered data.
                if (isChecked) {
                    initMultiUnit();
                    mLayoutMultiUnit.setVisibility(View.VISIBLE);
                } else {
                    mLayoutMultiUnit.setVisibility(View.GONE);
                }
            }
        });
        mTvSettingCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTvSettingConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Auxiliary units and the sale unit are passed only while the checkbox is checked,
                // otherwise null for both. The dialog closes even without a listener.
                if (null != mListener) {
                    boolean isMultiUnit = mCbMultiUnit.isChecked();
                    mListener.onConfirm(baseUnit, isMultiUnit ? multiUnits : null, isMultiUnit ? minSaleUnit : null);
                }
                dismiss();
            }
        });
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * setChecked calls the change listener only when the state changes, so if the box is unchecked
     * a non-empty starting list triggers initMultiUnit here.
     */
    @Override
    public void setUiBeforShow() {
        // 恢复数据
        mCbMultiUnit.setChecked(null != multiUnits && !multiUnits.isEmpty());
        if (!TextUtils.isEmpty(baseUnit)) {
            // Setting the text fires the base-unit watcher, which calls updateBaseUnit.
            mEditBaseUnit.setText(baseUnit);
        }
    }

    // 展示辅助单位
    private void initMultiUnit() {
        // 初始化辅助单位
        if (null != multiUnits && !multiUnits.isEmpty()) {
            // Existing rows are renumbered 辅助单位1, 辅助单位2 and so on in list order; with none, a
            // single blank row is created, so there is always a first row holding the add icon.
            int i = 1;
            for (AuxiliaryUnit unit : multiUnits) {
                unit.AuxiliaryName = "辅助单位" + i;
                i += 1;
            }
        } else {
            multiUnits = new ArrayList<>();
            AuxiliaryUnit firstUnit = new AuxiliaryUnit();
            firstUnit.AuxiliaryName = "辅助单位1";
            multiUnits.add(firstUnit);
        }
        multiUnitAdapter.setNewData(multiUnits);

        //初始化最小单位
        if (null == minUnits || minUnits.isEmpty()) {
            // The sale-unit list is built only once; later calls keep it and its selection.
            minUnits = new ArrayList<>();
            MinUnit baseUnit = new MinUnit();
            baseUnit.Id = 0;
            // The name falls back from the base unit to the stored sale unit's name, then to the
            // placeholder 基础单位.
            baseUnit.UnitName = TextUtils.isEmpty(this.baseUnit) ?
                    (null != minSaleUnit
                            && !TextUtils.isEmpty(minSaleUnit.Name) ?
                            minSaleUnit.Name : "基础单位") : this.baseUnit;
            baseUnit.Translated = 1;
            // The base unit is selected when no sale unit was given or its Id is 0, and
            // minSaleUnit is then rebuilt from it with Translated 1.
            baseUnit.IsChecked = minSaleUnit == null || minSaleUnit.Id == 0;
            if (baseUnit.IsChecked) {
                updateMinSaleUnit(baseUnit);
            }
            minUnits.add(baseUnit);
            for (AuxiliaryUnit unit : multiUnits) {
                MinUnit _minUnit = new MinUnit();
                _minUnit.Id = unit.Id;
                _minUnit.UnitName = TextUtils.isEmpty(unit.Name) ? unit.AuxiliaryName : unit.Name;
                _minUnit.Translated = unit.Translated;
                // An auxiliary entry is selected only when the stored sale unit has a positive Id
                // equal to that unit's Id.
                _minUnit.IsChecked = minSaleUnit != null && minSaleUnit.Id > 0 && minSaleUnit.Id == unit.Id;
                minUnits.add(_minUnit);
            }
        }
        minUnitAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a new AuxiliaryUnit from the chosen MinUnit, so later edits to that grid entry do not
     * reach it until another selection is made.
     */
    private void updateMinSaleUnit(MinUnit unit) {
        minSaleUnit = new AuxiliaryUnit();
        minSaleUnit.Id = unit.Id;
        minSaleUnit.Name = unit.UnitName;
        minSaleUnit.Translated = unit.Translated;
    }

    // 所传数据更新基础单位内容
    private void updateBaseUnit(String name) {
        this.baseUnit = name;
        // 更新最小销售单位
        if (null != minUnits && !minUnits.isEmpty()) {
            // Only the grid's first entry follows the base name; an empty name shows 基础单位.
            minUnits.get(0).UnitName = TextUtils.isEmpty(this.baseUnit) ? "基础单位" : this.baseUnit;
        }
        // Re-binding the rows refreshes each row's base-unit label.
        multiUnitAdapter.setNewData(multiUnits);
        minUnitAdapter.notifyDataSetChanged();
    }

    // 所传数据更新辅助单位名称基础数据
    private void updateMultiUnit(String name, int position) {

        if (null != multiUnits) {
            int i = 0;
            for (AuxiliaryUnit unit : multiUnits) {
                // Only the row at position is renamed.
                if (i == position) {
                    unit.Name = name;
                }
                i += 1;
            }
        }
        // 更新最小销售单位对应项的名称
        if (null != minUnits) {
            int i = 0;
            for (MinUnit unit : minUnits) {
                // The mirror entry sits one place later: row 1 updates minUnits[2], and clearing
                // its name shows the label 辅助单位2 instead.
                if (i == (position + 1)) {
                    unit.UnitName = TextUtils.isEmpty(name) ? multiUnits.get(position).AuxiliaryName : name;
                }
                i += 1;
            }
        }
        minUnitAdapter.notifyDataSetChanged();
    }

    // 所传数据更新辅助单位转化
    private void updateMultiUnitRelation(String relation, int position) {
        // Only the auxiliary row changes; the grid entry keeps the Translated value it was built
        // with.
        if (null != multiUnits) {
            int i = 0;
            for (AuxiliaryUnit unit : multiUnits) {
                if (i == position) {
                    // An empty field, or text that is not a whole number in int range, stores 0.
                    try {
                        unit.Translated = TextUtils.isEmpty(relation) ? 0 : Integer.parseInt(relation);
                    } catch (NumberFormatException e) {
                        unit.Translated = 0;
                    }
                }
                i += 1;
            }
        }

    }

    // 添加辅助单位
    private void addMultiUnit() {
        // The limit counts existing rows, so with 3 rows the listener only receives a message and
        // nothing is added.
        if (null != multiUnits && multiUnits.size() >= 3) { // 最多只能设置3个辅助单位
            if (null != mListener) {
                mListener.showMessage("最多只能设置3个辅助单位");
            }
        } else {
            AuxiliaryUnit firstUnit = new AuxiliaryUnit();
            // Named from the new count: with 2 rows the new one is 辅助单位3.
            firstUnit.AuxiliaryName = "辅助单位" + (multiUnits.size() + 1);
            multiUnits.add(firstUnit);
            refreshMultiUnit();
            // 同步更新最小销售单位
            MinUnit unit = new MinUnit();
            // Appending keeps minUnits one longer than multiUnits, preserving the i + 1 mirror;
            // this relies on minUnits having been built by initMultiUnit.
            unit.UnitName = firstUnit.AuxiliaryName;
            unit.IsChecked = false;
            minUnits.add(unit);
            minUnitAdapter.notifyDataSetChanged();
        }
    }

    // 删除辅助单位
    private void deleteMultiUnit(final int position) {
        // Positions past the end of the list are ignored.
        if (null != multiUnits && position < multiUnits.size()) {
            multiUnits.remove(position);
            // refreshMultiUnit renumbers the remaining rows, so removing the second of three
            // leaves 辅助单位1 and 辅助单位2; the grid entry at position + 1 is removed to keep the
            // mirror.
            refreshMultiUnit();
            // 更新最小销售单位
            minUnits.remove(position + 1);
            minUnitAdapter.notifyDataSetChanged();
        }
    }

    // 刷新辅助单位
    private void refreshMultiUnit() {
        // Renumbers labels from 1 in list order and re-binds every row, which also updates the add
        // and delete icons.
        if (null != multiUnits) {
            int i = 1;
            for (AuxiliaryUnit unit : multiUnits) {
                unit.AuxiliaryName = "辅助单位" + i;
                i += 1;
            }
        }
        multiUnitAdapter.setNewData(multiUnits);
    }

    /**
     * Single choice: the chosen index is checked and copied into minSaleUnit, and all other
     * entries are unchecked.
     */
    public void switchMinUnit(int select) {
        for (int i = 0; i < minUnits.size(); i++) {
            if (i == select) {
                minUnits.get(i).IsChecked = true;
                updateMinSaleUnit(minUnits.get(i));
            } else {
                minUnits.get(i).IsChecked = false;
            }
        }
        minUnitAdapter.notifyDataSetChanged();
    }

    public void setOnSettingUnitListener(OnSettingUnitListener listener) {
        mListener = listener;
    }

    /**
     * Callbacks for the confirmed result and for messages the dialog passes on, such as the
     * three-unit limit.
     */
    public interface OnSettingUnitListener {

        void onConfirm(String baseUnitName, List<AuxiliaryUnit> multiUnits, AuxiliaryUnit minSaleUnit);

        void showMessage(String message);

    }
}
