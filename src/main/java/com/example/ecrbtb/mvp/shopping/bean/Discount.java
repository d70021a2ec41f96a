/*
 * Describes a discount rule with fields for products, goods, categories and brands plus a list of
 * PromotLadder entries, filled by Gson through @Expose and passed between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel handle the same twelve scalar fields in one
 * fixed order, which CREATOR relies on to rebuild an instance.
 */
package com.example.ecrbtb.mvp.shopping.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

public class Discount implements Parcelable {
    @Expose
    public int Id;
    /**
     * An int here, whereas Coupon keeps FKId as a String.
     */
    @Expose
    public int FKId;
    @Expose
    public int FKFlag;
    @Expose
    public String Name;
    @Expose
    public int PromotionType;
    @Expose
    public int DiscountMode;
    @Expose
    public double FreeFreight;
    @Expose
    public int ProductId;
    @Expose
    public int GoodsId;
    @Expose
    public String GoodsIds;
    @Expose
    public String Categories;
    @Expose
    public String Brands;
    @Expose
    public List<PromotLadder> PromotLadder;

    /**
     * Reads in the order writeToParcel writes; changing the order or type of one side alone
     * misaligns every following read.
     */
    protected Discount(Parcel in) {
        Id = in.readInt();
        FKId = in.readInt();
        FKFlag = in.readInt();
        Name = in.readString();
        PromotionType = in.readInt();
        DiscountMode = in.readInt();
        // A double here, while Promotion keeps FreeFreight as an int.
        FreeFreight = in.readDouble();
        ProductId = in.readInt();
        GoodsId = in.readInt();
        GoodsIds = in.readString();
        Categories = in.readString();
        Brands = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(FKId);
        dest.writeInt(FKFlag);
        dest.writeString(Name);
        dest.writeInt(PromotionType);
        dest.writeInt(DiscountMode);
        dest.writeDouble(FreeFreight);
        dest.writeInt(ProductId);
        dest.writeInt(GoodsId);
        dest.writeString(GoodsIds);
        dest.writeString(Categories);
        dest.writeString(Brands);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Discount> CREATOR = new Creator<Discount>() {
        @Override
        public Discount createFromParcel(Parcel in) {
            return new Discount(in);
        }

        @Override
        public Discount[] newArray(int size) {
            return new Discount[size];
        }
    };
}
