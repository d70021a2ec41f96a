/*
 * Builds signatures for two payment SDKs. sign produces an RSA or RSA2 signature over a content
 * string; buildContent and encode turn a parameter map into the sorted k=v string that gets signed
 * or sent; genAppSign computes the uppercase MD5 signature for a WeChat PayReq.
 */
package com.example.ecrbtb.alipay;

import android.util.Base64;

import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 支付签名：支付宝 RSA/RSA2 签名，微信 App 支付的 MD5 签名
 */
public class SignUtils {

    /**
     * 微信商户 API 密钥，由商户配置
     */
    private static final String WECHAT_API_KEY = "YOUR_WECHAT_API_KEY";

    /**
     * SHA256WithRSA is the RSA2 variant and SHA1WithRSA is plain RSA.
     */
    private static String getAlgorithms(boolean rsa2) {
        return rsa2 ? "SHA256WithRSA" : "SHA1WithRSA";
    }

    /**
     * 用 PKCS8 私钥（Base64）签名，返回 Base64 签名；失败返回 null
     */
    public static String sign(String content, String privateKey, boolean rsa2) {
        try {
            // The key must be Base64 of a PKCS8 RSA private key; bad Base64, a wrong key format or
            // any signing error is caught and turns into null.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            Signature signature = Signature.getInstance(getAlgorithms(rsa2));
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP keeps the signature on one line so it can sit inside a parameter string.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 订单参数串：按 key 排序，值做 UTF-8 URL 编码，如 "app_id=1&biz_content=%7B..."
     */
    public static String getSignContent(Map<String, String> params) {
        return buildContent(params, true);
    }

    /**
     * 按 key 排序拼成 k=v&k=v，encode 为真时值做 URL 编码；空值的参数不参与
     */
    public static String buildContent(Map<String, String> params, boolean encode) {
        List<String> keys = new ArrayList<>(params.keySet());
        // Keys sort in natural String order, so uppercase keys come before lowercase. For example
        // {b="2", a="x y", c=""} with encode true gives "a=x+y&b=2": c is dropped and the space
        // becomes '+'. Keys themselves are never encoded.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            String value = params.get(key);
            if (value == null || value.length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(encode ? encode(value) : value);
        }
        return sb.toString();
    }

    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this raw fallback is not reached in practice.
            return value;
        }
    }

    /**
     * 微信 App 支付签名：参数按字典序拼接，加 key 后取 MD5 大写
     */
    public static String genAppSign(PayReq request) {
        // Fields are joined in fixed alphabetical key order, the dictionary order the signature
        // needs.
        String content = "appid=" + request.appId
                + "&noncestr=" + request.nonceStr
                + "&package=" + request.packageValue
                + "&partnerid=" + request.partnerId
                + "&prepayid=" + request.prepayId
                + "&timestamp=" + request.timeStamp
                + "&key=" + WECHAT_API_KEY;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff avoids sign extension, so each byte gives exactly two hex digits and
                // the 16-byte digest becomes 32 characters before uppercasing.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString().toUpperCase(Locale.ROOT);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
