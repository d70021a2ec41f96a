/*
 * Callbacks from the product list, used to get each row's price text and to open a product's
 * detail page.
 */
package com.example.ecrbtb.mvp.supplier.goods.adapter;

import com.example.ecrbtb.mvp.category.bean.Product;

/**
 * 供应商商品列表回调
 */
public interface IGoodsListener {
    String getProductPrice(Product product);

    void startDetailActivity(Product product);
}
