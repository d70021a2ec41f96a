/*
 * Gathers the merchant screen's data: login and store values read from MerchantBiz and UserBiz,
 * credit and dealer statistics fetched over the network, order payment results, and helpers that
 * turn a photo-pick JSON into a MultiPickPhoto and a map location into a JSON string. Fetch
 * methods show the loading page, ask MerchantBiz with a listener, and post the result to the main
 * thread, where the view gets the data, or null on failure, and then the normal page. Logout picks
 * the supplier or the store exit through a global flag in Constants.
 */
package com.example.ecrbtb.mvp.merchant.presenter;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.Manager;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.merchant.bean.Credit;
import com.example.ecrbtb.mvp.merchant.bean.Dealer;
import com.example.ecrbtb.mvp.merchant.bean.MultiPickPhoto;
import com.example.ecrbtb.mvp.merchant.biz.MerchantBiz;
import com.example.ecrbtb.mvp.merchant.listener.OnOrderPayListener;
import com.example.ecrbtb.mvp.merchant.view.IMerchantView;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class MerchantPresenter implements BasePresenter {

    private IMerchantView merchantView;
    private MerchantBiz mMerchantBiz;
    private UserBiz mUserBiz;

    /**
     * Leaves merchantView null, so it suits callers that only use the getters, getOrderPayResult
     * or the JSON helpers; the credit and dealer methods call the view directly.
     */
    public MerchantPresenter(Context ctx) {
        this.mMerchantBiz = MerchantBiz.getInstance(ctx);
        this.mUserBiz = UserBiz.getInstance(ctx);
    }

    /**
     * Both business objects come from the view's context, so the view must be non-null here.
     */
    public MerchantPresenter(IMerchantView merchantView) {
        this.merchantView = merchantView;
        this.mMerchantBiz = MerchantBiz.getInstance(merchantView.getMerchantContext());
        this.mUserBiz = UserBiz.getInstance(merchantView.getMerchantContext());
    }

    /**
     * 获取消息数量
     *
     * @return
     */
    public int getMessageCount() {
        return mMerchantBiz.getMessageCount();
    }

    /**
     * 获取门店ID值
     *
     * @return
     */
    public int getStoreId() {
        return mMerchantBiz.getStoreId();
    }

    public String getStoreToken() {
        return mMerchantBiz.getStoreToken();
    }

    /**
     * 获取用户token值
     *
     * @return
     */
    public String getToken() {
        return mMerchantBiz.getToken();
    }

    /**
     * 获取web站点信息
     *
     * @return
     */
    public WebSite getWebSite() {
        // The site comes from UserBiz.initWebSite rather than from MerchantBiz.
        return mUserBiz.initWebSite();
    }

    /**
     * 获取员工信息
     *
     * @return
     */
    public Manager getManagerById() {
        return mMerchantBiz.getManager();
    }

    /**
     * 获取门店信息
     *
     * @return
     */
    public Store getStoreById() {
        return mMerchantBiz.getStore();
    }

    /**
     * 是否登录状态
     *
     * @return
     */
    public boolean isLogin() {
        return mMerchantBiz.isLogin();
    }

    /**
     * 退出登陆
     */
    public void exitLogin() {
        // This global flag decides which account type is logged out; only one of the two exits
        // runs.
        if (Constants.IS_SUPPLIER_LOGIN) {
            //退出供货商登录
            mUserBiz.exitSupplierLogin();
        } else {
            //退出门店登录
            mUserBiz.exitStoreLogin();
        }
    }

    /**
     * 获取信用额度
     */
    public void getCreditData() {
        // Offline, the view gets null data and a toast, and the loading page is never shown.
        if (MyApplication.getInstance().isNetWork()) {
            //显示加载界面
            merchantView.showLoadingPage();
            mMerchantBiz.requestCreditData(new MyResponseListener<Credit>() {
                @Override
                public void onResponse(final Credit credit) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Guards against a presenter built without a view, whose callbacks
                            // would otherwise have nothing to update.
                            if (merchantView != null) {
                                merchantView.getCreditData(credit);
                                //显示正常界面
                                merchantView.showNormalPage();
                            }
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (merchantView != null) {
                                // A failed request is shown like an empty result: null data and
                                // the normal page, with the error text dropped.
                                merchantView.getCreditData(null);
                                //显示正常界面
                                merchantView.showNormalPage();
                            }
                        }
                    });
                }
            });
        } else {
            //设置无数据
            merchantView.getCreditData(null);
            //显示网络无连接
            merchantView.showNetErrorToast();
        }
    }

    /**
     * 获取供货商统计信息
     */
    public void getDealerData() {
        // Same pattern as getCreditData, for the dealer statistics.
        if (MyApplication.getInstance().isNetWork()) {
            //显示加载界面
            merchantView.showLoadingPage();
            // Dealer data follows the same rule: null on error, and the normal page either way.
            mMerchantBiz.requestDealerData(new MyResponseListener<Dealer>() {
                @Override
                public void onResponse(final Dealer dealer) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (merchantView != null) {
                                merchantView.getDealerData(dealer);
                                //显示正常界面
                                merchantView.showNormalPage();
                            }
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (merchantView != null) {
                                merchantView.getDealerData(null);
                                //显示正常界面
                                merchantView.showNormalPage();
                            }
                        }
                    });
                }
            });
        } else {
            //设置无数据
            merchantView.getDealerData(null);
            //显示网络无连接
            merchantView.showNetErrorToast();
        }
    }

    /**
     * 获取订单支付结果异步处理
     *
     * @param recordToken
     * @param listener
     */
    public void getOrderPayResult(String recordToken, final OnOrderPayListener listener) {
        // No network check or loading page here; the result goes to the caller's listener, not to
        // merchantView, and a null listener just drops it.
        mMerchantBiz.getOrderPayResult(recordToken, new MyResponseListener<String>() {
            @Override
            public void onResponse(final String data) {
                // Posted to the main thread so the listener can update views directly.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSuccess(data);
                        }
                    }
                });

            }

            @Override
            public void onError(final String errMsg) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFailed(errMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * 多图选择回调
     *
     * @param json
     * @return
     */
    public MultiPickPhoto getMultiPickPhotoByJson(String json) {
        // Gson maps the JSON fields onto MultiPickPhoto; a null input gives null, and malformed
        // JSON throws.
        Gson gson = new Gson();
        return gson.fromJson(json, MultiPickPhoto.class);
    }

    /**
     * 获取坐标json串
     *
     * @param aMapLocation
     * @return
     */
    public String getLocJson(AMapLocation aMapLocation) {
        // Built by string concatenation with every value quoted, so latitude 30.25, longitude
        // 120.16 and address A give {"marsLat":"30.25","marsLon":"120.16","address":"A"}; a null
        // address becomes the text null.
        String locJson = "{"
                + "\"" + "marsLat" + "\"" + ":" + "\"" + aMapLocation.getLatitude() + "\"" + ","
                + "\"" + "marsLon" + "\"" + ":" + "\"" + aMapLocation.getLongitude() + "\"" + ","
                + "\"" + "address" + "\"" + ":" + "\"" + aMapLocation.getAddress() + "\"" +
                "}";
        return locJson;
    }


}
