/*
 * Models one line of a return as a Parcelable, MultiItemEntity bean: goods and product ids, names
 * and pictures, order quantities and prices, points, barter goods and stock levels. Gson fills the
 * @Expose fields, and the Parcel constructor and writeToParcel copy those same fields in one
 * shared order. getItemType reports 1, distinct from the 2 returned by Retreat, so a multi-type
 * adapter can render items and their return header in one list.
 */
package com.example.ecrbtb.mvp.order_retreat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;

import java.util.List;

public class RetreatItem implements Parcelable, MultiItemEntity {
    @Expose
    public int Id;
    @Expose
    public int FKId;
    @Expose
    public int FKFlag;
    @Expose
    public int RetreatId;
    @Expose
    public int OrderId;
    @Expose
    public int OrderItemId;
    @Expose
    public int GoodsId;
    @Expose
    public String GoodsName;
    @Expose
    public int DepotId;
    @Expose
    public int Quantity;
    @Expose
    public double Weight;
    @Expose
    public String ReceiveTime;
    @Expose
    public String ProductName;
    @Expose
    public String DefaultPic;
    @Expose
    public String GoodsCode;
    @Expose
    public int ProductFKId;
    @Expose
    public int ProductFKFlag;
    @Expose
    public int ProductId;
    @Expose
    public int OrderFKId;
    @Expose
    public String OddNumber;
    @Expose
    public int RefuQuantity;
    @Expose
    public int BuyQuantity;
    @Expose
    public int OrderQuantity;
    @Expose
    public double Price;
    @Expose
    public double Payables;
    @Expose
    public double QuotaDiscount;
    @Expose
    public double QuotaAdjust;
    @Expose
    public int Integral;
    @Expose
    public int SalesIntegral;
    @Expose
    public int DeductionIntegral;
    @Expose
    public int RetreatCount;
    @Expose
    public double RetreatTotal;
    @Expose
    public int BarterProductId;
    @Expose
    public int BarterGoodsId;
    @Expose
    public String BarterGoodsName;
    @Expose
    public String BarterDefaultPic;
    @Expose
    public int StoreGoodsStock;
    @Expose
    public int SupplierGoodsStock;
    @Expose
    public String OddNumbers;

    public List<SendBatch> SelectedBatchs;
    /**
     * The field has the same name as its type; where the simple name could mean either, Java picks
     * this field over the class.
     */
    public Retreat Retreat;

    /**
     * This is the only constructor, used by CREATOR; there is no public no-arg one. It reads the
     * fields in the exact order writeToParcel writes them. For example, Price, Payables,
     * QuotaDiscount and QuotaAdjust are four readDouble calls in a row, so a reorder on one side
     * shifts every later value.
     */
    protected RetreatItem(Parcel in) {
        Id = in.readInt();
        FKId = in.readInt();
        FKFlag = in.readInt();
        RetreatId = in.readInt();
        OrderId = in.readInt();
        OrderItemId = in.readInt();
        GoodsId = in.readInt();
        GoodsName = in.readString();
        DepotId = in.readInt();
        Quantity = in.readInt();
        Weight = in.readDouble();
        ReceiveTime = in.readString();
        ProductName = in.readString();
        DefaultPic = in.readString();
        GoodsCode = in.readString();
        ProductFKId = in.readInt();
        ProductFKFlag = in.readInt();
        ProductId = in.readInt();
        OrderFKId = in.readInt();
        OddNumber = in.readString();
        RefuQuantity = in.readInt();
        BuyQuantity = in.readInt();
        OrderQuantity = in.readInt();
        Price = in.readDouble();
        Payables = in.readDouble();
        QuotaDiscount = in.readDouble();
        QuotaAdjust = in.readDouble();
        Integral = in.readInt();
        SalesIntegral = in.readInt();
        DeductionIntegral = in.readInt();
        RetreatCount = in.readInt();
        RetreatTotal = in.readDouble();
        BarterProductId = in.readInt();
        BarterGoodsId = in.readInt();
        BarterGoodsName = in.readString();
        BarterDefaultPic = in.readString();
        StoreGoodsStock = in.readInt();
        SupplierGoodsStock = in.readInt();
        OddNumbers = in.readString();
    }

    /**
     * Android finds this static CREATOR by name when unparcelling RetreatItem values or arrays.
     * createFromParcel simply delegates to the Parcel constructor.
     */
    public static final Creator<RetreatItem> CREATOR = new Creator<RetreatItem>() {
        @Override
        public RetreatItem createFromParcel(Parcel in) {
            return new RetreatItem(in);
        }

        @Override
        public RetreatItem[] newArray(int size) {
            return new RetreatItem[size];
        }
    };

    /**
     * Type 1 selects the item-row layout in a multi-item adapter.
     */
    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the same sequence the constructor reads. A newly parcelled field must be added at
     * the same position in both, with matching int, double or string calls.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(FKId);
        dest.writeInt(FKFlag);
        dest.writeInt(RetreatId);
        dest.writeInt(OrderId);
        dest.writeInt(OrderItemId);
        dest.writeInt(GoodsId);
        dest.writeString(GoodsName);
        dest.writeInt(DepotId);
        dest.writeInt(Quantity);
        dest.writeDouble(Weight);
        dest.writeString(ReceiveTime);
        dest.writeString(ProductName);
        dest.writeString(DefaultPic);
        dest.writeString(GoodsCode);
        dest.writeInt(ProductFKId);
        dest.writeInt(ProductFKFlag);
        dest.writeInt(ProductId);
        dest.writeInt(OrderFKId);
        dest.writeString(OddNumber);
        dest.writeInt(RefuQuantity);
        dest.writeInt(BuyQuantity);
        dest.writeInt(OrderQuantity);
        dest.writeDouble(Price);
        dest.writeDouble(Payables);
        dest.writeDouble(QuotaDiscount);
        dest.writeDouble(QuotaAdjust);
        dest.writeInt(Integral);
        dest.writeInt(SalesIntegral);
        dest.writeInt(DeductionIntegral);
        dest.writeInt(RetreatCount);
        dest.writeDouble(RetreatTotal);
        dest.writeInt(BarterProductId);
        dest.writeInt(BarterGoodsId);
        dest.writeString(BarterGoodsName);
        dest.writeString(BarterDefaultPic);
        dest.writeInt(StoreGoodsStock);
        dest.writeInt(SupplierGoodsStock);
        dest.writeString(OddNumbers);
    }
}
