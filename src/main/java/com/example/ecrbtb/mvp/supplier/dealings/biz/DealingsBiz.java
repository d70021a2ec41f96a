/*
 * Fetches one page of supplier dealings from the server and hands the parsed DealingsResponse, or
 * an error message, to a MyResponseListener. Callers get a shared instance through getInstance.
 * requestDealingsData builds the query parameters, sends them through the base class request, then
 * parses the JSON reply in two passes.
 */
package com.example.ecrbtb.mvp.supplier.dealings.biz;

import android.content.Context;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.supplier.dealings.bean.DealingsResponse;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Description：往来账连接网络Biz
 */

public class DealingsBiz extends BaseBiz {

    /**
     * Holds the application context rather than the caller's, so the shared instance does not keep
     * an activity alive.
     */
    private static Context mContext;

    public static DealingsBiz getInstance(Context context) {
        if (null != context) {
            mContext = context.getApplicationContext();
        }
        // The holder class is initialized on first access, so the instance is built with whatever
        // mContext holds at that moment. Contexts passed on later calls only update mContext.
        return DealingsBiz.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static DealingsBiz INSTANCE = new DealingsBiz(mContext);
    }

    public DealingsBiz(Context context) {
        super(context);
    }

    /**
     * 申请参数
     * v ：版本号, 2.0
     * FK_Flag：2
     * FK_Id ：供应商Id
     * Keyword：搜索关键字
     * BeginTime：搜索开始时间
     * EndTime：搜索结束时间
     * PageIndex：页数
     * PageSize：每页大小
     */
    public void requestDealingsData(String keyWords, String beginTime, String endTime, int pageIndex, final MyResponseListener<DealingsResponse> listener) {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");
        hm.put("FK_Id", getSupplierId() + "");
        hm.put("Keyword", keyWords);
        hm.put("BeginTime", beginTime);
        hm.put("EndTime", endTime);
        hm.put("PageIndex", String.valueOf(pageIndex));
        // Page size is fixed at 20 records; pageIndex selects which page is returned.
        hm.put("PageSize", String.valueOf(20));
        baseOkHttpRequest("Route.axd?method=vast.supplier.dealings.page&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                // The first parse reads only the untyped success flag and message. Only when
                // Success is true is the reply parsed again with a TypeToken, to obtain a typed
                // Content.
                SuccessResponse successResponse = mGson.fromJson(response,SuccessResponse.class);
                if (null != successResponse && successResponse.Success) {
                    Type type = new TypeToken<SuccessResponse<DealingsResponse>>() {
                    }.getType();
                    SuccessResponse<DealingsResponse> storeResponse = mGson.fromJson(response, type);
                    listener.onResponse(storeResponse.Content);
                } else {
                    // A reply that parses to null yields an empty error message.
                    listener.onError(successResponse != null ? successResponse.Message : "");
                }
            }

            @Override
            public void onError(String msg) {
                listener.onError(msg);
            }

            @Override
            public void onComplete(String code) {

            }
        });
    }
}
