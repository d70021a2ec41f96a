/*
 * Requests for the supplier home screen: each method puts form parameters in a HashMap, sends them
 * through baseOkHttpRequest to a Route.axd method, and parses the returned JSON string with mGson.
 * Most methods expect a SuccessResponse wrapper and report its Content on Success or its Message
 * otherwise; transport errors become an empty or fixed message. One shared instance comes from
 * getInstance, backed by the static mContext it updates. After a template package is initialised,
 * the code itself chains a theme auto-save.
 */
package com.example.ecrbtb.mvp.supplier.main.biz;

import android.content.Context;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.login.bean.Supplier;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierBaseInfo;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierLogo;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierStatistics;
import com.example.ecrbtb.mvp.supplier.main.bean.TemplateCategory;
import com.example.ecrbtb.mvp.supplier.main.bean.TemplatePackage;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

/**
 * 首页业务层
 */

public class SupplierMainBiz extends BaseBiz {

    public SupplierMainBiz(Context context) {
        super(context);
    }


    /**
     * A non-null ctx always replaces the static mContext, but INSTANCE is built only once, on the
     * first call, with whatever mContext held then. Later contexts change the shared field without
     * rebuilding the object, and a null first ctx builds it with the existing mContext.
     */
    public static SupplierMainBiz getInstance(Context ctx) {
        if (ctx != null) {
            mContext = ctx;
        }
        return SupplierMainBiz.SingletonHolder.INSTANCE;
    }

    /**
     * The JVM initialises this holder lazily and only once, on first access from getInstance,
     * which makes creating the singleton thread-safe without locking.
     */
    private static class SingletonHolder {
        private static SupplierMainBiz INSTANCE = new SupplierMainBiz(mContext);
    }

    /**
     * Reads only the cached value stored under "message_count" in prefer and makes no request; it
     * returns 0 when nothing was stored.
     */
    public int getMessageCount() {
        return prefer.getInt("message_count", 0);
    }

