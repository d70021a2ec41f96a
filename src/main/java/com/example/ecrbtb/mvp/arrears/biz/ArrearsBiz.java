/*
 * Sends the arrears requests for the current store through BaseBiz: one fetches a page of orders
 * with outstanding balances, and one asks for repayment data for a set of order ids. Both build a
 * form map with the API version, store id and token, post it through baseOkHttpRequest, and report
 * to the caller's listener once the Gson-parsed envelope's Success flag has been checked. A single
 * shared instance is created lazily from the application context captured by getInstance.
 * getOrderPriceRules is a pure formatter that builds a money-plus-points label.
 */
package com.example.ecrbtb.mvp.arrears.biz;

import android.content.Context;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.arrears.bean.ArrearsResponse;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.utils.MoneyUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Description:欠款业务处理类
 *
 */

public class ArrearsBiz extends BaseBiz {

    /**
     * Static so that SingletonHolder can read it; it only affects the instance if it is set before
     * the holder class first loads.
     */
    private static Context mContext;

    public ArrearsBiz(Context context) {
        super(context);
    }

    /**
     * Stores the application context first, then touches SingletonHolder, which loads and builds
     * the instance on that first access. Later calls refresh mContext but do not rebuild the
     * instance, and a null first argument yields an instance built with a null context.
     */
    public static ArrearsBiz getInstance(Context ctx) {
        if (ctx != null) {
            mContext = ctx.getApplicationContext();
        }
        return ArrearsBiz.SingletonHolder.INSTANCE;
    }


    private static class SingletonHolder {
        private static ArrearsBiz INSTANCE = new ArrearsBiz(mContext);
    }


    /**
     * Fetches one page of arrears orders matching oddNumber as a keyword, with the page size fixed
     * at 20. On success the listener receives the parsed ArrearsResponse; otherwise it receives
     * the server message, or the raw body if the body did not parse.
     */
    public void requestArrearsOrders(String oddNumber, int pageIndex, final MyResponseListener<ArrearsResponse> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "1");
        hm.put("FK_Id", getStoreId() + "");
        hm.put("Token", getToken());
        hm.put("Keyword", oddNumber);//关键词
        hm.put("PageIndex", String.valueOf(pageIndex));//当前页码
        hm.put("PageSize", String.valueOf(20));//分页大小

        baseOkHttpRequest("Route.axd?method=vast.order.arrears.page&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // Parses the body once without a type argument just to read Success and Message,
                // then parses it again with the full generic type only when Success is true.
                SuccessResponse verifyResponse = mGson.fromJson(data, SuccessResponse.class);
                if (verifyResponse != null && verifyResponse.Success) {
                    Type type = new TypeToken<SuccessResponse<ArrearsResponse>>() {
                    }.getType();
                    SuccessResponse<ArrearsResponse> dealingResponse = mGson.fromJson(data, type);
                    listener.onResponse(dealingResponse.Content);
                } else {
                    listener.onError(verifyResponse != null ? verifyResponse.Message : data);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * Asks the server for repayment data for the given orderIds string, which is sent unchanged.
     * Because Content is a plain String, a single typed parse is enough to check Success and also
     * get the result.
     */
    public void requestMergePayInfoData(String orderIds, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "1");
        hm.put("FK_Id", getStoreId() + "");
        hm.put("Token", getToken());
        hm.put("OrderIds", orderIds);

        baseOkHttpRequest("Route.axd?method=vast.order.arrears.repay&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                Type type = new TypeToken<SuccessResponse<String>>() {
                }.getType();
                SuccessResponse<String> storeResponse = mGson.fromJson(data, type);
                if (storeResponse != null && storeResponse.Success) {
                    listener.onResponse(storeResponse.Content);
                } else {
                    listener.onError(storeResponse != null ? storeResponse.Message : data);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }


    /**
     * Builds the payment label from cash and points. When isDeduction is false, the deducted
     * points are added back into the points total and no deduction suffix is added. For example,
     * payables 12.5, payableIntegral 100, deductionIntegral 30 gives "¥<12.5 formatted> + 100积分
     * 抵扣30积分" when isDeduction is true, and "¥<12.5 formatted> + 130积分" when it is false.
     */
    public String getOrderPriceRules(double payables, int payableIntegral, int deductionIntegral, boolean isDeduction) {
        String text;
        int integral = payableIntegral + (isDeduction ? 0 : deductionIntegral);//抵扣的积分若已扣,应付积分和实付积分相同
        // Zero or negative cash and points are treated as absent, so if both are absent the label
        // falls through to "¥0.00".
        if (payables > 0 && integral > 0) {
            text = "¥" + MoneyUtil.convertMoneyFormat(payables) + " + " + integral + "积分";
        } else if (integral > 0) {
            text = integral + "积分";
        } else if (payables > 0) {
            text = "¥" + MoneyUtil.convertMoneyFormat(payables);
        } else {
            text = "¥" + "0.00";
        }
        // The deduction note is appended only when deduction applies and the deducted amount is
        // positive, including after the "¥0.00" fallback.
        if (deductionIntegral > 0 && isDeduction) {
            text = text + " 抵扣" + deductionIntegral + "积分";
        }
        return text;
    }
}
