/*
 * Order record that Gson fills from JSON through its @Expose fields, that Android can pass between
 * components as a Parcelable, and that doubles as the type-2 row of a
 * BaseRecyclerViewAdapterHelper multi-item list. CREATOR is the entry point Android calls to
 * rebuild an instance, and it hands the Parcel to the protected constructor, which reads values
 * back in the sequence writeToParcel wrote them.
 */
package com.example.ecrbtb.mvp.quick_order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;

import java.util.List;

public class Order implements Parcelable, MultiItemEntity{
    @Expose
    public int Id;
    @Expose
    public int FKFlag;
    @Expose
    public int FKId;
    @Expose
    public int FKWay;
    @Expose
    public int Proprietor;
    @Expose
    public int ProprietorId;
    @Expose
    public int ParentId;
    @Expose
    public int IsAlone;
    @Expose
    public String BuyRemark;
    @Expose
    public int SourceId;
    @Expose
    public String SourceName;
    @Expose
    public String OrderType;
    @Expose
    public String OddNumber;
    /**
     * Money amounts such as this one are doubles, so sums built from them carry binary rounding;
     * for example 0.1 + 0.2 evaluates to 0.30000000000000004.
     */
    @Expose
    public double Payables;
    @Expose
    public int PayableIntegral;
    @Expose
    public int DeductionIntegral;
    @Expose
    public String PayName;
    @Expose
    public String ReType;
    @Expose
    public int IsInvoice;
    @Expose
    public int OrderTypeId;
    @Expose
    public int PayTypeId;
    @Expose
    public int PaymentId;
    @Expose
    public int IsDelivery;
    @Expose
    public double TotalAmount;
    @Expose
    public double ProductAmount;
    @Expose
    public double ProductDiscount;
    @Expose
    public double OrderDiscount;
    @Expose
    public double CouponDiscount;
    @Expose
    public double PaidMoney;
    @Expose
    public int IsPrint;
    @Expose
    public int UserId;
    @Expose
    public String UserName;
    @Expose
    public String ReceiveTime;
    @Expose
    public int TotalIntegral;
    @Expose
    public int Status;
    @Expose
    public int PayStatus;
    @Expose
    public String OrderStatus;
    @Expose
    public String PayTime;
    @Expose
    public String OrderTime;
    @Expose
    public String DispatchTime;
    @Expose
    public String IP;
    @Expose
    public String AddTime;
    @Expose
    public String UpTime;
    @Expose
    public String Gifts;
    @Expose
    public String Coupons;
    @Expose
    public int InvType;
    @Expose
    public int Status1;
    @Expose
    public int ProductNum;
    @Expose
    public double Freight;
    @Expose
    public int FreeFreight;
    @Expose
    public int DeliveryId;
    @Expose
    public int LogisticsId;
    @Expose
    public String LogisticsName;
    @Expose
    public String LogisticsNum;
    @Expose
    public double Weight;
    @Expose
    public double Taxes;
    @Expose
    public double TaxRate;
    @Expose
    public String SplitCount;
    @Expose
    public int IsRefund;
    @Expose
    public String PayCallbackNumber;
    @Expose
    public int ItemCount;
    @Expose
    public String fkName;
    @Expose
    public int IsRetreatAuthor;
    @Expose
    public int RetreatCount;
    @Expose
    public int IsComment;
    @Expose
    public int ReceiveFKFlag;
    @Expose
    public int ReceiveFKId;
    @Expose
    public String ReceiveName;
    @Expose
    public String ReceiveProvince;
    @Expose
    public String ReceiveCity;
    @Expose
    public String ReceiveArea;
    @Expose
    public String ReceiveAddress;
    @Expose
    public String ReceiveMobile;
    @Expose
    public String PostCode;
    @Expose
    public String ParentOddNumber;
    @Expose
    public String DisplayName;
    @Expose
    public String PaymentName;
    @Expose
    public int Discount;
    @Expose
    public int FlowFKFlag;
    @Expose
    public int FlowFKId;
    @Expose
    public int ClerkId;
    @Expose
    public String ClerkName;
    @Expose
    public String ClerkMobile;
    @Expose
    public String SellerName;
    @Expose
    public String OddNumbers;
    @Expose
    public String EncryptOddNumber;
    @Expose
    public double TotalPayables;
    /**
     * Gson can fill Children and OrderItems from JSON, but neither writeToParcel nor the Parcel
     * constructor touches them, so an Order rebuilt from a Parcel has both null; since OrderItem
     * parcels its own order field, this also means no item-to-order-to-item cycle is ever written.
     */
    @Expose
    public List<OrderItem> Children;
    @Expose
    public List<OrderItem> OrderItems;


