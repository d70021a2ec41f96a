/*
 * Plain holder filled by Gson from one activity detail. A field missing from the JSON stays null,
 * so readers must check the lists before taking the first product.
 */
package com.example.ecrbtb.mvp.group_list.bean;

import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.detail.bean.ProductPic;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 团购/预售活动详情：活动商品（取第一条）、图片、辅助单位、价格规则、店铺名
 */
public class GroupDetailResponse {
    @Expose
    public List<GroupProduct> GroupProduct;
    @Expose
    public List<ProductPic> Pics;
    @Expose
    public List<AuxiliaryUnit> AuxiliaryUnit;
    @Expose
    public List<GroupPriceRule> Pricerules;
    @Expose
    public String ShopName;
}
