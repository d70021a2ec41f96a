/*
 * Bottom sheet that lists each spec with a row of checkboxes for its values, so the user can tick
 * values and confirm. The owner sets the spec list and the values already in use. If the spec list
 * is missing when the sheet shows, the listener is asked to load it and must then call
 * initChooseSpecs. Ticks live in each SpecValue's IsChecked, so they persist across reopenings and
 * are visible in the caller's objects. On confirm, only specs with ticks are kept, and their
 * values are expanded into every combination, in spec order.
 */
package com.example.ecrbtb.mvp.supplier.goods.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.supplier.goods.bean.ChooseSpec;
import com.example.ecrbtb.mvp.supplier.goods.bean.SpecValue;
import com.example.ecrbtb.utils.ToastUtils;
import com.example.ecrbtb.widget.FlowRadioGroup;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择商品规格值：每个规格下勾选若干规格值，确定后交出勾选的规格和规格值的全部组合
 */
public class SelectSpecValueDialog extends BottomBaseDialog<SelectSpecValueDialog> {

    private ImageButton mBtnClose;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter<ChooseSpec, BaseViewHolder> mAdapter;
    /**
     * The same list object passed to setChooseSpecList, so ticking writes IsChecked straight into
     * the caller's values.
     */
    private List<ChooseSpec> mChooseSpecs;
    /**
     * 商品已有货品使用的规格值，打开时默认勾选
     */
    private List<SpecValue> mSpecValues;
    private OnSelectedListener mListener;

    public SelectSpecValueDialog(Context context, View animateView) {
        super(context, animateView);
        widthScale(1.0f);
    }

    public void setChooseSpecList(List<ChooseSpec> chooseSpecs) {
        mChooseSpecs = chooseSpecs;
    }

