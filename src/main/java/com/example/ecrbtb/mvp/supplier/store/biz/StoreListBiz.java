/*
 * Builds parameter maps for the supplier customer and store endpoints, sends them through
 * baseOkHttpRequest, and turns the JSON replies into typed results with mGson. Every request
 * reports back through a MyResponseListener by calling either onResponse or onError from
 * getResponseData or onError. Only the two list requests carry the supplier id and token from
 * getSupplierId and getToken. A single shared instance is created lazily through getInstance and
 * the static holder class.
 */
package com.example.ecrbtb.mvp.supplier.store.biz;

import android.content.Context;
import android.text.TextUtils;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.supplier.order.bean.ListDataResponse;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreBean;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreLevel;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreListResponse;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreType;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StoreListBiz extends BaseBiz {
    private UserBiz mUserBiz;

    public StoreListBiz(Context context) {
        super(context);
        mUserBiz = UserBiz.getInstance(context);
    }

    /**
     * This value is read only when SingletonHolder is first initialised. So only the context given
     * on the first getInstance call reaches the constructor; later calls change the field but not
     * the instance.
     */
    private static Context mContext;//最好是传ApplicationContext

    /**
     * Keeps the application context rather than the given one. A null argument leaves the stored
     * value as it is, and every call returns the same instance.
     */
    public static StoreListBiz getInstance(Context ctx) {
        if (ctx != null) {
            mContext = ctx.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * 静态内部类，实现单例
     */
    private static class SingletonHolder {
        /**
         * Class initialisation runs once, so even concurrent first calls build a single instance.
         */
        private static StoreListBiz INSTANCE = new StoreListBiz(StoreListBiz.mContext);
    }


    /**
     * 请求，客户列表
     *
     * @param page 页数
     */
    public void requestCustomerListData(String searchKey, int page, final MyResponseListener<ListDataResponse<Store>> listener) {
        // Loads one page of the supplier's customers, 20 per page. A non-empty search key becomes
        // a LIKE filter on name and phone; for example, O'Ha gives " AND (c.Name LIKE '%O''Ha%' or
        // c.Tel like '%O''Ha%')". The reply's StoreBean items are converted to Store.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("fields", "");
        hm.put("FK_Flag", "2");//2供应商
        // This endpoint spells the key FK_Id, while the store list uses FKId; each must stay as
        // its endpoint expects.
        hm.put("FK_Id", getSupplierId() + "");
        hm.put("Token", getToken());
        // 单引号转义，避免拼接进查询条件时被截断
        hm.put("Condition", TextUtils.isEmpty(searchKey) ? "" : " AND (c.Name LIKE '%" + searchKey.replace("'", "''") + "%' or c.Tel like '%" + searchKey.replace("'", "''") + "%')");//搜索
        hm.put("PageIndex", String.valueOf(page));//页数
        hm.put("PageSize", String.valueOf(20));//每页数量
        // Sorting by Id in descending order puts the highest ids on the first page.
        hm.put("SortField", "a.Id");
        hm.put("SortDirect", "DESC");//正负Desc、Asc

        // The reply arrives as a raw string; onComplete is left empty, so all reporting happens in
        // onError and getResponseData.
        baseOkHttpRequest("Route.axd?method=vast.supplier.customer.list&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void onError(String response) {
                // The transport error text is passed through unchanged.
                listener.onError(response);
            }

            @Override
            public void onComplete(String reason) {
            }

            @Override
            public void getResponseData(String response) {
                // This reply is a bare ListDataResponse with no Success flag, unlike the other
                // requests here.
                ListDataResponse<StoreBean> storeBeanResponse = mGson.fromJson(response, new TypeToken<ListDataResponse<StoreBean>>() {
                }.getType());
                ListDataResponse<Store> storeResponse = new ListDataResponse<>();
                // If parsing yields null, the listener still gets an empty response with default
                // count and null data. Otherwise data is always a list, empty when the reply has
                // none.
                if (storeBeanResponse != null) {
                    storeResponse.count = storeBeanResponse.count;
                    storeResponse.data = new ArrayList<>();
                    if (storeBeanResponse.data != null) {
                        for (StoreBean item : storeBeanResponse.data) {
                            Store store = new Store();
                            // The server's StoreId becomes Store.Id and FKLevelName becomes
                            // LevelName; other fields keep their names.
                            store.Id = (item.StoreId);
                            store.ShopName = (item.ShopName);
                            store.LevelName = item.FKLevelName;
                            store.UserName = (item.UserName);
                            store.AddTime = (item.AddTime);

                            store.Province = (item.Province);
                            store.City = (item.City);
                            store.Area = (item.Area);
                            store.Address = (item.Address);
                            store.Tel = (item.Tel);
                            store.SN = (item.SN);

                            storeResponse.data.add(store);
                        }
                    }
                }
                // Called on every parsed reply, so callers cannot tell an empty page from a null
                // parse except by checking data.
                listener.onResponse(storeResponse);
            }
        });
    }

    /**
     * 请求，我的店铺
     *
     * @param page 页数
     */
    public void requestStoreListData(String searchKey, int page, final MyResponseListener<ListDataResponse<Store>> listener) {
        // Loads one page of the supplier's own stores, using version 2.0 of the API and the same
        // paging and sort as the customer list.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");//2供应商
        hm.put("FKId", getSupplierId() + "");
        hm.put("Token", getToken());
        // The key is wrapped in keyword tags with no quoting. An empty key still sends
        // "<keyword></keyword>", and "abc" sends "<keyword>abc</keyword>".
        hm.put("Condition", "<keyword>" + (TextUtils.isEmpty(searchKey) ? "" : searchKey) + "</keyword>");//搜索
        hm.put("PageIndex", String.valueOf(page));//页数
        hm.put("PageSize", String.valueOf(20));//每页数量
        hm.put("SortField", "a.Id");
        hm.put("SortDirect", "DESC");//正负Desc、Asc

        baseOkHttpRequest("Route.axd?method=vast.supplier.store.list&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void onError(String response) {
                listener.onError(response);
            }

            @Override
            public void onComplete(String reason) {
            }

            @Override
            public void getResponseData(String response) {
                SuccessResponse<StoreListResponse> storeResponse = mGson.fromJson(response, new TypeToken<SuccessResponse<StoreListResponse>>() {
                }.getType());
                // A parsed reply whose Success is false counts as an error, just like an
                // unparsable one.
                if (storeResponse != null && storeResponse.Success) {
                    StoreListResponse storeListResponse = storeResponse.Content;
                    ListDataResponse<Store> storeListDataResponse = new ListDataResponse<>();
                    // With null Content, the listener gets a response with default count and null
                    // data, not an error.
                    if (storeListResponse != null) {
                        storeListDataResponse.count = storeListResponse.TotalCount;
                        // Data is handed over as it is, unlike the customer list, which copies
                        // each item.
                        storeListDataResponse.data = storeListResponse.Data;
                    }
                    listener.onResponse(storeListDataResponse);
                } else {
                    // Uses the server's Message; an empty string is sent when the reply could not
                    // be parsed at all.
                    listener.onError(storeResponse != null ? storeResponse.Message : "");
                }
            }
        });
    }

    /**
     * 请求，店铺详细信息
     */
    public void requestStoretInfoData(int storeId, final MyResponseListener<Store> listener) {
        // Fetches one store by id; unlike the list requests, no token or supplier id is sent.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("StoreId", String.valueOf(storeId));
        baseOkHttpRequest("Route.axd?method=vast.store.shop.info&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void onError(String response) {
                listener.onError(response);
            }

            @Override
            public void onComplete(String reason) {

            }

            @Override
            public void getResponseData(String response) {
                SuccessResponse<Store> storeResponse = mGson.fromJson(response, new TypeToken<SuccessResponse<Store>>() {
                }.getType());
                if (storeResponse != null && storeResponse.Success) {
                    // Content may still be null here when the server reports success without a
                    // body.
                    listener.onResponse(storeResponse.Content);
                } else {
                    listener.onError(storeResponse != null ? storeResponse.Message : "");
                }
            }
        });
    }

    /**
     * 请求，店铺分类
     */
    public void requestStoretTypeData(final MyResponseListener<List<StoreType>> listener) {
        // Fetches the store type list with no filters, for example for a selection list; the reply
        // is unwrapped the same way as the store details.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        baseOkHttpRequest("Route.axd?method=vast.store.type.list&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void onError(String response) {
                listener.onError(response);
            }

            @Override
            public void onComplete(String reason) {
            }

            @Override
            public void getResponseData(String response) {
                SuccessResponse<List<StoreType>> storeResponse = mGson.fromJson(response, new TypeToken<SuccessResponse<List<StoreType>>>() {
                }.getType());
                if (storeResponse != null && storeResponse.Success) {
                    listener.onResponse(storeResponse.Content);
                } else {
                    listener.onError(storeResponse != null ? storeResponse.Message : "");
                }
            }
        });
    }

    /**
     * 请求，店铺等级
     */
    public void requestStoretLevelData(final MyResponseListener<List<StoreLevel>> listener) {
        // Same pattern as the type list, but for store levels.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        baseOkHttpRequest("Route.axd?method=vast.store.level.list&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void onError(String response) {
                listener.onError(response);
            }

            @Override
            public void onComplete(String reason) {
            }

            @Override
            public void getResponseData(String response) {
                SuccessResponse<List<StoreLevel>> storeResponse = mGson.fromJson(response, new TypeToken<SuccessResponse<List<StoreLevel>>>() {
                }.getType());
                if (storeResponse != null && storeResponse.Success) {
                    listener.onResponse(storeResponse.Content);
                } else {
                    listener.onError(storeResponse != null ? storeResponse.Message : "");
                }
            }
        });
    }

    /**
     * 请求，保存
     */
    public void commitSaveStoreData(final int storeId, String storeName, String mobile, String password, int isInvoice, int status, int typeId, int levelId, Address address, final MyResponseListener<String> listener) {
        // Adds or updates a customer store. A storeId above 0 means update, and 0 or below means
        // add.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");//2供应商
        hm.put("FK_Id", getSupplierId() + "");
        hm.put("Token", getToken());
        if (storeId > 0) {
            // The Id key is omitted entirely when adding, so the server sees a record without an
            // id.
            hm.put("Id", String.valueOf(storeId));
        }
        // Every save sends Passed as 1, whatever the caller passes.
        hm.put("Passed", "1");
        hm.put("Name", TextUtils.isEmpty(storeName) ? "" : storeName);
        hm.put("Mobile", TextUtils.isEmpty(mobile) ? "" : mobile);
        hm.put("IsInvoice", String.valueOf(isInvoice));
        hm.put("Status", String.valueOf(status));
        hm.put("TypeId", String.valueOf(typeId));
        hm.put("LevelId", String.valueOf(levelId));
        hm.put("Password", String.valueOf(password));
        // With a null address, the four address keys are left out rather than sent as empty
        // strings.
        if (address != null) {
            hm.put("Province", TextUtils.isEmpty(address.Province) ? "" : address.Province);
            hm.put("City", TextUtils.isEmpty(address.City) ? "" : address.City);
            hm.put("Area", TextUtils.isEmpty(address.Area) ? "" : address.Area);
            hm.put("Address", TextUtils.isEmpty(address.Address) ? "" : address.Address);
        }
        baseOkHttpRequest("Route.axd?method=vast.supplier.shop.save&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void onError(String response) {
                // The transport error text is dropped and replaced by a fixed message: storeId 5
                // gives "保存客户信息失败", storeId 0 gives "添加客户信息失败".
                listener.onError((storeId > 0 ? "保存" : "添加") + "客户信息失败");
            }

            @Override
            public void onComplete(String reason) {
            }

            @Override
            public void getResponseData(String response) {
                SuccessResponse<String> successResponse = mGson.fromJson(response, new TypeToken<SuccessResponse<String>>() {
                }.getType());
                // On success, Content is passed on as a string; server-side failures report the
                // server's Message instead of the fixed text above.
                if (successResponse != null && successResponse.Success) {
                    listener.onResponse(successResponse.Content);
                } else {
                    listener.onError(successResponse != null ? successResponse.Message : "");
                }
            }
        });
    }
}
