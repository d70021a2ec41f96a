/*
 * Shows a read-only dialog with a goods item's base unit, its auxiliary units with their
 * conversion factors, and a grid of minimum-sale-unit choices with the current one highlighted.
 * The constructor only stores the inputs, and onCreateView builds the auxiliary list and the grid
 * so they tolerate missing data. setUiBeforShow then hides the auxiliary section when there are no
 * auxiliary units; otherwise it calls initMultiUnit, which numbers those units and builds the grid
 * from the base unit plus each auxiliary unit. Confirm and close both just dismiss, and nothing is
 * returned to the caller.
 */
package com.example.ecrbtb.mvp.supplier.goods.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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

public class ShowUnitDialog extends BottomBaseDialog<ShowUnitDialog>{

    private ImageButton mBtnClose;
    private TextView mTvBaseUnit;
    private LinearLayout mLayoutMultiUnit;
    private RecyclerView mRvMultiUnit;
    private NonScrollGridView mGridMinUnit;

    private TextView mTvSettingConfirm;

    private BaseAdapter minUnitAdapter;
    private BaseQuickAdapter multiUnitAdapter;

    private List<MinUnit> minUnits;
    private List<AuxiliaryUnit> multiUnits;

    private String baseUnit = "";
    /**
     * Currently chosen minimum sale unit; null or an Id of 0 stands for the base unit, and
     * updateMinSaleUnit replaces it with a fresh object when the base entry is marked.
     */
    private AuxiliaryUnit minSaleUnit;

    public ShowUnitDialog(Context context, View animateView, String unit,
                          List<AuxiliaryUnit> multiUnits, AuxiliaryUnit minSaleUnit) {
        super(context, animateView);
        this.baseUnit = unit;
        this.multiUnits = multiUnits;
        this.minSaleUnit = minSaleUnit;
        init();
    }

    private void init() {
        widthScale(1f);
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_show_unit, null);
        mBtnClose = inflate.findViewById(R.id.btn_close);
        mTvSettingConfirm = inflate.findViewById(R.id.tv_confirm);

        mTvBaseUnit = inflate.findViewById(R.id.tv_base_unit);
        mLayoutMultiUnit = inflate.findViewById(R.id.layout_multi_unit);
        mRvMultiUnit = inflate.findViewById(R.id.rv_multi_unit);
        mGridMinUnit = inflate.findViewById(R.id.grid_min_unit);

