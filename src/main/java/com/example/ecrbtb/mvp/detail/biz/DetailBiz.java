/*
 * Sends the product-detail network calls through baseOkHttpRequest: fetching a product's
 * parameters, and adding or cancelling a favorite. Callers get the shared instance from
 * getInstance, which stores the application context in a static field that the lazily created
 * singleton passes to its constructor. Each request builds a form map, sends it with a route, and
 * turns the raw response text into exactly one onResponse or onError call on the caller's
 * listener; onComplete is ignored. Both favorite calls go through requestFavorite, which adds the
 * store id, token and flag before sending.
 */
package com.example.ecrbtb.mvp.detail.biz;

import android.content.Context;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.detail.bean.ProductParams;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 商品详情业务：参数、收藏
 */
public class DetailBiz extends BaseBiz {
    /**
     * Read only once, when SingletonHolder first loads and builds the instance.
     */
    private static Context mContext;

    public DetailBiz(Context context) {
        super(context);
    }

    public static DetailBiz getInstance(Context ctx) {
        // A null context leaves the stored context unchanged rather than clearing it.
        if (ctx != null) {
            mContext = ctx.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        /**
         * Built on the first getInstance call, after the assignment above, so it receives that
         * call's context. Later calls with another context change mContext but not this instance.
         */
        private static DetailBiz INSTANCE = new DetailBiz(mContext);
    }

    /**
     * 商品参数：接口失败时返回 "false"，成功时为数组，取第一条
     */
    public void requestParamData(int supplierId, int productId, final MyResponseListener<ProductParams> listener) {
        HashMap<String, String> hm = new HashMap<>();
        // Ids are sent as decimal strings. This call sends FK_Flag 2 with the supplier id, while
        // the favorite calls send FK_Flag 1 with the store id.
        hm.put("pid", productId + "");
        hm.put("FK_Id", supplierId + "");
        hm.put("FK_Flag", "2");
        baseOkHttpRequest("Route.axd?method=vast.mall.product.relate&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                try {
                    // Any body that is not a JSON array lands in the catch below.
                    JSONArray jsonArray = new JSONArray(data);
                    if (jsonArray.length() > 0) {
                        // Element 0 is turned back into JSON text so Gson can map it into
                        // ProductParams; any further elements are ignored.
                        listener.onResponse(mGson.fromJson(jsonArray.get(0).toString(), ProductParams.class));
                    } else {
                        // An empty array [] reaches this branch.
                        listener.onError("暂无参数");
                    }
                } catch (JSONException e) {
                    // The unparsed body itself becomes the error text.
                    listener.onError(data);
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
     * The answer is a bare number: the favorite id when above 0, otherwise an error code such as
     * "-11" (not logged in); it is handed on as text either way.
     */
    private void requestFavorite(String action, HashMap<String, String> hm, final MyResponseListener<String> listener) {
        // Writes into the caller's map, overwriting any entries that already use these three keys.
        hm.put("FK_Flag", "1");
        hm.put("FK_Id", String.valueOf(getStoreId()));
        hm.put("Token", getStoreToken());
        baseOkHttpRequest(action, hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // Strips outer whitespace and every double quote, so a JSON-quoted "12" becomes
                // 12. A null body becomes empty text, which fails to parse and goes to onError.
                String result = data == null ? "" : data.trim().replace("\"", "");
                try {
                    // Parsing and re-printing normalizes the number: "007" is sent on as "7". A
                    // negative code such as "-11" also parses, so it arrives through onResponse,
                    // not onError. Non-numeric text, or a number outside int range, goes to
                    // onError.
                    listener.onResponse(String.valueOf(Integer.parseInt(result)));
                } catch (NumberFormatException e) {
                    listener.onError(result);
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
     * 收藏商品，成功时返回收藏 id
     */
    public void requestCollection(int supplierId, int productId, MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        // Only supplier and product are set here; requestFavorite adds the flag, store id and
        // token.
        hm.put("SupplierId", String.valueOf(supplierId));
        hm.put("ProductId", String.valueOf(productId));
        requestFavorite("Route.axd?method=vast.mall.favorite.add&format=Json", hm, listener);
    }

    /**
     * 取消收藏，成功时返回取消的收藏 id
     */
    public void requestCancelCollection(int supplierId, int favouriteId, MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        // Names the favorite by its id rather than by product.
        hm.put("SupplierId", String.valueOf(supplierId));
        hm.put("FavoriteId", String.valueOf(favouriteId));
        requestFavorite("Route.axd?method=vast.mall.favorite.cancel&format=Json", hm, listener);
    }
}
