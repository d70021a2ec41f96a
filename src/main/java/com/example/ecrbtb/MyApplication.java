/*
 * Application object that starts xUtils and Fresco once and acts as an in-memory store shared by
 * all screens: configuration, site and owner data, order and store counters, coupons, store types
 * and levels, a payment result link, and per-tab refresh flags. Screens reach it through the
 * static getInstance. Everything lives only in fields, so all of it is empty again after the
 * process restarts.
 */
package com.example.ecrbtb;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.ecrbtb.mvp.home.bean.Proprietor;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.login.bean.IntegralRule;
import com.example.ecrbtb.mvp.login.bean.ProductConfig;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.merchant.bean.Dealer;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.merchant.bean.StoreMainCount;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierMainCount;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreLevel;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreType;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.Arrays;
import java.util.List;

import org.xutils.x;

/**
 * The application: starts the libraries and keeps the state the screens share.
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate; getInstance returns null until that has run.
     */
    private static MyApplication instance;

    private CoreConfig coreConfig;
    private ProductConfig productConfig;
    private IntegralRule integralRule;
    private WebSite webSite;
    private Proprietor proprietor;
    private Dealer dealer;

    private OrderCount tradeOrderCount;
    private OrderCount saleOrderCount;
    private OrderCount groupOrderCount;
    private StoreMainCount storeMainCount;
    private SupplierMainCount supplierMainCount;

    private List<Coupon> couponsList;
    private List<StoreType> storeTypes;
    private List<StoreLevel> storeLevels;
    private String payResultUrl;

    /**
     * 首页各菜单栏是否需要刷新
     */
    private final boolean[] updateTabArray = new boolean[8];

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity is created, so the libraries are ready
        // before the first screen loads images or makes requests.
        instance = this;
        x.Ext.init(this);
        Fresco.initialize(this);
        // Starts with every flag true, so each tab reads as needing a refresh until a screen
        // clears its slot.
        initUpdateTabArray();
    }

    /**
     * 网络是否可用
     */
    public boolean isNetWork() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline, and a network
        // that exists but is still connecting also returns false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 所有菜单栏标记为需要刷新
     */
    public void initUpdateTabArray() {
        // Fills all eight slots; calling it again later marks every tab stale at once.
        Arrays.fill(updateTabArray, true);
    }

    /**
     * index must be 0 to 7, the array's fixed size; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public boolean getUpdateTabArray(int index) {
        return updateTabArray[index];
    }

    /**
     * Same 0 to 7 range as the getter, with no check beyond the array's own bounds.
     */
    public void setUpdateTabArray(int index, boolean update) {
        updateTabArray[index] = update;
    }

    public CoreConfig getCoreConfig() {
        return coreConfig;
    }

    /**
     * Setters replace the held object; passing null clears it, and the getter then returns null.
     */
    public void setCoreConfig(CoreConfig coreConfig) {
        this.coreConfig = coreConfig;
    }

    public void setProductConfig(ProductConfig productConfig) {
        this.productConfig = productConfig;
    }

    public IntegralRule getIntegralRule() {
        return integralRule;
    }

    public void setIntegralRule(IntegralRule integralRule) {
        this.integralRule = integralRule;
    }

    public WebSite getWebSite() {
        return webSite;
    }

    public void setWebSite(WebSite webSite) {
        this.webSite = webSite;
    }

    public void setProprietor(Proprietor proprietor) {
        this.proprietor = proprietor;
    }

    public void setDealer(Dealer dealer) {
        this.dealer = dealer;
    }

    public OrderCount getTradeOrderCount() {
        return tradeOrderCount;
    }

    public void setTradeOrderCount(OrderCount tradeOrderCount) {
        this.tradeOrderCount = tradeOrderCount;
    }

    public OrderCount getSaleOrderCount() {
        return saleOrderCount;
    }

    public void setSaleOrderCount(OrderCount saleOrderCount) {
        this.saleOrderCount = saleOrderCount;
    }

    public OrderCount getGroupOrderCount() {
        return groupOrderCount;
    }

    public void setGroupOrderCount(OrderCount groupOrderCount) {
        this.groupOrderCount = groupOrderCount;
    }

    public StoreMainCount getStoreMainCount() {
        return storeMainCount;
    }

    public void setStoreMainCount(StoreMainCount storeMainCount) {
        this.storeMainCount = storeMainCount;
    }

    public SupplierMainCount getSupplierMainCount() {
        return supplierMainCount;
    }

    public void setSupplierMainCount(SupplierMainCount supplierMainCount) {
        this.supplierMainCount = supplierMainCount;
    }

    /**
     * Lists are stored and returned by reference, so a caller that edits a returned list changes
     * the shared one.
     */
    public List<Coupon> getCouponsList() {
        return couponsList;
    }

    public void setCouponsList(List<Coupon> couponsList) {
        this.couponsList = couponsList;
    }

    public List<StoreType> getStoreTypes() {
        return storeTypes;
    }

    public void setStoreTypes(List<StoreType> storeTypes) {
        this.storeTypes = storeTypes;
    }

    public List<StoreLevel> getStoreLevels() {
        return storeLevels;
    }

    public void setStoreLevels(List<StoreLevel> storeLevels) {
        this.storeLevels = storeLevels;
    }

    public String getPayResultUrl() {
        return payResultUrl;
    }

    public void setPayResultUrl(String payResultUrl) {
        this.payResultUrl = payResultUrl;
    }
}
