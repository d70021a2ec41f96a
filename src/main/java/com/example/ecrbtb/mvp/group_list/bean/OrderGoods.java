/*
 * One line of an order: product and specification ids, names, weight, prices, earnest, quantity,
 * stock and multiple. It is Parcelable so it can travel inside GroupOrder's Goods list through
 * GroupOrder's Parcel methods. It also implements the adapter library's MultiItemEntity so it can
 * sit in a multi-type list. The Parcel constructor and writeToParcel must keep the same field
 * order.
 */
package com.example.ecrbtb.mvp.group_list.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;

/**
 * 订单商品列表
 */

public class OrderGoods implements Parcelable, MultiItemEntity {
    /**
     * 商品Id
     */
    @Expose
    public int Id;
    /**
     * 拼享团活动Id 拼享团
     */
    @Expose
    public int GroupId;
    /**
     * 供应商Id
     */
    @Expose
    public int SupplierId;
    /**
     * 商品Id
     */
    @Expose
    public int ProductId;
    /**
     * 商品规格Id 拼享团
     */
    @Expose
    public int GoodsId;
    /**
     * 商品名称
     */
    @Expose
    public String ProductName;
    /**
     * 商品规格名称 拼享团
     */
    @Expose
    public String GoodsName;
    /**
     * 重量
     */
    @Expose
    public double Weight;
    /**
     * 成本价 拼享团
     */
    @Expose
    public double Cost;
    /**
     * 销售价
     */
    @Expose
    public double SalesPrice;
    /**
     * 拼享团 拼享团价格
     */
    @Expose
    public double GroupPrice;
    /**
     * 商品缩略图
     */
    @Expose
    public String DefaultPic;
    /**
     * 购买数量
     */
    @Expose
    public int Quantity;
    /**
     * 库存
     */
    @Expose
    public int Stock;

    /**
     * 拼享团 拼享团价预约定金
     */
    @Expose
    public double Earnest;
    /**
     * 倍数
     */
    @Expose
    public int Radix;


    /**
     * Always returns the constant 1, so every OrderGoods in a multi-type adapter uses the layout
     * registered for type 1.
     */
    @Override
    public int getItemType() {
        return 1;
    }

    /**
     * Reads fields in the exact sequence writeToParcel writes them. A mismatch would put values
     * into the wrong fields for this item and for any items after it in the same Parcel.
     */
    protected OrderGoods(Parcel in) {
        Id = in.readInt();
        GroupId = in.readInt();
        SupplierId = in.readInt();
        ProductId = in.readInt();
        GoodsId = in.readInt();
        ProductName = in.readString();
        GoodsName = in.readString();
        Weight = in.readDouble();
        Cost = in.readDouble();
        SalesPrice = in.readDouble();
        GroupPrice = in.readDouble();
        DefaultPic = in.readString();
        Quantity = in.readInt();
        Stock = in.readInt();
        Earnest = in.readDouble();
        Radix = in.readInt();
    }

    /**
     * Write sequence mirrors the Parcel constructor. GroupOrder relies on it when writing its
     * Goods list with writeTypedList.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(GroupId);
        dest.writeInt(SupplierId);
        dest.writeInt(ProductId);
        dest.writeInt(GoodsId);
        dest.writeString(ProductName);
        dest.writeString(GoodsName);
        dest.writeDouble(Weight);
        dest.writeDouble(Cost);
        dest.writeDouble(SalesPrice);
        dest.writeDouble(GroupPrice);
        dest.writeString(DefaultPic);
        dest.writeInt(Quantity);
        dest.writeInt(Stock);
        dest.writeDouble(Earnest);
        dest.writeInt(Radix);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * GroupOrder uses this CREATOR to rebuild its Goods list, and Android looks it up by name for
     * standalone parcels.
     */
    public static final Creator<OrderGoods> CREATOR = new Creator<OrderGoods>() {
        @Override
        public OrderGoods createFromParcel(Parcel in) {
            return new OrderGoods(in);
        }

        @Override
        public OrderGoods[] newArray(int size) {
            return new OrderGoods[size];
        }
    };
}
