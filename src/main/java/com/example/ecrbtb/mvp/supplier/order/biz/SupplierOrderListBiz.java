/*
 * Supplier-side order operations: it lists orders sold by the current supplier, cancels and
 * reprices them, confirms payment and receipt, and ships goods. Each request method fills a
 * parameter map, using the supplier id, name and token from BaseBiz. It posts the map to a
 * Route.axd method and turns the reply into a call to the listener's onResponse or onError. The
 * order list reply is also written to a local file named "supplier_order", which
 * getSupplierOrderData reads back to rebuild the list offline. Both go through
 * handlerMultiItemEntityData. The shipping path runs from requestOrderDeliveryData and
 * requestGoodsBatchData to commitOrderDelivery, which serialises the chosen goods and batches with
 * composeRetreatSendData.
 */
package com.example.ecrbtb.mvp.supplier.order.biz;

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
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDetail;
import com.example.ecrbtb.mvp.supplier.order.bean.SupplierOrder;
import com.example.ecrbtb.mvp.supplier.order.bean.SupplierOrderResponse;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.SDCardUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * A process-wide singleton; every caller of getInstance shares one instance and the static context
 * below.
 */
public class SupplierOrderListBiz extends BaseBiz {
    /**
     * Holds the application context, not an activity, and is used for the cache file reads and
     * writes; it is static so the holder class can reach it when it builds the instance.
     */
    private static Context mContext;
    private static CategoryBiz mCategoryBiz;

    public SupplierOrderListBiz(Context context) {
        super(context);
        mCategoryBiz = CategoryBiz.getInstance(context);
    }

    /**
     * The holder class is loaded on the first call that reaches the return, after mContext is
     * assigned, so the instance is built with the first caller's context; later calls with a
     * non-null context only replace mContext, and a null context leaves the previous one in place.
     */
    public static SupplierOrderListBiz getInstance(Context ctx) {
        if (ctx != null) {
            mContext = ctx.getApplicationContext();
        }
        return SupplierOrderListBiz.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static SupplierOrderListBiz INSTANCE = new SupplierOrderListBiz(mContext);
    }

    /**
     * Requests one page of the supplier's incoming orders, 20 per page, sorted by o.Id descending
     * so the highest ids come first; the keyword and status are sent as given.
     */
    public void requestSupplierOrderData(String keyword, String orderStatus, int pageIndex, final MyResponseListener<SupplierOrderResponse> listener) {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");
        hm.put("ToFKFlag", "2");
        hm.put("ToFKId", String.valueOf(getSupplierId()));
        hm.put("PageIndex", String.valueOf(pageIndex));
        hm.put("PageSize", String.valueOf(20));
        hm.put("SearchKeyword", keyword);
        hm.put("Status", orderStatus);
        hm.put("SortField", "o.Id");
        hm.put("SortDirect", "DESC");

        baseOkHttpRequest("Route.axd?method=vast.order.order.listbyseller&format=Json", hm,
                new IDataResponse<String>() {
                    @Override
                    public void getResponseData(String data) {
                        // The raw body is saved before parsing, so every page fetched, including
                        // pages past the first and failed replies, overwrites the same cache file;
                        // the cache therefore holds the last reply received.
                        SDCardUtils.saveJsonToFile(mContext, "supplier_order", data);
                        SuccessResponse<SupplierOrderResponse> successResponse = mGson.fromJson(data,
                                new TypeToken<SuccessResponse<SupplierOrderResponse>>() {
                                }.getType());

                        // A reply that parses to null or reports Success false both reach onError
                        // with the same fixed message; the parsed Content goes to the listener
                        // unchanged, and turning it into list rows is left to
                        // handlerMultiItemEntityData.
                        if (successResponse != null && successResponse.Success) {
                            listener.onResponse(successResponse.Content);
                        } else {
                            listener.onError("获取数据失败");
                        }
                    }

                    @Override
                    public void onError(String error) {
                        listener.onError(error);
                    }

                    @Override
                    public void onComplete(String result) {

                    }
                }
        );
    }

