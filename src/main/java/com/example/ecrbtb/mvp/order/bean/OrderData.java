/*
 * Order submission payload built step by step through Builder: each chained setter stores one
 * value, and build copies them all into a new OrderData. Values never set keep Java defaults, so
 * ints are 0 (by the codes below, pickup, no invoice and no discount) and references are null.
 * Builder runs no checks, so keeping the values consistent with each other is the caller's job.
 */
package com.example.ecrbtb.mvp.order.bean;

import java.util.List;

/**
 * 提交订单的数据，由 Builder 组装
 */
public class OrderData {
    /**
     * Ids of the ordered products as one string, filled by Builder.ProductId.
     */
    public String ProductIds;
    public String ProductInfo;
    public Address AddressData;
    public int IsDelivery;         //0 自提，1 送货上门
    public int PayType;            //支付方式 Id
    public double PayPrice;        //实付款
    public int InvoiceType;        //0 不开发票，1 普通发票，2 增值发票
    public int DiscountType;       //0 无，1 打折，2 减价
    public double DiscountRate;
    /**
     * Per-supplier parts of the order; the list object is shared with the builder, not copied.
     */
    public List<SupplierOrder> supplierOrders;
    /**
     * Both invoice objects are carried as given, whatever InvoiceType says; by the codes above, 1
     * goes with CommonInvoice and 2 with IncrementInvoices.
     */
    public CommonInvoice CommonInvoice;
    public IncrementInvoice IncrementInvoices;
    public int DeductionIntegral;  //抵扣积分
    public String CouponIds;
    public String BuyRemark;

    /**
     * Private, so an instance can only come from Builder.build.
     */
    private OrderData(Builder builder) {
        ProductIds = builder.productIds;
        ProductInfo = builder.productInfo;
        AddressData = builder.addressData;
        IsDelivery = builder.isDelivery;
        PayType = builder.payType;
        PayPrice = builder.payPrice;
        InvoiceType = builder.invoiceType;
        DiscountType = builder.discountType;
        DiscountRate = builder.discountRate;
        supplierOrders = builder.supplierOrders;
        CommonInvoice = builder.commonInvoice;
        IncrementInvoices = builder.incrementInvoices;
        DeductionIntegral = builder.deductionIntegral;
        CouponIds = builder.couponIds;
        BuyRemark = builder.buyRemark;
    }

    /**
     * One builder can call build again after more setters; each result takes the values of that
     * moment and shares any list or object references.
     */
    public static class Builder {
        private String productIds;
        private String productInfo;
        private Address addressData;
        private int isDelivery;
        private int payType;
        private double payPrice;
        private int invoiceType;
        private int discountType;
        private double discountRate;
        private List<SupplierOrder> supplierOrders;
        private CommonInvoice commonInvoice;
        private IncrementInvoice incrementInvoices;
        private int deductionIntegral;
        private String couponIds;
        private String buyRemark;

        /**
         * Each setter returns the builder itself so that calls can be chained.
         */
        public Builder ProductId(String productIds) {
            this.productIds = productIds;
            return this;
        }

        public Builder ProductInfo(String productInfo) {
            this.productInfo = productInfo;
            return this;
        }

        public Builder AddressData(Address addressData) {
            this.addressData = addressData;
            return this;
        }

        public Builder IsDelivery(int isDelivery) {
            this.isDelivery = isDelivery;
            return this;
        }

        public Builder PayType(int payType) {
            this.payType = payType;
            return this;
        }

        public Builder PayPrice(double payPrice) {
            this.payPrice = payPrice;
            return this;
        }

        public Builder InvoiceType(int invoiceType) {
            this.invoiceType = invoiceType;
            return this;
        }

        public Builder DiscountType(int discountType) {
            this.discountType = discountType;
            return this;
        }

        public Builder DiscountRate(double discountRate) {
            this.discountRate = discountRate;
            return this;
        }

        public Builder SupplierOrders(List<SupplierOrder> supplierOrders) {
            this.supplierOrders = supplierOrders;
            return this;
        }

        public Builder CommonInvoice(CommonInvoice commonInvoice) {
            this.commonInvoice = commonInvoice;
            return this;
        }

        public Builder IncrementInvoices(IncrementInvoice incrementInvoices) {
            this.incrementInvoices = incrementInvoices;
            return this;
        }

        public Builder DeductionIntegral(int deductionIntegral) {
            this.deductionIntegral = deductionIntegral;
            return this;
        }

        public Builder CouponIds(String couponIds) {
            this.couponIds = couponIds;
            return this;
        }

        public Builder BuyRemark(String buyRemark) {
            this.buyRemark = buyRemark;
            return this;
        }

        /**
         * No field is required; an empty builder yields an order of all zeros and nulls.
         */
        public OrderData build() {
            return new OrderData(this);
        }
    }
}
