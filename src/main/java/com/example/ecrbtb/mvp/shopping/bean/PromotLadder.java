/*
 * Holds one ladder entry from a Discount, with MinimumValue and MaximalValue bounds, discount,
 * freight and gift or coupon strings; raw Comparable lets lists of ladders be sorted.
 */
package com.example.ecrbtb.mvp.shopping.bean;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;

public class PromotLadder implements Comparable {

    @Expose
    public int Id;
    @Expose
    public int RuleId;
    @Expose
    public String Gifts;
    @Expose
    public String Coupons;
    @Expose
    public double DiscountValue;
    @Expose
    public double MinimumValue;
    @Expose
    public double MaximalValue;
    @Expose
    public double FreeFreight;

    // Ladders are ordered by their minimum value, ascending
    @Override
    public int compareTo(@NonNull Object o) {
        PromotLadder mPromotLadder = (PromotLadder) o;
        // Doubles are compared explicitly: 100.0 against 50.0 gives 1, equal values give 0, and
        // NaN on either side also gives 0.
        return MinimumValue > mPromotLadder.MinimumValue ? 1 : MinimumValue < mPromotLadder.MinimumValue ? -1 : 0;
    }
}
