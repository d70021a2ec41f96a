/*
 * Edits the current store's contact details. It fills the form from the presenter's store, lets
 * the user pick a logo image and take a location fix, and submits everything through the
 * presenter. The location result goes from the location listener into a handler, which stores it
 * in aMapLocation and writes area and address text into the form. Saving is refused while that
 * field is null. After the presenter reports success, the non-empty returned values are merged
 * into localStore, stored back through the presenter and broadcast as an UpdateStoreEvent before
 * the screen closes.
 */
package com.example.ecrbtb.mvp.merchant;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.InjectView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.PermissionsActivity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateStoreEvent;
import com.example.ecrbtb.listener.PermissionsResultListener;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.merchant.presenter.StoreSettingPresenter;
import com.example.ecrbtb.mvp.merchant.view.IStoreSettingView;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.GlideLoader;
import com.example.ecrbtb.utils.LocationProvider;
import com.example.ecrbtb.widget.SquareDraweeView;
import com.nordenia.tint.SystemBarTintManager;
import com.jaiky.imagespickers.ImageConfig;
import com.jaiky.imagespickers.ImageSelector;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑商家设置
 */

public class StoreSettingActivity extends PermissionsActivity implements IStoreSettingView {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.simple_view)
    SquareDraweeView mSimpleView;
    @InjectView(R.id.et_store_name)
    EditText mEtStoreName;
    @InjectView(R.id.et_store_mobile)
    EditText mEtStoreMobile;
    @InjectView(R.id.et_store_area)
    EditText mEtStoreArea;
    @InjectView(R.id.et_store_address)
    EditText mEtStoreSddress;
    @InjectView(R.id.btn_cancel)
    Button mBtnCancel;
    @InjectView(R.id.btn_save)
    Button mBtnSave;
    @InjectView(R.id.layout_store_name)
    LinearLayout mLayoutStoreName;//商家名不能修改，隐藏

    /**
     * Assigned in initPresenter; initView reads the store from it and every submit goes through
     * it.
     */
    private StoreSettingPresenter mPresenter;

    //图片请求code
    private static final int REQUECT_CODE_CAMERA = 1;
    /**
     * Request code handed to the image picker; onActivityResult only accepts results carrying it,
     * while REQUECT_CODE_CAMERA only tags the permission check.
     */
    private static final int IMAGE_REQUST_CODE = 2;
    //图片路径
    private String logoPath;
    //输入的值
    private Store localStore;
    private ImageConfig imageConfig;           //图片选择配置
    /**
     * Last location result received by mHandler, or null when none has arrived or the listener got
     * null; the save branch reads province, city, district and coordinates from it.
     */
    private AMapLocation aMapLocation;
    /**
     * Created on the first locate tap and then reused, so later taps only start it again.
     */
    private LocationProvider locationProvider; //定位


    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle(getString(R.string.account_setting));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        initStoreView();
    }

    private void initStoreView(){
        // May be null; then the form stays empty and saving stops at the load-failed toast.
        localStore = mPresenter.getStore();
        if (localStore != null){
            if (!TextUtils.isEmpty(localStore.Logo))
                CommonUtils.setDraweeViewImage(mSimpleView, localStore.Logo);
            mEtStoreName.setText(localStore.Name);
            mEtStoreMobile.setText(localStore.Tel);
            //设置地址
            mEtStoreArea.setText(localStore.Province +" " + localStore.City + " " + localStore.Area);
            mEtStoreSddress.setText(localStore.Address);
        }
        // Runs whether or not the store loaded, so the name row is never shown.
        mLayoutStoreName.setVisibility(View.GONE);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new StoreSettingPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_store_setting;
    }

    @Override
    protected int getRootView() {
        return 0;
    }

    /**
     * 按钮点击事件
     *
     * @param view
     */
    public void settingOnClick(View view) {
        // Dispatches on the clicked view's id; ids not listed here do nothing.
        switch (view.getId()) {
            case R.id.btn_cancel:
                //取消按钮
                finish();
                break;
            case R.id.btn_save:
                //提交保存按钮
                if (localStore == null){
                    showToast("商家信息加载失败");
                    break;
                }
                // Taken from the loaded store, not from an input, so the name is resubmitted
                // unchanged.
                String storeName = localStore.Name;
                String storeMobile = mEtStoreMobile.getText().toString();
                String storeSddress = mEtStoreSddress.getText().toString();
                // Checks run in the order mobile, address, location; the first failure shows its
                // toast and break skips the submit.
                if (TextUtils.isEmpty(storeMobile)){
                    showToast("请输入手机号码");
                    break;
                }
                if (TextUtils.isEmpty(storeSddress)){
                    showToast("请输入联系地址");
                    break;
                }

                // The province, city and district sent come from the fix, not from the area
                // field's text, so a fix is required even when the area field is filled.
                if (aMapLocation == null){
                    showToast("请先定位所在位置");
                    break;
                }

                // logoPath is null unless a picture was chosen on this screen; it is passed to the
                // presenter as it is.
                mPresenter.commitStoreSetting(
                        logoPath, storeName, storeMobile,
                        aMapLocation.getProvince(),
                        aMapLocation.getCity(),
                        aMapLocation.getDistrict(),
                        String.valueOf(aMapLocation.getLatitude()),
                        String.valueOf(aMapLocation.getLongitude()),
                        storeSddress
                );

                break;
            case R.id.simple_view:
                //LOGO图片按钮

                //动态权限检测
                checkPermissions(REQUECT_CODE_CAMERA, new PermissionsResultListener() {
                    @Override
                    public void onSuccessful(int[] grantResults) {
                        // Runs only after both permissions are granted; the picker allows a single
                        // image, offers the camera and returns with IMAGE_REQUST_CODE.
                        imageConfig = new ImageConfig.Builder(
                                new GlideLoader())
                                .steepToolBarColor(getResources().getColor(R.color.colorAccent))
                                .titleBgColor(getResources().getColor(R.color.colorPrimary))
                                .titleSubmitTextColor(getResources().getColor(R.color.white))
                                .titleTextColor(getResources().getColor(R.color.white))
                                .singleSelect()
                                .showCamera()
                                .requestCode(IMAGE_REQUST_CODE)
                                .build();
                        //打开相册
                        ImageSelector.open(StoreSettingActivity.this, imageConfig);
                    }

                    // A denial does nothing here, so no picker opens.
                    @Override
                    public void onFailure() {

                    }
                }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);

                break;
            case R.id.btn_location:
                //所在区域定位按钮
                if (locationProvider == null){
                    //定位实例
                    locationProvider = LocationProvider.getInstance(mContext, mapLocationListener);
                }
                // Each tap requests a new fix and shows a waiting dialog, which mHandler dismisses
                // when a result arrives.
                locationProvider.start();
                showSweetAlertDialog("定位中……");
                break;
        }

    }

    @Override
    public Context getStoreSettingContext() {
        return mContext;
    }

    @Override
    public void showNetError() {
        showToast("客官,你的网络不给力!");
    }

    @Override
    public void showSweetDialog() {
        showSweetAlertDialog("正在提交...");
    }

    /**
     * Shows the presenter's error text and closes the dialog opened by showSweetDialog.
     */
    @Override
    public void showCommitError(String error) {
        showToast(error);
        dismissSweetAlertDialog();
    }

    /**
     * Presenter callback after a successful save; an empty value leaves the matching localStore
     * field unchanged, e.g. an empty logo keeps the old Logo.
     */
    @Override
    public void showCommitSuccess(String logo, String name, String tel, String province, String city, String area,
                                  String latitude, String longitude, String address) {
        showToast("保存成功");
        dismissSweetAlertDialog();

        //更新本地提交后的数据
        if (!TextUtils.isEmpty(logo))
            localStore.Logo = logo;
        if (!TextUtils.isEmpty(name))
            localStore.Name = name;
        if (!TextUtils.isEmpty(tel))
            localStore.Tel = tel;
        if (!TextUtils.isEmpty(province))
            localStore.Province = province;
        if (!TextUtils.isEmpty(city))
            localStore.City = city;
        if (!TextUtils.isEmpty(area))
            localStore.Area = area;
        if (!TextUtils.isEmpty(address))
            localStore.Address = address;
        // The presenter and the event below both receive this same localStore instance.
        mPresenter.updateStore(localStore);

        //发送EventBus，通知更新信息
        EventBus.getDefault().post(new UpdateStoreEvent(localStore));

        // Plain finish, without the animated exit used by the toolbar back button.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a completed picker result passes: matching code, RESULT_OK and an intent; a
        // cancelled pick keeps the previous logoPath.
        if (requestCode == IMAGE_REQUST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            //获取手机中的图片
            List<String> pathList = data.getStringArrayListExtra("select_result");
            // Single-select mode, so only the first path is used; an empty list changes nothing.
            if (pathList != null && pathList.size() > 0) {
                //获取图片路径
                logoPath = pathList.get(0);
                //更新图片
                if (!TextUtils.isEmpty(logoPath)){
                    // Previews the local file at 100 by 100; logoPath is only sent when save is
                    // pressed.
                    CommonUtils.setDraweeViewLocalImage(mSimpleView, logoPath, 100, 100);
                }
            }
        }
    }
    //高德定位结果消息返回
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // A Handler built without a Looper binds to the looper of the thread that created it, the
        // one constructing the activity, so this method can update views; it first dismisses the
        // locating dialog, then stores msg.obj, which is null when the listener got null.
        @Override
        public void handleMessage(Message msg) {
            dismissSweetAlertDialog();
            aMapLocation = (AMapLocation) msg.obj;
            // Error code 0 means a usable fix; any other code or a null result shows a failure
            // toast, with the error info when a result exists.
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                //保存地址及经纬度信息
                mEtStoreArea.setText(aMapLocation.getProvince()
                        + " "
                        + aMapLocation.getCity()
                        + " "
                        + aMapLocation.getDistrict()
                );

                // Street and number are joined with no space, then "靠近" plus the POI name when
                // there is one, e.g. street S, number 5 and an empty POI give "S5".
                mEtStoreSddress.setText(
                        aMapLocation.getStreet()
                                + aMapLocation.getStreetNum()
                                + (TextUtils.isEmpty(aMapLocation.getPoiName()) ? "" : "靠近" + aMapLocation.getPoiName())
                );

            } else {
                Toast.makeText(mContext, "定位失败" + (aMapLocation != null ? "：" + aMapLocation.getErrorInfo() : ""), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 定位结果监听
     */
    private AMapLocationListener mapLocationListener = new AMapLocationListener() {

        // Called by the location provider; the result is only wrapped in a Message so that
        // mHandler processes it on its own thread.
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            Message locMessage = new Message();
            // A null result leaves obj null, which mHandler treats as a failed fix.
            if (aMapLocation != null) {
                locMessage.obj = aMapLocation;
            }
            mHandler.sendMessage(locMessage);
        }
    };
}
