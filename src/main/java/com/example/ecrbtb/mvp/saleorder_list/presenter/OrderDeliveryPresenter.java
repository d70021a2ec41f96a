/*
 * Drives the order delivery screen: after a connectivity check it puts the view into a loading
 * state, asks SaleOrderListBiz for deliver records, delivery products, goods batches or a delivery
 * commit, and posts each result or error back to the view on the Android main thread. Besides the
 * network calls it reshapes data for display: deliver records are flattened into one multi-type
 * list, and when batch numbers are off each delivery product gets one default batch. The view
 * supplies both the context used to obtain the biz and every callback target, and the presenter
 * keeps no state beyond these two references.
 */
package com.example.ecrbtb.mvp.saleorder_list.presenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliverProduct;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryProduct;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryResponse;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDeliver;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderGoods;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderProduct;
import com.example.ecrbtb.mvp.saleorder_list.biz.SaleOrderListBiz;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderDeliveryView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class OrderDeliveryPresenter implements BasePresenter {

    /**
     * Receives every loading, result and error call; it is set once in the constructor and is only
     * used from the main-thread runnables or before a request starts.
     */
    private IOrderDeliveryView mOrderDeliveryView;
    private SaleOrderListBiz mSaleOrderListBiz;

    public OrderDeliveryPresenter(IOrderDeliveryView orderDeliveryView) {
        this.mOrderDeliveryView = orderDeliveryView;
        // The biz is obtained through the view's context, so the view must be able to return a
        // context when the presenter is constructed.
        this.mSaleOrderListBiz = SaleOrderListBiz.getInstance(orderDeliveryView.getOrderDeliveryContext());
    }

    /**
     * Loads the deliver records of an order by its Id; order must be non-null because its field is
     * read before any request is made.
     */
    public void requestOrderDeliveryData(Order order) {
        // When offline nothing is requested and no loading page is shown; the view only gets
        // showNetError.
        if (MyApplication.getInstance().isNetWork()) {
            mOrderDeliveryView.showLoadingPage();
            mSaleOrderListBiz.requestDeliverData(order.Id, new MyResponseListener<List<OrderDeliver>>() {
                @Override
                public void onResponse(final List<OrderDeliver> datas) {
                    // The listener's callbacks may arrive off the main thread, so the view updates
                    // are scheduled on the Android main thread through RxAndroid, since Android
                    // views may only be touched from that thread.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The data is handed over before the page switches back to normal, so
                            // the content is filled before it is shown.
                            mOrderDeliveryView.orderDeliverySuccess(datas);
                            mOrderDeliveryView.showNormalPage();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDeliveryView.showMessage(error);
                            // On failure the view still gets orderDeliverySuccess, but with null,
                            // so it must handle a null list right after the error message.
                            mOrderDeliveryView.orderDeliverySuccess(null);
                            mOrderDeliveryView.showNormalPage();
                        }
                    });
                }
            });
        } else {
            mOrderDeliveryView.showNetError();
        }
    }

    // Flattens each deliver record into a header entry followed by one entry per goods (or per product if it has no goods)
    public List<MultiItemEntity> getMultiItemEntitysByOrderDeliver(List<OrderDeliver> orderDelivers) {
        // Returns a new list and never null: null or empty input yields an empty list, and a
        // record with no childs contributes only itself. Example: one record with product A
        // holding goods g1 and g2 and product B holding none gives [record, g1 entry, g2 entry, B
        // entry], four items in all.
        List<MultiItemEntity> deliverMultiItemEntites = new ArrayList<>();
        if (orderDelivers != null && !orderDelivers.isEmpty()) {
            for (OrderDeliver orderDeliver : orderDelivers) {
                // The record itself goes in first so that it heads the rows built from its
                // products.
                deliverMultiItemEntites.add(orderDeliver);
                if (orderDeliver.childs != null && !orderDeliver.childs.isEmpty()) {
                    for (OrderProduct product : orderDeliver.childs) {
                        if (product.childs != null && !product.childs.isEmpty()) {
                            for (OrderGoods goods : product.childs) {
                                // Goods entries combine fields: Name, BarCode and SpecValue come
                                // from the parent product, while Id, ProductId, GoodsId,
                                // BatchNumber and Quantity come from the goods.
                                DeliverProduct deliverProduct = new DeliverProduct();
                                deliverProduct.Id = goods.Id;
                                deliverProduct.ProductId = goods.ProductId;
                                deliverProduct.GoodsId = goods.GoodsId;
                                deliverProduct.Name = product.Name;
                                deliverProduct.BarCode = product.BarCode;
                                deliverProduct.SpecValue = product.SpecValue;
                                deliverProduct.BatchNumber = goods.BatchNumber;
                                deliverProduct.Quantity = goods.Quantity;
                                deliverMultiItemEntites.add(deliverProduct);
                            }
                        } else {
                            // A product with no goods becomes one row with its own ids and
                            // quantity and an empty BatchNumber rather than null.
                            DeliverProduct deliverProduct = new DeliverProduct();
                            deliverProduct.Id = product.Id;
                            deliverProduct.ProductId = product.ProductId;
                            deliverProduct.GoodsId = product.GoodsId;
                            deliverProduct.Name = product.Name;
                            deliverProduct.BarCode = product.BarCode;
                            deliverProduct.SpecValue = product.SpecValue;
                            deliverProduct.BatchNumber = "";
                            deliverProduct.Quantity = product.Quantity;
                            deliverMultiItemEntites.add(deliverProduct);
                        }
                    }
                }
            }
        }
        return deliverMultiItemEntites;
    }

    /**
     * Loads the delivery form for an order by its OddNumber in the given depot; unlike the
     * overload above, the page returns to normal before the data reaches requstDeliverySuccess.
     */
    public void requestOrderDeliveryData(Order order, int depotId) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderDeliveryView.showLoadingPage();
            mSaleOrderListBiz.requestOrderDeliveryData(order.OddNumber, depotId, new MyResponseListener<DeliveryResponse>() {
                @Override
                public void onResponse(final DeliveryResponse data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDeliveryView.showNormalPage();
                            mOrderDeliveryView.requstDeliverySuccess(data);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // On error the view gets no result call, only the message and the
                            // normal page.
                            mOrderDeliveryView.showMessage(error);
                            mOrderDeliveryView.showNormalPage();
                        }
                    });
                }
            });
        } else {
            mOrderDeliveryView.showNetError();
        }
    }

    /**
     * Fetches the batches of one goods in one depot; it uses a loading dialog instead of the
     * loading page, so the current form stays on screen.
     */
    public void getGoodsBatchData(int goodsId, int depotId) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderDeliveryView.showLoadingDialog();
            mSaleOrderListBiz.requestGoodsBatchData(goodsId, depotId, new MyResponseListener<List<SendBatch>>() {
                @Override
                public void onResponse(final List<SendBatch> datas) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is dismissed first in both callbacks, so it is closed
                            // after either reply.
                            mOrderDeliveryView.dismissLoadingDialog();
                            mOrderDeliveryView.getGoodsBatchData(datas);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDeliveryView.dismissLoadingDialog();
                            mOrderDeliveryView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mOrderDeliveryView.showNetError();
        }
    }

    /**
     * Reads depotId, IsOpenBatchNumber, IsFull and the product list Data from delivery, which must
     * be non-null, and sends them with the chosen logistic and odd number.
     */
    public void commitDeliverySend(int orderId, DeliveryResponse delivery, Logistic logistic, String oddNumber) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderDeliveryView.showLoadingDialog();
            mSaleOrderListBiz.commitOrderDelivery(orderId, delivery.depotId, delivery.IsOpenBatchNumber, delivery.IsFull, delivery.Data, logistic, oddNumber
                    , new MyResponseListener<String>() {
                        @Override
                        public void onResponse(final String result) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mOrderDeliveryView.dismissLoadingDialog();
                                    // The server's result string is passed on unchanged.
                                    mOrderDeliveryView.confirmDeliverySuccess(result);
                                }
                            });
                        }

                        @Override
                        public void onError(final String error) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mOrderDeliveryView.dismissLoadingDialog();
                                    mOrderDeliveryView.showMessage(error);
                                }
                            });
                        }
                    });
        } else {
            mOrderDeliveryView.showNetError();
        }
    }

    public String getDeliveryProductPrice(DeliveryProduct item) {
        // Hands the item's Price, SalesIntegral and DeductionIntegral to the biz's price rules
        // with the last flag fixed to true, as the other presenters' price methods also do.
        return mSaleOrderListBiz.getOrderPriceRules(item.Price, item.SalesIntegral, item.DeductionIntegral, true);
    }

    public List<DeliveryProduct> getDeliveryProductList(DeliveryResponse selivery) {
        // This is delivery.Data itself, not a copy, so the batches set below are also visible
        // through the response; a null Data is returned as null.
        List<DeliveryProduct> deliveryProductList = selivery.Data;
        // Without batch numbers, each product gets one default batch capped by its stock
        if (selivery.IsOpenBatchNumber != 1) {
            if (deliveryProductList != null) {
                for (DeliveryProduct product : deliveryProductList) {
                    // Any earlier selection is replaced, so calling this twice still leaves
                    // exactly one batch per product.
                    product.SelectedBatchs = new ArrayList<>();
                    SendBatch sendBatch = new SendBatch();
                    sendBatch.Id = 0;
                    sendBatch.BatchNumber = "";
                    sendBatch.ProductId = product.ProductId;
                    sendBatch.GoodsId = product.GoodsId;
                    // Examples: Quantity 5 with stock 3 gives 3; Quantity 2 with stock 10 gives 2;
                    // a stock of 0 or below gives 0 whatever the Quantity.
                    sendBatch.BatchCount = product.stock > 0 ? (product.Quantity < product.stock ? product.Quantity : product.stock) : 0;
                    sendBatch.Stock = product.stock;
                    sendBatch.DepotId = product.DepotId;
                    product.SelectedBatchs.add(sendBatch);
                }
            }
        }
        return deliveryProductList;
    }
}
