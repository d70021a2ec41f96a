/*
 * Formats and rounds money amounts for display, using BigDecimal with half-up rounding at two
 * decimal places, plus helpers that drop trailing zeros.
 */
package com.example.ecrbtb.utils;

import java.math.BigDecimal;

/**
 * 金额格式化
 */
public class MoneyUtil {

    /**
     * 保留两位小数，如 2 得 "2.00"，1.005 得 "1.01"
     */
    public static String convertMoneyFormat(double money) {
        // BigDecimal.valueOf goes through the double's shortest string form, so 1.005 is seen as
        // exactly 1.005 and rounds up to 1.01.
        return BigDecimal.valueOf(money).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 四舍五入到两位小数
     */
    public static double formatDouble1(double d) {
        return BigDecimal.valueOf(d).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 整数值去掉小数部分，如 100.0 得 "100"，12.5 得 "12.5"
     */
    public static String doubleTrans(double d) {
        if (Math.round(d) - d == 0) {
            return String.valueOf((long) d);
        }
        return String.valueOf(d);
    }

    /**
     * 去掉小数末尾的 0 和点，如 "8.50" 得 "8.5"，"10.00" 得 "10"
     */
    public static String subZeroAndDot(String s) {
        // indexOf greater than 0 skips strings with no dot, so 100 keeps its zeros, and also skips
        // strings that start with a dot.
        if (s != null && s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }
}
