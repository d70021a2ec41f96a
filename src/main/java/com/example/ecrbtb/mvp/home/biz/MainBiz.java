/*
 * Fetches configuration, navigation, count and merchant data from Route.axd remote methods, parses
 * each JSON reply with Gson and passes the result to a MyResponseListener, storing several results
 * in the local database. Each request method builds a string parameter map, hands it to
 * baseOkHttpRequest with an IDataResponse callback, and in getResponseData either parses a bare
 * object or unwraps a SuccessResponse envelope by its Success flag. Config, website, foot bar and
 * register-protocol results replace earlier rows through the private update helpers, and
 * getLocalFootBar and getRegisterProtocol read them back. requestWebsite chains into
 * requestWebSite2 and sets Constants.IMAGE_URL, while several requests read the shared proprietor
 * field and Constants.IS_SUPPLIER_LOGIN to pick the identifiers they send.
 */
package com.example.ecrbtb.mvp.home.biz;

import android.content.Context;
import android.text.TextUtils;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.home.bean.FootBar;
import com.example.ecrbtb.mvp.home.bean.Proprietor;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.login.bean.IntegralRule;
import com.example.ecrbtb.mvp.login.bean.ProductConfig;
import com.example.ecrbtb.mvp.login.bean.RegisterProtocol;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.merchant.bean.StoreMainCount;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierInitial;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierMainCount;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * Used as a process-wide singleton through getInstance; all request methods are asynchronous and
 * report only through the listener they are given.
 */
public class MainBiz extends BaseBiz {

    public MainBiz(Context context) {
        super(context);
    }

    /**
     * The holder class is first loaded on the first call, so the single instance is built with
     * whatever mContext holds at that moment. Later calls with a non-null context only overwrite
     * the static mContext and never rebuild the instance. A null ctx leaves mContext unchanged.
     */
    public static MainBiz getInstance(Context ctx) {
        if (ctx != null) {
            mContext = ctx;
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * Lazy-holder idiom: the JVM initialises this nested class, and so creates INSTANCE, once and
     * thread-safely on first access to INSTANCE.
     */
    private static class SingletonHolder {
        private static MainBiz INSTANCE = new MainBiz(mContext);
    }

    /**
     * 获取核心配置
     */
    public void requestCoreConfig(final MyResponseListener<CoreConfig> listener) {
        // GroupName and ModuleKey select which config block vast.core.config.get returns; the four
        // config requests here differ only in ModuleKey (Order, Mall, Integraltion, Website).
        HashMap<String, String> hm = new HashMap<>();
        hm.put("GroupName", "Wholesale");
        hm.put("ModuleKey", "Order");
        baseOkHttpRequest("Route.axd?method=vast.core.config.get&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // Gson may yield null here, for example for an empty reply; the null is still
                // forwarded to the listener below, so callers must handle a null CoreConfig.
                CoreConfig coreConfig = mGson.fromJson(data, CoreConfig.class);
                if (coreConfig != null) {
                    updateCoreConfig(coreConfig);
                }
                listener.onResponse(coreConfig);
            }

            @Override
            public void onError(String error) {
                // The transport error text is dropped and the listener always receives an empty
                // message.
                listener.onError("");
            }

            @Override
            public void onComplete(String result) {
            }
        });
    }

