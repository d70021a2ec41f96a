/*
 * Holds one product of a group-buy or presale order, filled from JSON through its @Expose fields
 * and passed between components as a Parcelable. It also serves as a type-1 list item, and its
 * groupOrder field links back to the owning order so a tapped row can reach that order.
 */
package com.example.ecrbtb.mvp.grouporder_list.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;

/**
 * 订单商品
 */

public class GroupOrderProduct  implements Parcelable, MultiItemEntity {

    @Expose
    public int GroupItemId;

    @Expose
    public double Earnest;

    @Expose
    public int ProductId;

    @Expose
    public int GroupType;

    @Expose
    public int GroupId;

    @Expose
    public int Flag;//标识 1 拼团 2 预售 默认为 1

    @Expose
    public String ProductName;//产品名称

    @Expose
    public String BarCode;//条码

    @Expose
    public String ProductCode;//编码

    @Expose
    public String DefaultPic;//默认图片

    @Expose
    public String GoodsName;//名称

    @Expose
    public int Quantity;

    @Expose
    public double Weight;//重量

    @Expose
    public String SpecValue;//规格

    @Expose
    public String SpecValueIds;//规格值编号

    @Expose
    public double GroupPrice;

    @Expose
    public double Cost;//成本价格

    @Expose
    public int Radix;//基数

    /**
     * 自定义 拼团或预售订单
     */
    public GroupOrder groupOrder;

    @Override
    public int getItemType() {
        // Type 1 matches the content layout registered in GroupOrderListAdapter.
        return 1;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A field added to one method
     * must go at the same position in the other, or every later value lands in the wrong field.
     * groupOrder is not written, so a copy read back from a Parcel has it null.
     */
    protected GroupOrderProduct(Parcel in) {
        GroupId = in.readInt();
        GroupItemId = in.readInt();
        ProductId = in.readInt();
        Earnest = in.readDouble();
        GroupType = in.readInt();
        Flag = in.readInt();
        ProductName = in.readString();
        BarCode = in.readString();
        ProductCode = in.readString();
        DefaultPic = in.readString();
        GoodsName = in.readString();
        SpecValue = in.readString();
        SpecValueIds = in.readString();
        Quantity = in.readInt();
        Weight = in.readDouble();
        GroupPrice = in.readDouble();
        Cost = in.readDouble();
        Radix = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(GroupId);
        dest.writeInt(GroupItemId);
        dest.writeInt(ProductId);
        dest.writeDouble(Earnest);
        dest.writeInt(GroupType);
        dest.writeInt(Flag);
        dest.writeString(ProductName);
        dest.writeString(BarCode);
        dest.writeString(ProductCode);
        dest.writeString(DefaultPic);
        dest.writeString(GoodsName);
        dest.writeString(SpecValue);
        dest.writeString(SpecValueIds);
        dest.writeInt(Quantity);
        dest.writeDouble(Weight);
        dest.writeDouble(GroupPrice);
        dest.writeDouble(Cost);
        dest.writeInt(Radix);
    }

    @Override
    public int describeContents() {
        // Nothing written holds a file descriptor, so no content flags are reported.
        return 0;
    }

    /**
     * Lets Android rebuild single instances and arrays of this type from a Parcel.
     */
    public static final Creator<GroupOrderProduct> CREATOR = new Creator<GroupOrderProduct>() {
        @Override
        public GroupOrderProduct createFromParcel(Parcel in) {
            return new GroupOrderProduct(in);
        }

        @Override
        public GroupOrderProduct[] newArray(int size) {
            return new GroupOrderProduct[size];
        }
    };
}
