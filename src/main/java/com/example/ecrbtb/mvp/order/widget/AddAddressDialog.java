/*
 * A bottom dialog for entering a new delivery address. Each tap on the area field builds a
 * three-level OptionsPickerView afresh from the asset JSON, and the chosen area stays in mArea
 * until the next pick. Confirm checks the text fields and the picked province and city, then hands
 * a new Address to the IAddAddress listener without dismissing, so the caller closes the dialog
 * after a successful submit. Cancel only dismisses.
 */
package com.example.ecrbtb.mvp.order.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.ProvinceBean;
import com.example.ecrbtb.mvp.order.reader.JsonFileReader;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增收货地址：省市区从 assets 的 province_data.json 中选择，填好后交给监听者提交，提交成功由调用者关闭。
 */
public class AddAddressDialog extends BottomBaseDialog<AddAddressDialog> {
    private EditText mEtName;
    private EditText mEtMobile;
    private TextView mTvArea;
    private EditText mEtAddress;
    private Button mBtnCancel;
    private Button mBtnConfirm;
    private IAddAddress mListener;
    // 选中的省、市、区
    private final Address mArea = new Address();

    public AddAddressDialog(Context context, View animateView) {
        super(context, animateView);
        widthScale(1f);
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_add_address, null);
        mEtName = (EditText) inflate.findViewById(R.id.et_name);
        mEtMobile = (EditText) inflate.findViewById(R.id.et_mobile);
        mTvArea = (TextView) inflate.findViewById(R.id.tv_area);
        mEtAddress = (EditText) inflate.findViewById(R.id.et_address);
        mBtnCancel = (Button) inflate.findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button) inflate.findViewById(R.id.btn_confirm);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        // Listeners are set here, not in onCreateView.
        mTvArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAreaPicker();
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
                // A fresh Address is built on every tap, so the listener never receives mArea
                // itself. Fields are trimmed, so spaces alone count as empty.
                Address address = new Address();
                address.Name = mEtName.getText().toString().trim();
                address.Mobile = mEtMobile.getText().toString().trim();
                address.Province = mArea.Province;
                address.City = mArea.City;
                address.Area = mArea.Area;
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

    /**
     * 省、市、区三级联动选择
     */
    private void showAreaPicker() {
        // Three parallel lists share one indexing: provinces[i], cities[i][j] and areas[i][j][k].
        // The asset is read as an array of objects with name and city, where each city has a name
        // and an area array of strings.
        final List<ProvinceBean> provinces = new ArrayList<>();
        final List<List<String>> cities = new ArrayList<>();
        final List<List<List<String>>> areas = new ArrayList<>();
        try {
            JSONArray provinceArray = new JSONArray(JsonFileReader.getJson(mContext, "province_data.json"));
            for (int i = 0; i < provinceArray.length(); i++) {
                JSONObject provinceObj = provinceArray.getJSONObject(i);
                provinces.add(new ProvinceBean(provinceObj.getString("name")));
                List<String> cityNames = new ArrayList<>();
                List<List<String>> cityAreas = new ArrayList<>();
                // optJSONArray gives null for a missing key, and the loop conditions turn that
                // into an empty list instead of an exception.
                JSONArray cityArray = provinceObj.optJSONArray("city");
                for (int j = 0; cityArray != null && j < cityArray.length(); j++) {
                    JSONObject cityObj = cityArray.getJSONObject(j);
                    cityNames.add(cityObj.getString("name"));
                    List<String> areaNames = new ArrayList<>();
                    JSONArray areaArray = cityObj.optJSONArray("area");
                    for (int k = 0; areaArray != null && k < areaArray.length(); k++) {
                        areaNames.add(areaArray.getString(k));
                    }
                    cityAreas.add(areaNames);
                }
                cities.add(cityNames);
                areas.add(cityAreas);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // When the asset cannot be read, getJson returns an empty string and the JSONArray
        // constructor throws. With no provinces parsed, the picker is never shown.
        if (provinces.isEmpty()) {
            return;
        }
        OptionsPickerView picker = new OptionsPickerView(mContext, null);
        picker.setTitle("所在地区");
        // The final true links the columns so that city and area follow the chosen province.
        picker.setPicker(provinces, cities, areas, true);
        picker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                List<String> cityNames = cities.get(options1);
                mArea.Province = provinces.get(options1).getPickerViewText();
                // The indices are checked because a province may have no cities. Example: a
                // province with an empty city array gives cityNames of size 0, so option2 0 yields
                // City "" and an empty area list, which also makes Area "". Confirm then asks for
                // the area.
                mArea.City = option2 < cityNames.size() ? cityNames.get(option2) : "";
                List<String> areaNames = option2 < cityNames.size() ? areas.get(options1).get(option2) : new ArrayList<String>();
                mArea.Area = options3 < areaNames.size() ? areaNames.get(options3) : "";
                mTvArea.setText(mArea.Province + " " + mArea.City + " " + mArea.Area);
            }
        });
        picker.show();
    }

    public void setOnAddAddress(IAddAddress listener) {
        this.mListener = listener;
    }

    public interface IAddAddress {
        void onIAddAddress(Address address);
    }
}