    /**
     * 本地化核心配置
     */
    private void updateCoreConfig(CoreConfig coreConfig) {
        // Delete-then-save keeps the CoreConfig table at one row. If save throws after the delete,
        // the table is left empty and the exception is only printed.
        if (coreConfig != null) {
            try {
                db.delete(CoreConfig.class);
                db.save(coreConfig);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取产品配置
     */
    public void requestProductConfig(final MyResponseListener<ProductConfig> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("GroupName", "Wholesale");
        // Same endpoint as requestCoreConfig, but ModuleKey Mall returns the product settings.
        hm.put("ModuleKey", "Mall");
        baseOkHttpRequest("Route.axd?method=vast.core.config.get&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // A null result skips the local store but is still passed to the listener.
                ProductConfig productConfig = mGson.fromJson(data, ProductConfig.class);
                if (productConfig != null) {
                    updateProductConfig(productConfig);
                }
                listener.onResponse(productConfig);
            }

            @Override
            public void onError(String error) {
                listener.onError("");
            }

            @Override
            public void onComplete(String result) {
            }
        });
    }

    /**
     * 本地化产品配置
     */
    private void updateProductConfig(ProductConfig productConfig) {
        // Same replace-the-single-row pattern as updateCoreConfig, applied to ProductConfig.
        if (productConfig != null) {
            try {
                db.delete(ProductConfig.class);
                db.save(productConfig);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取积分规则
     */
    public void requestIntegralRule(final MyResponseListener<IntegralRule> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("GroupName", "Wholesale");
        // The ModuleKey string is sent exactly as written; the server matches it literally.
        hm.put("ModuleKey", "Integraltion");
        baseOkHttpRequest("Route.axd?method=vast.core.config.get&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // A null result skips the local store but is still passed to the listener.
                IntegralRule integralRule = mGson.fromJson(data, IntegralRule.class);
                if (integralRule != null) {
                    updateIntegralRule(integralRule);
                }
                listener.onResponse(integralRule);
            }

            @Override
            public void onError(String error) {
                listener.onError("");
            }

            @Override
            public void onComplete(String result) {
            }
        });
    }

    /**
     * 本地化积分规则
     */
    private void updateIntegralRule(IntegralRule integralRule) {
        // Replaces the single stored IntegralRule row; a failed save after the delete leaves the
        // table empty.
        if (integralRule != null) {
            try {
                db.delete(IntegralRule.class);
                db.save(integralRule);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 网站信息
     */
    public void requestWebsite(final MyResponseListener<WebSite> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("GroupName", "Wholesale");
        hm.put("ModuleKey", "Website");
        baseOkHttpRequest("Route.axd?method=vast.core.config.get&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // This first result may be null; it is captured as final so the nested callback
                // can patch and store it after the second request finishes.
                final WebSite webSite = mGson.fromJson(data, WebSite.class);
                // The second request runs only after the first succeeds, and the combined result
                // reaches the listener only from inside its callbacks.
                requestWebSite2(new MyResponseListener<WebSite>() {
                    @Override
                    public void onResponse(WebSite data) {
                        if (data != null && !TextUtils.isEmpty(data.ImageDomain)) {
                            webSite.ImageDomain = data.ImageDomain;
                            String imgDomain = data.ImageDomain.startsWith("http://") ? data.ImageDomain : ("http://" + data.ImageDomain);
                            if (!imgDomain.endsWith("/")) {
                                imgDomain += "/";
                            }
                            Constants.IMAGE_URL = imgDomain;
                        }
                        // requestWebSite2 has already saved its own Content on success; this save
                        // runs afterwards and replaces that row with the merged first result.
                        if (webSite != null) {
                            updateWebsite(webSite);
                        }
                        listener.onResponse(webSite);
                    }

                    @Override
                    public void onError(String error) {
                        // A failed second request is not reported as an error: the first result is
                        // still stored and delivered, so the outer listener's onError fires only
                        // when the first request fails.
                        if (webSite != null) {
                            updateWebsite(webSite);
                        }
                        listener.onResponse(webSite);
                    }
                });
            }

            @Override
            public void onError(String error) {
                listener.onError("");
            }

            @Override
            public void onComplete(String result) {
            }
        });
    }

    /**
     * 本地化网站信息
     */
    private void updateWebsite(WebSite webSite) {
        // Keeps the WebSite table at one row; both requestWebsite and requestWebSite2 write
        // through here, and the last caller wins.
        if (webSite != null) {
            try {
                db.delete(WebSite.class);
                db.save(webSite);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 网站信息2
     */
    public void requestWebSite2(final MyResponseListener<WebSite> listener) {
        // Uses the role config method with GroupName Overall and v 2.0 rather than the Wholesale
        // config method used above.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("GroupName", "Overall");
        hm.put("ModuleKey", "Website");
        hm.put("v", "2.0");
        baseOkHttpRequest("Route.axd?method=vast.core.role.config.get&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The reply is a SuccessResponse envelope; the TypeToken subclass keeps the
                // generic WebSite type so Gson can build Content.
                SuccessResponse<WebSite> webSiteResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<WebSite>>() {
                }.getType());
                // On success the content is stored before the listener is told; otherwise the
                // server's Message is passed to onError.
                if (webSiteResponse != null && webSiteResponse.Success) {
                    updateWebsite(webSiteResponse.Content);
                    listener.onResponse(webSiteResponse.Content);
                } else {
                    listener.onError(webSiteResponse.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("");
            }

            @Override
            public void onComplete(String result) {
            }
        });
    }

    /**
     * 获取底部导航
     */
    public void requestFootBar(final MyResponseListener<List<FootBar>> listener) {
        // Loads the shared proprietor lazily on first use; if it is still null the identifiers
        // fall back to 0 below.
        if (proprietor == null) {
            proprietor = initProprietor();
        }
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        // FKId and FKFlag identify whose foot bar to fetch; with no proprietor both are sent as
        // "0".
        hm.put("FKId", String.valueOf(proprietor != null ? proprietor.FKId : 0));
        hm.put("FKFlag", String.valueOf(proprietor != null ? proprietor.FKFlag : 0));
        hm.put("FKWay", "2");
        baseOkHttpRequest("Route.axd?method=vast.theme.footbar.get&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<List<FootBar>> footBarResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<List<FootBar>>>() {
                }.getType());
                if (footBarResponse != null && footBarResponse.Success) {
                    // The stored list is replaced before the listener sees it, so getLocalFootBar
                    // returns this reply afterwards.
                    updateFootBar(footBarResponse.Content);
                    listener.onResponse(footBarResponse.Content);
                } else {
                    listener.onError(footBarResponse.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("");
            }

            @Override
            public void onComplete(String result) {
            }
        });
    }

    /**
     * Reads the foot bar list saved by updateFootBar; returns null when the query throws.
     */
    public List<FootBar> getLocalFootBar() {
        List<FootBar> footBars = null;
        try {
            footBars = db.findAll(FootBar.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return footBars;
    }

    /**
     * 本地化底部导航
     */
    private void updateFootBar(List<FootBar> footBars) {
        // A null list leaves the table untouched, while an empty list clears it. Rows are saved
        // one by one, so an exception mid-loop keeps only the items saved before it.
        if (footBars != null) {
            try {
                db.delete(FootBar.class);
                for (FootBar footBar : footBars) {
                    db.save(footBar);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取最新信息条数
     */
    public void requestGetNewMessage(final MyResponseListener<Integer> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        // Identity values come from the base-class getters, so they reflect whoever is currently
        // logged in.
        hm.put("FK_Flag", String.valueOf(getFkFlag()));
        hm.put("FK_Id", String.valueOf(getFkId()));
        hm.put("ManagerId", String.valueOf(getManagerId()));
        // RelateType is sent only for non-supplier logins, which narrows the new-message check to
        // b2corder messages.
        if (!Constants.IS_SUPPLIER_LOGIN) {
            hm.put("RelateType", "b2corder");
        }
        baseOkHttpRequest("Route.axd?method=vast.info.info.hasnewmsg&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> webSiteResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                if (webSiteResponse != null && webSiteResponse.Success) {
                    listener.onResponse(webSiteResponse.Content);
                } else {
                    listener.onError(webSiteResponse.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("");
            }

            @Override
            public void onComplete(String result) {
            }
        });
    }

    /**
     * 获取进货车数量
     */
    public void requestCartCount(final MyResponseListener<Integer> listener) {

        HashMap<String, String> hm = new HashMap<>();
        // Both FKFlag and FK_Flag are sent with the same value "2"; the store token and store id
        // identify the cart owner.
        hm.put("Token", getStoreToken());
        hm.put("FKFlag", "2");
        hm.put("FK_Flag", "2");
        // A supplier login sends its own supplier id as FK_Id, any other login sends "0".
        if (Constants.IS_SUPPLIER_LOGIN) {
            hm.put("FK_Id", String.valueOf(getSupplierId()));
        } else {
            hm.put("FK_Id", "0");
        }
        hm.put("UserId", String.valueOf(getStoreId()));
        baseOkHttpRequest("Route.axd?method=vast.order.cart.count&format=Json", hm,
                new IDataResponse<String>() {
                    @Override
                    public void getResponseData(String data) {
                        // Unlike most replies here, the body is a bare integer, not a
                        // SuccessResponse envelope. A non-null count is passed to
                        // saveShoppingCartNum before the listener, and a null parse produces a
                        // fixed failure message.
                        Integer cartCountResponse = mGson.fromJson(data, Integer.class);
                        if (cartCountResponse != null) {
                            saveShoppingCartNum(cartCountResponse);
                            listener.onResponse(cartCountResponse);
                        } else {
                            listener.onError("获取进货车数量失败");
                        }
                    }

                    @Override
                    public void onError(String error) {
                        listener.onError("");
                    }

                    @Override
                    public void onComplete(String result) {
                    }
                });
    }

    /**
     * 获取订单数量
     */
    public void requestOrderCount(final MyResponseListener<OrderCount> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");
        hm.put("ToFKFlag", String.valueOf(getFkFlag()));
        // ToFKId is the supplier id for supplier logins and the store id otherwise, paired with
        // ToFKFlag from getFkFlag.
        hm.put("ToFKId", String.valueOf(Constants.IS_SUPPLIER_LOGIN ? getSupplierId() : getStoreId()));
        baseOkHttpRequest("Route.axd?method=vast.order.order.count&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<OrderCount> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<OrderCount>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    listener.onResponse(responseData.Content);
                } else {
                    // Falls back to a fixed failure message when the server sends no Message.
                    listener.onError(StringUtils.isEmpty(responseData.Message) ? "获取订单总数失败" : responseData.Message);
                }
            }

            @Override
            public void onError(String error) {
                // Unlike the config requests, the transport error text is passed through to the
                // listener.
                listener.onError(error);
            }

            @Override
            public void onComplete(String result) {
            }
        });
    }

    /**
     * 获取门店订单数量
     */
    public void requestStoreOrderCounts(final MyResponseListener<StoreMainCount> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        // Store counts use FK_Flag "1" with the store id, while the supplier requests below use
        // "2" with the supplier id.
        hm.put("FK_Flag", "1");
        hm.put("FK_id", getStoreId() + "");
        baseOkHttpRequest("Route.axd?method=vast.store.order.counts&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // A successful envelope delivers its StoreMainCount content; otherwise the server
                // Message goes to onError.
                SuccessResponse<StoreMainCount> cartCountResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<StoreMainCount>>() {
                }.getType());
                if (cartCountResponse != null && cartCountResponse.Success) {
                    listener.onResponse(cartCountResponse.Content);
                } else {
                    listener.onError(cartCountResponse.Message);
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
     * 获取供货商订单总数
     */
    public void requestSupplierOrderCounts(final MyResponseListener<SupplierMainCount> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        // FK_Id is the logged-in supplier's id, and FKWay "2" is sent alongside it.
        hm.put("FK_Id", getSupplierId() + "");
        hm.put("FK_Flag", "2");
        hm.put("FKWay", "2");
        baseOkHttpRequest("Route.axd?method=vast.order.deal.counts&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // Success delivers the supplier counts; otherwise the server Message is forwarded.
                SuccessResponse<SupplierMainCount> mainCountResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<SupplierMainCount>>() {
                }.getType());
                if (mainCountResponse != null && mainCountResponse.Success) {
                    listener.onResponse(mainCountResponse.Content);
                } else {
                    listener.onError(mainCountResponse.Message);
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
     * 获取供货商首页初始化信息
     */
    public void requestSupplierInitial(final MyResponseListener<SupplierInitial> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");
        // Asks whether the supplier already has initial data, keyed by the supplier id.
        hm.put("FK_Id", getSupplierId() + "");
        baseOkHttpRequest("Route.axd?method=vast.theme.initial.hasinitialdata&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // Success delivers the SupplierInitial content; otherwise the server Message is
                // forwarded.
                SuccessResponse<SupplierInitial> initialResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<SupplierInitial>>() {
                }.getType());
                if (initialResponse != null && initialResponse.Success) {
                    listener.onResponse(initialResponse.Content);
                } else {
                    listener.onError(initialResponse.Message);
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
     * 获取商家信息
     */
    public void requestProprietor(final MyResponseListener<Proprietor> listener) {
        HashMap<String, String> hm = new HashMap<>();
        String domainStr = Constants.API_URL;
        int startIndex = -1;
        if (!TextUtils.isEmpty(domainStr)) {
            startIndex = domainStr.indexOf("http://");
            domainStr = domainStr.substring(startIndex + "http://".length(), domainStr.endsWith("/") ? domainStr.length() - 1 : domainStr.length());
        }
        hm.put("Domain", domainStr);
        // Terminal is fixed to pc and v to 2.0 for this domain lookup.
        hm.put("Terminal", "pc");
        hm.put("v", "2.0");
        baseOkHttpRequest("Route.axd?method=vast.core.domain.getproprietordomain&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<List<Proprietor>> proprietorResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<List<Proprietor>>>() {
                }.getType());
                if (proprietorResponse != null && proprietorResponse.Success) {
                    // Content is a list and only its first entry is used; this local shadows the
                    // proprietor field and is passed to updateProprietor before the listener.
                    Proprietor proprietor = proprietorResponse.Content.get(0);
                    updateProprietor(proprietor);
                    listener.onResponse(proprietor);
                } else {
                    listener.onError(proprietorResponse.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("");
            }

            @Override
            public void onComplete(String result) {
            }
        });
    }

    /**
     * 获取门店/供应商注册协议
     */
    public void requestRegisterProtocol(final int registerFlag, final MyResponseListener<RegisterProtocol> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        // Uses the loaded proprietor's FKId and FKFlag when present, otherwise getProprietorId()
        // with flag 2.
        hm.put("FKId", String.valueOf(proprietor != null ? proprietor.FKId : getProprietorId()));
        hm.put("FKFlag", String.valueOf(proprietor != null ? proprietor.FKFlag : 2));
        hm.put("GroupName", "Roles");
        // 2 表示供应商注册
        hm.put("ModuleKey", registerFlag == 2 ? "SupplierSetting" : "StoreSetting");
        baseOkHttpRequest("Route.axd?method=vast.core.role.config.get&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<RegisterProtocol> successResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<RegisterProtocol>>() {
                }.getType());
                if (successResponse != null && successResponse.Success) {
                    // The registerFlag is passed along so the stored protocol can be told apart
                    // from the other kind.
                    updateRegisterProtocol(successResponse.Content, registerFlag);
                    listener.onResponse(successResponse.Content);
                } else {
                    // Falls back to a fixed failure message when there is no envelope or it
                    // carries no Message.
                    listener.onError(successResponse == null || TextUtils.isEmpty(successResponse.Message) ? "获取注册协议失败" : successResponse.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("");
            }

            @Override
            public void onComplete(String result) {
            }
        });
    }

    /**
     * 门店/供应商注册协议本地化
     */
    private void updateRegisterProtocol(RegisterProtocol registerProtocol, int registerFlag) {
        // RegisterFlag is set on the object before saving so the stored row carries it. The delete
        // removes only rows with the same flag, so the store and supplier protocols each keep one
        // row side by side.
        if (registerProtocol != null) {
            try {
                registerProtocol.RegisterFlag = registerFlag;
                db.delete(RegisterProtocol.class, WhereBuilder.b("RegisterFlag", "=", registerFlag));
                db.save(registerProtocol);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取本地门店/供应商注册协议
     */
    public RegisterProtocol getRegisterProtocol(int registerFlag) {
        try {
            // Loads every stored protocol and filters in memory, returning the first row whose
            // RegisterFlag matches; null when nothing matches or the query throws.
            List<RegisterProtocol> registerProtocols = db.findAll(RegisterProtocol.class);
            if (registerProtocols != null) {
                for (RegisterProtocol registerProtocol : registerProtocols) {
                    if (registerProtocol.RegisterFlag == registerFlag) {
                        return registerProtocol;
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }
}
