/*
 * Holds one spec of a product, both as a row of the xUtils "Goods" table and as an object filled
 * from server JSON. Only fields with @Column are stored. The rule, gift and spec lists and the
 * descriptive strings after them are never saved with the row. GoodsPresenter compares
 * GoodsNumber, the count picked on screen, with CartCount to decide which specs to send to the
 * cart. It takes GoodsId as the spec's id, or Id when GoodsId is 0.
 */
package com.example.ecrbtb.mvp.goods.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 商品规格（品规），存于 "Goods" 表；本地主键 "id"，服务器 Id 存于 "GId" 列，购买数量 GoodsNumber 存于 "ProductNum" 列。
 */
@Table(name = "Goods")
public class Goods implements MultiItemEntity {
    @Column(name = "id", isId = true)
    public int id;
    @Expose
    @Column(name = "GId")
    public int Id;
    /**
     * May be 0; updateGoodsNum then uses Id in its place when it builds the cart request.
     */
    @Expose
    @Column(name = "GoodsId")
    public int GoodsId;
    @Expose
    @Column(name = "ProductId")
    public int ProductId;
    @Expose
    @Column(name = "SupplierId")
    public int SupplierId;
    @Expose
    @Column(name = "SupplierName")
    public String SupplierName;
    @Expose
    @Column(name = "ProductName")
    public String ProductName;
    @Expose
    @Column(name = "Name")
    public String Name;
    @Expose
    @Column(name = "SpecValue")
    public String SpecValue;
    @Expose
    @Column(name = "BarCode")
    public String BarCode;
    @Expose
    @Column(name = "DefaultPic")
    public String DefaultPic;
    @Expose
    @Column(name = "Unit")
    public String Unit;
    @Expose
    @Column(name = "Weight")
    public double Weight;
    @Expose
    @Column(name = "Cost")
    public double Cost;
    @Expose
    @Column(name = "Price")
    public double Price;
    @Expose
    @Column(name = "SalesPrice")
    public double SalesPrice;
    @Expose
    @Column(name = "SalesIntegral")
    public int SalesIntegral;
    @Expose
    @Column(name = "DeductionIntegral")
    public int DeductionIntegral;
    @Expose
    @Column(name = "Deductrate")
    public float Deductrate;
    /**
     * getGoodsPrice passes the product's IsDeduction to the price lookup, not this field.
     */
    @Expose
    @Column(name = "IsDeduction")
    public int IsDeduction;
    @Expose
    @Column(name = "PriceType")
    public int PriceType;
    @Expose
    @Column(name = "SaleMode")
    public int SaleMode;
    @Expose
    @Column(name = "MinQuantity")
    public int MinQuantity;
    @Expose
    @Column(name = "Radix")
    public int Radix;
    @Expose
    @Column(name = "Stock")
    public double Stock;
    @Expose
    @Column(name = "VirtualStock")
    public double VirtualStock;
    @Expose
    @Column(name = "RealStock")
    public double RealStock;
    @Expose
    @Column(name = "ZoneRealStock")
    public double ZoneRealStock;
    @Expose
    @Column(name = "StockText")
    public String StockText;
    @Expose
    @Column(name = "Shelved")
    public int Shelved;
    @Expose
    @Column(name = "ZeroStockBuy")
    public int ZeroStockBuy;
    @Expose
    @Column(name = "IsChecked")
    public int IsChecked;
    /**
     * updateGoodsNum sets this to 2, with DiscountId set to the panic id, when the spec belongs to
     * the active panic buy.
     */
    @Expose
    @Column(name = "DiscountType")
    public int DiscountType;
    @Expose
    @Column(name = "DiscountId")
    public int DiscountId;
    @Expose
    @Column(name = "Discount")
    public String Discount;
    @Expose
    @Column(name = "Quantity")
    public int Quantity;
    /**
     * The count already in the cart. updateGoodsNum sends a spec only when GoodsNumber differs
     * from this value, so a stale value causes a needless request.
     */
    @Expose
    @Column(name = "CartCount")
    public int CartCount;
    // 购买数量（本地）
    @Column(name = "ProductNum")
    public int GoodsNumber;
    @Column(name = "AddCartTime")
    public long AddCartTime;
    @Expose
    public List<PriceRules> PriceRule;
    @Expose
    public List<PriceRules> PriceRules;
    @Expose
    public List<ProGift> ProGifts;
    @Expose
    public List<Specs> Specs;
    // 商品的图片和参数，详情页从首个品规补全
    @Expose
    public String Pics;
    @Expose
    public String BrandName;
    @Expose
    public String TypeName;
    @Expose
    public String CategoryName;

    // 订单中的商品行
    @Override
    public int getItemType() {
        // Fixed at 1 for every instance, so a multi-type adapter always gives Goods the layout
        // registered for type 1.
        return 1;
    }
}
