/*
 * Wraps the server calls and cached data behind the purchase and sales order lists. Each request
 * method builds a parameter map from the store and manager ids supplied by BaseBiz, posts it
 * through baseOkHttpRequest to a Route.axd method, and turns the raw reply into a result or an
 * error message on the caller's MyResponseListener. The two list requests also write their raw
 * reply to the "purchase_order" file. getTradeOrderData and getOrderOrderData read that file back
 * and pass it to the handlerMultiItemEntityData overloads, which flatten orders into adapter rows.
 * Callers reach one shared instance through getInstance.
 */
package com.example.ecrbtb.mvp.order_list.biz;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.order_list.bean.TradeOrder;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.quick_order.bean.OrderResponse;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDetail;
import com.example.ecrbtb.mvp.supplier.order.bean.SupplierOrderResponse;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.SDCardUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * 注释：我的订单业务
 */
public class OrderListBiz extends BaseBiz {

    /**
     * Application context set by getInstance and passed to SDCardUtils when the cached order JSON
     * is saved and read back.
     */
    private static Context mContext;
    /**
     * Static, so all instances share it; each construction overwrites it with the CategoryBiz for
     * that context.
     */
    private static CategoryBiz mCategoryBiz;

    /**
     * Assigning through this still writes the static field, so building another OrderListBiz
     * replaces the CategoryBiz seen by every instance.
     */
    public OrderListBiz(Context context) {
        super(context);
        this.mCategoryBiz = CategoryBiz.getInstance(context);
    }

