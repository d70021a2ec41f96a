/*
 * Shows an order's shipments as one flat mixed list in which shipment header rows and product rows
 * are told apart by the view type each entity reports. convert casts the entity by that type, so a
 * header must be an OrderDeliver and a product row a DeliverProduct. Logistics tracking taps go to
 * IOrderDeliverListener, which must be set before a header row is tapped.
 */
package com.example.ecrbtb.mvp.saleorder_list.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliverProduct;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDeliver;
import com.example.ecrbtb.utils.StringUtils;

import java.util.List;

public class OrderDeliverAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public static final int TYPE_ORDER_DELIVER = 0;
    public static final int TYPE_ORDER_DELIVER_PRODUCT = 1;
    private IOrderDeliverListener mListener;

    public OrderDeliverAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_ORDER_DELIVER, R.layout.item_order_delivery);
        addItemType(TYPE_ORDER_DELIVER_PRODUCT, R.layout.item_order_delivery_product);
    }

    public void setOrderDeliverListener(IOrderDeliverListener listener) {
        mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MultiItemEntity item) {
        // The type comes from the entity's getItemType and was mapped to one of the two layouts by
        // addItemType in the constructor.
        switch (helper.getItemViewType()) {
            case TYPE_ORDER_DELIVER:
                final OrderDeliver orderDeliver = (OrderDeliver) item;
                helper.setText(R.id.delivery_no, orderDeliver.OddNumber);
                // Status 0 reads as awaiting receipt; any other value shows received.
                helper.setText(R.id.delivery_status, orderDeliver.Status == 0 ? "待收货" : "已收货");
                helper.setText(R.id.delivery_time, orderDeliver.DeliveryTime);
                helper.setText(R.id.receive_time, orderDeliver.UpTime);
                helper.setText(R.id.courier_company, orderDeliver.LogisticsName);
                helper.setText(R.id.courier_number, orderDeliver.LogisticsOdd);
                helper.setOnClickListener(R.id.logistics_tracking, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onStartLogistic(orderDeliver);
                    }
                });
                break;
            case TYPE_ORDER_DELIVER_PRODUCT:
                final DeliverProduct deliverProduct = (DeliverProduct) item;
                // A blank value or the literal text null both display as empty, for barcode and
                // name alike.
                helper.setText(R.id.delivery_barcode, (!StringUtils.isEmpty(deliverProduct.BarCode)
                        && !deliverProduct.BarCode.equals("null")) ? deliverProduct.BarCode : "");
                helper.setText(R.id.delivery_product, (!StringUtils.isEmpty(deliverProduct.Name)
                        && !deliverProduct.Name.equals("null")) ? deliverProduct.Name : "");
                helper.setText(R.id.delivery_spec, (!StringUtils.isEmpty(deliverProduct.SpecValue)
                        && !deliverProduct.SpecValue.equals("无") && !deliverProduct.SpecValue.equals("-")) ? deliverProduct.SpecValue : "");

                // The whole batch row is hidden when the product shipped without a batch number.
                if (TextUtils.isEmpty(deliverProduct.BatchNumber)) {
                    helper.setText(R.id.delivery_batch, "");
                    helper.setVisible(R.id.layout_batch, false);
                } else {
                    helper.setText(R.id.delivery_batch, deliverProduct.BatchNumber);
                    helper.setVisible(R.id.layout_batch, true);
                }
                // Appending an empty string makes this text, so setText shows the number instead
                // of taking the int as a string resource id.
                helper.setText(R.id.delivery_quantity, deliverProduct.Quantity + "");
                break;
        }
    }
}
