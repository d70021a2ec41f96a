/*
 * Represents one seller group of a cart reply, filled three ways: Gson sets the @Expose fields
 * including its Products list, xUtils stores the @Column fields in the Seller table, and
 * Parcelable carries id, Id, Name, SettleType and DeductRate between components. It also serves as
 * a multi-item entity for an adapter and sorts by SettleType.
 */
package com.example.ecrbtb.mvp.shopping.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.google.gson.annotations.Expose;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "Seller")
public class Seller implements Parcelable, Comparable, MultiItemEntity {
    @Column(name = "id", isId = true)
    public int id;
    @Expose
    @Column(name = "SId")
    public int Id = 0;
    @Expose
    @Column(name = "Name")
    public String Name;
    @Expose
    @Column(name = "SettleType")
    public int SettleType;
    @Expose
    @Column(name = "DeductRate")
    public double DeductRate;
    @Expose
    public List<Product> Products;
    @Expose
    public boolean IsChecked;

    @Override
    public int getItemType() {
        // Every seller reports view type 0, so a multi-type adapter gives all sellers one layout.
        return 0;
    }

    public Seller() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.Id);
        dest.writeString(this.Name);
        dest.writeInt(this.SettleType);
        dest.writeDouble(this.DeductRate);
    }

    protected Seller(Parcel in) {
        this.id = in.readInt();
        this.Id = in.readInt();
        this.Name = in.readString();
        this.SettleType = in.readInt();
        this.DeductRate = in.readDouble();
    }

    public static final Parcelable.Creator<Seller> CREATOR = new Parcelable.Creator<Seller>() {
        @Override
        public Seller createFromParcel(Parcel source) {
            return new Seller(source);
        }

        @Override
        public Seller[] newArray(int size) {
            return new Seller[size];
        }
    };

    @Override
    public int compareTo(@NonNull Object o) {
        Seller mSeller = (Seller) o;
        // Ascending by SettleType: type 1 against type 3 gives -2, so the seller with type 1 sorts
        // first; equal types give 0.
        return SettleType - mSeller.SettleType;
    }
}