    /**
     * Rebuilds the list from the cached file without a network call. It returns an empty list when
     * there is no cache, or when the cached response reports failure.
     */
    public List<MultiItemEntity> getSupplierOrderData() {
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();
        String orderJson = SDCardUtils.getFileByJson(mContext, "supplier_order");
        if (!TextUtils.isEmpty(orderJson)) {
            // The cache holds the raw listbyseller body, so it is read back in the same shape.
            SuccessResponse<SupplierOrderResponse> responseData = mGson.fromJson(orderJson,
                    new TypeToken<SuccessResponse<SupplierOrderResponse>>() {
                    }.getType());

            if (responseData != null && responseData.Success) {
                multiItemEntityList = handlerMultiItemEntityData(responseData.Content);
            }
        }

        return multiItemEntityList;
    }

    /**
     * Flattens orders into one list of adapter rows: for each order, a SupplierOrder header
     * wrapping it, then each of its child items, then the Order itself as the closing row. For
     * example, two orders where the first has 3 children and the second none give 1+3+1 + 1+1 = 7
     * rows. A null response, a null data list or an empty data list gives an empty list.
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(SupplierOrderResponse orderResponse) {
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();

        if (orderResponse != null && orderResponse.data != null && !orderResponse.data.isEmpty()) {
            for (Order order : orderResponse.data) {
                SupplierOrder supplierOrder = new SupplierOrder();
                supplierOrder.Order = order;
                multiItemEntityList.add(supplierOrder);

                if (order.Children != null && !order.Children.isEmpty()) {
                    List<OrderItem> orderItems = new ArrayList<>();
                    for (OrderItem orderItem : order.Children) {
                        // Each item gets a back-reference to its parent order, so an item row can
                        // reach order-level fields without searching the list.
                        orderItem.order = order;
                        orderItems.add(orderItem);
                        multiItemEntityList.add(orderItem);
                    }

                    // OrderItems is only replaced when Children is non-empty; for an order without
                    // children it keeps whatever value the parsed object already had.
                    order.OrderItems = orderItems;
                }

                multiItemEntityList.add(order);
            }
        }

        return multiItemEntityList;
    }

    /**
     * Cancels an order on the supplier's behalf; the login id is the supplier id, and the login
     * name carries a fixed suffix that marks the operator as the supplier.
     */
    public void cancelOrder(int orderId, String cause, String otherCause, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("FK_Flag", "2");
        hm.put("FK_Id", "" + getSupplierId());
        hm.put("OrderId", "" + orderId);
        hm.put("Cause", cause);
        hm.put("OtherCause", otherCause);
        hm.put("LoginId", "" + getSupplierId());
        hm.put("LoginName", "" + getSupplierName() + "【供应商】");

        baseOkHttpRequest("Route.axd?method=vast.order.trade.cancel&format=Json", hm,
                new IDataResponse<String>() {
                    @Override
                    public void getResponseData(String data) {
                        // The cancel endpoint answers with a bare integer instead of a
                        // SuccessResponse; any value above zero counts as success and is passed
                        // through as the result text.
                        Integer result = Integer.parseInt(data);
                        if (result > 0) {
                            listener.onResponse(data);
                        } else {
                            listener.onError("取消订单失败");
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // Transport errors are replaced with the fixed cancel-failure message, so
                        // the caller never sees the underlying error text.
                        listener.onError("取消订单失败");
                    }

                    @Override
                    public void onComplete(String result) {

                    }
                }
        );
    }

    /**
     * Loads the data a price adjustment needs; adjustOrder reads Id, OriginalAmount and
     * FreeFreight from the object this returns, so it must run first.
     */
    public void requestAdjustInitData(int orderId, final MyResponseListener<OrderAdjust> listener) {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("OrderId", "" + orderId);

        baseOkHttpRequest("Route.axd?method=vast.order.adjust.init&format=Json", hm,
                new IDataResponse<String>() {
                    @Override
                    public void getResponseData(String data) {
                        ArrayList<OrderAdjust> datas = mGson.fromJson(data, new TypeToken<ArrayList<OrderAdjust>>() {
                        }.getType());

                        // The endpoint returns an array and only its first element is used; an
                        // empty or unparsable array is reported through onResponse with null, not
                        // through onError, so listeners must handle null as an ordinary result.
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
                }
        );
    }

    /**
     * Submits a new total for an order; the original amount and free-freight flag are echoed back
     * from the init data, while the new amount is sent as the caller's raw string with no local
     * parsing or range check.
     */
    public void adjustOrder(OrderAdjust orderAdjust, String adjustAmount, String cause, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<String, String>();

        hm.put("FK_Flag", "2");
        hm.put("FK_Id", "" + getSupplierId());
        hm.put("OrderId", "" + orderAdjust.Id);
        hm.put("Cause", cause);
        hm.put("OriginalAmount", "" + orderAdjust.OriginalAmount);
        hm.put("AdjustAmount", adjustAmount);
        hm.put("FreeFreight", "" + orderAdjust.FreeFreight);

        baseOkHttpRequest("Route.axd?method=vast.order.adjust.insert&format=Json", hm,
                new IDataResponse<String>() {
                    @Override
                    public void getResponseData(String data) {
                        // The reply is a bare integer: positive means success, -11 gets its own
                        // message distinct from the generic failure, and zero or any other
                        // negative value falls through to the generic message.
                        Integer result = Integer.parseInt(data);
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
                }
        );
    }

    /**
     * Marks an order's payment as received; unlike the integer-reply endpoints, this one returns a
     * SuccessResponse, so success is read from its Success flag.
     */
    public void confirmAccount(int orderId, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");
        hm.put("FK_Id", "" + getSupplierId());
        hm.put("OrderId", "" + orderId);
        hm.put("Token", "" + getToken());

        baseOkHttpRequest("Route.axd?method=vast.order.confirm.receivables&format=Json", hm,
                new IDataResponse<String>() {
                    @Override
                    public void getResponseData(String data) {
                        SuccessResponse successResponse = mGson.fromJson(data,
                                new TypeToken<SuccessResponse>() {
                                }.getType());

                        if (successResponse != null && successResponse.Success) {
                            listener.onResponse("确认入账成功！");
                        } else {
                            // On a parsed failure the server's own Message is shown, and the fixed
                            // text is only used when the body did not parse at all.
                            listener.onError(successResponse != null ? successResponse.Message.toString() : "确认入账失败！");
                        }
                    }

                    @Override
                    public void onError(String error) {
                        listener.onError("确认入账失败！");
                    }

                    @Override
                    public void onComplete(String result) {

                    }
                }
        );
    }

    /**
     * Loads the delivery form for one order; the odd number is sent Base64-encoded through
     * StringUtils, as requestDetailData also does, while requestConfirmReceive sends it as plain
     * text.
     */
    public void requestOrderDeliveryData(String oddNumber, int depotId, final MyResponseListener<DeliveryResponse> listener) {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("v", "2.0");
        hm.put("FK_Id", "" + getSupplierId());
        hm.put("FK_Flag", "2");
        hm.put("OddNumber", StringUtils.getBase64String(oddNumber));
        hm.put("depotId", String.valueOf(depotId));
        hm.put("Token", "" + getToken());

        baseOkHttpRequest("Route.axd?method=vast.order.sendgoods.get&format=Json", hm,
                new IDataResponse<String>() {
                    @Override
                    public void getResponseData(String response) {
                        SuccessResponse<DeliveryResponse> responseData = mGson.fromJson(response,
                                new TypeToken<SuccessResponse<DeliveryResponse>>() {
                                }.getType());

                        // On success the DeliveryResponse content goes to the listener as it is;
                        // on failure the server's Message is forwarded.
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
                }
        );
    }

    /**
     * Fetches the stock batches for one goods id in one depot; the SendBatch objects returned are
     * the type that composeRetreatSendData later reads from a product's SelectedBatchs.
     */
    public void requestGoodsBatchData(int goodsId, int depotId, final MyResponseListener<List<SendBatch>> goodsBatchResponseListener) {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");
        hm.put("FK_Id", "" + getSupplierId());
        hm.put("GoodsIds", String.valueOf(goodsId));
        hm.put("depotId", String.valueOf(depotId));
        hm.put("Token", "" + getToken());

        baseOkHttpRequest("Route.axd?method=vast.mall.goods.batchs&format=Json", hm,
                new IDataResponse<String>() {
                    @Override
                    public void getResponseData(String response) {
                        SuccessResponse<List<SendBatch>> responseData = mGson.fromJson(response,
                                new TypeToken<SuccessResponse<List<SendBatch>>>() {
                                }.getType());

                        // Success hands over the Content list as it is, and failure forwards the
                        // server's Message.
                        if (responseData != null && responseData.Success) {
                            goodsBatchResponseListener.onResponse(responseData.Content);
                        } else {
                            goodsBatchResponseListener.onError(responseData.Message);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        goodsBatchResponseListener.onError(error);
                    }

                    @Override
                    public void onComplete(String result) {

                    }
                }
        );
    }

    /**
     * Ships an order: the goods payload comes from composeRetreatSendData, so only products with
     * unshipped quantity are included, and batch details are added only when isOpenBatch is 1.
     */
    public void commitOrderDelivery(int orderId, int depotId, int isOpenBatch, int isFull, List<DeliveryProduct> productList,
                                    Logistic logistic, String oddNumber,
                                    final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<String, String>();

        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");
        hm.put("FK_Id", String.valueOf(getSupplierId()));
        hm.put("FK_Name", getSupplierName() + "【供应商】");
        hm.put("Token", getToken());

        hm.put("OrderId", String.valueOf(orderId));
        hm.put("DepotId", String.valueOf(depotId));
        hm.put("IsBatch", String.valueOf(isOpenBatch));
        hm.put("IsFull", String.valueOf(isFull));
        hm.put("Goods", composeRetreatSendData(isOpenBatch, productList));

        // The logistic argument is dereferenced here, so callers must pass a chosen carrier;
        // String.valueOf turns a null Name into the text "null".
        hm.put("LogisticsId", String.valueOf(logistic.Id));
        hm.put("LogisticsName", String.valueOf(logistic.Name));
        hm.put("LogisticsOdd", oddNumber);
        hm.put("Operator", String.valueOf(getSupplierName()));
        hm.put("Brokerage", String.valueOf(getSupplierName()));

        baseOkHttpRequest("Route.axd?method=vast.order.goods.send&format=Json", hm,
                new IDataResponse<String>() {
                    @Override
                    public void getResponseData(String data) {
                        SuccessResponse<Integer> responseData = mGson.fromJson(data,
                                new TypeToken<SuccessResponse<Integer>>() {
                                }.getType());

                        // Only the Success flag is checked; the Integer content of the reply is
                        // never read, and success always reaches the listener as a fixed
                        // confirmation message.
                        if (responseData != null && responseData.Success) {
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
                }
        );
    }

    /**
     * Confirms receipt of an order by its plain odd number; the reply is a bare integer where any
     * value above zero means success and the raw text is passed on.
     */
    public void requestConfirmReceive(String oddNumber, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("OddNumber", oddNumber);
        hm.put("OperatorId", "" + getSupplierId());
        hm.put("OperatorName", getSupplierName() + "【供应商】");
        baseOkHttpRequest("Route.axd?method=vast.order.trade.chkreceiving&format=Json", hm,
                new IDataResponse<String>() {
                    @Override
                    public void getResponseData(String data) {
                        if (Integer.parseInt(data) > 0) {
                            listener.onResponse(data);
                        } else {
                            listener.onError("确认失败");
                        }
                    }

                    @Override
                    public void onError(String error) {
                        listener.onError(error);
                    }

                    @Override
                    public void onComplete(String result) {

                    }
                }
        );
    }

    /**
     * Fetches full order details using the Base64-encoded odd number; the array reply is handled
     * like the adjust init call, with the first element returned and null for an empty array.
     */
    public void requestDetailData(String oddNumber, final MyResponseListener<OrderDetail> listener) {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("OddNumber", StringUtils.getBase64String(oddNumber));
        hm.put("IsBuyer", "true");
        hm.put("FK_Id", "" + getSupplierId());
        hm.put("FK_Flag", "2");

        baseOkHttpRequest("Route.axd?method=vast.order.trade.get&format=Json", hm,
                new IDataResponse<String>() {
                    @Override
                    public void getResponseData(String data) {
                        ArrayList<OrderDetail> datas = mGson.fromJson(data, new TypeToken<ArrayList<OrderDetail>>() {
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
                }
        );
    }

    /**
     * Reads the locally stored price rules that match all three ids, using the xUtils database
     * selector; a DbException is printed and turned into a null return.
     */
    @Override
    public List<PriceRules> findPriceRulesById(int supplierId, int productId, int goodsId) {
        try {
            return db.selector(PriceRules.class).where("SupplierId", "=", supplierId)
                    .and("ProductId", "=", productId)
                    .and("GoodsId", "=", goodsId)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds the price label from a cash amount and points. When isDeduction is false the
     * deduction points are added into the point total; when it is true they are kept out and shown
     * as a separate deduction suffix. For example, payables 12.5, payableIntegral 10 and
     * deductionIntegral 5 with isDeduction false give the formatted amount plus 15 points. With
     * isDeduction true they give the amount plus 10 points, followed by a 5-point deduction note.
     */
    public String getOrderPriceRules(double payables, int payableIntegral, int deductionIntegral, boolean isDeduction) {
        String rules;
        int integral = (payableIntegral + (isDeduction ? 0 : deductionIntegral));
        if (payables > 0 && integral > 0) {
            rules = "¥" + MoneyUtil.convertMoneyFormat(payables) + " + " + integral + "积分";
        } else if (integral > 0) {
            rules = integral + "积分";
        } else if (payables > 0) {
            rules = "¥" + MoneyUtil.convertMoneyFormat(payables);
        } else {
            // Zero or negative cash with no points always shows the fixed zero-price text rather
            // than an empty string.
            rules = "¥0.00";
        }

        // The deduction suffix is only added when deduction applies, so it is never counted twice
        // alongside the merged total above.
        if (deductionIntegral > 0 && isDeduction) {
            rules += " 抵扣" + deductionIntegral + "积分";
        }

        return rules;
    }

    // Builds the goods XML for items that still have unshipped quantity
    public String composeRetreatSendData(int isOpenBatch, List<DeliveryProduct> productList) {
        StringBuilder sb = new StringBuilder();
        for (DeliveryProduct item : productList) {
            // Products with Quantity equal to or below SippingQuantity are left out entirely; an
            // included product still writes its full Quantity field, not the difference, and an
            // empty or fully shipped list yields an empty string.
            if (item.Quantity > item.SippingQuantity) {
                sb.append("<Good>");
                sb.append("<ProductId>" + item.ProductId + "</ProductId>");
                sb.append("<GoodsId>" + item.GoodsId + "</GoodsId>");
                sb.append("<Name>" + item.OrderItemName + "</Name>");
                sb.append("<Quantity>" + item.Quantity + "</Quantity>");
                sb.append("<Price>" + item.Price + "</Price>");
                sb.append("<BarCode>" + item.BarCode + "</BarCode>");
                sb.append("<SpecValue>" + item.SpecValue + "</SpecValue>");
                sb.append("<OrderItemId>" + item.OrderItemId + "</OrderItemId>");
                // Batch rows are written only when batching is on and the product has at least one
                // selected batch; each batch's BatchCount is sent as that batch's Quantity.
                if (isOpenBatch == 1 && item.SelectedBatchs != null && !item.SelectedBatchs.isEmpty()) {
                    sb.append("<BatchInventorys>");
                    for (SendBatch batch : item.SelectedBatchs) {
                        sb.append("<BatchInventory>");
                        sb.append("<BatchNumber>" + batch.BatchNumber + "</BatchNumber>");
                        sb.append("<Quantity>" + batch.BatchCount + "</Quantity>");
                        sb.append("</BatchInventory>");
                    }
                    sb.append("</BatchInventorys>");
                }
                sb.append("</Good>");
            }
        }

        return sb.toString();
    }
}
