/*
 * Drives a form for adding a new store or editing an existing one. A Store passed in the intent
 * switches the form to edit mode: the presenter is asked for the full record, and getStoreInfoData
 * refills the fields with the result. The type, level and area pickers are built only on their
 * first tap. The area picker reads a local province/city/district JSON file into three
 * index-aligned lists. Submitting validates the inputs and hands ids, flags and the Address to the
 * presenter. On success it posts UpdateStoreSuccessEvent and closes the screen.
 */
package com.example.ecrbtb.mvp.supplier.store;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateStoreSuccessEvent;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.ProvinceBean;
import com.example.ecrbtb.mvp.order.reader.JsonFileReader;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreLevel;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreType;
import com.example.ecrbtb.mvp.supplier.store.presenter.AddStorePresenter;
import com.example.ecrbtb.mvp.supplier.store.view.IAddStoreView;
import com.example.ecrbtb.utils.RegularUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddStoreActivity extends BaseActivity implements IAddStoreView {


    @InjectView(R.id.toolbar_title)
    TextView mToolbar_title;
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.et_store_name)
    EditText mEdtStoreName;
    @InjectView(R.id.et_store_mobile)
    EditText mEdtMobilePhone;
    @InjectView(R.id.et_store_password)
    EditText mEdtPassword;
    @InjectView(R.id.cb_invoice_status)
    CheckBox mCbInvoiceStatus;
    @InjectView(R.id.cb_store_status)
    CheckBox mCbStoreStatus;
    @InjectView(R.id.tv_store_type)
    TextView mTvStoreType;
    @InjectView(R.id.tv_store_level)
    TextView mTvStoreLevel;
    @InjectView(R.id.tv_store_area)
    TextView mTvStoreArea;

    @InjectView(R.id.et_store_address)
    EditText mEdtStoreAddress;

    /**
     * Null means add mode and non-null means edit mode. Titles, validation, the id sent on save
     * and the success message all branch on this.
     */
    private Store mStore;

    private List<StoreType> mStoreTypes;
    private List<StoreLevel> mStoreLevels;
    private RegularUtils regularUtils;

    private OptionsPickerView typeOptionsPicker;
    private OptionsPickerView levelOptionsPicker;
    private OptionsPickerView areaOptionsPicker;
    //最外层省级集合
    ArrayList<ProvinceBean> provinceBeanList;
    //一级数据
    ArrayList<String> typeOptions;
    ArrayList<String> levelOptions;
    /** 记录当前被选中的客户类型对象 */
    private StoreType mStoreType;
    private StoreLevel mStoreLevel;
    /** 地址信息 */
    private Address mAddress;

    {
        provinceBeanList = new ArrayList<>();
    }
    //二级城市
    ArrayList<List<String>> cityList = new ArrayList<>();
    //第三级数据
    ArrayList<List<List<String>>> districtList = new ArrayList<>();

    /**
     * Scratch lists reused by parseJson. Each province and city gets a fresh instance, so the
     * lists stored in cityList and districtList are distinct objects.
     */
    ArrayList<String> cities;
    ArrayList<List<String>> districts;
    ArrayList<String> district; //3级数据集合

    private AddStorePresenter mPresenter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_add_store;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // A missing extra leaves mStore null, which puts the screen in add mode.
        mStore = intent.getParcelableExtra("store_data");
    }

    @Override
    protected void initData() {
        super.initData();
        if (mStore != null) {  //编辑状态
            // Requires mPresenter to have been set by initPresenter. The response arrives through
            // getStoreInfoData, which overwrites mStore and rebuilds the form.
            mPresenter.requestStoreInfoData(mStore.Id);
        }
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        if (mStore != null) {
            mToolbar_title.setText(getString(R.string.edit_store));
        } else {
            mToolbar_title.setText(getString(R.string.add_store));
        }
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener
                () {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        // These lists come from the application and may be null or empty. Every use below checks
        // for that.
        mStoreTypes = MyApplication.getInstance().getStoreTypes();
        mStoreLevels = MyApplication.getInstance().getStoreLevels();
        regularUtils = RegularUtils.getRegular();

        initStoreView();


    }

    /**
     * 初始化客户信息
     */
    private void initStoreView() {
        // Runs once from initView with the intent's store, and again when the fetched store
        // arrives. Empty names fall back to the "请选择" placeholder below.
        String storeType = "";
        String storeLevel = "";
        if (mStore != null) {
            mEdtStoreName.setText(mStore.Name);
            if (!StringUtils.isEmpty(mStore.UserName)) {
                mEdtMobilePhone.setText(mStore.UserName);
                // The phone field stays editable only when the stored user name is not a valid
                // mobile number, or the store Id is 0. For example, a user name that matches the
                // pattern with Id 5 locks the field.
                mEdtMobilePhone.setEnabled(!regularUtils.isMatches(regularUtils.MobilePhoneNum, mStore.UserName) || mStore.Id == 0);
            }

            mCbStoreStatus.setChecked(mStore.Status == 1);
            mCbInvoiceStatus.setChecked(mStore.IsInvoice == 1);

            //客户类型
            if (mStoreTypes != null && !mStoreTypes.isEmpty()) {
                // A linear search by id. If nothing matches, mStoreType keeps its previous value
                // and the label shows the placeholder.
                for (StoreType type : mStoreTypes) {
                    if (type.Id == mStore.TypeId) {
                        mStoreType = type;
                        storeType = mStoreType.TypeName;
                        break;
                    }
                }
            }
            //客户等级
            if (mStoreLevels != null && !mStoreLevels.isEmpty()) {
                for (StoreLevel level : mStoreLevels) {
                    if (level.Id == mStore.LevelId) {
                        mStoreLevel = level;
                        storeLevel = mStoreLevel.Name;
                        break;
                    }
                }
            }
            //地址信息
            String area = new StringBuilder()
                    .append(TextUtils.isEmpty(mStore.Province) ? "" : mStore.Province + ">")
                    .append(TextUtils.isEmpty(mStore.City) ? "" : mStore.City + ">")
                    .append(TextUtils.isEmpty(mStore.Area) ? "" : mStore.Area)
                    .toString();
            mTvStoreArea.setText(area);
            mEdtStoreAddress.setText(mStore.Address);
        }

        // Falls back to the first level with IsDefault == 1 only when no level name was resolved.
        // In add mode this pre-selects the default level.
        if (mStoreLevels != null && !mStoreLevels.isEmpty() && StringUtils.isEmpty(storeLevel)) {
            //找出默认等级
            if (mStoreLevels != null && !mStoreLevels.isEmpty()) {
                for (StoreLevel level : mStoreLevels) {
                    if (level.IsDefault == 1) {
                        mStoreLevel = level;
                        storeLevel = mStoreLevel.Name;
                        break;
                    }
                }
            }
        }
        mTvStoreType.setText(StringUtils.isEmpty(storeType) ? "请选择" : storeType);
        mTvStoreLevel.setText(StringUtils.isEmpty(storeLevel) ? "请选择" : storeLevel);

    }

    /**
     * Option labels are added in the same order as mStoreTypes, so the picker index options1 maps
     * straight back to the list entry.
     */
    private  void initTypeOptionsPicker(ViewGroup rootView) {
        typeOptionsPicker = new OptionsPickerView(mContext, rootView);
        typeOptions = new ArrayList<>();
        if (mStoreTypes != null && !mStoreTypes.isEmpty()) {
            for (StoreType type : mStoreTypes) {
                typeOptions.add(type.TypeName);
            }
        }

        typeOptionsPicker.setPicker(typeOptions);
        typeOptionsPicker.setTitle("选择客户类型");
        typeOptionsPicker.setCyclic(false);

        // The picker always opens on the first entry, whatever type is currently chosen.
        typeOptionsPicker.setSelectOptions(0);
        typeOptionsPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Guards the index so an out-of-range selection leaves the current type unchanged.
                if (mStoreTypes != null && !mStoreTypes.isEmpty() && mStoreTypes.size() > options1) {
                    mStoreType = mStoreTypes.get(options1);
                    mTvStoreType.setText(mStoreType.TypeName);
                }
            }
        });
    }


    /**
     * Mirrors initTypeOptionsPicker, using level names and mStoreLevels.
     */
    private  void initLevelOptionsPicker(ViewGroup rootView) {
        levelOptionsPicker = new OptionsPickerView(mContext, rootView);
        levelOptions = new ArrayList<>();
        if (mStoreLevels != null && !mStoreLevels.isEmpty()) {
            for (StoreLevel level : mStoreLevels) {
                levelOptions.add(level.Name);
            }
        }

        levelOptionsPicker.setPicker(levelOptions);
        levelOptionsPicker.setTitle("选择客户等级");
        levelOptionsPicker.setCyclic(false);

        levelOptionsPicker.setSelectOptions(0);
        levelOptionsPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                if (mStoreLevels != null && !mStoreLevels.isEmpty() && mStoreLevels.size() > options1) {
                    mStoreLevel = mStoreLevels.get(options1);
                    mTvStoreLevel.setText(mStoreLevel.Name);
                }
            }
        });


    }

    /**
     * Called only while areaOptionsPicker is null, so parseJson fills the shared lists once per
     * activity instance.
     */
    private void initAreaOptionsPicker(ViewGroup rootView) {
        areaOptionsPicker = new OptionsPickerView(mContext, rootView);
        parseJson();
        areaOptionsPicker.setPicker(provinceBeanList, cityList, districtList, true);
        areaOptionsPicker.setTitle("选择地区");
        areaOptionsPicker.setCyclic(false, false, false);

        areaOptionsPicker.setSelectOptions(0, 0, 0);
        areaOptionsPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Each index is clamped to the last valid entry before lookup. For example,
                // options1 = 40 against 34 provinces becomes 33. An empty level gives an empty
                // string.
                if(!provinceBeanList.isEmpty()) {
                    if(options1 >= provinceBeanList.size()) {
                        options1 = provinceBeanList.size() - 1;
                    }
                    mAddress.Province = provinceBeanList.get(options1).getPickerViewText();
                } else {
                    mAddress.Province = "";
                }

                if (!cityList.isEmpty()) {
                    if (options1 >= cityList.size()) {
                        options1 = cityList.size() - 1;
                    }
                    // Shadows the cities field; this is the city list of the chosen province.
                    List<String> cities = cityList.get(options1);
                    if (!cities.isEmpty()) {
                        if (option2 >= cities.size()) {
                            option2 = cities.size() - 1;
                        }
                        mAddress.City = cities.get(option2);
                    } else{
                        mAddress.City = "";
                    }
                } else {
                    mAddress.City = "";
                }

                if (!districtList.isEmpty()) {
                    if(options1 >= districtList.size()) {
                        options1 = districtList.size() - 1;
                    }
                    // Despite its name, this holds the district lists for each city of the chosen
                    // province. option2 picks the city and options3 picks the district.
                    List<List<String>> provinces = districtList.get(options1);
                    if (!provinces.isEmpty()) {
                        if (option2 >= provinces.size()){
                            option2 = provinces.size() - 1;
                        }
                        List<String> cities = provinces.get(option2);
                        if (!cities.isEmpty()) {
                            if (options3 >= cities.size()) {
                                options3 = cities.size() - 1;
                            }
                            mAddress.Area = cities.get(options3);
                        } else {
                            mAddress.Area = "";
                        }
                    } else {
                        mAddress.Area = "";
                    }
                } else {
                    mAddress.Area = "";
                }

                String area;
                String city = mAddress.City;
                // When the city is one of the six listed names, City is replaced by the Province
                // value. The label then shows two levels as "Province>Area" instead of three.
                if ("北京市".equals(city) || "上海市".equals(city) || "天津市".equals(city) || "重庆市".equals(city)
                        || "澳门".equals(city) || "香港".equals(city)) {
                    mAddress.City = mAddress.Province;
                    area = new StringBuilder()
                            .append(TextUtils.isEmpty(mAddress.Province) ? "" : mAddress.Province + ">")
                            .append(TextUtils.isEmpty(mAddress.Area) ? "" : mAddress.Area)
                            .toString();
                } else {
                    area = new StringBuilder()
                            .append(TextUtils.isEmpty(mAddress.Province) ? "" : mAddress.Province + ">")
                            .append(TextUtils.isEmpty(mAddress.City) ? "" : mAddress.City + ">")
                            .append(TextUtils.isEmpty(mAddress.Area) ? "" : mAddress.Area)
                            .toString();
                }


                mTvStoreArea.setText(area);
            }
        });


    }

    /**
     * 解析本地json文件 省市区
     */
    public void parseJson() {

        // On a JSONException the stack trace is printed and the entries parsed so far remain. The
        // listener's clamping keeps the indices in range if the lists end up with different
        // lengths.
        try {
            //解析本地json文件
            String json = JsonFileReader.getJson(mContext, "province_data.json");
            JSONArray provinceArray = new JSONArray(json);
            if (provinceArray != null && provinceArray.length() > 0) {
                //省级数据
                for (int i = 0; i < provinceArray.length(); i++) {

                    JSONObject provinceObj = provinceArray.optJSONObject(i);
                    String provinceName = provinceObj.getString("name");
                    // Logs every province name at error level under the tag "AddAddressDialog".
                    Log.e("AddAddressDialog", "parseJson--------" + provinceName);
                    provinceBeanList.add(new ProvinceBean(provinceName));
                    JSONArray cityArray = provinceObj.optJSONArray("city");

                    //初始化城市数据
                    cities = new ArrayList<>();
                    // Fresh lists per province, so each province gets its own city and district
                    // lists.
                    districts = new ArrayList<>();
                    if (cityArray != null && cityArray.length() > 0) {
                        //城市数据
                        for (int j = 0; j < cityArray.length(); j++) {
                            JSONObject cityObj = cityArray.optJSONObject(j);
                            String cityName = cityObj.optString("name");
                            cities.add(cityName);
                            //区域
                            district = new ArrayList<>();
                            JSONArray areaArray = cityObj.optJSONArray("area");
                            //第三级数据
                            if (areaArray != null && areaArray.length() > 0) {

                                for (int k = 0; k < areaArray.length(); k++) {
                                    String areaName = areaArray.getString(k);
                                    district.add(areaName);
                                }
                            }
                            // Added even when the city has no areas, which keeps districts
                            // index-aligned with cities.
                            districts.add(district);
                        }
                    }
                    // Both lists are appended at the same point in each province iteration,
                    // keeping them aligned with provinceBeanList.
                    districtList.add(districts);
                    cityList.add(cities);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        // Stores the presenter in mPresenter and returns the same instance to the base class.
        return mPresenter = new AddStorePresenter(this);
    }

    /**
     * btn_ok validates and saves. The three layouts open their pickers, building each one on first
     * use.
     */
    @OnClick({R.id.btn_ok, R.id.layout_store_type, R.id.layout_store_area, R.id.layout_store_level})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_ok:
                //提交
                String storeName = mEdtStoreName.getText().toString().trim();
                String mobilePhone = mEdtMobilePhone.getText().toString().trim();
                String password = mEdtPassword.getText().toString().trim();
                String address = mEdtStoreAddress.getText().toString().trim();

                // Each failed check shows a toast and breaks out before the save request. The
                // checks run in order: name, phone present, phone format, password.
                if (TextUtils.isEmpty(storeName)) {
                    ToastUtils.showNormalToast(mContext, "请输入客户名称");
                    break;
                }
                if (TextUtils.isEmpty(mobilePhone)) {
                    ToastUtils.showNormalToast(mContext, "请输入手机号码");
                    break;
                }
                // The phone must match RegularUtils.MobilePhoneNum even when the field is disabled
                // in edit mode.
                if (!regularUtils.isMatches(regularUtils.MobilePhoneNum, mobilePhone)) {
                    ToastUtils.showNormalToast(mContext, "手机号码格式不对");
                    break;
                }
                //添加客户必须设密码
                if (mStore == null && (TextUtils.isEmpty(password) || password.length() < 5)
                        || (mStore != null && !TextUtils.isEmpty(password) && password.length() < 5)) {
                    ToastUtils.showNormalToast(mContext, "密码长度不足，请输入5至25位密码");
                    break;
                }
                //地址
                if (!TextUtils.isEmpty(address)) {
                    if (mAddress == null){
                        mAddress = new Address();
                        if (mStore != null) {
                            mAddress.Province = mStore.Province;
                            mAddress.City = mStore.City;
                            mAddress.Area = mStore.Area;
                        }
                    }
                    mAddress.Address = address;
                }

                // The store id is 0 in add mode. Type and level fall back from the current
                // selection to the stored ids, then to 0. A blank StoreType or StoreLevel created
                // on picker open sends whatever Id a fresh instance holds.
                mPresenter.requestSaveStore(
                        mStore != null ? mStore.Id : 0,
                        storeName, mobilePhone,
                        password,
                        mCbInvoiceStatus.isChecked() ? 1 : 0,
                        mCbStoreStatus.isChecked() ? 1 : 0,
                        mStoreType != null ? mStoreType.Id : mStore != null ? mStore.TypeId : 0,
                        mStoreLevel != null ? mStoreLevel.Id : mStore != null ? mStore.LevelId : 0,
                        mAddress);
                break;
            case R.id.layout_store_area: //客户地址
                // The first tap creates mAddress, seeded from the store in edit mode, and builds
                // the picker. Later taps reuse both, so earlier selections persist.
                if (areaOptionsPicker == null){
                    mAddress = new Address();
                    if (mStore != null) {
                        mAddress.Province = mStore.Province;
                        mAddress.City = mStore.City;
                        mAddress.Area = mStore.Area;
                    }
                    initAreaOptionsPicker((ViewGroup) findViewById(getRootView()));
                }
                areaOptionsPicker.show();
                break;
            case R.id.layout_store_type:
                // Returning here has the same effect as break. No picker is built while there are
                // no store types.
                if (mStoreTypes == null || mStoreTypes.isEmpty()) {
                    ToastUtils.showNormalToast(mContext, "请先前往PC端添加客户类型");
                    return;
                }
                if (typeOptionsPicker == null) {
                    // Creates a blank type only when none was resolved, so the save call uses its
                    // Id instead of falling back to mStore.TypeId.
                    if (mStoreType == null) {
                        mStoreType = new StoreType();
                    }
                    initTypeOptionsPicker((ViewGroup) findViewById(getRootView()));
                }
                typeOptionsPicker.show();
                break;
            case R.id.layout_store_level: //客户等级
                if (mStoreLevels == null || mStoreLevels.isEmpty()) {
                    ToastUtils.showNormalToast(mContext, "请先前往PC端添加客户等级");
                    return;
                }
                // Same flow as the type picker, using store levels.
                if (levelOptionsPicker == null) {
                    if (mStoreLevel == null) {
                        mStoreLevel = new StoreLevel();
                    }
                    initLevelOptionsPicker((ViewGroup) findViewById(getRootView()));
                }
                levelOptionsPicker.show();
                break;
        }
    }

    @Override
    public Context getAddStoreContext() {
        return mContext;
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("数据加载中……");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void getStoreInfoData(Store store) {
        // Replaces the intent's store with the fetched record. Pickers that were already built
        // keep their lists and selections.
        mStore = store;
        initStoreView();
    }

    @Override
    public void addStoreSuccess(String result) {
        // The message depends on mode: "保存成功" when editing and "添加成功" when adding. The event lets
        // subscribers refresh before this screen finishes.
        showMessage(mStore != null ? "保存成功" : "添加成功");
        //发送事件
        EventBus.getDefault().post(new UpdateStoreSuccessEvent());
        //关闭
        finishActivityWithAnimaion();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the exit transition to the bottom_exit animation.
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
