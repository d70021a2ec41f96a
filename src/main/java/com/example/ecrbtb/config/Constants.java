/*
 * Holds mutable static settings read across the app: base addresses for API calls, H5 pages and
 * images, login and feature flags, and the key names of the two login tickets.
 */
package com.example.ecrbtb.config;

/**
 * Global settings: server addresses (replaced by the web site and login answers) and login state.
 */
public class Constants {
    /**
     * 接口地址
     */
    public static String API_URL = "http://www.shop.example/";
    /**
     * H5页面地址
     */
    public static String BASE_URL = "http://m.shop.example/";
    /**
     * 图片地址
     */
    public static String IMAGE_URL = "http://www.shop.example/";

    /**
     * Static and non-final, so an assignment lasts only for the current process.
     */
    public static boolean IS_SUPPLIER_LOGIN = false;
    /**
     * 定制化
     */
    public static boolean IS_CUSTOMIZED = false;
    public static boolean IS_SET_APPCACHE = false;

    public static String STORE_TOKEN_KEY = "StoreManagerTicket";
    public static String SUPPLIER_TOKEN_KEY = "ClerkTicket";
}
