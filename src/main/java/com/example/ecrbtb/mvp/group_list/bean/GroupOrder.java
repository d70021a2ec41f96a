/*
 * Holds one group-buy order as the server returns it: supplier, totals, earnest and balance
 * amounts, freight and the ordered goods. Gson fills the @Expose fields, and the class implements
 * Parcelable so an order can be passed between Android components. The constructor that reads a
 * Parcel and writeToParcel must handle the same fields in the same order. The nested Goods list is
 * written and read through OrderGoods.CREATOR.
 */
package com.example.ecrbtb.mvp.group_list.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 活动单元内订单
 */

public class GroupOrder implements Parcelable {

    @Expose
    public int Flag; //类型 0：普通拼单；1：拼享团

    @Expose
    public int GroupId; //拼享团活动Id

    @Expose
    public int GroupType;   //拼享团类型 拼享团  1：一折起团；2：一件一团；3：首件一折

    @Expose
    public int GroupItemId; //拼享团活动单元Id 拼享团

    @Expose
    public int ProductId; //商品Id

    @Expose
    public double TotalAmount; //商品总金额 货品总金额 （不含运费）

    @Expose
    public double TotalOrderAmount; //商品总金额 货品总金额 （不含运费）

    @Expose
    public double TotalEarnest;     //商品预付定金 拼享团

    @Expose
    public double TotalWeight; //总重量

    @Expose
    public int TotalQuantity; //总数量

    @Expose
    public double TotalRetainage;   //商品尾款 拼享团

    @Expose
    public int SupplierId; //供应上Id

    @Expose
    public String SupplierName; //供应商名称

    @Expose
    public int SettleType; //庄家类型 1：普通采购上；2：拼享团专用供应商（庄家）。 默认值为1

    @Expose
    public boolean IsFreeFreight; //是否包邮

    @Expose
    public double Freight; //商品运费

    @Expose
    public String Result; //不是可提交的订单，如约束不满足的原因

    @Expose
    public List<OrderGoods> Goods; //商品列表

    public GroupOrder() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, because a Parcel has no field
     * names. Adding, removing or reordering a field on one side only shifts every later value.
     */
    protected GroupOrder(Parcel in) {
        Flag = in.readInt();
        GroupId = in.readInt();
        GroupType = in.readInt();
        GroupItemId = in.readInt();
        ProductId = in.readInt();
        TotalAmount = in.readDouble();
        TotalOrderAmount = in.readDouble();
        TotalEarnest = in.readDouble();
        TotalWeight = in.readDouble();
        TotalQuantity = in.readInt();
        TotalRetainage = in.readDouble();
        SupplierId = in.readInt();
        SupplierName = in.readString();
        SettleType = in.readInt();
        // The boolean is stored as one byte written as 1 or 0, so any non-zero byte reads back as
        // true.
        IsFreeFreight = in.readByte() != 0;
        Freight = in.readDouble();
        Result = in.readString();
        // Rebuilds each element with OrderGoods.CREATOR, matching writeTypedList below. A null
        // list is written as a negative count and comes back as null, not as an empty list.
        Goods = in.createTypedArrayList(OrderGoods.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the contract with the Parcel constructor above and must stay in step with
        // it.
        dest.writeInt(Flag);
        dest.writeInt(GroupId);
        dest.writeInt(GroupType);
        dest.writeInt(GroupItemId);
        dest.writeInt(ProductId);
        dest.writeDouble(TotalAmount);
        dest.writeDouble(TotalOrderAmount);
        dest.writeDouble(TotalEarnest);
        dest.writeDouble(TotalWeight);
        dest.writeInt(TotalQuantity);
        dest.writeDouble(TotalRetainage);
        dest.writeInt(SupplierId);
        dest.writeString(SupplierName);
        dest.writeInt(SettleType);
        dest.writeByte((byte) (IsFreeFreight ? 1 : 0));
        dest.writeDouble(Freight);
        dest.writeString(Result);
        dest.writeTypedList(Goods);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild a GroupOrder, or an
     * array of them, from a Parcel.
     */
    public static final Creator<GroupOrder> CREATOR = new Creator<GroupOrder>() {
        @Override
        public GroupOrder createFromParcel(Parcel in) {
            return new GroupOrder(in);
        }

        @Override
        public GroupOrder[] newArray(int size) {
            return new GroupOrder[size];
        }
    };
}
