/*
 * Describes one product in the group-buy list, covering its pricing limits, quantities, time
 * window, status and share link. Gson fills the @Expose fields. The class implements Parcelable so
 * a product can be handed to another screen. The Parcel constructor and writeToParcel move the
 * same fields in the same order. That order is not the order in which the fields are declared.
 */
package com.example.ecrbtb.mvp.group_list.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * 拼单列表商品实体类
 */

public class GroupProduct implements Parcelable {

    @Expose
    public int Id;
    @Expose
    public int Flag;
    @Expose
    public int ProductId;
    @Expose
    public String ProductName;
    @Expose
    public String DefaultPic;
    @Expose
    public String Unit;
    @Expose
    public String Intro;    //商品介绍 关联
    @Expose
    public String brandname;    //品牌名称 关联
    @Expose
    public String barcode;  //条码 关联
    @Expose
    public int Stock;   //库存 关联
    @Expose
    public int FavoriteId;  //关注Id 关联
    @Expose
    public double weight;   //重量 关联
    @Expose
    public double Price;    //基价（最小售价） 拼享团
    @Expose
    public double SalesPrice;  //建议零售价
    @Expose
    public double MinPrice; //拼享团下限价格
    @Expose
    public double MaxPrice; //上限价格
    @Expose
    public int GroupType;   //拼享团类型 拼享团  1：一折起团；2：一件一团；3：首件一折
    @Expose
    public int GroupItemId; //拼享团活动单元Id 拼享团
    @Expose
    public int GroupQuantity;  //拼享团数量 拼享团
    @Expose
    public int ActualQuantity; //已团数量（活动已启动生效） 拼享团
    @Expose
    public int BuyMinQuantity; //活动单元限制购买下限（在某些拼享团中有用） 拼享团
    @Expose
    public int BuyMaxQuantity; //活动单元限制购买上限 拼享团
    @Expose
    public String BeginTime; //开始时间 拼享团
    @Expose
    public String EndTime;  //结束时间 拼享团
    @Expose
    public String PromotionTitle; //促销标题 拼享团
    @Expose
    public String Description;  //详细描述 拼享团
    @Expose
    public String Remark;   //拼团说明 拼享团
    @Expose
    public String LevelIds;    //允许购买的会员级别Id，__LevelIds__ 拼享团
    @Expose
    public int FKFlag;
    @Expose
    public int LimitOrders;    //最多可参与次数 拼享团
    @Expose
    public int Status;  //活动状态 拼享团
    @Expose
    public int ProductStatus;    //商品状态 拼享团
    @Expose
    public int Shelved; //商品上下架状态 拼享团
    @Expose
    public int FKWay;
    @Expose
    public int FKId;
    public double NowPrice;
    public double NextPrice;
    public int ToNextQuantity;

    @Expose
    public double Earnest;   //保证金 拼享团
    @Expose
    public int GroupStatus;   //拼享团列状态 0:未开始1:进行中2:已结束3:N/A
    @Expose
    public String StatusContent;  //列展示内容
    @Expose
    public String ShareUrl;   //分享Url

    /**
     * Reads in the same sequence that writeToParcel writes, not the declaration sequence. The FK
     * fields come right after Id. Any new field must be added at the same position in both
     * methods.
     */
    protected GroupProduct(Parcel in) {
        Id = in.readInt();
        // Order is FKFlag, FKId, FKWay, which differs from how the fields are declared but matches
        // the writer.
        FKFlag = in.readInt();
        FKId = in.readInt();
        FKWay = in.readInt();
        Flag = in.readInt();
        ProductId = in.readInt();
        ProductName = in.readString();
        DefaultPic = in.readString();
        Unit = in.readString();
        Intro = in.readString();
        brandname = in.readString();
        barcode = in.readString();
        Stock = in.readInt();
        FavoriteId = in.readInt();
        weight = in.readDouble();
        Price = in.readDouble();
        SalesPrice = in.readDouble();
        MinPrice = in.readDouble();
        MaxPrice = in.readDouble();
        GroupType = in.readInt();
        GroupItemId = in.readInt();
        GroupQuantity = in.readInt();
        ActualQuantity = in.readInt();
        BuyMinQuantity = in.readInt();
        BuyMaxQuantity = in.readInt();
        BeginTime = in.readString();
        EndTime = in.readString();
        PromotionTitle = in.readString();
        Description = in.readString();
        Remark = in.readString();
        LevelIds = in.readString();
        LimitOrders = in.readInt();
        Status = in.readInt();
        ProductStatus = in.readInt();
        Shelved = in.readInt();
        Earnest = in.readDouble();
        GroupStatus = in.readInt();
        StatusContent = in.readString();
        ShareUrl = in.readString();
    }

    /**
     * An empty instance whose fields are all 0 or null until assigned or filled by Gson.
     */
    public GroupProduct(){

    }

    /**
     * Write sequence is the contract with the Parcel constructor. NowPrice, NextPrice and
     * ToNextQuantity are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(FKFlag);
        dest.writeInt(FKId);
        dest.writeInt(FKWay);
        dest.writeInt(Flag);
        dest.writeInt(ProductId);
        dest.writeString(ProductName);
        dest.writeString(DefaultPic);
        dest.writeString(Unit);
        dest.writeString(Intro);
        dest.writeString(brandname);
        dest.writeString(barcode);
        dest.writeInt(Stock);
        dest.writeInt(FavoriteId);
        dest.writeDouble(weight);
        dest.writeDouble(Price);
        dest.writeDouble(SalesPrice);
        dest.writeDouble(MinPrice);
        dest.writeDouble(MaxPrice);
        dest.writeInt(GroupType);
        dest.writeInt(GroupItemId);
        dest.writeInt(GroupQuantity);
        dest.writeInt(ActualQuantity);
        dest.writeInt(BuyMinQuantity);
        dest.writeInt(BuyMaxQuantity);
        dest.writeString(BeginTime);
        dest.writeString(EndTime);
        dest.writeString(PromotionTitle);
        dest.writeString(Description);
        dest.writeString(Remark);
        dest.writeString(LevelIds);
        dest.writeInt(LimitOrders);
        dest.writeInt(Status);
        dest.writeInt(ProductStatus);
        dest.writeInt(Shelved);
        dest.writeDouble(Earnest);
        dest.writeInt(GroupStatus);
        dest.writeString(StatusContent);
        dest.writeString(ShareUrl);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the class holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field to rebuild GroupProduct instances, or
     * arrays of them, from a Parcel.
     */
    public static final Creator<GroupProduct> CREATOR = new Creator<GroupProduct>() {
        @Override
        public GroupProduct createFromParcel(Parcel in) {
            return new GroupProduct(in);
        }

        @Override
        public GroupProduct[] newArray(int size) {
            return new GroupProduct[size];
        }
    };
}