    /**
     * OrderListBiz单例（静态内部类方式）
     * @return
     */
    public static OrderListBiz getInstance(Context ctx) {
        // mContext has to be set before SingletonHolder is first touched, because the holder's
        // initializer reads it. Only the context given on the first call reaches the constructor;
        // later calls just refresh mContext. A null ctx keeps the previous mContext, so a first
        // call with null builds the instance with a null context.
        if (ctx != null) {
            mContext = ctx.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }
    /**
     * 静态内部类，引用实例的时候进行初始化
     */
    private static class SingletonHolder {
        /**
         * Built when the JVM first initializes this holder, which happens on the first getInstance
         * return. Class initialization runs once even when calls overlap, so only one instance is
         * ever created.
         */
        private static OrderListBiz INSTANCE = new OrderListBiz(mContext);
    }

    /**
     * 我的进货订单数量
     */
    public void requestTradeOrderCount(final MyResponseListener<OrderCount> listener) {
        // The purchase count query identifies the store with FK_Flag 2 plus the store and manager
        // ids, turned into strings by concatenation.
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("FK_Flag", "2");//穿2
        hm.put("FK_Id", "" + getStoreId());
        hm.put("ManagerId", "" + getManagerId());

        baseOkHttpRequest("Route.axd?method=vast.order.trade.count&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                JSONArray jsonArray;
                try {
                    // The reply is expected to be a bare JSON array, and only its first element is
                    // mapped to OrderCount. An empty array, a null mapping and malformed JSON each
                    // fall through to the generic error after the try block.
                    jsonArray = new JSONArray(data);
                    if (jsonArray.length() > 0) {
                        OrderCount orderCount = new Gson().fromJson(jsonArray.get(0).toString(), OrderCount.class);
                        if (orderCount != null) {
                            listener.onResponse(orderCount);
                            // Returning here stops the generic failure message below from also
                            // reaching the listener after a success.
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onError("获取订单总数失败");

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
     * 我的销售订单数量
     */
    public void requestOrderOrderCount(final MyResponseListener<OrderCount> listener) {
        // The sales count sends version 2.0 and marks the store as the source side (FromFKFlag 1,
        // FromFKId). Its reply is a SuccessResponse envelope, not the bare array used by the
        // purchase count.
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");
        hm.put("FromFKFlag", "1");
        hm.put("FromFKId", String.valueOf(getStoreId()));

        baseOkHttpRequest("Route.axd?method=vast.order.order.count&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<OrderCount> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<OrderCount>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    listener.onResponse(responseData.Content);
                } else {
                    // The server's Message is preferred; the fixed text is used when the reply
                    // mapped to null or its message is empty.
                    listener.onError(responseData == null || StringUtils.isEmpty(responseData.Message) ? "获取订单总数失败" : responseData.Message);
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
     * Fetches one page of 20 purchase orders, newest first by o.Id, with all products shown.
     * Keyword and status go into a single Condition string as tag pairs. For example, keyword "A1"
     * and status "3" give "<oddnumber>A1</oddnumber><listtype>3</listtype>"; if both are empty,
     * Condition is an empty string.
     */
    public void requestOrderListData(String keyword, String orderStatus, int pageIndex, final MyResponseListener<OrderResponse> listener) {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("v", "2.0");
        hm.put("FKFlag", "2");
        hm.put("FKId", ""+getStoreId());
        hm.put("PageIndex", String.valueOf(pageIndex));
        hm.put("PageSize", String.valueOf(20));
        hm.put("IsShowAllProduct", "True");

        StringBuffer condition = new StringBuffer();
        if (!TextUtils.isEmpty(keyword)) {
            condition.append("<oddnumber>"+keyword+"</oddnumber>");
        }

        if (TextUtils.isEmpty(orderStatus)) {
            condition.append("");
        } else {
            condition.append("<listtype>"+orderStatus+"</listtype>");
        }

        hm.put("Condition", condition.toString());
        hm.put("SortField", "o.Id");
        hm.put("SortDirect", "DESC");
        baseOkHttpRequest("Route.axd?method=vast.order.order.oneselforder&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The raw reply is saved before it is parsed, so getTradeOrderData can rebuild the
                // list later without the network. This also caches replies that report failure.
                SDCardUtils.saveJsonToFile(mContext, "purchase_order", data);

                SuccessResponse<OrderResponse> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<OrderResponse>>(){}.getType());
                //判断请求是否成功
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
     * Sales-side counterpart of requestOrderListData. Keyword and status are sent as separate
     * SearchKeyword and Status parameters instead of a Condition string. The page size is also 20
     * and the order is also descending o.Id.
     */
    public void requestOrderData(String keyword, String orderStatus, int pageIndex, final MyResponseListener<SupplierOrderResponse> listener) {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");
        hm.put("FromFKFlag", "1");
        hm.put("FromFKId", String.valueOf(getStoreId()));
        hm.put("PageIndex", String.valueOf(pageIndex));
        hm.put("PageSize", String.valueOf(20));

        hm.put("SearchKeyword", keyword);
        hm.put("Status", orderStatus); //状态
        hm.put("SortField", "o.Id");
        hm.put("SortDirect", "DESC");
        baseOkHttpRequest("Route.axd?method=vast.order.order.listbybuyers&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // Writes to the same "purchase_order" file as requestOrderListData, so the cache
                // holds whichever list reply arrived last. getTradeOrderData and getOrderOrderData
                // each parse that file as their own response type.
                SDCardUtils.saveJsonToFile(mContext, "purchase_order", data);

                SuccessResponse<SupplierOrderResponse> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<SupplierOrderResponse>>(){}.getType());
                //判断请求是否成功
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
     * 处理进货订单数据
     *
     * @return
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(OrderResponse orderData) {
        // Flattens a purchase response into adapter rows: for each order, a TradeOrder header,
        // then its matching items, then the Order itself as the closing row. For example, orders 7
        // and 8 with items whose OrderId values are 7, 8, 7 give header7, item(1st), item(3rd),
        // order7, header8, item(2nd), order8.
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();
        if (null != orderData) {
            // Nothing is produced unless both lists are non-empty, so a response that has orders
            // but no items gives an empty list.
            if (orderData.Order != null && !orderData.Order.isEmpty() &&
                    orderData.OrderItem != null && !orderData.OrderItem.isEmpty()) {

                // 订单数据
                for (Order order : orderData.Order) {

                    // 订单头部
                    TradeOrder tradeOrder = new TradeOrder();
                    // 订单信息
                    tradeOrder.Order = order;
                    multiItemEntityList.add(tradeOrder);
                    List<OrderItem> orderItems = new ArrayList<>();
                    // 订单商品列表
                    for (OrderItem orderItem : orderData.OrderItem) {
                        // The whole OrderItem list is scanned once per order, so the work grows
                        // with orders times items. An item that matches none of the orders is left
                        // out. An item whose OrderId matches one order and whose ParentId matches
                        // another appears under both, and its order field ends up pointing at the
                        // later one.
                        if (orderItem.OrderId == order.Id || orderItem.ParentId == order.Id) {
                            orderItem.order = order;
                            orderItems.add(orderItem);
                        }
                    }
                    // Storing the matched items on the order, and the order on each item, lets
                    // later code move from any row to its order and that order's items.
                    order.OrderItems = orderItems;
                    multiItemEntityList.addAll(orderItems);
                    multiItemEntityList.add(order);
                }
            }
        }
        return multiItemEntityList;
    }

    /**
     * 查找本地的进货订单数据
     *
     * @return
     */
    public List<MultiItemEntity> getTradeOrderData() {
        // Rebuilds purchase rows from the cached reply without a network call. Empty cache text, a
        // reply that maps to null, or a cached failure all give an empty list.
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();
        String orderJson = SDCardUtils.getFileByJson(mContext, "purchase_order");
        if (!TextUtils.isEmpty(orderJson)) {
            SuccessResponse<OrderResponse> responseData = mGson.fromJson(orderJson, new TypeToken<SuccessResponse<OrderResponse>>() {
            }.getType());
            //判断请求是否成功
            if (responseData != null && responseData.Success) {
                multiItemEntityList = handlerMultiItemEntityData(responseData.Content);
            }
        }
        return multiItemEntityList;
    }

    /**
     * 查找本地的订单数据
     *
     * @return
     */
    public List<MultiItemEntity> getOrderOrderData() {
        // Reads the same cache but parses it as a sales response. The static type of Content
        // selects the SupplierOrderResponse overload of handlerMultiItemEntityData.
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();
        String orderJson = SDCardUtils.getFileByJson(mContext, "purchase_order");
        if (!TextUtils.isEmpty(orderJson)) {
            SuccessResponse<SupplierOrderResponse> responseData = mGson.fromJson(orderJson, new TypeToken<SuccessResponse<SupplierOrderResponse>>() {
            }.getType());
            //判断请求是否成功
            if (responseData != null && responseData.Success) {
                multiItemEntityList = handlerMultiItemEntityData(responseData.Content);
            }
        }
        return multiItemEntityList;
    }


    /**
     * 处理销售订单数据
     *
     * @return
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(SupplierOrderResponse orderData) {
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();
        if (null != orderData) {
            // Unlike the purchase overload, items come from each order's own Children list. An
            // order with no children still gets its header and its closing Order row, but its
            // OrderItems field is not assigned.
            if (orderData.data != null && !orderData.data.isEmpty()) {

                // 订单数据
                for (Order order : orderData.data) {

                    // 订单头部
                    TradeOrder tradeOrder = new TradeOrder();
                    // 订单信息
                    tradeOrder.Order = order;
                    multiItemEntityList.add(tradeOrder);
                    // 订单商品列表
                    if (order.Children != null && !order.Children.isEmpty()) {
                        List<OrderItem> orderItems = new ArrayList<>();
                        for (OrderItem orderItem : order.Children) {
                            // Children are still filtered by OrderId or ParentId, so a child that
                            // points at a different order is dropped from this order's rows.
                            if (orderItem.OrderId == order.Id || orderItem.ParentId == order.Id) {
                                orderItem.order = order;
                                orderItems.add(orderItem);
                            }
                        }
                        order.OrderItems = orderItems;
                        multiItemEntityList.addAll(orderItems);
                    }
                    multiItemEntityList.add(order);
                }
            }
        }
        return multiItemEntityList;
    }

    /**
     * 获取支付结束时间
     */
    public void requestOrderPayEndTime(final int orderId, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("v", "2.0");
        // The server's Content string is passed to the listener as-is, with no parsing of the end
        // time.
        hm.put("OrderId", String.valueOf(orderId));
        baseOkHttpRequest("Route.axd?method=vast.order.trade.getpayendtime&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<String> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<String>>() {
                }.getType());
                if (responseData.Success) {
                    listener.onResponse(responseData.Content);
                } else {
                    // An empty server message is replaced by the fixed failure text for the pay
                    // end time.
                    listener.onError(TextUtils.isEmpty(responseData.Message) ? "获取订单支付结束时间失败" : responseData.Message);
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
     * 取消订单
     *
     * @param orderId    订单ID
     * @param cause      取消原因
     * @param otherCause 其他原因
     */
    public void cancelOrder(int orderId, String cause, String otherCause,
                            final MyResponseListener<String> listener) {
        // The store id is used as both FK_Id and LoginId. The login name is the store name
        // followed by a fixed customer suffix.
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("FK_Flag", "2");
        hm.put("FK_Id", "" + getStoreId()); //门店id
        hm.put("OrderId", "" + orderId); //订单id
        hm.put("Cause", cause); //取消原因
        hm.put("OtherCause", otherCause);
        hm.put("LoginId", "" + getStoreId());
        hm.put("LoginName", getStoreName() + "【客户】");
        baseOkHttpRequest("Route.axd?method=vast.order.trade.cancel&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The reply body is a bare integer. A positive value counts as success and the raw
                // text is passed on; zero or a negative value maps to the fixed failure message.
                Integer result = Integer.parseInt(data);
                if (result > 0) {
                    listener.onResponse(data);
                } else {
                    listener.onError("取消订单失败");
                }

            }

            @Override
            public void onError(String error) {
                // Transport errors are replaced by the same fixed message, so the caller never
                // receives the underlying error text from this request.
                listener.onError("取消订单失败");
            }

            @Override
            public void onComplete(String result) {

            }
        });

    }

    /**
     * 再次购买
     *
     * @param orderId 订单ID
     */
    public void requestAgainbuy(int orderId,
                                final MyResponseListener<Integer> listener) {
        HashMap<String, String> hm = new HashMap<String, String>();
        // Sends FK_Flag 1, unlike the cancel and confirm-receive calls, which send 2.
        hm.put("FK_Flag", "1");
        hm.put("FK_Id", String.valueOf(getStoreId())); //门店id
        hm.put("OrderId", String.valueOf(orderId)); //订单id
        baseOkHttpRequest("Route.axd?method=vast.order.trade.againbuy&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // Gson reads the reply as a bare number. A positive count reaches the listener as
                // an Integer; anything else gives the fixed add-to-cart failure message.
                Integer result = mGson.fromJson(data, Integer.class);
                if (result > 0) {
                    listener.onResponse(result);
                } else {
                    listener.onError("加入进货车失败");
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
     * 订单确认收货
     *
     * @param oddNumber 订单编号
     */
    public void requestConfirmReceive(String oddNumber,
                                      final MyResponseListener<String> listener) {
        // Identifies the order by its odd number rather than its numeric id, with the store id and
        // store name recorded as the operator.
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("FK_Flag", "2");
        hm.put("FK_Id", "" + getStoreId());
        hm.put("OddNumber", oddNumber);
        hm.put("OperatorId", "" + getStoreId());
        hm.put("OperatorName", getStoreName() + "【客户】");
        baseOkHttpRequest("Route.axd?method=vast.order.trade.chkreceiving&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // A positive integer reply is success, and the raw text goes to the listener.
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
        });

    }

    /**
     * 提交订单
     *
     * @param orderId   订单ID
     * @param addressId 地址ID
     * @param payTypeId 支付方式
     */
    public void requestSubmitOrder(int orderId, int addressId, int payTypeId,
                                   final MyResponseListener<String> listener) {
        // Submission uses FK_Flag 1 and sends the chosen address and pay type ids along with the
        // order id.
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("FK_Flag", "1");
        hm.put("FK_Id", "" + getStoreId());
        hm.put("OrderId", "" + orderId);
        hm.put("AddressId", "" + addressId);
        hm.put("PayTypeId", "" + payTypeId);
        baseOkHttpRequest("Route.axd?method=vast.order.trade.submitorder&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // On a positive integer reply the listener receives a fixed success message, not
                // the server text.
                if (Integer.parseInt(data) > 0) {
                    listener.onResponse("订单提交成功！");
                } else {
                    listener.onError("订单提交失败，请稍后再试！");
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
     * 立即支付
     *
     * @param orderId 订单ID
     */
    public void requestOrderImmediatelyPay(int orderId,
                                           final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("FK_Flag", "1");
        hm.put("FK_Id", "" + getStoreId());
        hm.put("OrderId", "" + orderId);
        // Only this request in the class sends the store token along with the order id.
        hm.put("token", getStoreToken());
        baseOkHttpRequest("Route.axd?method=vast.order.trade.immediatelypay&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                JSONObject resultObject = null;
                try {
                    resultObject = new JSONObject(data);
                    if (resultObject != null) {
                        // The reply is a JSON object. A Result of 1 passes Data on as a string;
                        // any other Result passes Error, which optString turns into an empty
                        // string when the field is absent. Only JSON that cannot be parsed reaches
                        // the generic message below.
                        if (resultObject.optInt("Result") == 1) {
                            listener.onResponse(resultObject.optString("Data"));
                        } else {
                            listener.onError(resultObject.optString("Error"));
                        }
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onError("请求支付失败，请稍后再试！");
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
     * @Description: 请求订单详情
     */
    public void requestDetailData(String oddNumber, final MyResponseListener<OrderDetail> listener) {
        HashMap<String, String> hm = new HashMap<String, String>();
        // The odd number is Base64-encoded through StringUtils here, while requestConfirmReceive
        // sends it unencoded. IsBuyer 1 marks the caller as the buyer.
        hm.put("OddNumber", StringUtils.getBase64String(oddNumber));
        hm.put("IsBuyer", "1");
        hm.put("FKId", "" + getStoreId());
        hm.put("FKFlag", "1");
        baseOkHttpRequest("Route.axd?method=vast.order.trade.get&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                ArrayList<OrderDetail> datas = mGson.fromJson(data, new TypeToken<ArrayList<OrderDetail>>() {
                }.getType());
                // The reply is an array of details, and only the first one is used. A null or
                // empty array gives the error.
                if (null != datas && datas.size() > 0) {
                    listener.onResponse(datas.get(0));
                } else {
                    listener.onError("获取订单信息失败");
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

    @Override
    public List<PriceRules> findPriceRulesById(int supplierId, int productId, int goodsId) {
        // Looks in the local xUtils database for rules that match all three ids. On a DbException
        // the trace is printed and null is returned, so callers must handle null.
        List<PriceRules> list = null;
        try {
            list = db.selector(PriceRules.class).where("SupplierId", "=", supplierId)
                    .and("ProductId", "=", productId)
                    .and("GoodsId", "=", goodsId).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取订单价格规则
     *
     * @param payables
     * @param payableIntegral
     * @param deductionIntegral
     * @param isDeduction
     * @return
     */
    public String getOrderPriceRules(double payables, int payableIntegral, int deductionIntegral,
                                     boolean isDeduction) {
        //实付积分
        int integral = payableIntegral + (isDeduction ? 0 : deductionIntegral);
        // Points to pay count the deduction points only when they are not being used as a
        // deduction. For example, payables 12.5, payableIntegral 10, deductionIntegral 5 and
        // isDeduction false give integral 15 and the result is "¥", the formatted 12.5, then " +
        // 15积分". With no money and no points, the result falls back to "¥0.00".
        String rules;
        if (payables > 0 && integral > 0) {
            rules = "¥" + MoneyUtil.convertMoneyFormat(payables) + " + " + integral + "积分";
        } else if (integral > 0) {
            rules = integral + "积分";
        } else if (payables > 0) {
            rules = "¥" + MoneyUtil.convertMoneyFormat(payables);
        } else {
            rules = "¥0.00";
        }

        // The deduction note is added after whichever price form was chosen, including the "¥0.00"
        // fallback. With isDeduction true, the example above gives integral 10, then " 抵扣5积分" is
        // added.
        if (deductionIntegral > 0 && isDeduction) {
            rules += " 抵扣" + deductionIntegral + "积分";
        }

        return rules;
    }
}
