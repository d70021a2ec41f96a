/*
 * Per-customer summary of the receivable amount, the prepaid balance and the payable amount, plus
 * a date range set locally. It is Parcelable, so it can be placed in a Bundle or Intent and
 * rebuilt on the other side.
 */
package com.example.ecrbtb.mvp.supplier.dealings.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * 一个客户的往来账汇总
 */
public class Dealings implements Parcelable {
    @Expose
    public int StoreId;
    @Expose
    public String Name;
    @Expose
    public String UserName;
    @Expose
    public double ReceivableAmount;//你应收
    @Expose
    public double Balance;//预收余额
    @Expose
    public double PayableAmount;//你应付

    //筛选的时间段（本地添加）
    public String BeginTime;
    public String EndTime;

    public Dealings() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field must be added
     * at the same place in both methods, or every later value is read shifted.
     */
    protected Dealings(Parcel in) {
        StoreId = in.readInt();
        Name = in.readString();
        UserName = in.readString();
        ReceivableAmount = in.readDouble();
        Balance = in.readDouble();
        PayableAmount = in.readDouble();
        BeginTime = in.readString();
        EndTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(StoreId);
        dest.writeString(Name);
        dest.writeString(UserName);
        dest.writeDouble(ReceivableAmount);
        dest.writeDouble(Balance);
        dest.writeDouble(PayableAmount);
        dest.writeString(BeginTime);
        dest.writeString(EndTime);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Required by Parcelable to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<Dealings> CREATOR = new Creator<Dealings>() {
        @Override
        public Dealings createFromParcel(Parcel in) {
            return new Dealings(in);
        }

        @Override
        public Dealings[] newArray(int size) {
            return new Dealings[size];
        }
    };
}
