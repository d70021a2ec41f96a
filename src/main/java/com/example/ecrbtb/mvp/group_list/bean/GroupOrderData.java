/*
 * Collects the data needed to submit a group-buy order: ids, payment and earnest choices, invoice,
 * delivery, money totals, address and goods. Callers set values one at a time on the nested
 * Builder, each setter returning the same Builder so calls chain, and then call build(). build()
 * passes the Builder to the constructor, which copies every field across once. Fields never set
 * keep Java defaults, 0, false or null. Nothing here checks that the amounts agree with each other
 * or that required fields were set.
 */
package com.example.ecrbtb.mvp.group_list.bean;

import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.CommonInvoice;
import com.example.ecrbtb.mvp.order.bean.IncrementInvoice;

import java.util.List;

/**
 * 活动单元内订单
 */

public class GroupOrderData {

    /**
     * Copies each Builder field into the matching public field. Address, invoice and goods-list
     * values are copied as references, so the built object and the Builder share the same
     * instances.
     */
    public GroupOrderData(Builder builder) {
        Flag = builder.Flag;
        GroupId = builder.GroupId;
        GroupItemId = builder.GroupItemId;
        ProductId = builder.ProductId;
        SupplierId = builder.SupplierId;
        Earnest = builder.Earnest;
        IsDelivery = builder.IsDelivery;
        PayTypeId = builder.PayTypeId;
        PaymentId = builder.PaymentId;
        InvoiceId = builder.InvoiceId;
        InvoiceType = builder.InvoiceType;
        DeliveryId = builder.DeliveryId;
        DeliveryName = builder.DeliveryName;
        LogisticsCost = builder.LogisticsCost;
        TotalWeight = builder.TotalWeight;
        DeductionTotal = builder.DeductionTotal;
        CouponDiscount = builder.CouponDiscount;
        ProductAmount = builder.ProductAmount;
        Payables = builder.Payables;
        SettleType = builder.SettleType;
        FreeFreight = builder.FreeFreight;
        Freight = builder.Freight;
        Taxes = builder.Taxes;
        AddressData = builder.AddressData;
        // The list itself is not copied. Changing it after build() also changes what this object
        // holds.
        OrderGoods = builder.OrderGoods;
        CommonInvoice = builder.CommonInvoice;
        IncrementInvoices = builder.IncrementInvoices;
    }

    /**
     * 类型 0：普通拼单；1：拼享团
     */
    public int Flag;

    /**
     * 拼享团活动Id
     */
    public int GroupId;
    /**
     * 拼享团活动单元Id
     */
    public int GroupItemId;
    /**
     * 商品Id
     */
    public int ProductId;
    /**
     * 供应商Id
     */
    public int SupplierId;
    /**
     * 拼享团 拼享团预约定金
     */
    public double Earnest;
    /**
     * 待发货标识
     */
    public int IsDelivery;
    /**
     * 付款方式，1：分期付款
     */
    public int PayTypeId;
    /**
     * 预约定金标识，0：全款，1：预约定金
     */
    public int PaymentId;
    /**
     * 发票编号
     */
    public int InvoiceId;
    /**
     * 发票类型
     */
    public int InvoiceType;
    /**
     * 送货方式Id
     */
    public int DeliveryId;
    /**
     * 配送方式，文字记录
     */
    public String DeliveryName;
    /**
     * 物流费用
     */
    public double LogisticsCost;
    /**
     * 总重量
     */
    public double TotalWeight;
    /**
     * 优惠金额
     */
    public double DeductionTotal;
    /**
     * 优惠券满减金额
     */
    public double CouponDiscount;
    /**
     * 商品总额
     */
    public double ProductAmount;
    /**
     * 应付金额（申付）
     */
    public double Payables;
    /**
     * 供应商类型，1：普通拼单2：拼享团专用（庄家）
     */
    public int SettleType;
    /**
     * 是否包邮
     */
    public boolean FreeFreight;
    /**
     * 运费
     */
    public double Freight;
    /**
     * 总的税金
     */
    public double Taxes;
    /**
     * 收货地址
     */
    public Address AddressData;
    /**
     * 商品列表
     */
    public List<OrderGoods> OrderGoods;
    /**
     * 普通发票
     */
    public CommonInvoice CommonInvoice;
    /**
     * 增值发票
     */
    public IncrementInvoice IncrementInvoices;

