/*
 * Fetches one page of receivable coupons from the server and hands the parsed page to a listener.
 * getInstance stores the application context in the shared static field and returns a lazily built
 * singleton. requestCouponListData builds the form parameters and posts them through the inherited
 * baseOkHttpRequest. It then unwraps the success envelope into either onResponse with the content
 * or onError with the server message.
 */
package com.example.ecrbtb.mvp.coupon_list.biz;

import android.content.Context;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.coupon_list.bean.CouponResponse;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class CouponListBiz extends BaseBiz {
    public CouponListBiz(Context context) {
        super(context);
    }

    /**
     * The holder class loads only on first access, so the instance is built with whatever context
     * was stored by then; later calls still overwrite mContext but return the same instance.
     */
    public static CouponListBiz getInstance(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static CouponListBiz INSTANCE = new CouponListBiz(mContext);
    }

    public void requestCouponListData(int pageIndex, final MyResponseListener<CouponResponse> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("ReceiveId", "" + getStoreId());
        hm.put("ReceiveFlag", "1");
        hm.put("PageIndex", String.valueOf(pageIndex));
        // Page size is fixed at 20, so pageIndex moves through the list in steps of twenty
        // records.
        hm.put("PageSize", String.valueOf(20));
        hm.put("FKWay", "2");
        // Login state is encoded as "1" when logged in and "2" otherwise.
        hm.put("isLogin", isLogin() ? "1" : "2");
        baseOkHttpRequest("Route.axd?method=vast.market.coupon.receive.list&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                // The anonymous TypeToken subclass keeps the generic argument, so Gson builds a
                // CouponResponse inside the envelope instead of a plain map.
                SuccessResponse<CouponResponse> mResponse = mGson.fromJson(response, new TypeToken<SuccessResponse<CouponResponse>>() {
                }.getType());
                // The Success flag picks the outcome: true delivers Content, false forwards the
                // server Message as an error string.
                if (mResponse.Success) {
                    listener.onResponse(mResponse.Content);
                } else {
                    listener.onError(mResponse.Message);
                }
            }

            @Override
            public void onError(String errorMsg) {
                listener.onError(errorMsg);
            }

            // onComplete is empty, so the listener hears only success or error.
            @Override
            public void onComplete(String errorMsg) {

            }
        });
    }
}
