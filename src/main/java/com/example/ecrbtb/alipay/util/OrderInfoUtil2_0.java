/*
 * Assembles the request parameters for Alipay's alipay.trade.app.pay method and signs them with
 * RSA2 through SignUtils: buildOrderParamMap fills the map, and getSign signs its sorted,
 * unencoded form.
 */
package com.example.ecrbtb.alipay.util;

import com.example.ecrbtb.alipay.SignUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝 App 支付（alipay.trade.app.pay）的订单参数和签名
 */
public class OrderInfoUtil2_0 {

    /**
     * 商户 RSA2 私钥（PKCS8，Base64），由商户配置
     */
    private static final String RSA2_PRIVATE = "";

    /**
     * 订单参数
     *
     * @param appId     应用 id
     * @param subject   商品标题
     * @param body      商品描述
     * @param orderNo   商户订单号
     * @param totalFee  金额（元）
     * @param notifyUrl 异步通知地址
     */
    public static Map<String, String> buildOrderParamMap(String appId, String subject, String body, String orderNo,
                                                         String totalFee, String notifyUrl) {
        // HashMap order does not matter, because SignUtils sorts the keys when it builds the
        // content.
        Map<String, String> params = new HashMap<>();
        JSONObject bizContent = new JSONObject();
        try {
            // The order fields go into biz_content as one JSON string; a JSONException is only
            // logged, and the map is still returned.
            bizContent.put("timeout_express", "30m");
            bizContent.put("product_code", "QUICK_MSECURITY_PAY");
            bizContent.put("total_amount", totalFee);
            bizContent.put("subject", subject);
            bizContent.put("body", body);
            bizContent.put("out_trade_no", orderNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("app_id", appId);
        params.put("biz_content", bizContent.toString());
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", "RSA2");
        // Formatted as year-month-day hour:minute:second in the device's default time zone.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        params.put("version", "1.0");
        // A null or empty notifyUrl is dropped later by buildContent rather than signed.
        params.put("notify_url", notifyUrl);
        return params;
    }

    /**
     * 对未编码的排序参数串做 RSA2 签名，返回 "sign=编码后的签名"；没有配置私钥时签名为空
     */
    public static String getSign(Map<String, String> params) {
        String sign = RSA2_PRIVATE.length() == 0 ? null
                : SignUtils.sign(SignUtils.buildContent(params, false), RSA2_PRIVATE, true);
        // The Base64 signature can contain '+', '/' and '=', so it is URL-encoded before it is
        // returned after the "sign=" prefix.
        return "sign=" + (sign == null ? "" : SignUtils.encode(sign));
    }
}
