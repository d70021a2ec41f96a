/*
 * Order line item that Gson fills through @Expose fields, that Android parcels, and that reports
 * item type 1 to a multi-item adapter. writeToParcel and the Parcel constructor share one fixed
 * sequence of values that ends with the nested Order, so a parceled item carries its parent order
 * along. The order field has no @Expose, so a Gson that requires the annotation leaves it null and
 * code has to assign it.
 */
package com.example.ecrbtb.mvp.quick_order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;

public class OrderItem implements Parcelable,MultiItemEntity {
    /**
     * Id : :id
     * OrderId :订单 :id
     * ParentId : :父项id
     * IsAlone : :是否组合 1:独立 2：组合
     * FKFlag : :外键类型 17：返佣金
     * FKId : :外键id
     * GoodsId : :商品id
     * ProductId : :货品id
     * DepotId : :仓库id
     * Name : :名称
     * GoodsCode : :编码
     * BarCode : :条码
     * SpecValue : :规格值
     * Quantity : :数量
     * Weight : :重量
     * DefaultPic : :默认图
     * Price : :单价
     * ProductAmount : :商品总额
     * ProductName : :商品名称
     * Integral : :积分
     * SalesIntegral : 销售积分
     * PayableIntegral : :应付积分
     * DeductionIntegral : :抵扣积分
     * IsGift : :是否赠品
     * Score : :评分
     * Payables : 实际付款
     * QuotaDiscount : :优惠金额
     * ProductDiscount : :商品优惠
     * SippingQuantity : :发货数量
     * RefuQuantity : :退货数量
     * DiscountType : :优惠类型 1一级代理，2二级代理，3城市经理
     * DiscountId : :优惠id
     * PrimaryProduct : :优惠前商品
     * Status : :状态 0:退款 1：正常
     * CategoryId : :分类id
     * TaxRate : :税率
     * QuotaAdjust : :调整金额
     * Freight : :运费
     */
    @Expose
    public int Id;
    @Expose
    public int OrderId;
    @Expose
    public int ParentId;
    @Expose
    public int IsAlone;
    @Expose
    public int FKFlag;
    @Expose
    public int FKId;
    @Expose
    public int GoodsId;
    @Expose
    public int ProductId;
    @Expose
    public int DepotId;
    @Expose
    public String Name;
    @Expose
    public String GoodsCode;
    @Expose
    public String BarCode;
    @Expose
    public String SpecValue;
    @Expose
    public int Quantity;
    @Expose
    public double Weight;
    @Expose
    public String DefaultPic;
    @Expose
    public double Price;
    @Expose
    public double ProductAmount;
    @Expose
    public String ProductName;
    @Expose
    public int Integral;
    @Expose
    public int SalesIntegral;
    @Expose
    public int PayableIntegral;
    @Expose
    public int DeductionIntegral;
    @Expose
    public int IsGift;
    @Expose
    public String Score;
    @Expose
    public double Payables;
    @Expose
    public double QuotaDiscount;
    @Expose
    public double ProductDiscount;
    @Expose
    public int SippingQuantity;
    @Expose
    public int RefuQuantity;
    @Expose
    public int DiscountType;
    @Expose
    public int DiscountId;
    @Expose
    public int PrimaryProduct;
    @Expose
    public int Status;
    @Expose
    public int CategoryId;
    /**
     * TaxRate and Freight are ints here, unlike the doubles of the same names in Order, so copying
     * those values from an Order needs an explicit cast that drops any fraction.
     */
    @Expose
    public int TaxRate;
    @Expose
    public double QuotaAdjust;
    @Expose
    public int Freight;
    @Expose
    public String Gifts;
    @Expose
    public String Coupons;

    /**
     * Parent order of this item, written into the parcel as a whole Order; because Order does not
     * parcel its item lists, writing it does not lead back to this item.
     */
    public Order order;

