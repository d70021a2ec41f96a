/*
 * Callback pair for product rows: one returns a product's price as display text, the other opens
 * that product's detail screen.
 */
package com.example.ecrbtb.mvp.detail.adapter;

import com.example.ecrbtb.mvp.category.bean.Product;

public interface IStartDetailListener {

    String getLikeProductPrice(Product product);

    void startDetailActivity(Product product);
}
