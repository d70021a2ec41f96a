/*
 * Carries a full order record from the order detail response and can be passed between Android
 * components as a Parcelable. The parcel constructor and writeToParcel move the fields one by one
 * in one fixed sequence that differs from the declaration order. The parcel holds no field names,
 * so each read takes the next value written. CREATOR rebuilds instances from a parcel and
 * allocates arrays of them.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class OrderInfo implements Parcelable {
    @Expose
    public int Id;
    @Expose
    public int FKFlag;
    @Expose
    public int FKId;
    @Expose
    public String OddNumber;
    /**
     * The String PayStatus and the int PayStatus1 are separate fields, each at its own position in
     * the parcel.
     */
    @Expose
    public String PayStatus;
    @Expose
    public int UserId;
    @Expose
    public String UserName;
    @Expose
    public int FKWay;
    @Expose
    public int Status;
    @Expose
    public int PayStatus1;
    @Expose
    public String IP;
    @Expose
    public int SourceId;
    @Expose
    public String SourceName;
    @Expose
    public int ProprietorId;
    /**
     * An int here, moved with readInt and writeInt.
     */
    @Expose
    public int Proprietor;
    @Expose
    public int ParentId;
    @Expose
    public int IsAlone;
    @Expose
    public String OrderType;
    @Expose
    public String DiscountDesc;
    @Expose
    public int IsInvoice;
    @Expose
    public int PayTypeId;
    @Expose
    public int PaymentId;
    @Expose
    public int IsDelivery;
    @Expose
    public int FreeFreight;
    @Expose
    public int DeliveryId;
    @Expose
    public int LogisticsId;
    @Expose
    public int DeductionIntegral;
    @Expose
    public int PayableIntegral;
    @Expose
    public int TotalIntegral;
    @Expose
    public String LogisticsName;
    @Expose
    public String LogisticsNum;
    @Expose
    public String BuyRemark;
    @Expose
    public double Freight;
    @Expose
    public double Weight;
    @Expose
    public int ProductNum;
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
    public double Payables;
    @Expose
    public double PaidMoney;
    @Expose
    public double Taxes;
    @Expose
    public double TaxRate;
    @Expose
    public String PayTime;
    @Expose
    public String ReceiveTime;
    @Expose
    public String DispatchTime;
    @Expose
    public int ReceiveFKFlag;
    @Expose
    public int ReceiveFKId;
    @Expose
    public String AddTime;
    @Expose
    public String UpTime;
    @Expose
    public String PayName;
    @Expose
    public String OrderStatus;
    @Expose
    public String UserName1;
    @Expose
    public String RealName;
    @Expose
    public String Mobile;
    @Expose
    public String Name;
    @Expose
    public String Address;
    @Expose
    public String EncryptOddNumber;

    /**
     * Reads fields in exactly the sequence writeToParcel writes them, mixing ints, doubles and
     * strings; reading one out of place would take the wrong bytes for it and for every later
     * field.
     */
    protected OrderInfo(Parcel in) {
        Id = in.readInt();
        FKFlag = in.readInt();
        FKId = in.readInt();
        OddNumber = in.readString();
        // A null String written with writeString comes back as null.
        PayStatus = in.readString();
        UserId = in.readInt();
        UserName = in.readString();
        SourceId = in.readInt();
        SourceName = in.readString();
        OrderType = in.readString();
        IsInvoice = in.readInt();
        PayTypeId = in.readInt();
        PaymentId = in.readInt();
        IsDelivery = in.readInt();
        // The types must match on both sides too, since a double takes eight bytes in the parcel
        // and an int four.
        Freight = in.readDouble();
        FreeFreight = in.readInt();
        DeliveryId = in.readInt();
        LogisticsId = in.readInt();
        LogisticsName = in.readString();
        LogisticsNum = in.readString();
        DiscountDesc = in.readString();
        Weight = in.readDouble();
        ProductNum = in.readInt();
        TotalAmount = in.readDouble();
        ProductAmount = in.readDouble();
        PaidMoney = in.readDouble();
        ProductDiscount = in.readDouble();
        OrderDiscount = in.readDouble();
        CouponDiscount = in.readDouble();
        Payables = in.readDouble();
        BuyRemark = in.readString();
        PayTime = in.readString();
        ReceiveTime = in.readString();
        Status = in.readInt();
        PayStatus1 = in.readInt();
        DispatchTime = in.readString();
        TotalIntegral = in.readInt();
        IP = in.readString();
        AddTime = in.readString();
        UpTime = in.readString();
        PayableIntegral = in.readInt();
        ParentId = in.readInt();
        IsAlone = in.readInt();
        DeductionIntegral = in.readInt();
        Taxes = in.readDouble();
        TaxRate = in.readDouble();
        ReceiveFKFlag = in.readInt();
        ReceiveFKId = in.readInt();
        ProprietorId = in.readInt();
        Proprietor = in.readInt();
        // FKWay is declared near the top but comes last in the numeric block.
        FKWay = in.readInt();

        // These display fields sit at the end of the parcel, after FKWay, and a new field must go
        // at the same position in both methods.
        Name = in.readString();
        Address = in.readString();
        UserName1 = in.readString();
        RealName = in.readString();
        Mobile = in.readString();
        PayName = in.readString();
        OrderStatus = in.readString();
        EncryptOddNumber = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order the parcel constructor reads, so adding, removing or moving a field
        // means changing both methods together.
        dest.writeInt(Id);
        dest.writeInt(FKFlag);
        dest.writeInt(FKId);
        dest.writeString(OddNumber);
        dest.writeString(PayStatus);
        dest.writeInt(UserId);
        dest.writeString(UserName);
        dest.writeInt(SourceId);
        dest.writeString(SourceName);
        dest.writeString(OrderType);
        dest.writeInt(IsInvoice);
        dest.writeInt(PayTypeId);
        dest.writeInt(PaymentId);
        dest.writeInt(IsDelivery);
        dest.writeDouble(Freight);
        dest.writeInt(FreeFreight);
        dest.writeInt(DeliveryId);
        dest.writeInt(LogisticsId);
        dest.writeString(LogisticsName);
        dest.writeString(LogisticsNum);
        dest.writeString(DiscountDesc);
        dest.writeDouble(Weight);
        dest.writeInt(ProductNum);
        dest.writeDouble(TotalAmount);
        dest.writeDouble(ProductAmount);
        dest.writeDouble(PaidMoney);
        dest.writeDouble(ProductDiscount);
        dest.writeDouble(OrderDiscount);
        dest.writeDouble(CouponDiscount);
        dest.writeDouble(Payables);
        dest.writeString(BuyRemark);
        dest.writeString(PayTime);
        dest.writeString(ReceiveTime);
        dest.writeInt(Status);
        dest.writeInt(PayStatus1);
        dest.writeString(DispatchTime);
        dest.writeInt(TotalIntegral);
        dest.writeString(IP);
        dest.writeString(AddTime);
        dest.writeString(UpTime);
        dest.writeInt(PayableIntegral);
        dest.writeInt(ParentId);
        dest.writeInt(IsAlone);
        dest.writeInt(DeductionIntegral);
        dest.writeDouble(Taxes);
        dest.writeDouble(TaxRate);
        dest.writeInt(ReceiveFKFlag);
        dest.writeInt(ReceiveFKId);
        dest.writeInt(ProprietorId);
        dest.writeInt(Proprietor);
        dest.writeInt(FKWay);

        dest.writeString(Name);
        dest.writeString(Address);
        dest.writeString(UserName1);
        dest.writeString(RealName);
        dest.writeString(Mobile);
        dest.writeString(PayName);
        dest.writeString(OrderStatus);
        dest.writeString(EncryptOddNumber);
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field to recreate OrderInfo from a parcel, and createFromParcel
     * delegates to the protected constructor.
     */
    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel in) {
            return new OrderInfo(in);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };
}
