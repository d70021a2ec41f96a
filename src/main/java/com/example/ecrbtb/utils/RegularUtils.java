/*
 * Regex checks: a shared instance exposes the mobile-number pattern for isMatches, and a static
 * test spots HTML tags.
 */
package com.example.ecrbtb.utils;

import java.util.regex.Pattern;

/**
 * 常用正则校验
 */
public class RegularUtils {

    /**
     * 手机号码：1 开头的 11 位数字
     */
    public final String MobilePhoneNum = "^1[3-9]\\d{9}$";

    /**
     * A tag is < then optional spaces, a letter and anything up to >, so a<b> matches but 1 < 2
     * does not.
     */
    private static final Pattern HTML_TAG = Pattern.compile("<\\s*[a-zA-Z][^>]*>");

    private static RegularUtils instance;

    public static synchronized RegularUtils getRegular() {
        if (instance == null) {
            instance = new RegularUtils();
        }
        return instance;
    }

    public boolean isMatches(String regex, String input) {
        return input != null && Pattern.matches(regex, input);
    }

    /**
     * 是否含有 html 标签
     */
    public static boolean matcheHTMLTag(String str) {
        return str != null && HTML_TAG.matcher(str).find();
    }
}
