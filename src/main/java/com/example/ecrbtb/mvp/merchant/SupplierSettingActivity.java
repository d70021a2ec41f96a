/*
 * Edits a supplier's address, business scope (intro) and logo. The form is filled from the
 * presenter's supplier in initView and filled again whenever the presenter delivers a newer one
 * through getSupplierInfo. Save checks that address and intro are non-empty and submits them with
 * the picked logo path. On success the non-empty returned values are merged into mSupplier, stored
 * back through the presenter and broadcast as an UpdateSupplierEvent, and then the screen closes.
 * Picking a logo needs camera and storage permissions, and the chosen image comes back through
 * onActivityResult.
 */
package com.example.ecrbtb.mvp.merchant;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.PermissionsActivity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateSupplierEvent;
import com.example.ecrbtb.listener.PermissionsResultListener;
import com.example.ecrbtb.mvp.login.bean.Supplier;
import com.example.ecrbtb.mvp.merchant.presenter.SupplierSettingPresenter;
import com.example.ecrbtb.mvp.merchant.view.ISupplierSettingView;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.GlideLoader;
import com.example.ecrbtb.widget.SquareDraweeView;
import com.nordenia.tint.SystemBarTintManager;
import com.jaiky.imagespickers.ImageConfig;
import com.jaiky.imagespickers.ImageSelector;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 供应商编辑信息
 */

public class SupplierSettingActivity extends PermissionsActivity implements ISupplierSettingView {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.simple_view)
    SquareDraweeView mSimpleView;
    /**
     * Display only: the name is shown but never read back or submitted.
     */
    @InjectView(R.id.et_supplier_name)
    TextView mTvSupplierName;
    @InjectView(R.id.et_supplier_address)
    EditText mEtSupplierAddress;
    @InjectView(R.id.et_supplier_intro)
    EditText mEtSupplierIntro;
    @InjectView(R.id.btn_cancel)
    Button mBtnCancel;
    @InjectView(R.id.btn_save)
    Button mBtnSave;

    /**
     * Assigned in initPresenter; it supplies the initial supplier and receives both the submit and
     * the merged result.
     */
    private SupplierSettingPresenter mPresenter;

    //图片请求code
    private static final int REQUECT_CODE_CAMERA = 1;
    /**
     * Code the picker returns with; REQUECT_CODE_CAMERA only tags the permission request.
     */
    private static final int IMAGE_REQUST_CODE = 2;
    //图片路径
    private String logoPath;
    //输入的值
    private Supplier mSupplier;
    private ImageConfig imageConfig;           //图片选择配置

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
        // May be null; initStoreView then leaves the form empty until getSupplierInfo supplies a
        // supplier.
        mSupplier = mPresenter.getSupplier();
        initStoreView();
    }

    private void initStoreView(){
        // Also called from getSupplierInfo, and each call overwrites the fields with the
        // supplier's values, discarding unsaved edits.
        if (mSupplier != null){
            if (!TextUtils.isEmpty(mSupplier.Logo))
                CommonUtils.setDraweeViewImage(mSimpleView, mSupplier.Logo);
            mTvSupplierName.setText(mSupplier.Name);
            mEtSupplierAddress.setText(mSupplier.Address);
            mEtSupplierIntro.setText(mSupplier.Intro);
        }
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
        mPresenter = new SupplierSettingPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_supplier_setting;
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
        // Ids not listed here do nothing.
        switch (view.getId()) {
            case R.id.btn_cancel:
                //取消按钮
                finish();
                break;
            case R.id.btn_save:
                //提交保存按钮
                String address = mEtSupplierAddress.getText().toString();
                String intro = mEtSupplierIntro.getText().toString();

                // Address is checked before intro; the first empty one shows its toast and break
                // skips the submit.
                if (TextUtils.isEmpty(address)){
                    showToast("请输入联系地址");
                    break;
                }

                if (TextUtils.isEmpty(intro)){
                    showToast("请输入经营范围");
                    break;
                }
                // logoPath stays null unless an image was picked on this screen.
                mPresenter.commitSupplierSetting(logoPath, address, intro);

                break;
            case R.id.simple_view:
                //LOGO图片按钮

                //动态权限检测
                checkPermissions(REQUECT_CODE_CAMERA, new PermissionsResultListener() {
                    @Override
                    public void onSuccessful(int[] grantResults) {
                        // Runs only after both permissions are granted: a single image, with a
                        // camera option, returned with IMAGE_REQUST_CODE.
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
                        ImageSelector.open(SupplierSettingActivity.this, imageConfig);
                    }

                    // A denial is silent and opens nothing.
                    @Override
                    public void onFailure() {

                    }
                }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
        }

    }

    @Override
    public Context getSupplierSettingContext() {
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

    @Override
    public void showCommitError(String error) {
        showToast(error);
        dismissSweetAlertDialog();
    }

    /**
     * Presenter delivers supplier data; it replaces mSupplier and redraws the form.
     */
    @Override
    public void getSupplierInfo(Supplier supplier) {
        this.mSupplier = supplier;
        initStoreView();
    }

    /**
     * An empty returned value keeps the current field, e.g. an empty logo leaves Logo as it was.
     */
    @Override
    public void showCommitSuccess(String logo, String address, String intro) {
        showToast("保存成功");
        dismissSweetAlertDialog();

        //更新本地提交后的数据
        if (!TextUtils.isEmpty(logo))
            mSupplier.Logo = logo;
        if (!TextUtils.isEmpty(address))
            mSupplier.Address = address;
        if (!TextUtils.isEmpty(intro))
            mSupplier.Intro = intro;

        // The presenter and the event below both receive this same mSupplier instance.
        mPresenter.updateSupplier(mSupplier);

        //发送EventBus，通知更新信息
        EventBus.getDefault().post(new UpdateSupplierEvent(mSupplier));
        // Closes with the exit animation, unlike the cancel button's plain finish.
        finishActivityWithAnimaion();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only a completed picker result; a cancelled pick keeps the earlier logoPath and
        // preview.
        if (requestCode == IMAGE_REQUST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            //获取手机中的图片
            List<String> pathList = data.getStringArrayListExtra("select_result");
            // Single-select mode, so only the first path is kept; an empty list is ignored.
            if (pathList != null && pathList.size() > 0) {
                //获取图片路径
                logoPath = pathList.get(0);
                //更新图片
                if (!TextUtils.isEmpty(logoPath)){
                    // Previews the local file at 100 by 100; the image is only submitted when save
                    // is pressed.
                    CommonUtils.setDraweeViewLocalImage(mSimpleView, logoPath, 100, 100);
                }
            }
        }
    }

}
