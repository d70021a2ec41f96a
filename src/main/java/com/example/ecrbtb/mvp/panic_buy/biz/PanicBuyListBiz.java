/*
 * Builds a paged query for the panic-buy product list and sends it through baseOkHttpRequest. It
 * then parses the reply into a SuccessResponse envelope and passes either its Content or its
 * Message to the caller's listener. A single shared instance is created lazily through a holder
 * class.
 */
package com.example.ecrbtb.mvp.panic_buy.biz;

import android.content.Context;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.supplier.order.bean.ListDataResponse;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class PanicBuyListBiz extends BaseBiz {
    /**
     * Set by getInstance before the holder class is first touched, so INSTANCE is built with the
     * context passed on the first call; contexts passed later only overwrite this field.
     */
    private static Context mContext;

    public PanicBuyListBiz(Context context) {
        super(context);
    }

    private static class SingletonHolder {
        private static PanicBuyListBiz INSTANCE = new PanicBuyListBiz(mContext);
    }

    public static PanicBuyListBiz getInstance(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    public void requestPanicBuyData(int dataType, int pageIndex, String searchKey,
                                    String sortKey, String orderBy,
                                    final MyResponseListener<ListDataResponse<PanicBuyProduct>> listener) {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("v", "2.0");
        hm.put("DataType", String.valueOf(dataType));
        hm.put("FKId", String.valueOf(getProprietorId()));
        hm.put("FKFlag", "2");
        hm.put("PageIndex", String.valueOf(pageIndex));
        // The page size is fixed at 20, so a pageIndex counts blocks of 20 items.
        hm.put("PageSize", String.valueOf(20));
        hm.put("Keyword", searchKey);
        // The sort is sent as an element, for example sortKey "Price" and orderBy "desc" give
        // "<Price>DESC</Price>"; orderBy must not be null.
        hm.put("OrderBy", "<" + sortKey + ">" + orderBy.toUpperCase() + "</" + sortKey + ">");
        baseOkHttpRequest("Route.axd?method=vast.market.panicbuy.list&format=Json", hm, new IDataResponse<String>() {

            @Override
            public void onError(String message) {
                listener.onError(message);
            }

            @Override
            public void onComplete(String message) {
            }

            @Override
            public void getResponseData(String data) {
                SuccessResponse<ListDataResponse<PanicBuyProduct>> panicBuyResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<ListDataResponse<PanicBuyProduct>>>() {
                }.getType());
                // If parsing returns null or Success is false, onError is called with the server's
                // Message, or with null when there is no envelope.
                if (panicBuyResponse == null || !panicBuyResponse.Success) {
                    listener.onError(panicBuyResponse != null ? panicBuyResponse.Message : null);
                } else {
                    listener.onResponse(panicBuyResponse.Content);
                }
            }
        });
    }
}
