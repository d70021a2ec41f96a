/*
 * Store account bean used in three ways: Gson fills the @Expose fields, xUtils keeps it in the
 * Store table keyed by the server Id, and Parcelable lets it travel between Android components.
 * The Parcel constructor reads fields in exactly the order writeToParcel writes them. CREATOR is
 * the hook Android uses to rebuild single instances and arrays from a Parcel.
 */
package com.example.ecrbtb.mvp.login.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 门店（代客户）；本地表里服务器 Id 存在 StoreId 列
 */
@Table(name = "Store")
public class Store implements Parcelable {
    /**
     * With autoGen = false, the stored key is the server Id and not a generated value.
     */
    @Expose
    @Column(name = "StoreId", isId = true, autoGen = false)
    public int Id;
    @Expose
    @Column(name = "Name")
    public String Name;
    @Expose
    @Column(name = "ShopName")
    public String ShopName;
    @Expose
    @Column(name = "UserName")
    public String UserName;
    @Expose
    @Column(name = "Logo")
    public String Logo;
    @Expose
    @Column(name = "Tel")
    public String Tel;
    @Expose
    @Column(name = "Province")
    public String Province;
    @Expose
    @Column(name = "City")
    public String City;
    @Expose
    @Column(name = "Area")
    public String Area;
    @Expose
    @Column(name = "Address")
    public String Address;
    @Expose
    @Column(name = "TypeId")
    public int TypeId;
    @Expose
    @Column(name = "LevelId")
    public int LevelId;
    @Expose
    @Column(name = "LevelName")
    public String LevelName;
    @Expose
    @Column(name = "Status")
    public int Status;
    @Expose
    @Column(name = "IsInvoice")
    public int IsInvoice;
    @Expose
    @Column(name = "SN")
    public String SN;
    @Expose
    @Column(name = "AddTime")
    public String AddTime;
    @Expose
    @Column(name = "Proprietor")
    public int Proprietor;
    @Expose
    @Column(name = "ProprietorId")
    public int ProprietorId;
    @Expose
    @Column(name = "ZoneId")
    public int ZoneId;

    /**
     * An explicit no-arg constructor is needed because declaring the Parcel constructor removes
     * the default one, and reflective creators such as xUtils build rows through it.
     */
    public Store() {
    }

    /**
     * Reads in the exact order and types that writeToParcel writes. A new field must be added at
     * the same position in both methods, or every later value shifts into the wrong field.
     */
    protected Store(Parcel in) {
        Id = in.readInt();
        Name = in.readString();
        ShopName = in.readString();
        UserName = in.readString();
        Logo = in.readString();
        Tel = in.readString();
        Province = in.readString();
        City = in.readString();
        Area = in.readString();
        Address = in.readString();
        TypeId = in.readInt();
        LevelId = in.readInt();
        LevelName = in.readString();
        Status = in.readInt();
        IsInvoice = in.readInt();
        SN = in.readString();
        AddTime = in.readString();
        Proprietor = in.readInt();
        ProprietorId = in.readInt();
        ZoneId = in.readInt();
    }

    /**
     * writeString accepts null, so unset String fields such as Logo or Address round-trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeString(Name);
        dest.writeString(ShopName);
        dest.writeString(UserName);
        dest.writeString(Logo);
        dest.writeString(Tel);
        dest.writeString(Province);
        dest.writeString(City);
        dest.writeString(Area);
        dest.writeString(Address);
        dest.writeInt(TypeId);
        dest.writeInt(LevelId);
        dest.writeString(LevelName);
        dest.writeInt(Status);
        dest.writeInt(IsInvoice);
        dest.writeString(SN);
        dest.writeString(AddTime);
        dest.writeInt(Proprietor);
        dest.writeInt(ProprietorId);
        dest.writeInt(ZoneId);
    }

    /**
     * Returns 0 because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this public static CREATOR. newArray only allocates the array and leaves
     * every slot null.
     */
    public static final Creator<Store> CREATOR = new Creator<Store>() {
        @Override
        public Store createFromParcel(Parcel in) {
            return new Store(in);
        }

        @Override
        public Store[] newArray(int size) {
            return new Store[size];
        }
    };
}
