/*
 * One page of the supplier product list from requestGoodsListData, with its paging counters and
 * the Product rows.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.google.gson.annotations.Expose;

import java.util.List;

public class GoodsListResponse {

    @Expose
    public int PageIndex;
    @Expose
    public int PageSize;
    @Expose
    public int TotalCount;
    @Expose
    public int TotalPage;
    @Expose
    public List<Product> Data;
}
