/*
 * One price tier for a quantity range; compareTo sorts tiers by MinQuantity, lowest first.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;

public class PriceRule implements Comparable {
    @Expose
    public int Id;
    @Expose
    public int MinQuantity;
    @Expose
    public int MaxQuantity;
    @Expose
    public double Price;
    @Expose
    public int Integral;

    @Override
    public int compareTo(@NonNull Object o) {
        PriceRule mPriceRule = (PriceRule) o;
        // For example, 10 against 50 gives -40, so the tier starting at 10 comes first.
        return MinQuantity - mPriceRule.MinQuantity;
    }
}
