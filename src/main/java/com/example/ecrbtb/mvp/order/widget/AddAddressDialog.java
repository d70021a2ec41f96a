package com.example.ecrbtb.mvp.order.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

/**
 * 新增收货地址：填好后交给监听者提交，提交成功由调用者关闭。
 */
public class AddAddressDialog extends BottomBaseDialog<AddAddressDialog> {
    private EditText mEtName;
    private EditText mEtMobile;
    private EditText mEtProvince;
    private EditText mEtCity;
    private EditText mEtArea;
    private EditText mEtAddress;
    private Button mBtnCancel;
    private Button mBtnConfirm;
    private IAddAddress mListener;

    public AddAddressDialog(Context context, View animateView) {
        super(context, animateView);
        widthScale(1f);
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_add_address, null);
        mEtName = (EditText) inflate.findViewById(R.id.et_name);
        mEtMobile = (EditText) inflate.findViewById(R.id.et_mobile);
        mEtProvince = (EditText) inflate.findViewById(R.id.et_province);
        mEtCity = (EditText) inflate.findViewById(R.id.et_city);
        mEtArea = (EditText) inflate.findViewById(R.id.et_area);
        mEtAddress = (EditText) inflate.findViewById(R.id.et_address);
        mBtnCancel = (Button) inflate.findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button) inflate.findViewById(R.id.btn_confirm);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Address address = new Address();
                address.Name = mEtName.getText().toString().trim();
                address.Mobile = mEtMobile.getText().toString().trim();
                address.Province = mEtProvince.getText().toString().trim();
                address.City = mEtCity.getText().toString().trim();
                address.Area = mEtArea.getText().toString().trim();
                address.Address = mEtAddress.getText().toString().trim();
                if (StringUtils.isEmpty(address.Name)) {
                    ToastUtils.showNormalToast(mContext, "请输入收货人");
                } else if (StringUtils.isEmpty(address.Mobile)) {
                    ToastUtils.showNormalToast(mContext, "请输入手机号码");
                } else if (StringUtils.isEmpty(address.Province) || StringUtils.isEmpty(address.City)) {
                    ToastUtils.showNormalToast(mContext, "请输入所在地区");
                } else if (StringUtils.isEmpty(address.Address)) {
                    ToastUtils.showNormalToast(mContext, "请输入详细地址");
                } else if (mListener != null) {
                    mListener.onIAddAddress(address);
                }
            }
        });
    }

    public void setOnAddAddress(IAddAddress listener) {
        this.mListener = listener;
    }

    public interface IAddAddress {
        void onIAddAddress(Address address);
    }
}
