/*
 * Callbacks an after-sale item row calls to open product details, fetch the price text it shows
 * and start choosing batches.
 */
package com.example.ecrbtb.mvp.order_retreat.adapter;

import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;

/**
 * 退换货商品行回调
 */
public interface IRetreatItemListener {
    void onStartProductDetail(int fkId, int productId);    //点击商品

    String getRetreatItemPrice(RetreatItem item);          //商品价格

    void onSelectBatch(RetreatItem item);                  //选择批次
}
