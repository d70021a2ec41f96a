/*
 * Drives the supplier shipping screen with three network requests: load an order's delivery data
 * for a depot, load the batches for one goods item in a depot, and submit the shipment. Each
 * request first checks connectivity through MyApplication, shows a loading page or dialog on the
 * view, and calls the shared SupplierOrderListBiz with a MyResponseListener. The result is then
 * rescheduled onto the Android main thread before the view is touched. Two synchronous helpers
 * format a product's unit price and prepare the delivery product list, giving each product a
 * default batch when batch numbers are off.
 */
package com.example.ecrbtb.mvp.supplier.order.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryProduct;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryResponse;
import com.example.ecrbtb.mvp.supplier.order.biz.SupplierOrderListBiz;
import com.example.ecrbtb.mvp.supplier.order.view.ISupplierDeliveryView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class SupplierDeliveryPresenter implements BasePresenter {

    /**
     * Every callback in this class reports to this view, held for the presenter's whole lifetime.
     */
    private ISupplierDeliveryView mSupplierDeliveryView;

    private SupplierOrderListBiz mSupplierOrderListBiz;

    public SupplierDeliveryPresenter(ISupplierDeliveryView supplierDeliveryView) {
        mSupplierDeliveryView = supplierDeliveryView;
        // The biz instance comes from the view's context during construction, so the view must
        // already be able to supply that context when it creates the presenter.
        mSupplierOrderListBiz = SupplierOrderListBiz.getInstance(mSupplierDeliveryView.getSupplierDeliveryContext());

    }

    /**
     * 获取商品发货数据
     * @param order 订单
     * @param depotId 仓库ID
     */
    public void requestOrderDeliveryData(Order order, int depotId) {
        // When offline, no request is sent and no loading state is started, so showNetError is the
        // only call and nothing needs dismissing.
        if (MyApplication.getInstance().isNetWork()) {
            // A full loading page is shown here; both callbacks leave it by calling
            // showNormalPage.
            mSupplierDeliveryView.showLoadingPage();
            // Only the order's OddNumber is sent, so order must be non-null.
            mSupplierOrderListBiz.requestOrderDeliveryData(order.OddNumber, depotId, new MyResponseListener<DeliveryResponse>() {
                @Override
                public void onResponse(final DeliveryResponse data) {
                    // The listener's thread is not assumed; the result is posted to a main-thread
                    // worker so that view calls run on the UI thread.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierDeliveryView.showNormalPage();
                            mSupplierDeliveryView.requstDeliverySuccess(data);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The error path still restores the normal page, so the screen does
                            // not stay stuck on the loading page after a failure.
                            mSupplierDeliveryView.showMessage(error);
                            mSupplierDeliveryView.showNormalPage();
                        }
                    });
                }
            });
        } else {
            mSupplierDeliveryView.showNetError();
        }
    }

    /**
     * 根据商品ID和仓库ID获取商品批次 ID和批次数量信息
     * @param goodsId   商品ID
     * @param depotId   仓库ID
     */
    public void getGoodsBatchData(int goodsId, int depotId) {
        if (MyApplication.getInstance().isNetWork()) {
            // This lookup uses a loading dialog instead of the page; both callbacks dismiss it
            // before reporting.
            mSupplierDeliveryView.showLoadingDialog();
            mSupplierOrderListBiz.requestGoodsBatchData(goodsId, depotId, new MyResponseListener<List<SendBatch>>() {
                @Override
                public void onResponse(final List<SendBatch> datas) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierDeliveryView.dismissLoadingDialog();
                            // The batch list is handed to the view as received; nothing here
                            // checks it for null or empty.
                            mSupplierDeliveryView.getGoodsBatchData(datas);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierDeliveryView.dismissLoadingDialog();
                            mSupplierDeliveryView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mSupplierDeliveryView.showNetError();
        }
    }

    /**
     * 商家确认发货接口
     * @param orderId   订单 ID
     * @param delivery  订单 包含发货商品集合
     * @param logistic  物流数据
     * @param oddNumber 订单编号
     */
    public void commitDeliverySend(int orderId, DeliveryResponse delivery, Logistic logistic, String oddNumber) {
        if (MyApplication.getInstance().isNetWork()) {
            mSupplierDeliveryView.showLoadingDialog();
            // The shipment is built from the DeliveryResponse fields depotId, IsOpenBatchNumber,
            // IsFull and the product list Data, plus the logistic data and odd number. delivery
            // must be non-null. Data is the same list that getDeliveryProductList may have filled
            // with default batches.
            mSupplierOrderListBiz.commitOrderDelivery(orderId, delivery.depotId, delivery.IsOpenBatchNumber, delivery.IsFull, delivery.Data, logistic, oddNumber, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String s) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierDeliveryView.dismissLoadingDialog();
                            // The server's result string is passed on to the view unchanged.
                            mSupplierDeliveryView.confirmDeliverySuccess(s);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierDeliveryView.dismissLoadingDialog();
                            mSupplierDeliveryView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mSupplierDeliveryView.showNetError();
        }
    }

    /**
     * 获取商品单价
     *
     * @param item DeliveryProduct
     */
    public String getDeliveryProductPrice(DeliveryProduct item) {
        // Uses the same price rule as SupplierOrderListPresenter.getOrderItemPrice: Price,
        // SalesIntegral and DeductionIntegral are passed with the flag true.
        return mSupplierOrderListBiz.getOrderPriceRules(item.Price, item.SalesIntegral, item.DeductionIntegral, true);
    }

    /**
     * 初始化配送单商品数据
     *
     * @param selivery 配送单数据
     */
    public List<DeliveryProduct> getDeliveryProductList(DeliveryResponse selivery) {
        // The list is not copied, so the products are changed in place and delivery.Data sees the
        // same default batches.
        List<DeliveryProduct> deliveryProductList = selivery.Data;

        // 未开启批次号时，为每个商品生成一个默认批次
        if (selivery.IsOpenBatchNumber != 1 ) {
            if (deliveryProductList != null) {
                for (DeliveryProduct product : deliveryProductList) {
                    // Any earlier SelectedBatchs is replaced. Calling this twice therefore still
                    // leaves exactly one default batch per product.
                    product.SelectedBatchs = new ArrayList<>();

                    SendBatch sendBatch = new SendBatch();
                    // Id 0 and an empty BatchNumber are fixed values for this generated batch.
                    sendBatch.Id = 0;
                    sendBatch.BatchNumber = "";
                    sendBatch.ProductId = product.ProductId;
                    sendBatch.GoodsId = product.GoodsId;
                    // BatchCount is the smaller of Quantity and stock when stock is positive, and
                    // 0 otherwise. For example, Quantity 5 with stock 3 gives 3, Quantity 2 with
                    // stock 10 gives 2, and stock 0 gives 0 whatever the Quantity.
                    sendBatch.BatchCount = product.stock > 0 ? (product.Quantity < product.stock ? product.Quantity : product.stock) : 0;
                    sendBatch.Stock = product.stock;
                    sendBatch.DepotId = product.DepotId;
                    product.SelectedBatchs.add(sendBatch);
                }
            }
        }
        // If Data is null, null is returned and no batches are created.
        return deliveryProductList;
    }


}
