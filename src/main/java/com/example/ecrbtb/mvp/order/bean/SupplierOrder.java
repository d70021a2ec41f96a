/*
 * Holds one supplier's part of an order for display in a multi-type list. Fields marked @Expose
 * are the ones Gson reads and writes when it is built to require that annotation. So coupon,
 * PayFreight, Products, Unit, Taxation and BuyRemark are left out of that JSON and are set by
 * local code instead.
 */
package com.example.ecrbtb.mvp.order.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.google.gson.annotations.Expose;

import java.util.List;

public class SupplierOrder implements MultiItemEntity {
    //联网获取的数据
    @Expose
    public int SupplierId;
    @Expose
    public String Name;
    public OrderCoupon coupon; //标签数据
    @Expose
    public int DeliveryId;
    public double PayFreight;//额外支付的运费
    @Expose
    public double Freight;//运费
    @Expose
    public List<Coupon> Coupons;//优惠券
    @Expose
    public double Amount;
    @Expose
    public int ReType;//0=商品直接购买
    @Expose
    public int SettleType;
    @Expose
    public double DiscountAmount;
    @Expose
    public double TotalAmount;
    @Expose
    public int PayableIntegral;//可积分数量
    @Expose
    public double Payables;
    @Expose
    public boolean DisableCoupon;
    @Expose
    public boolean FreeFreight;
    @Expose
    public int DeductionIntegral;//抵扣积分数量
    @Expose
    public int Quantity;
    @Expose
    public boolean LoadFail ;//联网数据是否加载失败
    @Expose
    public int InvoiceType;
    @Expose
    public double Weight;
    @Expose
    public int DeliveryQuantity;

    //不需要联网获取的数据（自己添加的数据）
    public List<Product> Products;
    public String Unit;
    public double Taxation;
    public String BuyRemark;

    @Override
    public int getItemType() {
        // Every instance reports view type 2, so a multi-type adapter renders all supplier orders
        // with the layout registered under that type.
        return 2;
    }
}
