/*
 * One quantity tier of a spec's price, kept as a table row and passed between Android components
 * as a Parcelable. compareTo orders tiers by MinQuantity, so a sorted list runs from the smallest
 * tier upward. The Parcel constructor reads fields in exactly the order writeToParcel writes them,
 * so a new field must go at the same position in both.
 */
package com.example.ecrbtb.mvp.goods.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 阶梯价格，存于 "PriceRules" 表，按 SupplierId、ProductId、GoodsId 查找；按 MinQuantity 排序。
 */
@Table(name = "PriceRules")
public class PriceRules implements Parcelable, Comparable<PriceRules> {
    @Column(name = "id", isId = true)
    public int id;
    @Expose
    @Column(name = "RId")
    public int Id;
    @Column(name = "SupplierId")
    public int SupplierId;
    @Column(name = "ProductId")
    public int ProductId;
    @Column(name = "GoodsId")
    public int GoodsId;
    @Column(name = "Unit")
    public String Unit;
    @Expose
    @Column(name = "MinQuantity")
    public int MinQuantity;
    @Expose
    @Column(name = "MaxQuantity")
    public int MaxQuantity;
    @Expose
    @Column(name = "Price")
    public double Price;
    @Expose
    @Column(name = "Integral")
    public int Integral;

    public PriceRules() {
    }

    // 按起批数量由小到大
    @Override
    public int compareTo(@NonNull PriceRules o) {
        // Compares instead of subtracting, so extreme values can't overflow. Equal MinQuantity
        // gives 0, and a stable sort then keeps those tiers in input order.
        return MinQuantity < o.MinQuantity ? -1 : MinQuantity > o.MinQuantity ? 1 : 0;
    }

    /**
     * Must read the same types in the same order as writeToParcel; one mismatch shifts every later
     * field.
     */
    protected PriceRules(Parcel in) {
        id = in.readInt();
        Id = in.readInt();
        SupplierId = in.readInt();
        ProductId = in.readInt();
        GoodsId = in.readInt();
        Unit = in.readString();
        MinQuantity = in.readInt();
        MaxQuantity = in.readInt();
        Price = in.readDouble();
        Integral = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(Id);
        dest.writeInt(SupplierId);
        dest.writeInt(ProductId);
        dest.writeInt(GoodsId);
        // Unit may be null: writeString records null and readString returns it.
        dest.writeString(Unit);
        dest.writeInt(MinQuantity);
        dest.writeInt(MaxQuantity);
        dest.writeDouble(Price);
        dest.writeInt(Integral);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR; it rebuilds each rule through the Parcel constructor.
     */
    public static final Creator<PriceRules> CREATOR = new Creator<PriceRules>() {
        @Override
        public PriceRules createFromParcel(Parcel in) {
            return new PriceRules(in);
        }

        @Override
        public PriceRules[] newArray(int size) {
            return new PriceRules[size];
        }
    };
}
