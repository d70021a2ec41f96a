/*
 * Sends store-scoped requests for group-buy and presale orders (count, paged list, pay data,
 * cancel, detail) through baseOkHttpRequest, parses each JSON reply with Gson into a
 * SuccessResponse envelope, and hands either its Content or an error text to the caller's
 * MyResponseListener. It also flattens a page of orders into one list of header, product and order
 * rows for a multi-type list adapter, first computing each order's display status text from its
 * status, payment state and deadlines. One shared instance is built lazily by a holder class from
 * the application context that getInstance last stored.
 */
package com.example.ecrbtb.mvp.grouporder_list.biz;

import android.annotation.SuppressLint;
import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.PageData;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderDetail;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderHeader;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderProduct;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupOrderListBiz extends BaseBiz {
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;
    /**
     * A non-null context passed here replaces the stored one, but the instance is built only on
     * the first read of SingletonHolder.INSTANCE. So the context it gets is whatever was stored at
     * that first call, and later calls change only the static field.
     */
    public static GroupOrderListBiz getInstance(Context ctx){
        if (null != ctx) {
            mContext = ctx.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * The JVM runs this class's initializer on first access, so INSTANCE is created lazily and
     * once, without explicit locking.
     */
    private static class SingletonHolder {
        private static GroupOrderListBiz INSTANCE =new GroupOrderListBiz(mContext);
    }

    /**
     * Public, so callers can still build extra instances beside the shared one.
     */
    public GroupOrderListBiz(Context context) {
        super(context);
    }

    /**
     * 请求拼团订单或预售订单数量
     * @param groupFlag 拼团标识 |
     *                  0：预售团 |
     *                  1：拼团
     *
     */
    public void requestGroupOrderCount(int groupFlag, final MyResponseListener<OrderCount> listener) {
        // The store id from BaseBiz goes in as FKId with FKFlag 1, and IsSeller is false; this
        // request sends no Token.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FKFlag", "1");
        hm.put("FKId", String.valueOf(getStoreId()));
        hm.put("Flag", String.valueOf(groupFlag));
        hm.put("IsSeller", "false");

        baseOkHttpRequest("Route.axd?method=vast.order.groupbuy.ordercount&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // An anonymous TypeToken subclass keeps the generic type, so Gson can build a
                // List<OrderCount> inside the envelope.
                TypeToken<SuccessResponse<List<OrderCount>>> typeToken = new TypeToken<SuccessResponse<List<OrderCount>>>() {
                };
                SuccessResponse<List<OrderCount>> responseData = mGson.fromJson(data, typeToken.getType());
                if (responseData != null && responseData.Success) {
                    List<OrderCount> orderCounts = responseData.Content;

                    // Stays null when Content is null or empty, so the listener can receive null
                    // on success and must handle it.
                    OrderCount orderCount = null;

                    if(orderCounts != null && !orderCounts.isEmpty()) {
                        //取集合中的第一个数据
                        orderCount = orderCounts.get(0);
                    }
                    listener.onResponse(orderCount);
                } else {
                    // On a reply whose Success is false, the envelope's Message text is what the
                    // listener gets as the error.
                    listener.onError(responseData.Message);
                }
            }

            @Override
            public void onError(String error) {
                // Transport errors are passed on unchanged, unlike the pay and cancel requests,
                // which replace them with fixed text.
                listener.onError(error);
            }

            @Override
            public void onComplete(String result) {
            }
        });
    }

    /**
     * 请求拼团订单或预售订单数据
     * @param groupFlag 拼团标识 |
     *                  0：预售团 |
     *                  1：拼团
     * @param keyword 搜索关键字
     * @param orderStatus 订单状态
     * @param pageIndex 页码
     * @param listener 请求监听
     */
    public void requestGroupOrderData(int groupFlag, String keyword, String orderStatus, int pageIndex, final MyResponseListener<PageData<GroupOrder>> listener) {
        // The page size is fixed at 20 and results are sorted by AddTime descending, so pageIndex
        // selects successive blocks of the newest orders.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FKFlag", "1");
        hm.put("FKId", String.valueOf(getStoreId()));
        hm.put("FKWay", "2");
        // Only the list request adds FKWay and the store Token to the store id fields.
        hm.put("Token", getStoreToken());
        hm.put("PageIndex", String.valueOf(pageIndex));
        hm.put("PageSize", String.valueOf(20));
        hm.put("Flag", String.valueOf(groupFlag));
        hm.put("OrderStatus", String.valueOf(orderStatus));
        hm.put("Keyword", keyword);
        hm.put("SortField", "AddTime");
        hm.put("SortDirect","DESC");

        baseOkHttpRequest("Route.axd?method=vast.order.groupbuy.list&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                TypeToken<SuccessResponse<PageData<GroupOrder>>> typeToken = new TypeToken<SuccessResponse<PageData<GroupOrder>>>() {
                };
                SuccessResponse<PageData<GroupOrder>> responseData = mGson.fromJson(data, typeToken.getType());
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
     * 处理拼团订单或预售订单集合数据
     * @param groupFlag 拼团标识 |
     *                  0：预售团 |
     *                  1：拼团
     * @param orderDatas 订单集合数据
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(int groupFlag, List<GroupOrder> orderDatas) {
        // Builds a flat list that holds, for each order, a header row, then one row per product,
        // then the order itself as a closing row. Example: two orders with 3 and 1 products give
        // (1+3+1) + (1+1+1) = 8 entries. Null or empty input returns an empty list.
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();
        GroupOrderHeader orderHeader = null;

        if (orderDatas != null && !orderDatas.isEmpty()) {
            for (GroupOrder groupOrder : orderDatas) {
                // This must run before the header is filled in, because it rewrites GroupStatus,
                // which the header copies, and it overwrites Status in place.
                groupOrder.Status = setGroupOrderStatus(groupFlag, groupOrder);

                orderHeader = new GroupOrderHeader();
                orderHeader.SellerName = groupOrder.SellerName;
                orderHeader.GroupNumber = groupOrder.GroupNumber;
                orderHeader.OddNumber = groupOrder.OddNumber;
                orderHeader.OrderId = groupOrder.OrderId;
                orderHeader.GroupStatus = groupOrder.GroupStatus;

                multiItemEntityList.add(orderHeader);

                if (groupOrder.Products != null && !groupOrder.Products.isEmpty()) {
                    for (GroupOrderProduct product : groupOrder.Products) {
                        // Each product row gets a back-reference so that its view can reach the
                        // parent order's fields.
                        product.groupOrder = groupOrder;
                        multiItemEntityList.add(product);
                    }
                }
                multiItemEntityList.add(groupOrder);
            }
        }
        return multiItemEntityList;
    }

    /**
     * 拼团订单或预售订单-支付
     * @param orderId 订单ID
     * @param type 支付类型
     * @param listener 请求监听
     */
    public void getGroupOrderPayData(int orderId, int type, final MyResponseListener<String> listener) {
        // This request and the cancel and detail requests use the keys FK_Flag and FK_Id, whereas
        // the count and list requests use FKFlag and FKId.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "1");
        hm.put("FK_Id", String.valueOf(getStoreId()));
        hm.put("OrderId", String.valueOf(orderId));
        hm.put("Type", String.valueOf(type));

        baseOkHttpRequest("Route.axd?method=vast.order.groupbuy.paydata&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                TypeToken<SuccessResponse<String>> typeToken = new TypeToken<SuccessResponse<String>>() {
                };
                SuccessResponse<String> responseData = mGson.fromJson(data, typeToken.getType());
                if (responseData != null && responseData.Success) {
                    String resultData = responseData.Content;
                    // Content is either a sentinel or the pay data. "LimitBuy" becomes the
                    // purchase-limit message, empty content becomes a failure message, and any
                    // other text goes to onResponse unchanged.
                    if (!StringUtils.isEmpty(resultData)) {
                        if (resultData.equals("LimitBuy")) {
                            listener.onError("此商品已达到最大购买数量，无法继续购买");
                        } else {
                            listener.onResponse(resultData);
                        }
                    } else {
                        listener.onError("获取支付信息失败，请稍后再试");
                    }
                } else {
                    listener.onError(responseData.Message);
                }
            }

            @Override
            public void onError(String error) {
                // The transport error text is dropped, and the listener always gets the generic
                // pay-data failure message.
                listener.onError("获取支付信息失败，请稍后再试");
            }

            @Override
            public void onComplete(String result) {
            }
        });
    }

    /**
     * 拼团订单或预售订单-取消订单
     * @param orderId 订单ID
     * @param listener 请求监听
     */
    public void cancelGroupOrder(int orderId, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "1");
        hm.put("FK_Id", String.valueOf(getStoreId()));
        // The order id is sent under the key Id here, not OrderId as in the pay and detail
        // requests.
        hm.put("Id", orderId + "");

        baseOkHttpRequest("Route.axd?method=vast.order.groupbuy.cancel&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                TypeToken<SuccessResponse<String>> typeToken = new TypeToken<SuccessResponse<String>>() {
                };
                SuccessResponse<String> responseData = mGson.fromJson(data, typeToken.getType());
                if (responseData != null && responseData.Success) {
                    String resultData = responseData.Content;
                    listener.onResponse(resultData);
                } else {
                    listener.onError(responseData.Message);
                }
            }

            @Override
            public void onError(String error) {
                // The transport error is replaced by a fixed cancel-failure message.
                listener.onError("取消订单失败");
            }

            @Override
            public void onComplete(String result) {
            }
        });
    }

    /**
     * 获取预售订单或拼团订单详情
     * @param groupFlag 拼团标识 |
     *                  0：预售团 |
     *                  1：拼团
     * @param orderId 订单ID
     * @param listener 请求监听
     */
    public void requestGroupDetailData(int groupFlag, int orderId, final MyResponseListener<GroupOrderDetail> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "1");
        hm.put("FK_Id", String.valueOf(getStoreId()));
        hm.put("Flag", String.valueOf(groupFlag));
        hm.put("OrderId", String.valueOf(orderId));

        baseOkHttpRequest("Route.axd?method=vast.order.groupbuy.getorderdetail&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                TypeToken<SuccessResponse<GroupOrderDetail>> typeToken = new TypeToken<SuccessResponse<GroupOrderDetail>>() {
                };
                SuccessResponse<GroupOrderDetail> responseData = mGson.fromJson(data, typeToken.getType());
                // Content is passed as it stands, so it can be null even when Success is true.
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
     * Sets GroupStatus to the text shown for the order and returns the status code for the caller
     * to store in Status. That code equals the incoming Status unless a payment deadline has
     * passed, in which case it becomes -1. Status -1 means cancelled and 0 means failed, chosen by
     * groupFlag. Any other status is decided by PayStatus, OrderId, OrderPayStatus and deadlines.
     */
    private int setGroupOrderStatus(int groupFlag, GroupOrder groupOrder) {
        // Status is read here, before the null check that follows.
        int status = groupOrder.Status;
        if (null != groupOrder) {
            // 如果是交易取消，则直接显示文本
            if (status == -1) {
                groupOrder.GroupStatus = "交易取消";
            } else if (status == 0) {
                // 如果是拼团失败或是交易失败，则直接显示文本
                if (groupFlag == 1) {
                    groupOrder.GroupStatus = "拼团失败";
                } else {
                    groupOrder.GroupStatus = "交易失败";
                }
            } else {
                // Unpaid orders get a deadline of AddTime plus EarnestPayHour hours, converted to
                // milliseconds. For example, 24 hours adds 24 × 3600 × 1000 = 86,400,000 ms. When
                // DateUtils.compareAfter reports that deadline against the current time, the order
                // is shown as cancelled and -1 is returned.
                if (groupOrder.PayStatus == 0) {
                    if (groupFlag == 1) {
                        groupOrder.GroupStatus = "待付定金";
                    } else {
                        groupOrder.GroupStatus = "待付款";
                    }
                    // 判断【待付定金、待付款】是否超时
                    if (DateUtils.compareAfter(
                            DateUtils.getDateTimeAfterMillis(groupOrder.AddTime,
                                    groupOrder.EarnestPayHour * 3600 * 1000),
                            DateUtils.stringToDateAndTime(DateUtils.getCurrentDateAndTime()))) {
                        groupOrder.GroupStatus = "交易取消";
                        status = -1;
                    }
                } else {
                    // Paid orders with no OrderId above zero get the in-progress text. They are
                    // then checked against a second deadline, EndTime plus RetainagePayHour hours,
                    // but only when OrderPayStatus is 0 or 3.
                    if (groupOrder.OrderId <= 0) {
                        if (groupFlag == 1) {
                            groupOrder.GroupStatus = "拼团中";
                        } else {
                            groupOrder.GroupStatus = "预售中";
                        }

                        // 判断【已购定金】是否超时
                        if ((groupOrder.OrderPayStatus == 0 || groupOrder.OrderPayStatus == 3)
                                && DateUtils.compareAfter(
                                        DateUtils.getDateTimeAfterMillis(groupOrder.EndTime,
                                                groupOrder.RetainagePayHour * 3600 * 1000),
                                        DateUtils.stringToDateAndTime(DateUtils.getCurrentDateAndTime()))) {
                            groupOrder.GroupStatus = "交易取消";
                            status = -1;
                        }
                    } else {
                        // With an order id, groupFlag 1 shows success with no deadline check. Any
                        // other flag shows deposit-paid for status 1 and transaction success for
                        // other codes, then applies the same EndTime and RetainagePayHour check
                        // when OrderPayStatus is 0 or 3.
                        if (groupFlag == 1) {
                            groupOrder.GroupStatus = "拼团成功";

                        } else {
                            if (status == 1) {
                                groupOrder.GroupStatus = "已付定金";
                            } else {
                                groupOrder.GroupStatus = "交易成功";
                            }

                            // 判断【已购定金】是否超时
                            if (groupOrder.OrderPayStatus == 0 || groupOrder.OrderPayStatus == 3) {
                                if (DateUtils.compareAfter(
                                        DateUtils.getDateTimeAfterMillis(groupOrder.EndTime,
                                                groupOrder.RetainagePayHour * 3600 * 1000),
                                        DateUtils.stringToDateAndTime(DateUtils.getCurrentDateAndTime()))) {
                                    groupOrder.GroupStatus = "交易取消";
                                    status = -1;
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is -1 when any of the deadline checks fired; otherwise it is the Status value read
        // on entry.
        return status;
    }

}
