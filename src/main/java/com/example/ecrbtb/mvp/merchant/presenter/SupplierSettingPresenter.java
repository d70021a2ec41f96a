/*
 * Saves the supplier profile. After a network check and a progress dialog, it uploads the chosen
 * logo if there is one, then submits the logo URL, address and business scope through UserBiz.
 * Results arrive in UserBiz callbacks and are posted to the main thread before the view hears of
 * success or failure. getSupplier and updateSupplier only pass through to UserBiz.
 */
package com.example.ecrbtb.mvp.merchant.presenter;

import android.text.TextUtils;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.Supplier;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.merchant.view.ISupplierSettingView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 供应商资料设置：有新 logo 时先上传，再提交 logo、地址和经营范围
 */
public class SupplierSettingPresenter implements BasePresenter {

    private ISupplierSettingView supplierSettingView;
    private UserBiz mUserBiz;

    public SupplierSettingPresenter(ISupplierSettingView supplierSettingView) {
        this.supplierSettingView = supplierSettingView;
        // UserBiz is fetched with the view's context, so the view must already return a usable
        // context while this constructor runs.
        mUserBiz = UserBiz.getInstance(supplierSettingView.getSupplierSettingContext());
    }

    public Supplier getSupplier() {
        return mUserBiz.getSupplier();
    }

    public void updateSupplier(Supplier supplier) {
        mUserBiz.updateSupplier(supplier);
    }

    public void commitSupplierSetting(String logoPath, final String address, final String intro) {
        if (!MyApplication.getInstance().isNetWork()) {
            supplierSettingView.showNetError();
            return;
        }
        supplierSettingView.showSweetDialog();
        // With no new logo, the upload is skipped and an empty logo is submitted, which the view
        // later gets back as the empty string.
        if (TextUtils.isEmpty(logoPath)) {
            commitSetting("", address, intro);
            return;
        }
        List<String> images = new ArrayList<>();
        images.add(logoPath);
        mUserBiz.requestUploadImages(images, new MyResponseListener<String>() {
            // Example: an upload answer of "u1,u2" submits "u1"; an empty answer submits "" as if
            // no logo had been chosen.
            @Override
            public void onResponse(String data) {
                // 上传结果以逗号分隔，只取第一个地址
                commitSetting(TextUtils.isEmpty(data) ? "" : data.split(",")[0], address, intro);
            }

            @Override
            public void onError(String error) {
                // The upload's own error text is dropped, and the view always gets this fixed
                // message.
                showError("图片上传失败");
            }
        });
    }

    private void commitSetting(final String logo, final String address, final String intro) {
        mUserBiz.commitSupplierSetting(logo, address, intro, new MyResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                // Hops to the main thread because the view is updated from a network callback.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        supplierSettingView.showCommitSuccess(logo, address, intro);
                    }
                });
            }

            @Override
            public void onError(String error) {
                showError(error);
            }
        });
    }

    private void showError(final String error) {
        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
            @Override
            public void run() {
                supplierSettingView.showCommitError(error);
            }
        });
    }
}
