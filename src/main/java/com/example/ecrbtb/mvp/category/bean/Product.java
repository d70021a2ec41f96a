/*
 * Product record with three roles: it is parsed from server answers, stored as a row of the local
 * table, and passed between Android components as a Parcelable. Parceling packs fields by type
 * into arrays (ints, doubles, strings, booleans), then writes two single values and three typed
 * lists. The Parcel constructor unpacks them by fixed index in the same order. Fields without
 * @Column, such as the lists, flags and display strings, are not stored in the table. Fields
 * without @Expose hold local state only.
 */
package com.example.ecrbtb.mvp.category.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.google.gson.annotations.Expose;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 商品（分类列表、购物车、详情共用），存于 "Product" 表；本地主键 "id"，服务器 Id 存于 "PId" 列。
 */
@Table(name = "Product")
public class Product implements Parcelable, MultiItemEntity {
    /**
     * Local primary key; the server's product id is the separate field Id.
     */
    @Column(name = "id", isId = true)
    public int id;
    @Expose
    @Column(name = "PId")
    public int Id;
    @Expose
    @Column(name = "ProductId")
    public int ProductId;
    @Expose
    @Column(name = "GoodsId")
    public int GoodsId;
    @Expose
    @Column(name = "ProductGoodsId")
    public int ProductGoodsId;
    @Expose
    @Column(name = "SupplierId")
    public int SupplierId;
    @Expose
    @Column(name = "SupplierName")
    public String SupplierName;
    @Expose
    @Column(name = "SupplierStatus")
    public int SupplierStatus;
    @Expose
    @Column(name = "FKFlag")
    public int FKFlag;
    @Expose
    @Column(name = "FKId")
    public int FKId;
    // 商品所属分类（本地）
    @Column(name = "CId")
    public int CId;
    @Expose
    @Column(name = "CategoryId")
    public int CategoryId;
    @Expose
    @Column(name = "CategoryName")
    public String CategoryName;
    @Expose
    @Column(name = "BrandId")
    public int BrandId;
    @Expose
    @Column(name = "BrandName")
    public String BrandName;
    @Expose
    @Column(name = "TypeId")
    public int TypeId;
    @Expose
    @Column(name = "TypeName")
    public String TypeName;
    @Expose
    @Column(name = "ProductName")
    public String ProductName;
    @Expose
    @Column(name = "ProductCode")
    public String ProductCode;
    @Expose
    @Column(name = "BarCode")
    public String BarCode;
    @Expose
    @Column(name = "DefaultPic")
    public String DefaultPic;
    @Expose
    @Column(name = "Pics")
    public String Pics;
    @Expose
    @Column(name = "Intro")
    public String Intro;
    @Expose
    @Column(name = "SpecValue")
    public String SpecValue;
    @Expose
    @Column(name = "Unit")
    public String Unit;
    @Expose
    @Column(name = "Weight")
    public double Weight;
    @Expose
    @Column(name = "IsSingle")
    public String IsSingle;
    @Expose
    @Column(name = "Mode")
    public String Mode;
    @Expose
    @Column(name = "Price")
    public double Price;
    @Expose
    @Column(name = "SalesPrice")
    public double SalesPrice;
    @Expose
    @Column(name = "MinPrice")
    public double MinPrice;
    @Expose
    @Column(name = "MaxPrice")
    public double MaxPrice;
    @Expose
    @Column(name = "PriceType")
    public int PriceType;
    @Expose
    @Column(name = "SaleMode")
    public int SaleMode;
    @Expose
    @Column(name = "IsDeduction")
    public int IsDeduction;
    @Expose
    @Column(name = "SalesIntegral")
    public int SalesIntegral;
    @Expose
    @Column(name = "MinIntegral")
    public int MinIntegral;
    @Expose
    @Column(name = "DeductionIntegral")
    public int DeductionIntegral;
    @Expose
    @Column(name = "Deductrate")
    public float Deductrate;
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
    @Column(name = "StockText")
    public String StockText;
    @Expose
    @Column(name = "Sells")
    public int Sells;
    @Expose
    @Column(name = "Shelved")
    public int Shelved;
    @Expose
    @Column(name = "Status")
    public int Status;
    @Expose
    @Column(name = "ZeroStockBuy")
    public int ZeroStockBuy;
    @Expose
    @Column(name = "MinQuantity")
    public int MinQuantity;
    @Expose
    @Column(name = "Radix")
    public int Radix;
    @Expose
    @Column(name = "CartCount")
    public int CartCount;
    @Expose
    @Column(name = "FavoriteId")
    public int FavoriteId;
    @Expose
    @Column(name = "DiscountType")
    public int DiscountType;
    @Expose
    @Column(name = "DiscountId")
    public int DiscountId;
    @Expose
    public boolean IsPurchase;
    // 购买数量（本地）
    @Column(name = "ProductNum")
    public int ProductNum;
    @Column(name = "AddCartTime")
    public long AddCartTime;
    /**
     * logId is neither stored nor exposed, yet it survives parceling as the last entry of the int
     * array, at index 30.
     */
    public int logId;
    /**
     * IsChecked and HasDeduction are in-memory flags; both travel in the boolean array, at indexes
     * 1 and 2.
     */
    public boolean IsChecked;
    public boolean HasDeduction;
    /**
     * Goods_2 is parsed but neither stored nor parceled, so a Product rebuilt from a Parcel has it
     * null.
     */
    @Expose
    public List<Goods> Goods_2;
    @Expose
    public List<PriceRules> PriceRule;
    @Expose
    public List<AuxiliaryUnit> AuxiliaryUnits;
    /**
     * These are display helpers built locally: discountList, priceStr and priceRuleStr survive
     * parceling, while giftStr does not.
     */
    public List<Discount> discountList;
    public String priceStr;
    public String priceRuleStr;
    public SpannableString giftStr;

