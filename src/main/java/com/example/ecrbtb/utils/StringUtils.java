/*
 * String helpers for blank checks, UTF-8 Base64 and URL encoding, image-to-Base64 upload strings,
 * and joining lists.
 */
package com.example.ecrbtb.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null、空串和只有空白的串都算空
     */
    public static boolean isEmpty(String str) {
        // Trimming makes whitespace-only strings count as empty; DateUtils.parse relies on this to
        // skip blank dates.
        return str == null || str.trim().length() == 0;
    }

    /**
     * UTF-8 字节的 Base64（带换行的默认格式）
     */
    public static String getBase64String(String str) {
        if (str == null) {
            return "";
        }
        try {
            // Base64.DEFAULT wraps lines at 76 characters and ends with a newline, unlike the
            // NO_WRAP output of imgToBase64.
            return Base64.encodeToString(str.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            return Base64.encodeToString(str.getBytes(), Base64.DEFAULT);
        }
    }

    /**
     * URL 编码（UTF-8）
     */
    public static String getURLEncoderString(String str) {
        if (str == null) {
            return "";
        }
        try {
            // URLEncoder uses form encoding, so a space becomes + rather than %20.
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    /**
     * 图片转 Base64：有 bitmap 时编码 bitmap，否则读取 imgPath 文件；失败返回 null
     */
    public static String imgToBase64(String imgPath, Bitmap bitmap) {
        if (bitmap == null) {
            if (TextUtils.isEmpty(imgPath)) {
                return null;
            }
            bitmap = BitmapFactory.decodeFile(imgPath);
            if (bitmap == null) {
                return null;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 80 drops transparency and re-encodes even a bitmap that was just read
        // from a file.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 列表按分隔符拼接，如 [1,2,3] 和 ',' 得 "1,2,3"
     */
    public static String listToString(List<?> list, char separator) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    sb.append(separator);
                }
                // append(Object) writes null elements as the text null; a null or empty list gives
                // an empty string.
                sb.append(list.get(i));
            }
        }
        return sb.toString();
    }
}
