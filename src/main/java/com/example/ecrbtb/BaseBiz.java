/*
 * Shared base for business-logic classes. On construction it opens the database and the
 * "b2b_preference" store, sets global flags in Constants from saved preferences, and loads the
 * first stored row of each config and account entity into fields and into the MyApplication
 * singleton. Subclasses then read session values such as token, store, supplier, manager and
 * proprietor ids from preferences. They build price and point text for products with the config
 * loaded earlier and pick discount tiers from rule lists. Network calls go through RetrofitClient,
 * where a shared observer turns each response body into either a raw result string or an error
 * message for an IDataResponse listener, and downloads are written to disk through
 * DownLoadManager.
 */
package com.example.ecrbtb;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.category.bean.FailResponse;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.home.bean.Proprietor;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.login.bean.ErrorResponse;
import com.example.ecrbtb.mvp.login.bean.IntegralRule;
import com.example.ecrbtb.mvp.login.bean.Manager;
import com.example.ecrbtb.mvp.login.bean.ProductConfig;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.login.bean.Supplier;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.merchant.bean.Dealer;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.shopping.bean.PromotLadder;
import com.example.ecrbtb.okhttp.CallBack;
import com.example.ecrbtb.okhttp.DownLoadManager;
import com.example.ecrbtb.okhttp.RetrofitClient;
import com.example.ecrbtb.utils.DBHelper;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class BaseBiz {
    protected Gson mGson;
    protected DbManager db;
    /**
     * Static, so every instance shares one context; each new instance overwrites it with its own
     * constructor argument, and toasts, requests and downloads use whichever was set last.
     */
    protected static Context mContext;
    /**
     * Simple name of the runtime subclass, set in init.
     */
    protected String TAG;
    /**
     * These six config and account fields hold the first stored row of each table as loaded by the
     * init methods below, and stay null until such a row is read.
     */
    protected CoreConfig coreConfig;
    protected ProductConfig productConfig;
    protected IntegralRule integralRule;
    protected WebSite webSite;
    protected Proprietor proprietor;
    protected Dealer dealer;
    /**
     * Private preferences file "b2b_preference" holding the session and flag values read by the
     * getters below.
     */
    protected SharedPreferences prefer;

    protected void showToast(int textId) {
        ToastUtils.showNormalToast(mContext, textId);
    }

    protected void showToast(CharSequence resultCode) {
        ToastUtils.showNormalToast(mContext, resultCode);
    }

    private void init(Context context) {
        db = DBHelper.getInstance();
        mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        mContext = context;
        prefer = mContext.getSharedPreferences("b2b_preference", Context.MODE_PRIVATE);
        TAG = this.getClass().getSimpleName();
    }

    /**
     * Order matters: init sets db, prefer and mContext, which every later step reads; initConstans
     * and initCustomized read only preferences, and the remaining steps load database rows.
     */
    public BaseBiz(Context context) {
        init(context);
        initConstans();
        initCustomized();
        initCoreConfig();
        initProductConfig();
        initIntegralRule();
        initWebSite();
        initProprietor();
        initDealer();
    }

    /**
     * Reads the first CoreConfig row and publishes it to the MyApplication singleton; on
     * DbException the field keeps its previous value and that value is still returned, and the
     * other init methods follow the same pattern.
     */
    public CoreConfig initCoreConfig() {
        try {
            coreConfig = db.findFirst(CoreConfig.class);
            MyApplication.getInstance().setCoreConfig(coreConfig);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return coreConfig;
    }

    /**
     * 初始化商品产品配置
     *
     * @return
     */
    public ProductConfig initProductConfig() {
        try {
            productConfig = db.findFirst(ProductConfig.class);
            MyApplication.getInstance().setProductConfig(productConfig);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return productConfig;
    }

    public IntegralRule initIntegralRule() {
        try {
            integralRule = db.findFirst(IntegralRule.class);
            MyApplication.getInstance().setIntegralRule(integralRule);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return integralRule;
    }

    public WebSite initWebSite() {
        try {
            webSite = db.findFirst(WebSite.class);
            MyApplication.getInstance().setWebSite(webSite);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return webSite;
    }

    /**
     * 初始化商城中心信息
     *
     * @return
     */
    public Proprietor initProprietor() {
        try {
            proprietor = db.findFirst(Proprietor.class);
            MyApplication.getInstance().setProprietor(proprietor);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return proprietor;
    }

    public Dealer initDealer() {
        try {
            dealer = db.findFirst(Dealer.class);
            MyApplication.getInstance().setDealer(dealer);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dealer;
    }

    /**
     * 初始化  定制化 标志
     */
    public void initCustomized() {
        // The key "cutomized_flag" must match the one used by saveCustomizedFlag; the flag is
        // false when never saved.
        boolean isCustomized = prefer.getBoolean("cutomized_flag", false);
        Constants.IS_CUSTOMIZED = isCustomized;

    }

    public void initConstans() {
        // fk_flag defaults to 1, so supplier login is on only after saveFkFlag(2).
        if (getFkFlag() == 2)
            Constants.IS_SUPPLIER_LOGIN = true;
        else
            Constants.IS_SUPPLIER_LOGIN = false;
    }

    /**
     * 更新用户信息
     *
     * @param proprietor
     */
    public void updateProprietor(Proprietor proprietor) {
        // A null argument is ignored; otherwise every stored Proprietor row is deleted first so
        // the table keeps just this one. The proprietor field and the MyApplication copy are not
        // touched here, and initProprietor reloads them.
        if (proprietor != null) {
            try {
                db.delete(Proprietor.class);
                db.save(proprietor);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取设置 忽略此版本 信息
     *
     * @return
     */
    public String getIgnoredVersion() {
        // An empty string means no version has been ignored.
        return prefer.getString("ignored_version", "");
    }

    public void setIgnoredVersion(String version) {
        // commit writes synchronously; its boolean result is ignored here and in the other save
        // methods.
        prefer.edit().putString("ignored_version", version).commit();
    }

    /**
     * 折扣
     *
     * @param supplierId
     * @param productId
     * @param goodsId
     * @return
     */
    public List<PriceRules> findPriceRulesById(int supplierId, int productId, int goodsId) {
        List<PriceRules> priceRules = null;
        try {
            // Rows must match all three ids; a DbException makes the method return null.
            priceRules = db.selector(PriceRules.class).where("supplierId", "=", supplierId)
                    .and("ProductId", "=", productId).and("GoodsId", "=", goodsId).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return priceRules;
    }

    /**
     * 设置商品价格
     *
     * @param product
     * @return
     */
    public String handlerProductPrice(Product product) {
        String textPrice;
        // A negative PriceType shows only the plain Price; 1 uses the sales price and points, and
        // any other non-negative value uses the minimum price and points.
        if (product.PriceType >= 0) {
            double price = 0;
            int integral = 0;
            if (product.PriceType == 1) {
                price = product.SalesPrice;
                integral = product.SalesIntegral;
            } else {
                price = product.MinPrice;
                integral = product.MinIntegral;
            }
            // Example: PriceType 0, MinPrice 12.5, MinIntegral 100, IsDeduction 0 and SaleMode 2
            // give "¥" plus 12.5 formatted by MoneyUtil, then " + 100积分".
            if (product.IsDeduction == 1) {
                textPrice = getRulesByDeduction(price, integral);
            } else {//0-同SaleMode
                textPrice = getRulesBySaleMode(product.SaleMode, price, integral);
            }
        } else {
            textPrice = "¥" + MoneyUtil.convertMoneyFormat(product.Price);
        }
        return textPrice;
    }

    /**
     * 积分抵扣价格
     *
     * @param sumMoney
     * @param sumIntegral
     * @return
     */
    public String getRulesByDeduction(double sumMoney, int sumIntegral) {
        String textPrice = "";
        textPrice = "¥" + MoneyUtil.convertMoneyFormat(sumMoney);
        // Needs integralRule loaded by initIntegralRule, otherwise this throws
        // NullPointerException. The points are converted to money: 200 points at DeductRate 0.01
        // give 2, so " 可抵¥" plus formatted 2 is appended; a product of zero or less appends
        // nothing.
        textPrice += sumIntegral * integralRule.DeductRate > 0 ?
                " 可抵¥" + MoneyUtil.convertMoneyFormat(sumIntegral * integralRule.DeductRate)
                : "";
        return textPrice;
    }

    /**
     * 积分抵扣价格
     *
     * @param sumMoney
     * @param sumIntegral
     * @return
     */
    public String getDeductionPrice(double sumMoney, int sumIntegral) {
        String textPrice = "";
        textPrice = "¥" + MoneyUtil.convertMoneyFormat(sumMoney);
        // Unlike getRulesByDeduction this shows the point count itself, e.g. 300 points append
        // "，可用300积分抵扣"; zero or negative points append nothing.
        textPrice += sumIntegral > 0 ?
                "，可用" + sumIntegral + "积分抵扣"
                : "";
        return textPrice;
    }

    /**
     * 获得匹配的折扣
     *
     * @param count
     * @param priceRules
     * @return
     */
    public PriceRules getPriceRulesByNum(int count, List<PriceRules> priceRules) {
        if (priceRules == null || priceRules.isEmpty())
            return null;

        /**
         * 由大到小排序
         */
        List<PriceRules> priceList = new ArrayList<>(priceRules);
        // Sorts a copy so the caller's list order is untouched; the descending order comes from
        // PriceRules' own compareTo.
        Collections.sort(priceList, Collections.<PriceRules>reverseOrder());

        /**
         * 获取匹配的顶级折扣
         */
        for (PriceRules priceRule : priceList) {
            // The first rule from the top whose MinQuantity is at most count wins. If compareTo
            // orders by MinQuantity, rules at 1, 10 and 50 with count 12 check 50 and then return
            // the 10 rule; a count below every minimum returns null.
            if (count >= priceRule.MinQuantity) {
                return priceRule;
            }
        }
        return null;
    }

    /**
     * 获得匹配的阶梯价
     *
     * @param groups
     * @param promotLadders
     * @return
     */
    public PromotLadder getPromotLadderByNum(int groups, List<PromotLadder> promotLadders) {
        if (promotLadders == null || promotLadders.isEmpty())
            return null;

        /**
         * 由大到小排序
         */
        List<PromotLadder> priceList = new ArrayList<>(promotLadders);
        // Same descending-copy approach as getPriceRulesByNum, using PromotLadder's compareTo.
        Collections.sort(priceList, Collections.<PromotLadder>reverseOrder());

        /**
         * 获取匹配的最高阶梯
         */
        for (PromotLadder promotLadder : priceList) {
            // Picks the first ladder whose MinimumValue is at most the group count; null when none
            // qualifies.
            if (groups >= promotLadder.MinimumValue) {
                return promotLadder;
            }
        }
        return null;
    }

    /**
     * 获得匹配的阶梯价
     *
     * @param amount
     * @param promotLadders
     * @return
     */
    public PromotLadder getPromotLadderByPrice(double amount, List<PromotLadder> promotLadders) {
        if (promotLadders == null || promotLadders.isEmpty())
            return null;

        /**
         * 由大到小排序
         */
        List<PromotLadder> priceList = new ArrayList<>(promotLadders);
        Collections.sort(priceList, Collections.<PromotLadder>reverseOrder());

        /**
         * 获取匹配的最高阶梯
         */
        for (PromotLadder promotLadder : priceList) {
            // Same as getPromotLadderByNum but compares a money amount, so 99.5 reaches a ladder
            // at 99 but not one at 100.
            if (amount >= promotLadder.MinimumValue) {
                return promotLadder;
            }
        }
        return null;
    }

    /**
     * 获得匹配的抢购商品
     *
     * @param panicBuyGoods
     * @param goodsId
     * @return
     */
    public PanicBuyGoods getPanicBuyGoods(List<PanicBuyGoods> panicBuyGoods, int goodsId) {
        // A null list or a non-positive goodsId returns null; otherwise the first entry with the
        // same GoodsId is returned, or null when none matches.
        if (panicBuyGoods == null || goodsId <= 0)
            return null;
        for (PanicBuyGoods panicBuyGood : panicBuyGoods) {
            if (panicBuyGood.GoodsId == goodsId) {
                return panicBuyGood;
            }
        }
        return null;
    }

    /**
     * 显示商品价格（支持积分价格）
     *
     * @param saleMode
     * @return
     */
    public String getRulesBySaleMode(int saleMode, double saleMoney, int saleIntegral) {
        String textPrice = "";
        // Unknown modes fall to default and print like mode 0. Mode 1 shows only points, and mode
        // 2 shows money plus points when points are positive, e.g. 5 and 20 give "¥" plus
        // formatted 5 and " + 20积分".
        switch (saleMode) {
            case 0:
            default:
                textPrice = "¥" + MoneyUtil.convertMoneyFormat(saleMoney);
                break;
            case 1:
                textPrice = saleIntegral + "积分";
                break;
            case 2:
                textPrice = "¥" + MoneyUtil.convertMoneyFormat(saleMoney);
                textPrice += saleIntegral > 0 ? " + " + saleIntegral + "积分" : "";
                break;
        }
        return textPrice;
    }


    /**
     * 显示积分价格价格
     *
     * @param sumMoney
     * @param sumIntegral
     * @return
     */
    public String getPriceRules(double sumMoney, int sumIntegral) {
        String textPrice = "";
        // Each positive part is shown, e.g. 0 money and 50 points give "50积分"; when neither part
        // is positive the text is the fixed "¥0.00".
        if (sumMoney > 0 && sumIntegral > 0) {
            textPrice = "¥" + MoneyUtil.convertMoneyFormat(sumMoney) + " + " + sumIntegral + "积分";
        } else if (sumMoney > 0) {
            textPrice = "¥" + MoneyUtil.convertMoneyFormat(sumMoney);
        } else if (sumIntegral > 0) {
            textPrice = sumIntegral + "积分";
        } else {
            textPrice = "¥0.00";
        }
        return textPrice;
    }

    public String getToken() {
        return prefer.getString("token", "");
    }

    public boolean isLogin() {
        // Logged in means a saved non-empty token; no other check is made.
        return !TextUtils.isEmpty(prefer.getString("token", ""));
    }

    public int getStoreId() {
        // 0 when no store is saved, and getStore then looks up StoreId 0.
        return prefer.getInt("store_id", 0);
    }

    public String getStoreName() {
        return prefer.getString("store_name", "");
    }

    public String getStoreToken() {
        return prefer.getString("store_token", "");
    }

    /**
     * 多等级id
     *
     * @return
     */
    public int getLevelId() {
        return prefer.getInt("level_id", 0);
    }

    public int getSupplierId() {
        return prefer.getInt("supplier_id", 0);
    }

    public String getSupplierName() {
        return prefer.getString("supplier_name", "");
    }

    public int getManagerId() {
        return prefer.getInt("manager_id", 0);
    }

    public String getManagerName() {
        return prefer.getString("manager_name", "");
    }

    /**
     * 登录标志，默认 1
     *
     * @return
     */
    public int getLoginFlag() {
        // Defaults to 1 when never saved.
        return prefer.getInt("login_flag", 1);
    }

    /**
     * 保存 定制化 标志
     *
     * @param flag
     */
    public void saveCustomizedFlag(boolean flag) {
        prefer.edit().putBoolean("cutomized_flag", flag).commit();
    }

    public void saveShoppingCartNum(int shoppingCartNum) {
        prefer.edit().putInt("cart_num", shoppingCartNum).commit();
    }

    public int getShoppingCartNum() {
        return prefer.getInt("cart_num", 0);
    }

    public void saveZoneId(int zoneId) {
        prefer.edit().putInt("zone_id", zoneId).commit();
    }

    public int getZoneId() {
        return prefer.getInt("zone_id", 0);
    }

    public void saveProprietor(int proprietor) {
        prefer.edit().putInt("proprietor", proprietor).commit();
    }

    public int getProprietor() {
        return prefer.getInt("proprietor", 0);
    }

    public void saveProprietorId(int proprietorId) {
        prefer.edit().putInt("proprietor_id", proprietorId).commit();
    }

    public int getProprietorId() {
        return prefer.getInt("proprietor_id", 0);
    }

    public void saveFkFlag(int fkFlag) {
        prefer.edit().putInt("fk_flag", fkFlag).commit();
    }

    public int getFkFlag() {
        return prefer.getInt("fk_flag", 1);
    }

    public void saveFkId(int fkId) {
        prefer.edit().putInt("fk_id", fkId).commit();
    }

    public int getFkId() {
        return prefer.getInt("fk_id", 0);
    }

    public boolean isSingle(String isSingleBuy) {
        // Null, empty or "1" count as single buy; any other string gives false.
        return TextUtils.isEmpty(isSingleBuy) || isSingleBuy.equals("1");
    }

    public Manager getManager() {
        Manager manager = null;
        try {
            // Looks up the row for the saved manager id; null when no row matches or the query
            // throws, as in getStore and getSupplier.
            manager = (Manager) db.selector(Manager.class).where("ManagerId", "=", getManagerId()).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return manager;
    }

    public Store getStore() {
        Store store = null;
        try {
            store = db.selector(Store.class).where("StoreId", "=", getStoreId()).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return store;
    }

    public Supplier getSupplier() {
        Supplier supplier = null;
        try {
            supplier = db.selector(Supplier.class).where("SupplierId", "=", getSupplierId()).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return supplier;
    }

    /**
     * 查询表是否存在
     *
     * @param tableName 表名
     * @return
     */
    public boolean tableIsExist(String tableName) {
        boolean result = false;
        if (!TextUtils.isEmpty(tableName)) {
            try {

                // 转义单引号，避免表名破坏 SQL 语句
                String sql = "select count(*) as c from Sqlite_master  where type ='table' and name ='" + tableName.trim().replace("'", "''") + "' ";
                // Counts sqlite_master entries of type table with the trimmed name; single quotes
                // were doubled so a name like a'b stays inside the literal.
                Cursor cursor = db.execQuery(sql);
                try {
                    if (cursor.moveToNext()) {
                        int count = cursor.getInt(0);
                        if (count > 0) {
                            result = true;
                        }
                    }
                } finally {
                    // Closed in finally so the cursor is released even if reading it throws.
                    cursor.close();
                }

            } catch (Exception e) {
            }
        }
        // Any exception, including a failed query, leaves the result false, as does a null or
        // empty name.
        return result;
    }

    /**
     * Adapts a Retrofit response stream to IDataResponse, turning each body into either a success
     * string or an error message.
     */
    private Observer createPostSubscriber(final IDataResponse listener) {
        return new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                String result = null;
                try {
                    // string() consumes the body, so the text is read once and reused below; an
                    // empty body is reported as 暂无数据.
                    result = responseBody.string();
                    if (StringUtils.isEmpty(result)) {
                        listener.onError("暂无数据");
                        return;
                    }
                    Log.d("HttpResponse", result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Error shapes are checked in this order: a nested error_response object,
                        // then a top-level ErrMsg, then a top-level msg. Only a JSON object with
                        // none of these keys is passed on as data.
                        if (jsonObject.has("error_response")) {
                            FailResponse errorResponse = mGson.fromJson(jsonObject.optString("error_response"), FailResponse.class);
                            listener.onError(errorResponse.msg);
                        } else if (jsonObject.has("ErrMsg")) {
                            ErrorResponse errorResponse = mGson.fromJson(result, ErrorResponse.class);
                            listener.onError(errorResponse.ErrMsg);
                        } else if (jsonObject.has("msg")) {
                            FailResponse errorResponse = mGson.fromJson(result, FailResponse.class);
                            listener.onError(errorResponse.msg);
                        } else {
                            listener.getResponseData(result);
                        }
                    } catch (JSONException e) {
                        // Body text that is not a JSON object, such as an array or plain text,
                        // cannot be checked for error keys and is passed to the listener as data.
                        e.printStackTrace();
                        Log.e("HttpResponse", e != null && e.getMessage() != null ? e.getMessage() : "数据解析出错");
                        listener.getResponseData(result);
                    }
                } catch (Exception e) {
                    // Failures while reading the body or inside the listener's callbacks land here
                    // and are reported as a generic failure.
                    e.printStackTrace();
                    Log.e("HttpResponse", e != null && e.getMessage() != null ? e.getMessage() : "获取数据失败");
                    listener.onError("获取数据失败");
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Transport or HTTP errors reach the listener only as the generic message; the
                // details go only to the log.
                Log.e("HttpResponse", throwable != null ? throwable.toString() : "获取数据失败");
                listener.onError("获取数据失败");
            }

            @Override
            public void onComplete() {
                // Under RxJava's contract this runs when the stream ends normally, including after
                // an onNext that reported an error, so a listener can get onError followed by
                // onComplete.
                listener.onComplete("获取数据成功");
            }
        };
    }

    /**
     * okhttp  基础post请求 -- rx
     *
     * @param action
     * @param parame
     * @param listener
     */
    protected void baseOkHttpRequest(String action, Map<String, String> parame, IDataResponse listener) {
        if (parame != null) {
            // Adds the saved Proprietor and ProprietorId to the caller's map in place, overwriting
            // any same keys; a null map is sent without them.
            parame.put("Proprietor", String.valueOf(getProprietor()));
            parame.put("ProprietorId", String.valueOf(getProprietorId()));
        }
        RetrofitClient.getInstance(mContext).createBaseApi().postByRx(action, parame, createPostSubscriber(listener));
    }

    /**
     * okhttp  基础post请求 -- rx
     *
     * @param baseUrl
     * @param action
     * @param parame
     * @param listener
     */
    protected void baseOkHttpRequest(String baseUrl, String action, Map<String, String> parame, IDataResponse listener) {
        if (parame != null) {
            // This overload adds only ProprietorId and targets the given base URL instead of the
            // default client.
            parame.put("ProprietorId", "" + getProprietorId());
        }
        RetrofitClient.getInstance(mContext, baseUrl).createBaseApi().postByRx(action, parame, createPostSubscriber(listener));
    }

    /**
     * okhttp基础上传
     *
     * @param action
     * @param requestBody
     * @param listener
     */
    protected void baseOkHttpUpload(String action, RequestBody requestBody, IDataResponse listener) {
        // Uploads get no proprietor fields; the request body is sent as built.
        RetrofitClient.getInstance(mContext).createBaseApi().uploadByRx(action, requestBody, createPostSubscriber(listener));
    }

    /**
     * okhttp 基础文件下载
     *
     * @param baseUrl
     * @param callBack
     */
    protected void baseOkHttpDownload(String baseUrl, final CallBack callBack) {
        // The baseUrl argument is passed to downloadByRx as the download target on the default
        // client.
        RetrofitClient.getInstance(mContext).createBaseApi().downloadByRx(baseUrl, createDownloadSubscriber(callBack));
    }

    private Observer createDownloadSubscriber(final CallBack callBack) {
        return new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                // With a null callback the body is not written anywhere.
                if (callBack != null)
                    DownLoadManager.getInstance(callBack).writeResponseBodyToDisk(mContext, responseBody);
            }

            @Override
            public void onError(Throwable throwable) {
                if (callBack != null) {
                    // Errors and completion are forwarded only when a callback was given.
                    callBack.onError(throwable);
                }
            }

            @Override
            public void onComplete() {
                if (callBack != null) {
                    callBack.onCompleted();
                }
            }
        };
    }

}
