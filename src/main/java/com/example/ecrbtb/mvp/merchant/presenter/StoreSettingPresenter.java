/*
 * Loads, caches and submits a store's settings through UserBiz. Submitting checks the network and
 * shows the progress dialog, then, if a logo path is given, uploads that one image first and sends
 * its returned URL with the name, phone, region, coordinates and address; without a logo it sends
 * an empty image URL. On success the view gets back the values that were sent, with the uploaded
 * URL, so it can show them without reloading; failures reach showCommitError, with a fixed message
 * when the upload fails.
 */
package com.example.ecrbtb.mvp.merchant.presenter;

import android.text.TextUtils;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.merchant.view.IStoreSettingView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class StoreSettingPresenter implements BasePresenter {

    private IStoreSettingView storeSettingView;
    private UserBiz mUserBiz;


    /**
     * The view must be non-null, since its context selects the UserBiz instance.
     */
    public StoreSettingPresenter(IStoreSettingView storeSettingView) {
        this.storeSettingView = storeSettingView;
        mUserBiz = UserBiz.getInstance(storeSettingView.getStoreSettingContext());
    }

    /**
     * 获取当前登录的门店ID
     *
     * @return
     */
    public int getStoreId() {
        return mUserBiz.getStoreId();
    }

    /**
     * 获取用户token值
     *
     * @return
     */
    public String getToken() {
        return mUserBiz.getToken();
    }

    /**
     * 获取门店信息
     *
     * @return
     */
    public Store getStore() {
        return mUserBiz.getStore();
    }

    /**
     * 更新门店信息
     */
    public void updateStore(Store store) {
        // Passes the store straight to UserBiz; unlike commitStoreSetting, it makes no network
        // check and shows no dialog.
        mUserBiz.updateStore(store);
    }

    public boolean isLogin() {
        return mUserBiz.isLogin();
    }

    /**
     * 提交门店设置信息
     * @param logoPath
     * @param name
     * @param tel
     * @param province
     * @param city
     * @param area
     * @param latitude
     * @param longitude
     * @param addres
     */
    public void commitStoreSetting(String logoPath, final String name, final String tel, final String province,
                                   final String city, final String area, final String latitude, final String longitude, final String addres) {
        // Offline, only showNetError is called; no dialog, upload or commit happens.
        if (MyApplication.getInstance().isNetWork()) {
            storeSettingView.showSweetDialog();
            // An empty or null logo path skips the upload and goes straight to the commit with an
            // empty image URL.
            if (!TextUtils.isEmpty(logoPath)) {
                // The upload call takes a list, so the single logo path is wrapped in one.
                List<String> images = new ArrayList<>();
                images.add(logoPath);
                mUserBiz.requestUploadImages(images, new MyResponseListener<String>() {
                    @Override
                    public void onResponse(final String data) {
                        String s;
                        // The upload may return several URLs joined by commas; only the first is
                        // kept, so a.jpg,b.jpg gives a.jpg, and an empty or null reply gives an
                        // empty URL.
                        if (TextUtils.isEmpty(data)) {
                            s = "";
                        } else {
                            s = data.split(",")[0];
                        }
                        // A final copy is needed because s is assigned in two branches and so
                        // cannot be captured by the inner class.
                        final String imageUrl = s;
                        // The commit starts from inside the upload callback, so it waits for the
                        // upload to finish and runs on whatever thread that callback uses.
                        mUserBiz.commitStoreSetting(s, name, tel, province, city, area, latitude, longitude, addres, new MyResponseListener<String>() {

                            @Override
                            public void onResponse(final String response) {

                                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                                                                           @Override
                                                                                           public void run() {
                                                                                               // Echoes the submitted values and the uploaded URL
                                                                                               // back to the view.
                                                                                               storeSettingView.showCommitSuccess(imageUrl, name, tel, province,
                                                                                                       city, area, latitude, longitude, addres);
                                                                                           }
                                                                                       }
                                );

                            }

                            @Override
                            public void onError(final String error) {
                                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                                                                           @Override
                                                                                           public void run() {
                                                                                               storeSettingView.showCommitError(error);
                                                                                           }
                                                                                       }
                                );
                            }
                        });
                    }

                    // The upload's own error text is replaced with a fixed message, and no commit
                    // is attempted.
                    @Override
                    public void onError(String error) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                storeSettingView.showCommitError("图片上传失败");
                            }
                        });
                    }
                });

            } else {
                // Same commit without a logo; the view's success call also gets an empty image
                // URL.
                mUserBiz.commitStoreSetting("", name, tel, province, city, area, latitude, longitude, addres, new MyResponseListener<String>() {

                    @Override
                    public void onResponse(final String response) {

                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                                                                   @Override
                                                                                   public void run() {
                                                                                       storeSettingView.showCommitSuccess("", name, tel, province,
                                                                                                city, area, latitude, longitude, addres);
                                                                                   }
                                                                               }
                        );

                    }

                    @Override
                    public void onError(final String error) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                                                                   @Override
                                                                                   public void run() {
                                                                                       storeSettingView.showCommitError(error);
                                                                                   }
                                                                               }
                        );
                    }
                });
            }

        } else {
            storeSettingView.showNetError();
        }
    }
}