    public void setChooseSpecValues(List<SpecValue> specValues) {
        mSpecValues = specValues;
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_select_spec_value, null);
        mBtnClose = (ImageButton) view.findViewById(R.id.btn_close);
        mTvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        mTvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new BaseQuickAdapter<ChooseSpec, BaseViewHolder>(R.layout.item_select_spec, new ArrayList<ChooseSpec>()) {
            @Override
            protected void convert(BaseViewHolder helper, ChooseSpec item) {
                helper.setText(R.id.tv_spec_name, item.Name);
                FlowRadioGroup valueGroup = helper.getView(R.id.layout_spec_values);
                // Rows are recycled, so the old checkboxes are removed before this spec's values
                // are added.
                valueGroup.removeAllViews();
                if (item.Values != null) {
                    for (final SpecValue value : item.Values) {
                        final CheckBox valueBox = new CheckBox(mContext);
                        valueBox.setText(value.Value);
                        valueBox.setChecked(value.IsChecked);
                        valueBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With no listener every value can be toggled. Otherwise the
                                // listener can refuse, and a refusal shows a toast instead.
                                if (mListener == null || mListener.isCanChecked(value)) {
                                    value.IsChecked = !value.IsChecked;
                                } else {
                                    ToastUtils.showNormalToast(mContext, "该规格值已有货品使用，不能取消");
                                }
                                // The box toggles itself on click, so its state is reset from the
                                // model here; after a refusal this undoes the toggle.
                                valueBox.setChecked(value.IsChecked);
                            }
                        });
                        valueGroup.addView(valueBox);
                    }
                }
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        // The close icon and cancel share this handler and leave without calling the listener;
        // ticks made so far stay on the value objects.
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        mBtnClose.setOnClickListener(closeListener);
        mTvCancel.setOnClickListener(closeListener);
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmChooseSpecs();
            }
        });
        return view;
    }

    @Override
    public void setUiBeforShow() {
        // 规格还没加载时向外请求，加载完成后调用 initChooseSpecs
        if (mChooseSpecs == null || mChooseSpecs.isEmpty()) {
            // Without a listener nothing is requested, and the list stays empty.
            if (mListener != null) {
                mListener.onRequestChooseSpecs();
            }
        } else {
            initChooseSpecs();
        }
    }

    /**
     * 已有货品使用的规格值勾选上，然后刷新列表
     */
    public void initChooseSpecs() {
        // Only adds ticks: values not in mSpecValues keep whatever IsChecked they already had, so
        // earlier ticks survive a reopen.
        if (mChooseSpecs != null && mSpecValues != null) {
            for (ChooseSpec spec : mChooseSpecs) {
                if (spec.Values != null) {
                    for (SpecValue value : spec.Values) {
                        // Matched by Id, not by object identity.
                        if (indexOf(mSpecValues, value) >= 0) {
                            value.IsChecked = true;
                        }
                    }
                }
            }
        }
        // Guarded because the owner may call this after a load before onCreateView has built the
        // adapter.
        if (mAdapter != null) {
            mAdapter.setNewData(mChooseSpecs != null ? mChooseSpecs : new ArrayList<ChooseSpec>());
        }
    }

    /**
     * 已有货品使用的规格值不能取消勾选，其余的都可以切换
     */
    public boolean isCanChecked(List<SpecValue> specValues, SpecValue specValue) {
        // True when the value is unticked, so ticking is always allowed, or when its Id is not in
        // the given list. For example, a ticked value whose Id is in specValues returns false.
        return !specValue.IsChecked || indexOf(specValues, specValue) < 0;
    }

    /**
     * Linear search by Id. Returns -1 for a null list or no match, and the first index when Ids
     * repeat.
     */
    private int indexOf(List<SpecValue> specValues, SpecValue specValue) {
        if (specValues != null) {
            for (int i = 0; i < specValues.size(); i++) {
                if (specValues.get(i).Id == specValue.Id) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 例如 颜色[红,蓝]、尺码[L] 得到组合 [红,L]、[蓝,L]
     */
    private void confirmChooseSpecs() {
        List<ChooseSpec> chooseSpecs = new ArrayList<>();
        List<List<SpecValue>> combinations = new ArrayList<>();
        // Starts from one empty combination, so each of the first spec's ticked values becomes a
        // one-value combination.
        combinations.add(new ArrayList<SpecValue>());
        if (mChooseSpecs != null) {
            for (ChooseSpec spec : mChooseSpecs) {
                List<SpecValue> checkedValues = new ArrayList<>();
                if (spec.Values != null) {
                    for (SpecValue value : spec.Values) {
                        if (value.IsChecked) {
                            checkedValues.add(value);
                        }
                    }
                }
                // A spec with nothing ticked is skipped entirely, so it neither appears in the
                // result nor multiplies the combinations.
                if (checkedValues.isEmpty()) {
                    continue;
                }
                // A new ChooseSpec holding only the ticked values, leaving the original's Values
                // untouched.
                ChooseSpec chooseSpec = new ChooseSpec();
                chooseSpec.Id = spec.Id;
                chooseSpec.Name = spec.Name;
                chooseSpec.Values = checkedValues;
                chooseSpecs.add(chooseSpec);

                List<List<SpecValue>> next = new ArrayList<>();
                // Cross product: each existing combination is extended by each ticked value in
                // turn. For example, 2 combinations times 3 values give 6, grouped by the old
                // combination.
                for (List<SpecValue> combination : combinations) {
                    for (SpecValue value : checkedValues) {
                        List<SpecValue> newCombination = new ArrayList<>(combination);
                        newCombination.add(value);
                        next.add(newCombination);
                    }
                }
                combinations = next;
            }
        }
        // With no ticks at all, combinations still holds one empty list, so this check, not the
        // combination count, decides whether to go on.
        if (chooseSpecs.isEmpty()) {
            ToastUtils.showNormalToast(mContext, "请选择规格值");
            return;
        }
        if (mListener != null) {
            mListener.onConfirmChooseSpecs(chooseSpecs, combinations);
        }
        // Reached only after a valid confirm; the empty case above keeps the sheet open.
        dismiss();
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mListener = listener;
    }

    /**
     * isCanChecked is consulted before every toggle. onConfirmChooseSpecs receives the trimmed
     * spec list and the combinations in spec order.
     */
    public interface OnSelectedListener {

        void onRequestChooseSpecs();

        boolean isCanChecked(SpecValue specValue);

        void onConfirmChooseSpecs(List<ChooseSpec> chooseSpec, List<List<SpecValue>> list);
    }
}