        mRvMultiUnit.setLayoutManager(new LinearLayoutManager(inflate.getContext()));
        mRvMultiUnit.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 8, mContext.getResources().getColor(R.color.white)));
        // A null list is swapped for a new empty list stored back in the field, so the adapter and
        // later checks in setUiBeforShow share one list.
        mRvMultiUnit.setAdapter(multiUnitAdapter = new BaseQuickAdapter<AuxiliaryUnit, BaseViewHolder>(R.layout.item_multi_unit, multiUnits != null ? multiUnits : (multiUnits = new ArrayList<>())) {
            @Override
            protected void convert(BaseViewHolder helper, AuxiliaryUnit item) {
                helper.setText(R.id.tv_multi_name, item.AuxiliaryName);
                helper.setText(R.id.edit_name, item.Name);
                // A factor of 0 or less shows as blank, while 12 shows "12"; the name and factor
                // fields are disabled and the add icon is hidden.
                helper.setText(R.id.edit_relation, item.Translated > 0 ? String.valueOf(item.Translated) : "");
                helper.setText(R.id.tv_base_unit, baseUnit);
                helper.setVisible(R.id.ic_add, false);

                EditText etName = helper.getView(R.id.edit_name);
                etName.setEnabled(false);
                EditText etTranslated = helper.getView(R.id.edit_relation);
                etTranslated.setEnabled(false);
            }
        });

        // Reads the minUnits field on every call, so the grid stays empty (count 0) until
        // initMultiUnit fills it and calls notifyDataSetChanged.
        mGridMinUnit.setAdapter(minUnitAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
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
            public View getView(int position, View convertView, ViewGroup parent) {
                MinUnit minUnit = minUnits.get(position);
                // Inflates a fresh item view for every position and reuses the pay-model button
                // layout for each unit.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_select_paymodel, parent, false);
                Button btnModel = convertView.findViewById(R.id.btn_paymodel);
                btnModel.setText(minUnit.UnitName);
                // The checked entry gets red text and the clicked background; all others get dark
                // text and the plain background.
                if (minUnit.IsChecked) {
                    btnModel.setTextColor(Color.parseColor("#ff4242"));
                    btnModel.setBackgroundResource(R.mipmap.ic_button_click_bg);
                } else {
                    btnModel.setTextColor(Color.parseColor("#393939"));
                    btnModel.setBackgroundResource(R.mipmap.ic_button_bg);
                }
                return convertView;
            }
        });

        mTvSettingConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        // An empty auxiliary list hides the whole section, and initMultiUnit then never runs, so
        // the minimum-unit grid keeps no entries.
        if (multiUnits == null || multiUnits.isEmpty()) {
            mLayoutMultiUnit.setVisibility(View.GONE);
        } else {
            initMultiUnit();
            mLayoutMultiUnit.setVisibility(View.VISIBLE);
        }
        mTvBaseUnit.setText(baseUnit);
    }

    // 初始化辅助单位及最小销售单位
    private void initMultiUnit() {
        // 初始化辅助单位
        if (multiUnits == null || multiUnits.isEmpty()) {
            // An empty list is replaced by a single placeholder unit labelled as auxiliary unit 1.
            multiUnits = new ArrayList<>();
            AuxiliaryUnit auxiliaryUnit = new AuxiliaryUnit();
            auxiliaryUnit.AuxiliaryName = "辅助单位1";
            multiUnits.add(auxiliaryUnit);
        } else {
            // Labels are renumbered by list position, so the third unit is labelled auxiliary unit
            // 3 whatever label it had before.
            int i = 1;
            for (AuxiliaryUnit auxiliaryUnit : multiUnits) {
                auxiliaryUnit.AuxiliaryName = "辅助单位" + i;
                i += 1;
            }
        }
        multiUnitAdapter.setNewData(multiUnits);

        // 初始化最小销售单位
        if (minUnits == null || minUnits.isEmpty()) {
            // The grid is built only while minUnits is empty; later calls keep the existing
            // entries and their checked state.
            minUnits = new ArrayList<>();
            MinUnit minUnit = new MinUnit();
            minUnit.Id = 0;
            // Falls back from the base unit text, to the minimum sale unit's name, to the literal
            // base-unit label, taking the first that is non-empty.
            minUnit.UnitName = TextUtils.isEmpty(baseUnit) ? (minSaleUnit != null && !TextUtils.isEmpty(minSaleUnit.Name) ? minSaleUnit.Name : "基础单位") : baseUnit;
            // The base unit converts to itself, so its factor is 1.
            minUnit.Translated = 1;
            // The base entry is checked when no minimum sale unit was given or its Id is 0, and
            // minSaleUnit is then rebuilt from that entry.
            minUnit.IsChecked = minSaleUnit == null || minSaleUnit.Id == 0;
            if (minUnit.IsChecked) {
                updateMinSaleUnit(minUnit);
            }
            minUnits.add(minUnit);
            for (AuxiliaryUnit auxiliaryUnit : multiUnits) {
                MinUnit unit = new MinUnit();
                unit.Id = auxiliaryUnit.Id;
                // An auxiliary unit without a Name is listed under its numbered label.
                unit.UnitName = TextUtils.isEmpty(auxiliaryUnit.Name) ? auxiliaryUnit.AuxiliaryName : auxiliaryUnit.Name;
                unit.Translated = auxiliaryUnit.Translated;
                // Checked only on a positive Id match: with minSaleUnit.Id 5 and auxiliary Ids 3
                // and 5, only the second auxiliary entry is checked, and the base entry is not.
                unit.IsChecked = minSaleUnit != null && minSaleUnit.Id > 0 && minSaleUnit.Id == auxiliaryUnit.Id;
                minUnits.add(unit);
            }
        }
        minUnitAdapter.notifyDataSetChanged();
    }

    // 更新最小销售单位对象
    private void updateMinSaleUnit(MinUnit minUnit) {
        // Builds a new object from the entry's Id, name and factor, so the field no longer points
        // at the unit passed to the constructor.
        minSaleUnit = new AuxiliaryUnit();
        minSaleUnit.Id = minUnit.Id;
        minSaleUnit.Name = minUnit.UnitName;
        minSaleUnit.Translated = minUnit.Translated;
    }
}
