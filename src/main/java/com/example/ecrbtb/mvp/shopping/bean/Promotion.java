/*
 * Gson target for one promotion rule, with @Expose on every field, holding its type, discount
 * mode, amount and rate, base amount and quantity, start and end times, and string fields for
 * gifts, coupons, products, goods, brands, categories and levels. The getters and setters only
 * read and write the public fields, with no checks or conversion, so callers may use either form.
 * CuponsRule, StarTime, EndTime, Brands, Categories, Terminal, Levels, AuditStatus, Reorder and
 * Status have no accessors and are reached only through the fields.
 */
package com.example.ecrbtb.mvp.shopping.bean;

import com.google.gson.annotations.Expose;

public class Promotion {

    @Expose
    public int Id;
    @Expose
    public int FKId;
    @Expose
    public int FKFlag;
    @Expose
    public String Name;
    @Expose
    public String Description;
    @Expose
    public int PromotionType;
    @Expose
    public int DiscountMode;
    @Expose
    public double DiscountAmount;
    /**
     * Held as a float, while DiscountAmount above is a double.
     */
    @Expose
    public float DiscountRate;
    /**
     * An int here, unlike the double FreeFreight in Discount and Coupon.
     */
    @Expose
    public int FreeFreight;
    @Expose
    public String Gifts;
    @Expose
    public String Coupons;
    @Expose
    public String ProductIds;
    @Expose
    public String GoodsIds;
    @Expose
    public int CuponsRule;
    @Expose
    public int BaseAmount;
    @Expose
    public int BaseQuantity;
    /**
     * Spelled StarTime, so with Gson's default naming the JSON key it matches is StarTime, not
     * StartTime.
     */
    @Expose
    public String StarTime;
    @Expose
    public String EndTime;
    @Expose
    public String Brands;
    @Expose
    public String Categories;
    @Expose
    public int Terminal;
    @Expose
    public String Levels;
    @Expose
    public int AuditStatus;
    @Expose
    public int Reorder;
    @Expose
    public int Status;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getFKId() {
        return FKId;
    }

    public void setFKId(int FKId) {
        this.FKId = FKId;
    }

    public int getFKFlag() {
        return FKFlag;
    }

    public void setFKFlag(int FKFlag) {
        this.FKFlag = FKFlag;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public int getPromotionType() {
        return PromotionType;
    }

    public void setPromotionType(int promotionType) {
        PromotionType = promotionType;
    }

    public int getDiscountMode() {
        return DiscountMode;
    }

    public void setDiscountMode(int discountMode) {
        DiscountMode = discountMode;
    }

    public double getDiscountAmount() {
        return DiscountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        DiscountAmount = discountAmount;
    }

    public float getDiscountRate() {
        return DiscountRate;
    }

    public void setDiscountRate(float discountRate) {
        DiscountRate = discountRate;
    }

    public int getFreeFreight() {
        return FreeFreight;
    }

    public void setFreeFreight(int freeFreight) {
        FreeFreight = freeFreight;
    }

    public String getGifts() {
        return Gifts;
    }

    public void setGifts(String gifts) {
        Gifts = gifts;
    }

    public String getCoupons() {
        return Coupons;
    }

    public void setCoupons(String coupons) {
        Coupons = coupons;
    }

    public String getProductIds() {
        return ProductIds;
    }

    public void setProductIds(String productIds) {
        ProductIds = productIds;
    }

    public String getGoodsIds() {
        return GoodsIds;
    }

    public void setGoodsIds(String goodsIds) {
        GoodsIds = goodsIds;
    }

    public int getBaseAmount() {
        return BaseAmount;
    }

    public void setBaseAmount(int baseAmount) {
        BaseAmount = baseAmount;
    }

    public int getBaseQuantity() {
        return BaseQuantity;
    }

    public void setBaseQuantity(int baseQuantity) {
        BaseQuantity = baseQuantity;
    }

    /**
     * Products and Goods are declared at the end of the class; Java lets methods use fields
     * declared later, so their position does not matter.
     */
    public String getProducts() {
        return Products;
    }

    public void setProducts(String products) {
        Products = products;
    }

    public String getGoods() {
        return Goods;
    }

    public void setGoods(String goods) {
        Goods = goods;
    }


    /**
     * Strings here, unlike the List of Product objects in Seller's Products.
     */
    @Expose
    public String Products;
    @Expose
    public String Goods;
}
