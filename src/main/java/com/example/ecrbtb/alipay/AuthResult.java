/*
 * Parses the map returned by an Alipay auth call: resultStatus and result are copied as they are,
 * then result is split on '&' to pull out auth_code and result_code, optionally stripping
 * surrounding quotes.
 */
package com.example.ecrbtb.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权结果；result 形如 "success=true&auth_code=xxx&result_code=200"
 */
public class AuthResult {

    private String resultStatus;
    private String result;
    private String resultCode;
    private String authCode;

    /**
     * @param removeBrackets 去掉值两边的引号
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map leaves every field null.
        if (rawResult == null) {
            return;
        }
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            }
        }
        if (result == null) {
            return;
        }
        // Segments other than auth_code= and result_code= are ignored. For example
        // "success=true&auth_code=\"A1\"&result_code=\"200\"" with removeBrackets true yields
        // authCode A1 and resultCode 200.
        for (String value : result.split("&")) {
            if (value.startsWith("auth_code=")) {
                authCode = removeBrackets(getValue("auth_code=", value), removeBrackets);
            } else if (value.startsWith("result_code=")) {
                resultCode = removeBrackets(getValue("result_code=", value), removeBrackets);
            }
        }
    }

    /**
     * Strips at most one leading and one trailing quote; null or empty input is returned
     * unchanged.
     */
    private String removeBrackets(String str, boolean remove) {
        if (remove && !TextUtils.isEmpty(str)) {
            if (str.startsWith("\"")) {
                str = str.replaceFirst("\"", "");
            }
            if (str.endsWith("\"")) {
                str = str.substring(0, str.length() - 1);
            }
        }
        return str;
    }

    private String getValue(String header, String data) {
        // Returns everything after the prefix, so a segment of just "auth_code=" gives an empty
        // string.
        return data.substring(header.length());
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
