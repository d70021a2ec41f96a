/*
 * Holds the full detail of one product, parsed from the productinfo reply. requestGoodsInfoData
 * passes only the first element of the returned list to its listener.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.google.gson.annotations.Expose;

import java.util.List;

public class GoodsResponse {
    @Expose
    public String barcode;
    @Expose
    public String productname;
    @Expose
    public String productcode;
    @Expose
    public int brandid;
    @Expose
    public String brandname;
    @Expose
    public int categoryid;
    @Expose
    public String categoryname;
    @Expose
    public int id;

    @Expose
    public float deductrate;
    @Expose
    public int salemode;
    @Expose
    public int ProprietorId;
    @Expose
    public int Mode;
    @Expose
    public int fkflag;
    @Expose
    public int fkid;
    @Expose
    public String intro;
    @Expose
    public double price;
    @Expose
    public int pid;
    @Expose
    public int purchasepower;
    @Expose
    public int safestock;
    @Expose
    public int sells;
    @Expose
    public int stock;
    @Expose
    public String stocktext;
    @Expose
    public int supplierrealstock;
    @Expose
    public int typeid;
    @Expose
    public String unit;
    @Expose
    public int UseCount;
    @Expose
    public int eidtmode;
    @Expose
    public int virtualstock;
    @Expose
    public double weight;
    /**
     * Uses the same ChooseSpec type that the editor sends back in AddProduct.Specification.
     */
    @Expose
    public List<ChooseSpec> Specification;
    @Expose
    public List<GoodsPicture> Pics;
    /**
     * These rows use the shared Goods bean, not AddGoods, so they must be copied field by field
     * into the save payload.
     */
    @Expose
    public List<Goods> Goods;
    @Expose
    public int Status;
    @Expose
    public List<AuxiliaryUnit> AuxiliaryUnit;
    /**
     * Only the unit id is carried here, while AddProduct sends the whole AuxiliaryUnit object as
     * MinSaleUnit.
     */
    @Expose
    public int MinSaleUnitId;
    @Expose
    public int Proprietor;
    @Expose
    public String CategoryText;
    @Expose
    public String CategoryValue;
    /**
     * Shelved is an int in this reply but a boolean in AddProduct.
     */
    @Expose
    public int Shelved;
    @Expose
    public int ShowStandIntro;
}
