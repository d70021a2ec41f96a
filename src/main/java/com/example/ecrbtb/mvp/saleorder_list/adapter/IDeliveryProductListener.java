/*
 * Callbacks DeliveryProductAdapter uses to get a product's price text and to report batch
 * selection and batch count changes.
 */
package com.example.ecrbtb.mvp.saleorder_list.adapter;

import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryProduct;

public interface IDeliveryProductListener {
    void onSelectBatch(DeliveryProduct item);

    void onChangeBatchCount(SendBatch selectedBatch, int position, int newCount);

    String getDeliveryProductPrice(DeliveryProduct product);
}
