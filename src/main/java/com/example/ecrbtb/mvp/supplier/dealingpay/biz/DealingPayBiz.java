/*
 * Builds form parameters for two Route.axd calls and sends them through baseOkHttpRequest from
 * BaseBiz. One call lists dealing account entries and the other asks for merged payment info. Gson
 * parses each response into a SuccessResponse. When Success is set, Content goes to the caller's
 * onResponse; otherwise the server Message or the transport error goes to onError. getInstance
 * hands out one shared instance.
 */
package com.example.ecrbtb.mvp.supplier.dealingpay.biz;

import android.content.Context;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.supplier.dealingpay.bean.DealingPayResponse;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * 往来账户详情biz
 */
public class DealingPayBiz extends BaseBiz {

    public DealingPayBiz(Context context) {
        super(context);
    }

    /**
     * INSTANCE is built the first time getInstance reads it, using whatever mContext holds then,
     * so the first call must pass a non-null context. Later contexts only update the static field
     * and never rebuild the instance.
     */
    private static class SingletonHolder {
        private static DealingPayBiz INSTANCE = new DealingPayBiz(mContext);
    }

    private static Context mContext;

    public static DealingPayBiz getInstance(Context ctx) {
        if (ctx != null) {
            // Stores the application context, not the caller's, so the static field does not hold
            // on to an activity.
            mContext = ctx.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取往来账户列表数据
     *
     * @param storeId   门店ID
     * @param oddNumber 账目编号
     * @param beginTime 开始时间
     * @param endTime   结束时间
     * @param listener
     */
    public void requestDealingPayData(int storeId, String oddNumber, String beginTime,
                                      String endTime, final MyResponseListener<DealingPayResponse> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");
        // FK_Id and SupplierId both carry the current supplier id from BaseBiz.
        hm.put("FK_Id", getSupplierId() + "");
        hm.put("SupplierId", getSupplierId() + "");
        hm.put("StoreId", String.valueOf(storeId));
        // The presenter passes empty strings for the number and time filters, and they are sent as
        // they are.
        hm.put("OddNumber", oddNumber);
        hm.put("BeginTime", beginTime);
        hm.put("EndTime", endTime);
        String url = "Route.axd?method=vast.supplier.dealings.detail&format=Json";
        baseOkHttpRequest(url, hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The first untyped parse reads Success and Message; the second uses a TypeToken
                // so Content comes back as DealingPayResponse.
                SuccessResponse successResponse = mGson.fromJson(data, SuccessResponse.class);
                if (successResponse != null && successResponse.Success) {
                    SuccessResponse<DealingPayResponse> dealingResponse =
                            mGson.fromJson(data, new TypeToken<SuccessResponse<DealingPayResponse>>() {
                            }.getType());
                    listener.onResponse(dealingResponse.Content);
                } else {
                    listener.onError(successResponse.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            // Left empty; results arrive only through getResponseData or onError.
            @Override
            public void onComplete(String data) {
            }
        });
    }

    /**
     * 合并支付信息
     *
     * @param orderIds 合并的账册id集合
     * @param listener
     */
    public void requestMergePayInfoData(String orderIds, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");
        hm.put("FK_Id", getSupplierId() + "");
        hm.put("PayTypeId", "1");
        hm.put("MergePayType", "2");
        // A comma-separated id list such as "5,8,12", as built by the presenter's
        // getMergeOrderIds.
        hm.put("OrderIds", orderIds);
        // Unlike the list request, this call also sends the user's token from getToken.
        hm.put("Token", getToken());
        String url = "Route.axd?method=vast.order.trade.mergepay&format=Json";
        baseOkHttpRequest(url, hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // Content is passed on as a raw string with no further parsing.
                SuccessResponse<String> storeResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<String>>() {
                }.getType());
                if (storeResponse != null && storeResponse.Success) {
                    listener.onResponse(storeResponse.Content);
                } else {
                    listener.onError(storeResponse.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String data) {
            }
        });
    }

}