    /**
     * Reads each value with the type and at the position writeToParcel used, so adding a field
     * means inserting it at the same spot in both methods.
     */
    protected OrderItem(Parcel in) {
        Id = in.readInt();
        OrderId = in.readInt();
        ParentId = in.readInt();
        IsAlone = in.readInt();
        FKFlag = in.readInt();
        FKId = in.readInt();
        GoodsId = in.readInt();
        ProductId = in.readInt();
        DepotId = in.readInt();
        Name = in.readString();
        GoodsCode = in.readString();
        BarCode = in.readString();
        SpecValue = in.readString();
        Quantity = in.readInt();
        Weight = in.readDouble();
        DefaultPic = in.readString();
        Price = in.readDouble();
        ProductAmount = in.readDouble();
        ProductName = in.readString();
        Integral = in.readInt();
        SalesIntegral = in.readInt();
        PayableIntegral = in.readInt();
        DeductionIntegral = in.readInt();
        IsGift = in.readInt();
        Score = in.readString();
        Payables = in.readDouble();
        QuotaDiscount = in.readDouble();
        ProductDiscount = in.readDouble();
        SippingQuantity = in.readInt();
        RefuQuantity = in.readInt();
        DiscountType = in.readInt();
        DiscountId = in.readInt();
        PrimaryProduct = in.readInt();
        Status = in.readInt();
        CategoryId = in.readInt();
        TaxRate = in.readInt();
        QuotaAdjust = in.readDouble();
        Freight = in.readInt();
        Gifts = in.readString();
        Coupons = in.readString();
        // Order's class loader lets Android resolve the class name stored in the parcel and find
        // Order.CREATOR; readParcelable returns null when a null order was written.
        order = in.readParcelable(Order.class.getClassLoader());
    }

    /**
     * Android finds this field by the name CREATOR when an OrderItem is read from a Parcel, so it
     * has to stay public, static and named CREATOR.
     */
    public static final Creator<OrderItem> CREATOR = new Creator<OrderItem>() {
        @Override
        public OrderItem createFromParcel(Parcel in) {
            return new OrderItem(in);
        }

        @Override
        public OrderItem[] newArray(int size) {
            return new OrderItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(OrderId);
        dest.writeInt(ParentId);
        dest.writeInt(IsAlone);
        dest.writeInt(FKFlag);
        dest.writeInt(FKId);
        dest.writeInt(GoodsId);
        dest.writeInt(ProductId);
        dest.writeInt(DepotId);
        dest.writeString(Name);
        dest.writeString(GoodsCode);
        dest.writeString(BarCode);
        dest.writeString(SpecValue);
        dest.writeInt(Quantity);
        dest.writeDouble(Weight);
        dest.writeString(DefaultPic);
        dest.writeDouble(Price);
        dest.writeDouble(ProductAmount);
        dest.writeString(ProductName);
        dest.writeInt(Integral);
        dest.writeInt(SalesIntegral);
        dest.writeInt(PayableIntegral);
        dest.writeInt(DeductionIntegral);
        dest.writeInt(IsGift);
        dest.writeString(Score);
        dest.writeDouble(Payables);
        dest.writeDouble(QuotaDiscount);
        dest.writeDouble(ProductDiscount);
        dest.writeInt(SippingQuantity);
        dest.writeInt(RefuQuantity);
        dest.writeInt(DiscountType);
        dest.writeInt(DiscountId);
        dest.writeInt(PrimaryProduct);
        dest.writeInt(Status);
        dest.writeInt(CategoryId);
        dest.writeInt(TaxRate);
        dest.writeDouble(QuotaAdjust);
        dest.writeInt(Freight);
        dest.writeString(Gifts);
        dest.writeString(Coupons);
        // writeParcelable records the Order class name before its fields, or a null marker when
        // order is null, and the readParcelable call in the constructor undoes exactly that.
        dest.writeParcelable(order,flags);
    }

    @Override
    public int describeContents() {
        // Returns 0 since neither this item nor its nested Order holds file descriptors.
        return 0;
    }

    @Override
    public int getItemType() {
        // Returns 1, the row type that separates an OrderItem from an Order, type 2, when both are
        // shown in the same multi-item adapter.
        return 1;
    }
}
