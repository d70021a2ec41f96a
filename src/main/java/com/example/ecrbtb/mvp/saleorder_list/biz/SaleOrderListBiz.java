/*
 * Builds and sends the order-list, order-action and order-detail requests for a seller's sale
 * orders, and turns each response into values for the caller's listener. Every network method
 * fills a string map and passes it, with a route and an IDataResponse callback, to the inherited
 * baseOkHttpRequest; the callback parses the body with mGson and reports either success or an
 * error message. The order-list response is also written to a local file, so getSaleOrderData can
 * rebuild the same flattened list that handlerMultiItemEntityData produces from live data. The
 * remaining helpers format prices and build the XML goods payload used by commitOrderDelivery.
 */
package com.example.ecrbtb.mvp.saleorder_list.biz;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryProduct;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryResponse;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDeliver;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDetail;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInvoice;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderLog;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderRetreat;
import com.example.ecrbtb.mvp.saleorder_list.bean.ReceiveRefund;
import com.example.ecrbtb.mvp.saleorder_list.bean.SaleOrder;
import com.example.ecrbtb.mvp.supplier.order.bean.SupplierOrderResponse;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.SDCardUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.ex.DbException;

public class SaleOrderListBiz extends BaseBiz {

    /**
     * Static, so the lazily created singleton can read it: getInstance must be called with a
     * non-null context before the holder class is first touched, or the instance is built with
     * null.
     */
    private static Context mContext;
    /**
     * Assigned from the constructor, so it is set once, when the singleton is created.
     */
    private static CategoryBiz mCategoryBiz;

    /**
     * Only reached through SingletonHolder; the context passed here is whatever mContext held when
     * the holder class was initialised.
     */
    public SaleOrderListBiz(Context context) {
        super(context);
        mCategoryBiz = CategoryBiz.getInstance(context);
    }

    /**
     * Later calls still refresh mContext to the application context, but they return the instance
     * already created; its constructor never runs again with the new context.
     */
    public static SaleOrderListBiz getInstance(Context ctx) {
        if (ctx != null) {
            mContext = ctx.getApplicationContext();
        }
        return SaleOrderListBiz.SingletonHolder.INSTANCE;
    }

    /**
     * Java's class-initialisation rules create INSTANCE once, on first access from getInstance,
     * without explicit locking.
     */
    private static class SingletonHolder {
        private static SaleOrderListBiz INSTANCE = new SaleOrderListBiz(mContext);
    }