    /**
     * No-argument constructor for Gson and for code that builds an Order field by field; every int
     * and double starts at 0 and every String and list at null until set.
     */
    public Order() {
    }

    /**
     * Parcel stores no field names, only a stream of values, so each read here must match the type
     * and position of the write in writeToParcel; one readInt where writeString was used shifts
     * every later field onto the wrong bytes.
     */
    protected Order(Parcel in) {
        Id = in.readInt();
        FKFlag = in.readInt();
        FKId = in.readInt();
        FKWay = in.readInt();
        Proprietor = in.readInt();
        ProprietorId = in.readInt();
        ParentId = in.readInt();
        IsAlone = in.readInt();
        // readString returns null when null was written, so an absent BuyRemark comes back null
        // rather than as an empty string.
        BuyRemark = in.readString();
        SourceId = in.readInt();
        SourceName = in.readString();
        OrderType = in.readString();
        OddNumber = in.readString();
        // Doubles are copied bit for bit, so Payables and the other amounts come back equal to
        // what writeToParcel stored.
        Payables = in.readDouble();
        PayableIntegral = in.readInt();
        DeductionIntegral = in.readInt();
        PayName = in.readString();
        ReType = in.readString();
        IsInvoice = in.readInt();
        OrderTypeId = in.readInt();
        PayTypeId = in.readInt();
        PaymentId = in.readInt();
        IsDelivery = in.readInt();
        TotalAmount = in.readDouble();
        ProductAmount = in.readDouble();
        ProductDiscount = in.readDouble();
        OrderDiscount = in.readDouble();
        CouponDiscount = in.readDouble();
        PaidMoney = in.readDouble();
        IsPrint = in.readInt();
        UserId = in.readInt();
        UserName = in.readString();
        ReceiveTime = in.readString();
        TotalIntegral = in.readInt();
        Status = in.readInt();
        PayStatus = in.readInt();
        OrderStatus = in.readString();
        PayTime = in.readString();
        OrderTime = in.readString();
        DispatchTime = in.readString();
        IP = in.readString();
        AddTime = in.readString();
        UpTime = in.readString();
        Gifts = in.readString();
        Coupons = in.readString();
        InvType = in.readInt();
        Status1 = in.readInt();
        ProductNum = in.readInt();
        Freight = in.readDouble();
        FreeFreight = in.readInt();
        DeliveryId = in.readInt();
        LogisticsId = in.readInt();
        LogisticsName = in.readString();
        LogisticsNum = in.readString();
        Weight = in.readDouble();
        Taxes = in.readDouble();
        TaxRate = in.readDouble();
        SplitCount = in.readString();
        IsRefund = in.readInt();
        PayCallbackNumber = in.readString();
        ItemCount = in.readInt();
        fkName = in.readString();
        IsRetreatAuthor = in.readInt();
        RetreatCount = in.readInt();
        IsComment = in.readInt();
        ReceiveFKFlag = in.readInt();
        ReceiveFKId = in.readInt();
        ReceiveName = in.readString();
        ReceiveProvince = in.readString();
        ReceiveCity = in.readString();
        ReceiveArea = in.readString();
        ReceiveAddress = in.readString();
        ReceiveMobile = in.readString();
        PostCode = in.readString();
        ParentOddNumber = in.readString();
        DisplayName = in.readString();
        PaymentName = in.readString();
        Discount = in.readInt();
        FlowFKFlag = in.readInt();
        FlowFKId = in.readInt();
        ClerkId = in.readInt();
        ClerkName = in.readString();
        ClerkMobile = in.readString();
        SellerName = in.readString();
        OddNumbers = in.readString();
        EncryptOddNumber = in.readString();
        // TotalPayables is the last value in the parcel; a new field has to go at the same
        // position both here and in writeToParcel.
        TotalPayables = in.readDouble();
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparceling an Order,
     * including the nested order read by OrderItem, so renaming or removing it breaks that lookup.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(FKFlag);
        dest.writeInt(FKId);
        dest.writeInt(FKWay);
        dest.writeInt(Proprietor);
        dest.writeInt(ProprietorId);
        dest.writeInt(ParentId);
        dest.writeInt(IsAlone);
        dest.writeString(BuyRemark);
        dest.writeInt(SourceId);
        dest.writeString(SourceName);
        dest.writeString(OrderType);
        dest.writeString(OddNumber);
        dest.writeDouble(Payables);
        dest.writeInt(PayableIntegral);
        dest.writeInt(DeductionIntegral);
        dest.writeString(PayName);
        dest.writeString(ReType);
        dest.writeInt(IsInvoice);
        dest.writeInt(OrderTypeId);
        dest.writeInt(PayTypeId);
        dest.writeInt(PaymentId);
        dest.writeInt(IsDelivery);
        dest.writeDouble(TotalAmount);
        dest.writeDouble(ProductAmount);
        dest.writeDouble(ProductDiscount);
        dest.writeDouble(OrderDiscount);
        dest.writeDouble(CouponDiscount);
        dest.writeDouble(PaidMoney);
        dest.writeInt(IsPrint);
        dest.writeInt(UserId);
        dest.writeString(UserName);
        dest.writeString(ReceiveTime);
        dest.writeInt(TotalIntegral);
        dest.writeInt(Status);
        dest.writeInt(PayStatus);
        dest.writeString(OrderStatus);
        dest.writeString(PayTime);
        dest.writeString(OrderTime);
        dest.writeString(DispatchTime);
        dest.writeString(IP);
        dest.writeString(AddTime);
        dest.writeString(UpTime);
        dest.writeString(Gifts);
        dest.writeString(Coupons);
        dest.writeInt(InvType);
        dest.writeInt(Status1);
        dest.writeInt(ProductNum);
        dest.writeDouble(Freight);
        dest.writeInt(FreeFreight);
        dest.writeInt(DeliveryId);
        dest.writeInt(LogisticsId);
        dest.writeString(LogisticsName);
        dest.writeString(LogisticsNum);
        dest.writeDouble(Weight);
        dest.writeDouble(Taxes);
        dest.writeDouble(TaxRate);
        dest.writeString(SplitCount);
        dest.writeInt(IsRefund);
        dest.writeString(PayCallbackNumber);
        dest.writeInt(ItemCount);
        dest.writeString(fkName);
        dest.writeInt(IsRetreatAuthor);
        dest.writeInt(RetreatCount);
        dest.writeInt(IsComment);
        dest.writeInt(ReceiveFKFlag);
        dest.writeInt(ReceiveFKId);
        dest.writeString(ReceiveName);
        dest.writeString(ReceiveProvince);
        dest.writeString(ReceiveCity);
        dest.writeString(ReceiveArea);
        dest.writeString(ReceiveAddress);
        dest.writeString(ReceiveMobile);
        dest.writeString(PostCode);
        dest.writeString(ParentOddNumber);
        dest.writeString(DisplayName);
        dest.writeString(PaymentName);
        dest.writeInt(Discount);
        dest.writeInt(FlowFKFlag);
        dest.writeInt(FlowFKId);
        dest.writeInt(ClerkId);
        dest.writeString(ClerkName);
        dest.writeString(ClerkMobile);
        dest.writeString(SellerName);
        dest.writeString(OddNumbers);
        dest.writeString(EncryptOddNumber);
        // Final write, matched with the final read of TotalPayables in the Parcel constructor.
        dest.writeDouble(TotalPayables);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 2;
    }
}