    /**
     * The body is parsed straight into Supplier with no SuccessResponse wrapper, so there is no
     * Success check. If Gson returns null, for example on an empty body, the listener gets neither
     * onResponse nor onError.
     */
    public void requestSupplierInfo(final MyResponseListener<Supplier> listener) {
        HashMap<String, String> hm = new HashMap<>();
        // Concatenating with "" turns the int id into decimal text, so id 15 is sent as "15".
        hm.put("FK_Id", "" + getSupplierId());
        hm.put("FK_Flag", "2");
        baseOkHttpRequest("Route.axd?method=vast.supplier.supplier.get&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                Supplier supplierResponse = mGson.fromJson(data, Supplier.class);
                if (supplierResponse != null) {
                    listener.onResponse(supplierResponse);
                }
            }

            @Override
            public void onError(String msg) {
                // The transport message is dropped and the caller always receives an empty string.
                listener.onError("");
            }

            @Override
            public void onComplete(String msg) {

            }
        });
    }

    /**
     * 获取供应商基础信息
     */
    public void requestSupplierBaseInfo(final MyResponseListener<SupplierBaseInfo> listener) {
        // This request identifies the supplier by the session token rather than by supplier id.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("Token", "" + getToken());
        baseOkHttpRequest("Route.axd?method=vast.supplier.basic.info&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The anonymous TypeToken subclass keeps the generic type
                // SuccessResponse<SupplierBaseInfo>, which erasure would otherwise lose, so Gson
                // can build Content as a SupplierBaseInfo.
                SuccessResponse<SupplierBaseInfo> infoResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<SupplierBaseInfo>>() {
                }.getType());
                if (infoResponse != null && infoResponse.Success) {
                    listener.onResponse(infoResponse.Content);
                } else {
                    // A body that Gson cannot turn into an object yields null here, so the caller
                    // gets "" instead of a server message.
                    listener.onError(infoResponse != null ? infoResponse.Message : "");
                }
            }

            @Override
            public void onError(String msg) {
                listener.onError("");
            }

            @Override
            public void onComplete(String msg) {

            }
        });
    }

    /**
     * The server answers with a list of logos, but only the first one is passed on. A null or
     * empty list still counts as success and calls onResponse(null), so listeners must accept
     * null.
     */
    public void requestSupplierLogo(final MyResponseListener<SupplierLogo> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FKId", "" + getSupplierId());
        hm.put("FKFlag", "2");
        hm.put("FKWay", "2");
        baseOkHttpRequest("Route.axd?method=vast.core.picture.getlogo&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<List<SupplierLogo>> logoResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<List<SupplierLogo>>>() {
                }.getType());
                if (logoResponse != null && logoResponse.Success) {
                    List<SupplierLogo> logoList = logoResponse.Content;
                    // For example, Content of [logoA, logoB] delivers logoA, and Content of []
                    // delivers null.
                    listener.onResponse(logoList != null && !logoList.isEmpty() ? logoList.get(0) : null);
                } else {
                    listener.onError(logoResponse != null ? logoResponse.Message : "");
                }
            }

            @Override
            public void onError(String msg) {
                listener.onError("");
            }

            @Override
            public void onComplete(String msg) {

            }
        });
    }

    /**
     * This follows the same pattern as the logo request: it authenticates with the token and
     * reduces the returned list to its first element, or to null when the list is empty.
     */
    public void requestSupplierStatistics(final MyResponseListener<SupplierStatistics> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("Token", "" + getToken());
        baseOkHttpRequest("Route.axd?method=vast.supplier.statistics.info&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<List<SupplierStatistics>> statisticsResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<List<SupplierStatistics>>>() {
                }.getType());
                if (statisticsResponse != null && statisticsResponse.Success) {
                    List<SupplierStatistics> logoList = statisticsResponse.Content;
                    listener.onResponse(logoList != null && !logoList.isEmpty() ? logoList.get(0) : null);
                } else {
                    listener.onError(statisticsResponse != null ? statisticsResponse.Message : "");
                }
            }

            @Override
            public void onError(String msg) {
                listener.onError("");
            }

            @Override
            public void onComplete(String msg) {

            }
        });
    }

    /**
     * 获取模板行业分类
     */
    public void requestTemplateCategory(final MyResponseListener<List<TemplateCategory>> listener) {
        // The whole category list is passed on unchanged, and it is null if the successful
        // response carries no Content.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");

        baseOkHttpRequest("Route.axd?method=vast.theme.template.tempcategory&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<List<TemplateCategory>> initialResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<List<TemplateCategory>>>() {
                }.getType());

                if (initialResponse != null && initialResponse.Success) {
                    listener.onResponse(initialResponse.Content);
                } else {
                    listener.onError(initialResponse != null ? initialResponse.Message : "");
                }
            }

            @Override
            public void onError(String msg) {
                // Transport failures here report a fixed message instead of an empty string, so
                // the UI can show it directly.
                listener.onError("获取行业分类数据失败");
            }

            @Override
            public void onComplete(String msg) {

            }
        });
    }

    /**
     * The package list is filtered by the chosen category id, sent as decimal text in CategoryId.
     */
    public void requestTemplatePackage(int templateCategoryId, final MyResponseListener<List<TemplatePackage>> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");
        hm.put("FKWay", "2");
        hm.put("IsInit", "true");
        hm.put("CategoryId", String.valueOf(templateCategoryId));

        baseOkHttpRequest("Route.axd?method=vast.theme.template.packagelist&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<List<TemplatePackage>> initialResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<List<TemplatePackage>>>() {
                }.getType());

                if (initialResponse != null && initialResponse.Success) {
                    listener.onResponse(initialResponse.Content);
                } else {
                    listener.onError(initialResponse != null ? initialResponse.Message : "");
                }
            }

            @Override
            public void onError(String msg) {
                listener.onError("获取模板数据失败");
            }

            @Override
            public void onComplete(String msg) {

            }
        });
    }

    /**
     * 同步商品分类和商品列表数据
     */
    public void requestInitialProductData(int categoryId, final MyResponseListener<Integer> listener) {
        // This imports product categories and product data into the supplier's mall for one
        // category. On success the listener gets the Integer Content, which may be null.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");
        hm.put("FK_Id", String.valueOf(getSupplierId()));
        hm.put("CategoryId", String.valueOf(categoryId));

        baseOkHttpRequest("Route.axd?method=vast.theme.initial.importmalldata&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> initialResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());

                if (initialResponse != null && initialResponse.Success) {
                    listener.onResponse(initialResponse.Content);
                } else {
                    listener.onError(initialResponse != null ? initialResponse.Message : "");
                }
            }

            @Override
            public void onError(String msg) {
                // A fixed message reports transport failures; the server's own Message is reported
                // only when a response arrives with Success false.
                listener.onError("初始化商品数据导入失败");
            }

            @Override
            public void onComplete(String msg) {

            }
        });
    }

    /**
     * templatePackage must not be null, because its Id, CategoryId and Name are all read before
     * the request is sent.
     */
    public void requestDownloadPackageData(TemplatePackage templatePackage, final MyResponseListener<Integer> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");
        hm.put("FK_Id", String.valueOf(getSupplierId()));
        hm.put("FKWay", "2");
        hm.put("SiteType", "1");
        // The package's Id is sent as RemoteId. requestInitialPackageData takes a remoteId and
        // sends it as TemplateId.
        hm.put("RemoteId", String.valueOf(templatePackage.Id));
        hm.put("CategoryId", String.valueOf(templatePackage.CategoryId));
        hm.put("Name", templatePackage.Name);
        baseOkHttpRequest("Route.axd?method=vast.theme.template.downpackage&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> initialResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());

                if (initialResponse != null && initialResponse.Success) {
                    listener.onResponse(initialResponse.Content);
                } else {
                    listener.onError(initialResponse != null ? initialResponse.Message : "");
                }
            }

            @Override
            public void onError(String msg) {
                listener.onError("下载模板包失败");
            }

            @Override
            public void onComplete(String msg) {

            }
        });
    }

    /**
     * This initialises an already downloaded template package for the supplier, identified by
     * TemplateId.
     */
    public void requestInitialPackageData(int remoteId, final MyResponseListener<Integer> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");
        hm.put("FK_Id", String.valueOf(getSupplierId()));
        hm.put("FKWay", "2");
        hm.put("TemplateId", String.valueOf(remoteId));
        baseOkHttpRequest("Route.axd?method=vast.theme.initial.initpackage&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> initialResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());

                if (initialResponse != null && initialResponse.Success) {
                    // The caller is told of success before the auto-save starts, so it sees the
                    // result even if the later auto-save fails.
                    listener.onResponse(initialResponse.Content);

                    // The inner listener ignores both outcomes, so an auto-save failure never
                    // reaches the caller of this method.
                    requestAutoSaveTheme(new MyResponseListener<String>() {
                        @Override
                        public void onResponse(String data) {

                        }

                        @Override
                        public void onError(String msg) {

                        }
                    });
                } else {
                    listener.onError(initialResponse != null ? initialResponse.Message : "");
                }
            }

            @Override
            public void onError(String msg) {
                listener.onError("模板包导入失败");
            }

            @Override
            public void onComplete(String msg) {

            }
        });
    }

    // 以 Base64 编码的查询参数触发主题自动保存，结果不回调
    public void requestAutoSaveTheme(final MyResponseListener<String> listener) {
        // No form parameters are sent, because all the request data travels in the Base64-encoded
        // q query value.
        HashMap<String, String> hm = new HashMap<>();

        // With supplier id 15, the text "fkid=15&fkflag=2&pageid=-1" is Base64-encoded by
        // StringUtils and appended after q=.
        baseOkHttpRequest("Theme/AutoSave.aspx?q=" + StringUtils.getBase64String("fkid=" + getSupplierId() + "&fkflag=2&pageid=-1"), hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {

            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onComplete(String msg) {

            }
        });
    }

}
