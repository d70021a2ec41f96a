/*
 * One price tier of a group-buy item, valid for quantities from MinQuantity to MaxQuantity.
 * compareTo lets a list of tiers be sorted in ascending order of MinQuantity.
 */
package com.example.ecrbtb.mvp.group_list.bean;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;

/**
 * 价格阶梯
 */

public class GroupPriceRule implements Comparable{

    @Expose
    public int Id;  //Id 拼享团
    @Expose
    public int ProductId;   //Id 拼享团
    @Expose
    public int GroupItemId;
    @Expose
    public int GroupId;
    @Expose
    public int MinQuantity; //数量下限(包含)  >=
    @Expose
    public int MaxQuantity; //数量上限(包含)  <=
    @Expose
    public double Price;    //金额
    @Expose
    public int GoodsId; //商品Id

    /**
     * Returns the difference of the MinQuantity values. For example, tiers with MinQuantity 10 and
     * 1 give 9, which is positive, so the tier starting at 1 sorts first.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        GroupPriceRule mPriceRules=(GroupPriceRule)o;
        return this.MinQuantity-mPriceRules.MinQuantity;
    }
}
