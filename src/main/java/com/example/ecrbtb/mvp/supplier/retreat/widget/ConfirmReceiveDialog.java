/*
 * Bottom sheet for picking the warehouse that receives returned goods. setStorages must come
 * first, because onCreateView builds one radio button per depot and pre-selects any marked
 * checked. setUiBeforShow then wires selection and the buttons. Confirm hands the chosen
 * OrderDepot to the listener and closes the dialog; with no choice it only shows a toast.
 */
package com.example.ecrbtb.mvp.supplier.retreat.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDepot;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.example.ecrbtb.widget.FlowRadioGroup;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.List;

/**
 * 退换货收货Dialog：选择收货仓库
 */
public class ConfirmReceiveDialog extends BottomBaseDialog<ConfirmReceiveDialog> {

    private FlowRadioGroup depotRadioGroup;
    private Button mBtnCancel;
    private Button mBtnConfirm;

    private List<OrderDepot> storages;
    /**
     * Current choice. It is set from the checked flag while building, then from taps.
     */
    private OrderDepot mOrderDepot;
    private OnConfirmListener listener;

    public ConfirmReceiveDialog(Context context) {
        // No animate view is passed to the base dialog.
        super(context, null);
        // A scale of 1 makes the sheet full width.
        widthScale(1);
    }

    /**
     * 仓库在创建视图时读取，须在显示前设置
     */
    public void setStorages(List<OrderDepot> storages) {
        this.storages = storages;
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_confirm_receive, null);
        depotRadioGroup = (FlowRadioGroup) view.findViewById(R.id.rg_depot);
        mBtnCancel = (Button) view.findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        // Buttons are built here, before the change listener is attached, so the pre-selection
        // comes from initDepots setting mOrderDepot directly.
        initDepots();
        return view;
    }

    @Override
    public void setUiBeforShow() {
        depotRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton button = (RadioButton) group.findViewById(checkedId);
                // The tag check skips any child that lacks the index tag set in initDepots.
                if (button != null && button.getTag() != null) {
                    // 标签是仓库在 storages 中的下标
                    mOrderDepot = storages.get((Integer) button.getTag());
                }
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null when no depot came pre-checked and the user hasn't tapped one. The sheet
                // stays open.
                if (mOrderDepot == null) {
                    ToastUtils.showNormalToast(mContext, "请选择收货仓库");
                } else {
                    if (listener != null) {
                        listener.onConfirmReceive(mOrderDepot);
                    }
                    dismiss();
                }
            }
        });
    }

    /**
     * checked 为 1 的仓库默认选中
     */
    private void initDepots() {
        // Clearing keeps the button tags aligned with the current storages list.
        depotRadioGroup.removeAllViews();
        if (storages != null) {
            for (int i = 0; i < storages.size(); i++) {
                OrderDepot depot = storages.get(i);
                RadioButton depotButton = new RadioButton(mContext);
                depotButton.setId(CommonUtils.generateViewId());
                // Example: the second depot has tag 1, so a tap maps back to storages.get(1).
                depotButton.setTag(i);
                depotButton.setText(depot.depotName);
                // A depot with checked 1 starts selected and becomes mOrderDepot. With no such
                // depot nothing is pre-selected.
                depotButton.setChecked(depot.checked == 1);
                if (depot.checked == 1) {
                    mOrderDepot = depot;
                }
                depotRadioGroup.addView(depotButton);
            }
        }
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.listener = confirmListener;
    }

    public interface OnConfirmListener {
        void onConfirmReceive(OrderDepot item);
    }
}
