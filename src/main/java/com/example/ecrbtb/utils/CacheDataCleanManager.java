/*
 * Measures and clears the app's internal and external cache directories and formats the size for
 * display. It also syncs WebView login cookies with a private preferences file. setWebViewCookie
 * rebuilds the cookie store from the saved cookie string plus the stored tickets, and saveCookie
 * writes a page's cookie string back under the same key, so the two form a round trip between page
 * loads.
 */
package com.example.ecrbtb.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.example.ecrbtb.config.Constants;
import com.tencent.smtt.sdk.CookieManager;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小、清除缓存，以及网页登录 Cookie 的设置与保存
 */
public class CacheDataCleanManager {

    /**
     * token, store_token and cookie are all read from this one private file.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("b2b_preference", Context.MODE_PRIVATE);
    }

    /**
     * 内部和外部缓存目录的总大小，如 "1.25MB"
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        // The external cache is counted only while storage is mounted; getFolderSize also treats a
        // null directory as size 0.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /**
     * 清除内部和外部缓存目录
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * 删除目录里的内容（保留目录本身）
     */
    private static void deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        // listFiles returns null on an I/O error, and that case is skipped.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Children are emptied first because File.delete fails on a directory that is
                    // not empty.
                    deleteDir(child);
                }
                // The delete result is ignored; any file that cannot be removed stays and is
                // counted again by the next size check.
                child.delete();
            }
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        // A plain file counts its own length, and a directory sums its children recursively.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        // Anything under 1024 bytes, including an empty cache, shows as 0K.
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Two decimals, rounded half up; e.g. 1536 bytes gives 1.50KB.
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            // e.g. 1,310,720 bytes is 1280 KB, which is 1.25 MB and under 1 GB, so the result is
            // 1.25MB.
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }

    /**
     * 按当前登录状态重设网页的 Cookie：先清空，再写入保存的 Cookie 和登录票据
     * （供应商票据为 token，门店票据为 store_token）；已退出时只清空。
     */
    public static void setWebViewCookie(Context context, String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        SharedPreferences prefer = getPreferences(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Clearing first keeps cookies from an earlier login or role out of the new session.
        cookieManager.removeAllCookie();

        String savedCookie = prefer.getString("cookie", "");
        if (!StringUtils.isEmpty(savedCookie)) {
            // The saved value is the combined string from getCookie, e.g. a=1; b=2, split back
            // into single name=value pairs.
            for (String cookie : savedCookie.split(";")) {
                if (!StringUtils.isEmpty(cookie)) {
                    cookieManager.setCookie(url, cookie.trim());
                }
            }
        }
        String token = prefer.getString("token", "");
        // The supplier ticket is added only while the supplier role is active.
        if (!StringUtils.isEmpty(token) && Constants.IS_SUPPLIER_LOGIN) {
            cookieManager.setCookie(url, Constants.SUPPLIER_TOKEN_KEY + "=" + token);
        }
        String storeToken = prefer.getString("store_token", "");
        if (!StringUtils.isEmpty(token) && !StringUtils.isEmpty(storeToken)) {
            cookieManager.setCookie(url, Constants.STORE_TOKEN_KEY + "=" + storeToken);
        }
        // flush writes the in-memory cookies to persistent storage.
        cookieManager.flush();
    }

    /**
     * 页面加载完后保存该地址的 Cookie，下次设置 Cookie 时带上
     */
    public static void saveCookie(Context context, String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // Returns all cookies for the URL as one string, and that string replaces whatever was
        // saved before.
        String cookie = CookieManager.getInstance().getCookie(url);
        // An empty result leaves the previously saved cookies in place.
        if (!StringUtils.isEmpty(cookie)) {
            // commit writes synchronously, so the calling thread waits until the file is saved.
            getPreferences(context).edit().putString("cookie", cookie).commit();
        }
    }
}