    /**
     * Needed alongside the Parcel constructor, because declaring that constructor removes Java's
     * implicit no-argument one.
     */
    public Product() {
    }

    // 购物车中的商品行
    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Lists go as typed lists; Goods_2 and giftStr are not parceled. The Parcel constructor reads the same
     * sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order inside each array is the contract with the Parcel constructor: index k here
        // must be index k there. For example, ProductNum is the 30th entry, at index 29, and logId
        // closes the array at index 30, for 31 ints in all. A new field has to be added at the
        // same index on both sides.
        int[] ints = {id, Id, ProductId, GoodsId, ProductGoodsId, SupplierId, SupplierStatus, FKFlag, FKId,
                CId, CategoryId, BrandId, TypeId, PriceType, SaleMode, IsDeduction, SalesIntegral, MinIntegral,
                DeductionIntegral, Sells, Shelved, Status, ZeroStockBuy, MinQuantity, Radix, CartCount,
                FavoriteId, DiscountType, DiscountId, ProductNum, logId};
        dest.writeIntArray(ints);
        // Eight doubles at indexes 0 to 7, with Weight first and RealStock last.
        dest.writeDoubleArray(new double[]{Weight, Price, SalesPrice, MinPrice, MaxPrice, Stock, VirtualStock, RealStock});
        // Seventeen strings; null entries are allowed in a string array and come back as null.
        dest.writeStringArray(new String[]{SupplierName, CategoryName, BrandName, TypeName, ProductName, ProductCode,
                BarCode, DefaultPic, Pics, Intro, SpecValue, Unit, IsSingle, Mode, StockText, priceStr, priceRuleStr});
        // The single values follow the arrays, and their order matters as much as the array
        // positions do.
        dest.writeFloat(Deductrate);
        dest.writeLong(AddCartTime);
        dest.writeBooleanArray(new boolean[]{IsPurchase, IsChecked, HasDeduction});
        // A null list is written as a marker and read back as null, not as an empty list.
        dest.writeTypedList(PriceRule);
        dest.writeTypedList(AuxiliaryUnits);
        dest.writeTypedList(discountList);
    }

    protected Product(Parcel in) {
        // Each create or read call consumes exactly what the matching write produced, so the reads
        // must run in write order; reading one out of turn misreads every value after it.
        int[] i = in.createIntArray();
        id = i[0]; Id = i[1]; ProductId = i[2]; GoodsId = i[3]; ProductGoodsId = i[4]; SupplierId = i[5];
        SupplierStatus = i[6]; FKFlag = i[7]; FKId = i[8]; CId = i[9]; CategoryId = i[10]; BrandId = i[11];
        TypeId = i[12]; PriceType = i[13]; SaleMode = i[14]; IsDeduction = i[15]; SalesIntegral = i[16];
        MinIntegral = i[17]; DeductionIntegral = i[18]; Sells = i[19]; Shelved = i[20]; Status = i[21];
        ZeroStockBuy = i[22]; MinQuantity = i[23]; Radix = i[24]; CartCount = i[25]; FavoriteId = i[26];
        DiscountType = i[27]; DiscountId = i[28]; ProductNum = i[29]; logId = i[30];
        double[] d = in.createDoubleArray();
        Weight = d[0]; Price = d[1]; SalesPrice = d[2]; MinPrice = d[3]; MaxPrice = d[4]; Stock = d[5];
        VirtualStock = d[6]; RealStock = d[7];
        String[] s = in.createStringArray();
        SupplierName = s[0]; CategoryName = s[1]; BrandName = s[2]; TypeName = s[3]; ProductName = s[4];
        ProductCode = s[5]; BarCode = s[6]; DefaultPic = s[7]; Pics = s[8]; Intro = s[9]; SpecValue = s[10];
        Unit = s[11]; IsSingle = s[12]; Mode = s[13]; StockText = s[14]; priceStr = s[15]; priceRuleStr = s[16];
        Deductrate = in.readFloat();
        AddCartTime = in.readLong();
        boolean[] b = in.createBooleanArray();
        IsPurchase = b[0]; IsChecked = b[1]; HasDeduction = b[2];
        // Each list is rebuilt through its element type's CREATOR, so PriceRules, AuxiliaryUnit
        // and Discount must all be Parcelable.
        PriceRule = in.createTypedArrayList(PriceRules.CREATOR);
        AuxiliaryUnits = in.createTypedArrayList(AuxiliaryUnit.CREATOR);
        discountList = in.createTypedArrayList(Discount.CREATOR);
    }

    /**
     * Android looks up this public static CREATOR by name to recreate Products from a Parcel;
     * newArray supplies arrays of the right type.
     */
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
