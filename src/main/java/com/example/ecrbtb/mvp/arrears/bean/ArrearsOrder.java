/*
 * Holds one order with an outstanding balance, as deserialized from the server with Gson and
 * handed between Android components as a Parcelable. Every field marked @Expose is written to and
 * read back from a Parcel in one fixed order, so the Parcel constructor and writeToParcel must
 * list the same fields in the same sequence with matching int, double and String calls. IsChecked
 * is the only field without @Expose, and neither the constructor nor writeToParcel touches it, so
 * a copy rebuilt from a Parcel always starts unchecked. Money and weight values are doubles, while
 * flags, ids and point counts are ints.
 */
package com.example.ecrbtb.mvp.arrears.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class ArrearsOrder implements Parcelable {

    /*是否选中*/
    public boolean IsChecked;

    /*订单id*/
    @Expose
    public int Id;
    /*所属系统字段*/
    @Expose
    public int FKFlag;
    /*所属系统Id*/
    @Expose
    public int FKId;
    /*订单号*/
    @Expose
    public String OddNumber;
    /*用户id*/
    @Expose
    public int UserId;
    /*用户名称*/
    @Expose
    public String UserName;
    /*来源id*/
    @Expose
    public int SourceId;
    /*来源名称*/
    @Expose
    public String SourceName;
    @Expose
    public String OrderType;
    /*是否需要发票 1为需要 0为不需要*/
    @Expose
    public int IsInvoice;
    /*要求配送时间，IsDelivery为0时无效*/
    @Expose
    public String DeliveryTime;
    @Expose
    public String CallConfirm;
    @Expose
    public int PayTypeId;
    /*支付方式*/
    @Expose
    public int PaymentId;
    /*是否配送*/
    @Expose
    public int IsDelivery;
    @Expose
    public double Freight;
    /*是否免邮*/
    @Expose
    public int FreeFreight;
    /*配送方式id*/
    @Expose
    public int DeliveryId;
    @Expose
    public String DeliveryName;
    /*物流公司*/
    @Expose
    public int LogisticsId;
    /*物流公司名称*/
    @Expose
    public String LogisticsName;
    /*物流单号*/
    @Expose
    public String LogisticsNum;
    @Expose
    public int DiscountType;
    @Expose
    public int DiscountId;
    @Expose
    public double Weight;
    @Expose
    public double Taxes;
    @Expose
    public double TaxRate;
    /*商品数量*/
    @Expose
    public int ProductNum;
    /*商品总额*/
    @Expose
    public double ProductAmount;
    /*订单总额，含运费*/
    @Expose
    public double TotalAmount;
    /*商品优惠*/
    @Expose
    public double ProductDiscount;
    /*订单减免，补差价含在里头*/
    @Expose
    public double OrderDiscount;
    /*优惠券抵扣额*/
    @Expose
    public double CouponDiscount;
    /*本单结欠*/
    @Expose
    public double Payables;
    /*可获得积分*/
    @Expose
    public int TotalIntegral;
    /*应付积分额*/
    @Expose
    public int PayableIntegral;
    /*扣减积分额*/
    @Expose
    public int DeductionIntegral;
    /*提货码*/
    @Expose
    public String Voucher;
    /*支付金额*/
    @Expose
    public String PayMoney;
    @Expose
    public String BuyRemark;
    @Expose
    public String SellRemark;
    /*优惠方案名称*/
    @Expose
    public String DiscountDesc;
    /*订单状态*/
    @Expose
    public int Status;
    /*支付状态*/
    @Expose
    public int PayStatus;
    /*支付时间*/
    @Expose
    public String PayTime;
    /*订单确认时间*/
    @Expose
    public String ReceiveTime;
    /*订单发货时间*/
    @Expose
    public String DispatchTime;
    @Expose
    public String IP;
    /*下单时间*/
    @Expose
    public String AddTime;
    @Expose
    public String UpTime;
    /*备注*/
    @Expose
    public String Remark;
    @Expose
    public String Gifts;
    @Expose
    public String Coupons;
    @Expose
    public int IsAlone;
    @Expose
    public int ParentId;
    @Expose
    public int FKWay;
    @Expose
    public int ReceiveFKFlag;
    @Expose
    public int ReceiveFKId;
    /*所有者id*/
    @Expose
    public int Proprietor;
    /*业主id*/
    @Expose
    public int ProprietorId;
    /*一级分类*/
    @Expose
    public int OrderTypeId;
    /*已支付金额*/
    @Expose
    public double PaidMoney;
    /*ERP编码*/
    @Expose
    public String BillCode;
    /*父订单号*/
    @Expose
    public String ParentNumber;
    /*订单号s*/
    @Expose
    public String OddNumbers;


    /**
     * Rebuilds an order by reading values in exactly the order writeToParcel wrote them, since a
     * Parcel carries no field names. If a new int were written right after Id but not read here,
     * FKFlag would receive that value and every later read would shift by one slot, giving wrong
     * values or a failed read.
     */
    protected ArrearsOrder(Parcel in) {
        Id = in.readInt();
        FKFlag = in.readInt();
        FKId = in.readInt();
        OddNumber = in.readString();
        UserId = in.readInt();
        UserName = in.readString();
        SourceId = in.readInt();
        SourceName = in.readString();
        // OrderType is read as a String even though OrderTypeId further down is an int, matching
        // how writeToParcel writes each of them.
        OrderType = in.readString();
        IsInvoice = in.readInt();
        DeliveryTime = in.readString();
        CallConfirm = in.readString();
        PayTypeId = in.readInt();
        PaymentId = in.readInt();
        IsDelivery = in.readInt();
        // Freight is a double, so it needs readDouble here to match writeDouble; an int read at
        // this position would misalign all later fields.
        Freight = in.readDouble();
        FreeFreight = in.readInt();
        DeliveryId = in.readInt();
        DeliveryName = in.readString();
        LogisticsId = in.readInt();
        LogisticsName = in.readString();
        LogisticsNum = in.readString();
        DiscountType = in.readInt();
        DiscountId = in.readInt();
        Weight = in.readDouble();
        Taxes = in.readDouble();
        TaxRate = in.readDouble();
        ProductNum = in.readInt();
        ProductAmount = in.readDouble();
        TotalAmount = in.readDouble();
        ProductDiscount = in.readDouble();
        OrderDiscount = in.readDouble();
        CouponDiscount = in.readDouble();
        Payables = in.readDouble();
        TotalIntegral = in.readInt();
        PayableIntegral = in.readInt();
        DeductionIntegral = in.readInt();
        Voucher = in.readString();
        PayMoney = in.readString();
        BuyRemark = in.readString();
        SellRemark = in.readString();
        DiscountDesc = in.readString();
        Status = in.readInt();
        PayStatus = in.readInt();
        PayTime = in.readString();
        ReceiveTime = in.readString();
        DispatchTime = in.readString();
        IP = in.readString();
        AddTime = in.readString();
        UpTime = in.readString();
        Remark = in.readString();
        Gifts = in.readString();
        Coupons = in.readString();
        IsAlone = in.readInt();
        ParentId = in.readInt();
        FKWay = in.readInt();
        ReceiveFKFlag = in.readInt();
        ReceiveFKId = in.readInt();
        Proprietor = in.readInt();
        ProprietorId = in.readInt();
        OrderTypeId = in.readInt();
        // PaidMoney is read as a double while PayMoney above is a String, mirroring the writes in
        // writeToParcel.
        PaidMoney = in.readDouble();
        BillCode = in.readString();
        ParentNumber = in.readString();
        // OddNumbers is the final value written, so it has to stay the final value read.
        OddNumbers = in.readString();
    }

    /**
     * Writes the exposed fields in the same order the Parcel constructor reads them; flags are
     * ignored, so the output is the same in every context.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(FKFlag);
        dest.writeInt(FKId);
        dest.writeString(OddNumber);
        dest.writeInt(UserId);
        dest.writeString(UserName);
        dest.writeInt(SourceId);
        dest.writeString(SourceName);
        dest.writeString(OrderType);
        dest.writeInt(IsInvoice);
        dest.writeString(DeliveryTime);
        dest.writeString(CallConfirm);
        dest.writeInt(PayTypeId);
        dest.writeInt(PaymentId);
        dest.writeInt(IsDelivery);
        dest.writeDouble(Freight);
        dest.writeInt(FreeFreight);
        dest.writeInt(DeliveryId);
        dest.writeString(DeliveryName);
        dest.writeInt(LogisticsId);
        dest.writeString(LogisticsName);
        dest.writeString(LogisticsNum);
        dest.writeInt(DiscountType);
        dest.writeInt(DiscountId);
        dest.writeDouble(Weight);
        dest.writeDouble(Taxes);
        dest.writeDouble(TaxRate);
        dest.writeInt(ProductNum);
        dest.writeDouble(ProductAmount);
        dest.writeDouble(TotalAmount);
        dest.writeDouble(ProductDiscount);
        dest.writeDouble(OrderDiscount);
        dest.writeDouble(CouponDiscount);
        dest.writeDouble(Payables);
        dest.writeInt(TotalIntegral);
        dest.writeInt(PayableIntegral);
        dest.writeInt(DeductionIntegral);
        dest.writeString(Voucher);
        dest.writeString(PayMoney);
        dest.writeString(BuyRemark);
        dest.writeString(SellRemark);
        dest.writeString(DiscountDesc);
        dest.writeInt(Status);
        dest.writeInt(PayStatus);
        dest.writeString(PayTime);
        dest.writeString(ReceiveTime);
        dest.writeString(DispatchTime);
        dest.writeString(IP);
        dest.writeString(AddTime);
        dest.writeString(UpTime);
        dest.writeString(Remark);
        dest.writeString(Gifts);
        dest.writeString(Coupons);
        dest.writeInt(IsAlone);
        dest.writeInt(ParentId);
        dest.writeInt(FKWay);
        dest.writeInt(ReceiveFKFlag);
        dest.writeInt(ReceiveFKId);
        dest.writeInt(Proprietor);
        dest.writeInt(ProprietorId);
        dest.writeInt(OrderTypeId);
        dest.writeDouble(PaidMoney);
        dest.writeString(BillCode);
        dest.writeString(ParentNumber);
        dest.writeString(OddNumbers);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Android finds this factory by its public static name CREATOR when unparceling an
     * ArrearsOrder or an array of them, so the field name cannot change.
     */
    public static final Creator<ArrearsOrder> CREATOR = new Creator<ArrearsOrder>() {
        @Override
        public ArrearsOrder createFromParcel(Parcel in) {
            // Delegates to the protected constructor, which can only be reached through this
            // factory outside the package and subclasses.
            return new ArrearsOrder(in);
        }

        @Override
        public ArrearsOrder[] newArray(int size) {
            // Returns an array of null slots; the framework fills each one by calling
            // createFromParcel.
            return new ArrearsOrder[size];
        }
    };
}