    /**
     * 订单列表获取订单数据
     *
     * @param keyword       搜索关键字
     * @param orderStatus   订单状态
     * @param pageIndex     加载的页码
     * @param listener      回调监听
     */
    public void requestSaleOrderData(String keyword, String orderStatus, final int pageIndex, final MyResponseListener<SupplierOrderResponse> listener) {
        // Seller-side list query: FK_Flag 2 with the store as the ToFKId target; keyword and
        // status are sent exactly as given, including null.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");
        hm.put("ToFKFlag", "1");
        hm.put("ToFKId", String.valueOf(getStoreId()));
        hm.put("PageIndex", String.valueOf(pageIndex));
        // Pages hold 20 orders, newest first because of the o.Id DESC sort below, so pageIndex
        // selects a fixed 20-order window.
        hm.put("PageSize", String.valueOf(20));
        hm.put("SearchKeyword", keyword);
        hm.put("Status", orderStatus);
        hm.put("SortField", "o.Id");
        hm.put("SortDirect", "DESC");
        // The callback methods run when the inherited helper completes; this method itself returns
        // before any result is known.
        baseOkHttpRequest("Route.axd?method=vast.order.order.listbyseller&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // 保存数据到本地
                SDCardUtils.saveJsonToFile(mContext, "salse_order",  data);
                // The raw body is saved before parsing, so the cache holds the last response of
                // any page, even one reporting failure.
                SuccessResponse<SupplierOrderResponse> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<SupplierOrderResponse>>() {

                }.getType());
                // On a failed result the server's Message is forwarded; the Content is handed to
                // the listener as is and is not flattened here.
                if (responseData != null && responseData.Success) {
                    listener.onResponse(responseData.Content);
                } else {
                    listener.onError(responseData.Message);
                }
            }
            @Override
            public void onError(String error) {
                // Transport errors pass through unchanged, unlike cancelOrder, which replaces them
                // with a fixed text.
                listener.onError(error);
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * 订单列表获取本地订单数据
     */
    public List<MultiItemEntity> getSaleOrderData() {
        // Starts empty, so a missing file, an unreadable cache or a failed cached response all
        // return an empty list, never null.
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();
        // Reads the same file name that requestSaleOrderData writes.
        String orderJson = SDCardUtils.getFileByJson(mContext, "salse_order");
        if (!TextUtils.isEmpty(orderJson)) {
            SuccessResponse<SupplierOrderResponse> responseData = mGson.fromJson(orderJson, new TypeToken<SuccessResponse<SupplierOrderResponse>>() {

            }.getType());
            // A cached response with Success false is ignored, even though it was stored.
            if (responseData != null && responseData.Success) {
                multiItemEntityList = handlerMultiItemEntityData(responseData.Content);
            }
        }
        return multiItemEntityList;
    }

    /**
     * 订单列表获取数据处理
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(SupplierOrderResponse orderData) {
        // Flattens orders into one adapter list: for each order a SaleOrder header, then its
        // items, then the Order itself as the closing row. Example: two orders, the first with
        // three children and the second with none, give seven entries: SaleOrder1, item, item,
        // item, Order1, SaleOrder2, Order2.
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();
        if (orderData != null && orderData.data != null && !orderData.data.isEmpty()) {
            // Null content, null data or an empty page all fall through to the empty list.
            for (Order order : orderData.data) {
                SaleOrder saleOrder = new SaleOrder();
                saleOrder.Order = order;
                multiItemEntityList.add(saleOrder);
                // An order whose Children is null or empty gets no item rows, and its OrderItems
                // field is left unchanged.
                if (order.Children != null && !order.Children.isEmpty()) {
                    List<OrderItem> orderItems = new ArrayList<>();
                    for (OrderItem orderItem : order.Children) {
                        // Each item keeps a back-reference to its parent order, so a row can reach
                        // order-level data without searching the list.
                        orderItem.order = order;
                        orderItems.add(orderItem);
                        multiItemEntityList.add(orderItem);
                    }
                    // Replaces OrderItems with a new list holding the same child objects in the
                    // same order.
                    order.OrderItems = orderItems;
                }
                // Added after the items, so the footer row always follows its last item.
                multiItemEntityList.add(order);
            }
        }
        return multiItemEntityList;
    }

    /**
     * 取消订单
     *
     * @param orderId     订单ID
     * @param cause       取消理由
     * @param otherCause  其他理由
     * @param listener    回调监听
     */
    public void cancelOrder(int orderId, String cause, String otherCause, final MyResponseListener<String> listener) {
        // Buyer-side cancel (FK_Flag 1) where the store id is used both as the owner and as the
        // logged-in operator.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("FK_Flag", "1");
        hm.put("FK_Id", "" + getStoreId());
        hm.put("OrderId", orderId + "");
        hm.put("Cause", cause);
        hm.put("OtherCause", otherCause);
        hm.put("LoginId", getStoreId() + "");
        // The operator name carries the 【客户】 marker so the log entry shows the action came from
        // the customer side.
        hm.put("LoginName", getStoreName() + "【客户】");
        baseOkHttpRequest("Route.axd?method=vast.order.trade.cancel&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The body is expected to be a bare integer; a non-numeric body makes parseInt
                // throw NumberFormatException inside this callback instead of reaching onError.
                Integer result = Integer.parseInt(data);
                if (result > 0) {
                    listener.onResponse(data);
                } else {
                    // Zero or a negative code and a transport failure both produce the same fixed
                    // message, so the server's reason is not shown.
                    listener.onError("取消订单失败");
                }
            }
            @Override
            public void onError(String error) {
                listener.onError("取消订单失败");
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }
    /**
     * 确认收货
     *
     * @param oddNumber   订单单号
     * @param listener    回调监听
     */
    public void requestConfirmReceive(String oddNumber, final MyResponseListener<String> listener) {
        // Receipt confirmation is keyed by the order's odd number, not its numeric id, with the
        // store acting as operator.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("OddNumber", oddNumber);
        hm.put("OperatorId", "" + getStoreId());
        hm.put("OperatorName", getStoreName() + "【客户】");
        baseOkHttpRequest("Route.axd?method=vast.order.trade.chkreceiving&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // Any positive integer counts as success and the raw text is passed on; zero or
                // less gives a fixed failure message.
                if (Integer.parseInt(data) > 0) {
                    listener.onResponse(data);
                } else {
                    listener.onError("确认失败");
                }
            }
            @Override
            public void onError(String error) {
                // Transport errors keep the server's text here.
                listener.onError(error);
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * 获取调价信息
     *
     * @param orderId     订单ID
     * @param listener    回调监听
     */
    public void requestAdjustInitData(int orderId, final MyResponseListener<OrderAdjust> listener) {
        // Loads the values that adjustOrder needs; call this first and pass its result on.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("OrderId", "" + orderId);
        baseOkHttpRequest("Route.axd?method=vast.order.adjust.init&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The body is a JSON array; only its first element is used.
                ArrayList<OrderAdjust> datas = mGson.fromJson(data, new TypeToken<ArrayList<OrderAdjust>>() {

                }.getType());

                // An empty or unparsable array yields onResponse(null), not onError, so the
                // listener must check for null.
                if (datas != null && datas.size() > 0) {
                    listener.onResponse(datas.get(0));
                } else {
                    listener.onResponse(null);
                }
            }
            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * 调整价格
     *
     * @param orderAdjust     调价信息
     * @param adjustAmount    调整价格
     * @param cause           调价理由
     * @param listener        回调监听
     */
    public void adjustOrder(OrderAdjust orderAdjust, String adjustAmount, String cause, final MyResponseListener<String> listener) {
        // orderAdjust must be the non-null result of requestAdjustInitData, because its Id,
        // OriginalAmount and FreeFreight are sent back unchanged.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("FK_Flag", "1");
        hm.put("FK_Id", "" + getStoreId());
        hm.put("OrderId", "" +orderAdjust.Id);
        hm.put("Cause", cause);
        hm.put("OriginalAmount", "" + orderAdjust.OriginalAmount);
        // The new amount is sent as the caller's text; no parsing or range check is done here.
        hm.put("AdjustAmount", adjustAmount);
        hm.put("FreeFreight", "" + orderAdjust.FreeFreight);
        baseOkHttpRequest("Route.axd?method=vast.order.adjust.insert&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                Integer result = Integer.parseInt(data);
                // Positive means the adjustment was stored; -11 is mapped to the message that an
                // order may only be adjusted once, and any other value to the generic failure.
                if (result > 0) {
                    listener.onResponse(data);
                } else if (result == -11) {
                    listener.onError("只允许对订单调价一次");
                } else {
                    listener.onError("价格调整失败");
                }
            }
            @Override
            public void onError(String error) {
                listener.onError("价格调整失败");
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * 获取待发货数据
     *
     * @param oddNumber   订单单号
     * @param depotId     发货仓库
     * @param listener        回调监听
     */
    public void requestOrderDeliveryData(String oddNumber, int depotId, final MyResponseListener<DeliveryResponse> listener) {
        // Loads what is left to ship for one order from one depot, authenticated with the stored
        // token.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "1");
        hm.put("FK_Id", "" + getStoreId());
        // The odd number is encoded with StringUtils.getBase64String before sending, as
        // requestDetailData also does.
        hm.put("OddNumber", StringUtils.getBase64String(oddNumber));
        hm.put("depotId", String.valueOf(depotId));
        hm.put("Token", "" + getToken());
        baseOkHttpRequest("Route.axd?method=vast.order.sendgoods.get&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                SuccessResponse<DeliveryResponse> responseData = mGson.fromJson(response, new TypeToken<SuccessResponse<DeliveryResponse>>() {
                }.getType());
                // Content is passed on as parsed; the caller receives the DeliveryResponse that
                // commitOrderDelivery's product list is drawn from.
                if (responseData != null && responseData.Success) {
                    listener.onResponse(responseData.Content);
                } else {
                    listener.onError(responseData.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * 获取订单商品批次数据
     *
     * @param goodsId     商品ID
     * @param depotId     发货仓库
     * @param listener    回调监听
     */
    public void requestGoodsBatchData(int goodsId, int depotId, final MyResponseListener<List<SendBatch>> listener) {
        // Fetches the stock batches available for one goods id in one depot, so the user can pick
        // SelectedBatchs before shipping.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        // This route uses FKFlag and FKId without underscores, unlike the order routes above.
        hm.put("FKFlag", "1");
        hm.put("FKId", "" + getStoreId());
        hm.put("GoodsIds", String.valueOf(goodsId));
        hm.put("DepotId", String.valueOf(depotId));
        baseOkHttpRequest("Route.axd?method=vast.mall.goods.batchs&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                SuccessResponse<List<SendBatch>> responseData = mGson.fromJson(response, new TypeToken<SuccessResponse<List<SendBatch>>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    listener.onResponse(responseData.Content);
                } else {
                    listener.onError(responseData.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * 提交订单发货
     */
    public void commitOrderDelivery(int orderId, int depotId, int isOpenBatch, int isFull, List<DeliveryProduct> productList, Logistic logistic, String oddNumber, final MyResponseListener<String> listener) {
        // logistic must be non-null, since its Id and Name are read directly; the Goods field is
        // the XML built by composeRetreatSendData.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "1");
        hm.put("FK_Id", String.valueOf(getStoreId()));
        // The sender name carries the 【定货商】 marker, unlike the 【客户】 marker used by cancel and
        // receipt confirmation.
        hm.put("FK_Name", getStoreName() + "【定货商】");
        hm.put("OrderId", String.valueOf(orderId));
        hm.put("DepotId", String.valueOf(depotId));
        // isOpenBatch is sent as IsBatch and also decides whether batch blocks go into the Goods
        // XML.
        hm.put("IsBatch", String.valueOf(isOpenBatch));
        hm.put("IsFull", String.valueOf(isFull));
        hm.put("Goods", composeRetreatSendData(isOpenBatch, productList));
        hm.put("LogisticsId", String.valueOf(logistic.Id));
        // String.valueOf turns a null logistics name into the text "null" rather than failing.
        hm.put("LogisticsName", String.valueOf(logistic.Name));
        hm.put("LogisticsOdd", oddNumber);
        baseOkHttpRequest("Route.axd?method=vast.order.goods.send&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The Integer content is not used; only the Success flag decides the outcome.
                SuccessResponse<Integer> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    // Both outcomes and transport errors are reported with fixed texts, so the
                    // server's message is never shown.
                    listener.onResponse("确认发货成功");
                } else {
                    listener.onError("确认发货失败");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("确认发货失败");
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * 获取订单详情
     *
     * @param oddNumber  订单单号
     * @param listener   回调监听
     */
    public void requestDetailData(String oddNumber, final MyResponseListener<OrderDetail> listener) {
        // Detail lookup as buyer (IsBuyer true, FKFlag 2) by encoded odd number.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("OddNumber", StringUtils.getBase64String(oddNumber));
        hm.put("IsBuyer", "true");
        hm.put("FKId", "" + getStoreId());
        hm.put("FKFlag", "2");

        baseOkHttpRequest("Route.axd?method=vast.order.trade.get&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                ArrayList<OrderDetail> datas = mGson.fromJson(data, new TypeToken<ArrayList<OrderDetail>>() {

                }.getType());

                // Like the other detail loaders, only the first array element is used and an empty
                // array gives onResponse(null).
                if (datas != null && datas.size() > 0) {
                    listener.onResponse(datas.get(0));
                } else {
                    listener.onResponse(null);
                }
            }
            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * 获取收款及退款信息
     *
     * @param orderId    订单ID
     * @param listener   回调监听
     */
    public void requestReceiveRefundData(int orderId, final MyResponseListener<ReceiveRefund> listener) {
        // Receipt and refund information for one order, looked up by numeric id.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("OrderId", "" + orderId);
        baseOkHttpRequest("Route.axd?method=vast.order.trade.receiverefundinfo&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The body is parsed as an array even though one record is expected.
                ArrayList<ReceiveRefund> datas = mGson.fromJson(data, new TypeToken<ArrayList<ReceiveRefund>>() {

                }.getType());

                if (datas != null && datas.size() > 0) {
                    listener.onResponse(datas.get(0));
                } else {
                    listener.onResponse(null);
                }
            }
            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * 获取配送信息
     *
     * @param orderId  订单Id
     * @param listener   回调监听
     */
    public void requestDeliverData(int orderId, final MyResponseListener<List<OrderDeliver>> listener) {
        // Delivery information may hold several shipments, so the whole list is returned.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("OrderId", "" + orderId);
        baseOkHttpRequest("Route.axd?method=vast.order.trade.dispatchinfo&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                List<OrderDeliver> datas = mGson.fromJson(data, new TypeToken<ArrayList<OrderDeliver>>() {

                }.getType());

                // An empty list is turned into null, so the listener never receives an empty list.
                if (datas != null && !datas.isEmpty()) {
                    listener.onResponse(datas);
                } else {
                    listener.onResponse(null);
                }
            }
            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * 获取发票信息
     */
    public void requestInvoiceData(int orderId, final MyResponseListener<OrderInvoice> listener) {
        // Invoice lookup by order id; a missing invoice arrives as onResponse(null).
        HashMap<String, String> hm = new HashMap<>();
        hm.put("OrderId", "" + orderId);
        baseOkHttpRequest("Route.axd?method=vast.order.trade.invoiceinfo&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                ArrayList<OrderInvoice> datas = mGson.fromJson(data, new TypeToken<ArrayList<OrderInvoice>>() {

                }.getType());

                if (datas != null && datas.size() > 0) {
                    listener.onResponse(datas.get(0));
                } else {
                    listener.onResponse(null);
                }
            }
            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * 获取订单日志
     */
    public void requestLoginfoData(int orderId, final MyResponseListener<List<OrderLog>> listener) {
        // Log entries are returned as the full list, newest or oldest first exactly as the server
        // sends them.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("OrderId", "" + orderId);
        baseOkHttpRequest("Route.axd?method=vast.order.trade.loginfo&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                ArrayList<OrderLog> datas = mGson.fromJson(data, new TypeToken<ArrayList<OrderLog>>() {

                }.getType());

                // As with delivery data, an empty log gives null rather than an empty list.
                if (datas != null && datas.size() > 0) {
                    listener.onResponse(datas);
                } else {
                    listener.onResponse(null);
                }
            }
            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * 获取退款信息
     */
    public void requestRetreatData(int orderId, final MyResponseListener<OrderRetreat> listener) {
        // Refund lookup by order id; only the first record is passed on.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("OrderId", "" + orderId);
        baseOkHttpRequest("Route.axd?method=vast.order.trade.retreatinfo&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                ArrayList<OrderRetreat> datas = mGson.fromJson(data, new TypeToken<ArrayList<OrderRetreat>>() {

                }.getType());

                if (datas != null && datas.size() > 0) {
                    listener.onResponse(datas.get(0));
                } else {
                    listener.onResponse(null);
                }
            }
            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * Reads stored price rules from the local xUtils database rather than the server.
     */
    @Override
    public List<PriceRules> findPriceRulesById(int supplierId, int productId, int goodsId) {
        // Stays null when the query throws, so callers must handle a null result.
        List<PriceRules> list = null;
        try {
            // All three ids must match, so rules for the same goods under another supplier or
            // product are not returned.
            list = db.selector(PriceRules.class)
                    .where("SupplierId", "=",  supplierId)
                    .and("ProductId", "=", productId)
                    .and("GoodsId", "=", goodsId)
                    .findAll();
        } catch (DbException e) {
            // The exception is only printed; the caller sees no error, just null.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 根据配置组合价格显示
     *
     * @param payables           应付
     * @param payableIntegral    应付积分
     * @param deductionIntegral  可抵扣积分
     * @param isDeduction        是否抵扣
     */
    public String getOrderPriceRules(double payables, int payableIntegral, int deductionIntegral, boolean isDeduction) {
        // Builds the price text shown for an order from money and points.
        String rules;
        //未选择积分抵扣时，抵扣积分计入应付积分
        int integral = payableIntegral + (isDeduction ? 0 : deductionIntegral);
        // Both parts shown only when each is above zero; zero or negative money is left out of the
        // text.
        if (payables > 0 && integral > 0) {
            rules = "¥" + MoneyUtil.convertMoneyFormat(payables) + " + " + integral + "积分";
        } else if (integral > 0) {
            rules = integral + "积分";
        } else if (payables > 0) {
            rules = "¥" + MoneyUtil.convertMoneyFormat(payables);
        } else {
            // Reached when both money and points are zero or less.
            rules = "¥0.00";
        }
        // 拼接抵扣积分
        if (deductionIntegral > 0 && isDeduction) { //开启抵扣积分
            // Example: payables 12.5, payableIntegral 100, deductionIntegral 30 with deduction on
            // gives the formatted 12.5 plus " + 100积分", then " 抵扣30积分".
            rules += " 抵扣" + deductionIntegral + "积分";
        }
        return rules;
    }

    /**
     * 拼接发货商品数据（只添加未发完的商品）
     */
    public String composeRetreatSendData(int isOpenBatch, List<DeliveryProduct> productList) {
        // productList must be non-null; an empty list gives an empty string, which is then sent as
        // the Goods value.
        StringBuilder sb = new StringBuilder();
        for (DeliveryProduct item : productList) {
            // Example: Quantity 5 with SippingQuantity 5 is skipped; Quantity 5 with
            // SippingQuantity 2 is included, and the Quantity tag below still carries 5, not the
            // remaining 3.
            if (item.Quantity > item.SippingQuantity) { //只添加未发完的
                sb.append("<Good>");
                sb.append("<ProductId>" + item.ProductId + "</ProductId>");
                sb.append("<GoodsId>" + item.GoodsId + "</GoodsId>");
                // Text fields are escaped because names, barcodes and specs may hold characters
                // such as <, & or quotes; numeric fields are written as is.
                sb.append("<Name>" + escapeXml(item.OrderItemName) + "</Name>");
                sb.append("<Quantity>" + item.Quantity + "</Quantity>");
                sb.append("<Price>" + item.Price + "</Price>");
                sb.append("<BarCode>" + escapeXml(item.BarCode) + "</BarCode>");
                sb.append("<SpecValue>" + escapeXml(item.SpecValue) + "</SpecValue>");
                sb.append("<OrderItemId>" + item.OrderItemId + "</OrderItemId>");
                // Batch blocks are written only when batching is on and the user chose at least
                // one batch; otherwise the Good element has no batch section.
                if (isOpenBatch == 1 && item.SelectedBatchs != null && !item.SelectedBatchs.isEmpty()) { //开启了批次
                    sb.append("<BatchInventorys>");
                    for (SendBatch batch : item.SelectedBatchs) {
                        sb.append("<BatchInventory>");
                        sb.append("<BatchNumber>" + escapeXml(batch.BatchNumber) + "</BatchNumber>");
                        // Each batch's own count is sent under Quantity inside the batch block.
                        sb.append("<Quantity>" + batch.BatchCount + "</Quantity>");
                        sb.append("</BatchInventory>");
                    }
                    sb.append("</BatchInventorys>");
                }
                sb.append("</Good>");
            }
        }
        // Elements are concatenated with no root element or whitespace, in the order of
        // productList.
        return sb.toString();
    }

    // 转义文本中的XML特殊字符
    private static String escapeXml(Object value) {
        // String.valueOf turns null into the text "null" before encoding; htmlEncode replaces <,
        // >, &, ' and " with entities.
        return TextUtils.htmlEncode(String.valueOf(value));
    }
}
