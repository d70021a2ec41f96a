package com.example.ecrbtb.mvp.group_list.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 活动单元内 商品
 */

public class GroupGoods {


    @Expose
    public int Id;  //商品Id 拼享团
    @Expose
    public int ProductId;   //商品Id 关联
    @Expose
    public String ProductName;  //商品名称 关联
    @Expose
    public String NAME;  //商品名称 拼享团
    @Expose
    public String SpecValue;    //商品规格值 拼享团 ；列：颜色，大小
    @Expose
    public String SpecValueIds;     //商品规格值ID 拼享团
    @Expose
    public int ActualQuantity; //按件数拼享团，参与可购商品数
    @Expose
    public int GroupStock; //按件数拼享团，拼享团库存
    @Expose
    public int Stock;   //现有库存 关联
    @Expose
    public int Quantity;    //最小起订
    @Expose
    public double MaxPrice; //最高价 关联 。 关联货品成本价
    @Expose
    public double SalesPrice;   //销售价 关联
    @Expose
    public double Weight;  //重量 关联
    @Expose
    public String GoodsCode;    //编号 关联
    @Expose
    public String BarCode;  //条码 关联
    @Expose
    public int Radix;   //倍数 关联
    @Expose
    public List<GroupPriceRule> PriceRules;
    @Expose
    public int GroupItemId;

    public int GoodsNumber;   //数量

    public boolean IsChecked;  //选中
}