    /**
     * Mutable holder for the values of one order. It can be reused: each build() call makes a new
     * GroupOrderData from the values held at that moment.
     */
    public static class Builder {
        /**
         * Unset primitives stay at 0 and unset objects at null. For example, new
         * Builder().Flag(1).GroupId(5).build() yields Flag 1, GroupId 5, and every other field 0,
         * false or null.
         */
        private int Flag;
        private int GroupId;
        private int GroupItemId;
        private int ProductId;
        private int SupplierId;
        private double Earnest;
        private int IsDelivery;
        private int PayTypeId;
        private int PaymentId;
        private int InvoiceId;
        private int InvoiceType;
        private int DeliveryId;
        private String DeliveryName;
        private double LogisticsCost;
        private double TotalWeight;
        private double DeductionTotal;
        private double CouponDiscount;
        public double ProductAmount;
        private double Payables;
        private int SettleType;
        private boolean FreeFreight;
        private double Freight;
        private double Taxes;
        private Address AddressData;
        private List<OrderGoods> OrderGoods;
        private CommonInvoice CommonInvoice;
        private IncrementInvoice IncrementInvoices;

        /**
         * Every setter follows this pattern: it stores the value, overwriting any earlier value,
         * and returns this so calls can chain.
         */
        public Builder Flag(int flag) {
            Flag = flag;
            return this;
        }

        public Builder GroupId(int groupId) {
            GroupId = groupId;
            return this;
        }

        public Builder GroupItemId(int groupItemId) {
            GroupItemId = groupItemId;
            return this;
        }

        public Builder ProductId(int productId) {
            ProductId = productId;
            return this;
        }

        public Builder SupplierId(int supplierId) {
            SupplierId = supplierId;
            return this;
        }

        public Builder Earnest(double earnest) {
            Earnest = earnest;
            return this;
        }

        public Builder IsDelivery(int isDelivery) {
            IsDelivery = isDelivery;
            return this;
        }

        public Builder PayTypeId(int payTypeId) {
            PayTypeId = payTypeId;
            return this;
        }

        public Builder PaymentId(int paymentId) {
            PaymentId = paymentId;
            return this;
        }

        public Builder InvoiceId(int invoiceId) {
            InvoiceId = invoiceId;
            return this;
        }

        public Builder InvoiceType(int invoiceType) {
            InvoiceType = invoiceType;
            return this;
        }

        public Builder DeliveryId(int deliveryId) {
            DeliveryId = deliveryId;
            return this;
        }

        public Builder DeliveryName(String deliveryName) {
            DeliveryName = deliveryName;
            return this;
        }

        public Builder LogisticsCost(double logisticsCost) {
            LogisticsCost = logisticsCost;
            return this;
        }

        public Builder TotalWeight(double totalWeight) {
            TotalWeight = totalWeight;
            return this;
        }

        public Builder DeductionTotal(double deductionTotal) {
            DeductionTotal = deductionTotal;
            return this;
        }

        public Builder CouponDiscount(double couponDiscount) {
            CouponDiscount = couponDiscount;
            return this;
        }

        public Builder ProductAmount(double productAmount) {
            ProductAmount = productAmount;
            return this;
        }

        public Builder Payables(double payables) {
            Payables = payables;
            return this;
        }

        public Builder SettleType(int settleType) {
            SettleType = settleType;
            return this;
        }

        public Builder FreeFreight(boolean freeFreight) {
            FreeFreight = freeFreight;
            return this;
        }

        public Builder Freight(double freight) {
            Freight = freight;
            return this;
        }

        public Builder Taxes(double taxes) {
            Taxes = taxes;
            return this;
        }

        public Builder AddressData(Address addressData) {
            AddressData = addressData;
            return this;
        }

        /**
         * Stores the caller's list reference without copying it. Later changes to that list show
         * up in any order built afterwards, and in orders already built.
         */
        public Builder OrderGoods(List<OrderGoods> orderGoods) {
            OrderGoods = orderGoods;
            return this;
        }

        public Builder CommonInvoice(CommonInvoice commonInvoice) {
            CommonInvoice = commonInvoice;
            return this;
        }

        public Builder IncrementInvoices(IncrementInvoice incrementInvoices) {
            IncrementInvoices = incrementInvoices;
            return this;
        }

        /**
         * Creates a new object on every call and does not reset the Builder.
         */
        public GroupOrderData build() {
            return new GroupOrderData(this);
        }
    }


}
