/*
 * Runs the supplier side of the return and repair (retreat) workflow. Each request method fills a
 * form map with the supplier id, posts it through baseOkHttpRequest to a Route.axd method, and
 * turns the raw reply into a value or a message for a MyResponseListener. The list request caches
 * its raw JSON so getRetreatData can later rebuild the flattened adapter list through
 * handlerMultiItemEntityData. The detail reply becomes a Retreat holding items, logs, depots and
 * batches. That object feeds the compose methods, whose tag fragments go out with the receive,
 * warehousing and send confirmations.
 */
package com.example.ecrbtb.mvp.supplier.retreat.biz;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.order_retreat.bean.InventoryBatch;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatLog;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatLogistic;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatOrder;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatResponse;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatResponseItem;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatStock;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDepot;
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

public class SupplierRetreatBiz extends BaseBiz {

    /**
     * Shared by the singleton and by the cache file reads and writes. getInstance refreshes it
     * with the application context on every call that passes a non-null context.
     */
    private static Context mContext;
    private static CategoryBiz mCategoryBiz;

    /**
     * The JVM loads this holder on the first getInstance call, not when the outer class loads. The
     * one instance is therefore built with whatever mContext held at that moment.
     */
    private static class SingletonHolder {
        private static SupplierRetreatBiz INSTANCE = new SupplierRetreatBiz(mContext);
    }

    /**
     * Public, so callers can also build extra instances. Each one reassigns the static
     * mCategoryBiz.
     */
    public SupplierRetreatBiz(Context context) {
        super(context);
        mCategoryBiz = CategoryBiz.getInstance(context);
    }

    /**
     * Stores the context before touching the holder, so the first call's context is the one the
     * singleton is built with. Later contexts update mContext only, not the instance's own base
     * context.
     */
    public static SupplierRetreatBiz getInstance(Context ctx) {
        if (null != ctx) mContext = ctx.getApplicationContext();
        return SingletonHolder.INSTANCE;
    }


    /**
     * Asks for the counts of return and repair orders for this supplier, using the same toFKFlag 2
     * and toFKId pair as the list request.
     */
    public void requestOrderCount(final MyResponseListener<OrderCount> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("toFKFlag", "2");
        hm.put("toFKId", getSupplierId() + "");
        baseOkHttpRequest("Route.axd?method=vast.order.retreat.count&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void onComplete(String result) {

            }

            @Override
            public void getResponseData(String data) {

                // The reply is expected to be a JSON array, and only its first element is read as
                // the OrderCount.
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    if (jsonArray.length() > 0) {
                        OrderCount orderCount = new Gson().fromJson(jsonArray.get(0).toString(), OrderCount.class);
                        if (orderCount != null) {
                            listener.onResponse(orderCount);
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached when the array is empty, when Gson yields null, or when JSON parsing
                // throws. All three end in the same fixed failure message.
                listener.onError("获取返修/退换货总数失败");
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Fetches one page of return orders, 20 per page, sorted newest first by a.Id. The raw reply
     * is cached before it is parsed.
     */
    public void requestRetreatData(String keywords, String orderStatus, int pageIndex,
                                   final MyResponseListener<RetreatResponse> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("toFKFlag", "2");
        hm.put("toFKId", getSupplierId() + "");
        hm.put("PageIndex", String.valueOf(pageIndex));
        hm.put("PageSize", String.valueOf(20));

        // Builds a free-text filter in which only the second and later clauses get an " and "
        // separator. Example: status "3" and keyword "AB" give " a.Status = 3 and  a.OddNumber
        // like '%AB%'". With neither filter the Condition is an empty string.
        StringBuffer condition = new StringBuffer();
        // A null status, or one that fails to parse, simply drops the status clause rather than
        // failing the request.
        Integer status = parseOrderStatus(orderStatus);
        if (status != null) {
            condition.append(condition.length() > 0 ? " and " : "");
            condition.append(" a.Status = " + status);
        }
        if (!TextUtils.isEmpty(keywords)) {
            condition.append(condition.length() > 0 ? " and " : "");
            // single quotes are doubled so the keyword stays inside the SQL string literal
            condition.append(" a.OddNumber like '%" + keywords.replace("'", "''") + "%'");
        }
        hm.put("Condition", condition.toString());
        hm.put("SortField", "a.Id");
        hm.put("SortDirect", "DESC");
        baseOkHttpRequest("Route.axd?method=vast.order.retreat.list&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void onComplete(String result) {

            }

            @Override
            public void getResponseData(String data) {
                //返修/退换货 原始列表数据缓存至本地文件
                SDCardUtils.saveJsonToFile(mContext, "order_retreat_list", data);
                RetreatResponse responseData = mGson.fromJson(data, RetreatResponse.class);
                if (responseData != null) {
                    listener.onResponse(responseData);
                } else {
                    listener.onError("获取数据失败");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Returns null for null, empty or non-numeric input, which callers read as "no status filter".
     * Surrounding blanks are trimmed first, so " 2 " gives 2 and "all" gives null.
     */
    private static Integer parseOrderStatus(String orderStatus) {
        if (TextUtils.isEmpty(orderStatus)) {
            return null;
        }
        try {
            return Integer.valueOf(orderStatus.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Rebuilds the adapter list from the cached list reply. It yields an empty list when nothing
     * has been cached or the cache does not parse.
     */
    public List<MultiItemEntity> getRetreatData() {
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();
        String orderJson = SDCardUtils.getFileByJson(mContext, "order_retreat_list");
        if (!TextUtils.isEmpty(orderJson)) {
            // saved as the list answer itself, so it is read back in that shape
            RetreatResponse retreatData = mGson.fromJson(orderJson, RetreatResponse.class);
            if (retreatData != null) {
                multiItemEntityList = handlerMultiItemEntityData(retreatData);
            }
        }
        return multiItemEntityList;
    }

    /**
     * 记录组装
     *
     * @param retreatData
     * @return
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(RetreatResponse retreatData) {
        // The output alternates a header, the matching items, and the Retreat itself as a footer
        // for each return. Example: Return [A(Id 5), B(Id 6)] with ReturnItems [x(5), y(6), z(5)]
        // gives [Order(A), x, z, A, Order(B), y, B].
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();
        if (retreatData != null && retreatData.data != null && !retreatData.data.isEmpty()) {

            for (RetreatResponseItem retreatResponseItem : retreatData.data) {
                // A response entry that lacks either its Return list or its ReturnItems list
                // contributes nothing, not even headers.
                if (retreatResponseItem != null && retreatResponseItem.Return != null && !retreatResponseItem.Return.isEmpty()
                        && retreatResponseItem.ReturnItems != null && !retreatResponseItem.ReturnItems.isEmpty()) {
                    for (Retreat retreat : retreatResponseItem.Return) {
                        RetreatOrder retreatOrder = new RetreatOrder();
                        retreatOrder.Retreat = retreat;
                        multiItemEntityList.add(retreatOrder);

                        List<RetreatItem> retreatItems = new ArrayList<>();
                        for (RetreatItem retreatItem : retreatResponseItem.ReturnItems) {
                            // Every item list is scanned once for each return. Items are linked to
                            // the return whose Id equals their RetreatId, and items that match no
                            // return are left out.
                            if (retreatItem.RetreatId == retreat.Id) {
                                // Each kept item gets a back-reference to its Retreat, and the
                                // Retreat gets its own item list. Both links are set on the parsed
                                // objects themselves.
                                retreatItem.Retreat = retreat;
                                retreatItems.add(retreatItem);
                            }
                        }
                        retreat.RetreatItems = retreatItems;
                        multiItemEntityList.addAll(retreatItems);
                        multiItemEntityList.add(retreat);
                    }
                }
            }
        }
        return multiItemEntityList;
    }

    /**
     * Loads one return by its odd number, which is sent through StringUtils.getBase64String. The
     * reply is handed to convertionRetreatDetail, and its result goes to onResponse even when it
     * is null.
     */
    public void requestDetailData(String oddNumber, final MyResponseListener<Retreat> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("OddNumber", StringUtils.getBase64String(oddNumber));
        hm.put("FKId", getSupplierId() + "");
        hm.put("FKFlag", "2");
        baseOkHttpRequest("Route.axd?method=vast.order.retreat.get&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void onComplete(String result) {

            }

            @Override
            public void getResponseData(String data) {
                listener.onResponse(convertionRetreatDetail(data));
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        });
    }

    /**
     * 获取Retreat相关信息
     *
     * @param json
     * @return
     */
    public Retreat convertionRetreatDetail(String json) {
        // Any exception is printed and swallowed. The result is null if the failure happens before
        // Retreat is parsed, for example when "depotId" or "OpenBatchNumber" is missing and getInt
        // throws. If a later array step fails, the result is a Retreat with only part of its
        // fields filled.
        Retreat retreat = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // optJSONObject and optJSONArray return null instead of throwing when a key is
                // absent. The toString calls below then throw, which leads into the catch block.
                JSONObject retreatObj = jsonObject.optJSONObject("Retreat");
                JSONArray itemArray = jsonObject.optJSONArray("RetreatItem");
                JSONArray logArray = jsonObject.optJSONArray("RetreatLog");
                JSONArray logistcArray = jsonObject.optJSONArray("RetreatLogistics");
                JSONArray storageArray = jsonObject.optJSONArray("Storage");
                JSONArray toStorageArray = jsonObject.optJSONArray("ToStorage");
                JSONArray sendBatchArray = jsonObject.optJSONArray("Batchs");
                JSONArray inventoryBatchArray = jsonObject.optJSONArray("InventoryBatch");
                // These two values sit at the top level of the reply, not inside "Retreat", so
                // they are copied onto the parsed object by hand.
                int depotId = jsonObject.getInt("depotId");
                int openBatchNumber = jsonObject.getInt("OpenBatchNumber");
                retreat = mGson.fromJson(retreatObj.toString(), Retreat.class);
                if (retreat != null) {
                    retreat.depotId = depotId;
                    retreat.OpenBatchNumber = openBatchNumber;
                    // Each array is parsed with a TypeToken so Gson builds typed ArrayLists rather
                    // than generic maps.
                    retreat.RetreatItems = mGson.fromJson(itemArray.toString(), new TypeToken<ArrayList<RetreatItem>>() {
                    }.getType());
                    retreat.RetreatLogs = mGson.fromJson(logArray.toString(), new TypeToken<ArrayList<RetreatLog>>() {
                    }.getType());
                    retreat.RetreatLogistics = mGson.fromJson(logistcArray.toString(), new TypeToken<ArrayList<RetreatLogistic>>() {
                    }.getType());
                    retreat.Storage = mGson.fromJson(storageArray.toString(), new TypeToken<ArrayList<OrderDepot>>() {
                    }.getType());
                    retreat.ToStorage = mGson.fromJson(toStorageArray.toString(), new TypeToken<ArrayList<OrderDepot>>() {
                    }.getType());
                    retreat.Batchs = mGson.fromJson(sendBatchArray.toString(), new TypeToken<ArrayList<SendBatch>>() {
                    }.getType());
                    retreat.InventoryBatch = mGson.fromJson(inventoryBatchArray.toString(), new TypeToken<ArrayList<InventoryBatch>>() {
                    }.getType());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return retreat;
    }


    /**
     * Lists the supplier's addresses. Success means the reply parses and its Success flag is true,
     * and then Content is passed on as it is.
     */
    public void getAddressListData(final MyResponseListener<List<Address>> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("Token", getStoreToken());
        hm.put("FK_Id", getSupplierId() + "");
        baseOkHttpRequest("Route.axd?method=vast.supplier.address.list&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void onComplete(String result) {

            }

            @Override
            public void getResponseData(String data) {
                SuccessResponse<List<Address>> successResponse = mGson.fromJson(data,
                        new TypeToken<SuccessResponse<List<Address>>>() {
                        }.getType());

                if(null != successResponse && successResponse.Success) {
                    listener.onResponse(successResponse.Content);
                } else {
                    // Prefers the server's non-empty Message and falls back to a fixed text when
                    // the reply failed to parse or carried no message.
                    listener.onError(null != successResponse && !StringUtils.isEmpty(successResponse.Message) ? successResponse.Message : "获取收货地址失败");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Adds an address for the supplier. Because each field is joined with "", a null field is sent
     * as the text "null".
     */
    public void commitAddAddressData(Address address, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("Token", getStoreToken());
        hm.put("FK_Id", getSupplierId() + "");

        hm.put("Name", address.Name + "");
        hm.put("Mobile", address.Mobile + "");
        hm.put("Province", address.Province + "");
        hm.put("City", address.City + "");
        hm.put("Area", address.Area + "");
        hm.put("Address", address.Address + "");

        baseOkHttpRequest("Route.axd?method=vast.supplier.address.add&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void onComplete(String result) {

            }

            @Override
            public void getResponseData(String data) {
                SuccessResponse successResponse = mGson.fromJson(data, SuccessResponse.class);
                if(null != successResponse && successResponse.Success) {
                    listener.onResponse("新增收货地址成功");
                } else {
                    listener.onError(null != successResponse && !StringUtils.isEmpty(successResponse.Message) ? successResponse.Message : "新增收货地址失败");
                }
            }

            @Override
            public void onError(String error) {
                // A transport error is replaced by the fixed failure text, unlike the list
                // request, which forwards the error as it came.
                listener.onError("新增收货地址失败");
            }
        });
    }

    /**
     * Approves a return and sends the chosen address. The reply must be a number, and any value
     * above zero counts as success.
     */
    public void confirmAcceptRetreat(int retreatId, String address, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("Id", retreatId + "");
        hm.put("Address", address);
        baseOkHttpRequest("Route.axd?method=vast.order.retreat.accept&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void onComplete(String result) {

            }

            @Override
            public void getResponseData(String data) {
                if (Integer.parseInt(data) > 0) {
                    listener.onResponse("审核通过申请成功");
                } else {
                    listener.onError("审核通过申请失败");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("审核通过申请失败");
            }
        });
    }

    /**
     * Rejects a return with a reason text. It reads the reply the same way, where a number above
     * zero means success.
     */
    public void confirmRejectRetreat(int retreatId, String descs, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("Id", retreatId + "");
        hm.put("Descs", descs);
        baseOkHttpRequest("Route.axd?method=vast.order.retreat.reject&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void onComplete(String result) {

            }

            @Override
            public void getResponseData(String data) {
                if (Integer.parseInt(data) > 0) {
                    listener.onResponse("审核拒绝申请成功");
                } else {
                    listener.onError("审核拒绝申请失败");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("审核拒绝申请失败");
            }
        });
    }

    /**
     * Confirms that the goods came back. retreat must carry RetreatItems and depotId, as set by
     * convertionRetreatDetail, because composeRetreatReceivedData walks that list.
     */
    public void confirmRetreatReceived(Retreat retreat, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("Id", retreat.Id + "");
        hm.put("FK_Flag", "2");
        hm.put("FK_Id", getSupplierId() + "");
        hm.put("Token", getToken() + "");
        hm.put("OperId", getSupplierId() + "");
        // The operator name is the supplier name with a fixed suffix, and the operator id is the
        // supplier id.
        hm.put("OperName", getSupplierName() + "【供应商】");
        hm.put("DepotId", String.valueOf(retreat.depotId));
        hm.put("Retreat", composeRetreatReceivedData(retreat));
        baseOkHttpRequest("Route.axd?method=vast.order.retreat.toreceive&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void onComplete(String result) {

            }

            @Override
            public void getResponseData(String data) {
                if (Integer.parseInt(data) > 0) {
                    listener.onResponse("确认收货成功");
                } else {
                    listener.onError("确认收货失败");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("确认收货失败");
            }
        });
    }

    /**
     * Confirms that the goods were put into stock, using the batch rows from
     * retreat.InventoryBatch instead of the per-item selections.
     */
    public void confirmRetreatIncentoryIn(Retreat retreat, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("Id", retreat.Id + "");
        hm.put("FK_Flag", "2");
        hm.put("FK_Id", getSupplierId() + "");
        hm.put("Token", getToken() + "");
        hm.put("DepotId", String.valueOf(retreat.depotId));
        hm.put("Retreat", composeRetreatWarehousingData(retreat));
        baseOkHttpRequest("Route.axd?method=vast.order.retreat.inventoryin&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void onComplete(String result) {

            }

            @Override
            public void getResponseData(String data) {
                if (Integer.parseInt(data) > 0) {
                    listener.onResponse("确认入库成功");
                } else {
                    listener.onError("确认入库失败");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("确认入库失败");
            }
        });
    }

    /**
     * Marks the return as refunded. As with the other confirmations, a numeric reply above zero
     * means success and any transport error becomes a fixed message.
     */
    public void confirmRetreatRefund(int retreatId, String descs, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("Id", retreatId + "");
        hm.put("Descs", descs);
        baseOkHttpRequest("Route.axd?method=vast.order.retreat.refund&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void onComplete(String result) {

            }

            @Override
            public void getResponseData(String data) {
                if (Integer.parseInt(data) > 0) {
                    listener.onResponse("确认退款成功");
                } else {
                    listener.onError("确认退款失败");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("确认退款失败");
            }
        });
    }

    /**
     * 查询有效物流选项
     *
     * @param listener
     */
    public void getLogisticsData(final MyResponseListener<List<Logistic>> listener) {
        // The flag key here is spelled FkFlag, while other requests use FKFlag, toFKFlag or
        // FK_Flag. Each request keeps its own spelling.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("FkFlag", "2");
        hm.put("FKId", getSupplierId() + "");
        baseOkHttpRequest("Route.axd?method=vast.annex.logistics.list&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void onComplete(String result) {

            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void getResponseData(String data) {
                List<Logistic> retrunLogistics = mGson.fromJson(data, new TypeToken<ArrayList<Logistic>>() {
                }.getType());
                // An empty list counts as a failure, so onResponse only ever receives at least one
                // logistics option.
                if (retrunLogistics != null && !retrunLogistics.isEmpty()) {
                    listener.onResponse(retrunLogistics);
                } else {
                    listener.onError("数据解析出错");
                }
            }
        });
    }

    /**
     * 商品退换货信息
     *
     * @param retreatId
     * @param depotId
     * @param listener
     */
    public void getDepotStockData(int retreatId, int depotId, final MyResponseListener<List<RetreatStock>> listener) {
        // Fetches stock per return line for one depot. The depot may differ from the one the
        // return was loaded with.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("RetreatId", retreatId + "");
        hm.put("DepotId", depotId + "");
        hm.put("FK_Id", getSupplierId() + "");
        hm.put("FK_Flag", "2");
        baseOkHttpRequest("Route.axd?method=vast.order.retreat.depotstock&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void onComplete(String result) {

            }

            @Override
            public void getResponseData(String data) {
                // The reply is parsed twice: first untyped, only to read Success, and then again
                // with the typed TypeToken to get the RetreatStock list.
                SuccessResponse loadResultResponse = mGson.fromJson(data, SuccessResponse.class);
                if (null != loadResultResponse && loadResultResponse.Success) {
                    SuccessResponse<List<RetreatStock>> successResponse = mGson.fromJson(data,
                            new TypeToken<SuccessResponse<List<RetreatStock>>>() {
                            }.getType());
                    listener.onResponse(successResponse.Content);
                } else {
                    // Any unsuccessful reply produces this fixed stock-shortage message, and the
                    // server's Message is never shown.
                    listener.onError("发货失败，其发货数量超过库存数量");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Ships replacement goods. logistic must be non-null because its Name is read, and
     * retreat.RetreatItems must be filled for both composed payloads.
     */
    public void confirmRetreatSendData(Retreat retreat, int depotId, Logistic logistic, String oddNumber,
                                       String address, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("id", retreat.Id + "");
        hm.put("DepotId", depotId + "");
        hm.put("FKId", getSupplierId() + "");
        hm.put("FKFlag", "2");
        hm.put("LogisticsName", logistic.Name + "");
        hm.put("OddNumber", oddNumber);
        hm.put("TakeAddress", address);
        hm.put("OperId", getSupplierId() + "");
        hm.put("OperName", getSupplierName() + "【供应商】");
        hm.put("RetreatItem", composeRetreatItemData(retreat));
        // The depotId argument, not retreat.depotId, is written into the Retreat payload, so the
        // depot chosen at send time is the one reported.
        hm.put("Retreat", composeRetreatSendData(retreat, depotId));
        // Operator and Brokerage both carry the supplier name. String.valueOf turns a null name
        // into "null".
        hm.put("Operator", String.valueOf(getSupplierName()));
        hm.put("Brokerage", String.valueOf(getSupplierName()));
        baseOkHttpRequest("Route.axd?method=vast.order.retreat.tosend&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void onComplete(String result) {

            }

            @Override
            public void getResponseData(String data) {
                if (Integer.parseInt(data) > 0) {
                    listener.onResponse("确认发货成功");
                } else {
                    listener.onError("确认发货失败");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("确认发货失败");
            }
        });
    }

    @Override
    public List<PriceRules> findPriceRulesById(int supplierId, int productId, int goodsId) {
        List<PriceRules> priceRules = null;
        try {
            priceRules = db.selector(PriceRules.class)
                    .where("SupplierId", "=", supplierId)
                    .and("ProductId", "=", productId)
                    .and("GoodsId", "=", goodsId)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return priceRules;
    }

    /**
     * 获取支付费用
     *
     * @param payables
     * @param payableIntegral
     * @param deductionIntegral
     * @param isDeduction
     * @return
     */
    public String getOrderPriceRules(double payables, int payableIntegral, int deductionIntegral,
                                     boolean isDeduction) {
        String rules;
        // Deduction points count toward the total only when the deduction is not applied. Example:
        // payables 12.5, payableIntegral 10, deductionIntegral 5, isDeduction false gives integral
        // 15 and the text "¥" plus the formatted 12.5 plus " + 15积分".
        int integral = payableIntegral + (isDeduction ? 0 : deductionIntegral);
        if (payables > 0 && integral > 0) {
            rules = "¥" + MoneyUtil.convertMoneyFormat(payables) + " + " + integral + "积分";
        } else if (integral > 0) {
            rules = integral + "积分";
        } else if (payables > 0) {
            rules = "¥" + MoneyUtil.convertMoneyFormat(payables);
        } else {
            // Shown when neither money nor points are positive.
            rules = "¥0.00";
        }
        // With isDeduction true the same inputs give integral 10, and " 抵扣5积分" is appended after
        // the price text.
        if (deductionIntegral > 0 && isDeduction) {
            rules += " 抵扣" + deductionIntegral + "积分";
        }
        return rules;
    }

    /**
     * Renders the receive payload as a string of tags with no root element. Values are
     * concatenated as they are, so a null name appears as "null".
     */
    public String composeRetreatReceivedData(Retreat retreat) {
        StringBuilder sb = new StringBuilder();
        sb.append("<RetreatId>" + retreat.Id + "</RetreatId>");
        sb.append("<DepotId>" + retreat.depotId + "</DepotId>");
        // IsBatch is written as the text true or false, and only OpenBatchNumber 1 counts as true.
        sb.append("<IsBatch>" + String.valueOf(retreat.OpenBatchNumber == 1) + "</IsBatch>");
        sb.append("<Goods>");
        for (RetreatItem item : retreat.RetreatItems) {
            sb.append("<Good>");
            sb.append("<OrderId>" + item.OrderId + "</OrderId>");
            sb.append("<RetreatId>" + item.RetreatId + "</RetreatId>");
            sb.append("<ItemId>" + item.Id + "</ItemId>");
            sb.append("<ProductId>" + item.ProductId + "</ProductId>");
            sb.append("<GoodsId>" + item.GoodsId + "</GoodsId>");
            sb.append("<Name>" + item.GoodsName + "</Name>");
            sb.append("<Quantity>" + item.Quantity + "</Quantity>");
            sb.append("<Price>" + item.Price + "</Price>");
            // Batch lines come from the user's per-item selection, and each selection's BatchCount
            // is sent as its quantity. Items with no selection get no BatchInventorys element.
            if (item.SelectedBatchs != null && !item.SelectedBatchs.isEmpty()) {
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
        sb.append("</Goods>");
        return sb.toString();
    }

    public String composeRetreatWarehousingData(Retreat retreat) {
        StringBuilder sb = new StringBuilder();
        sb.append("<RetreatId>" + retreat.Id + "</RetreatId>");
        sb.append("<DepotId>" + retreat.depotId + "</DepotId>");
        sb.append("<IsBatch>" + String.valueOf(retreat.OpenBatchNumber == 1) + "</IsBatch>");
        sb.append("<Goods>");
        for (RetreatItem item : retreat.RetreatItems) {
            sb.append("<Good>");
            sb.append("<OrderId>" + item.OrderId + "</OrderId>");
            sb.append("<RetreatId>" + item.RetreatId + "</RetreatId>");
            sb.append("<ItemId>" + item.Id + "</ItemId>");
            sb.append("<ProductId>" + item.ProductId + "</ProductId>");
            sb.append("<GoodsId>" + item.GoodsId + "</GoodsId>");
            sb.append("<Name>" + item.GoodsName + "</Name>");
            sb.append("<Quantity>" + item.Quantity + "</Quantity>");
            sb.append("<Price>" + item.Price + "</Price>");
            // Unlike the receive payload, batches are taken from the return-wide InventoryBatch
            // list. A row is kept only when its ItemId and GoodsId match the item and its Flag is
            // 1.
            if (retreat.InventoryBatch != null && !retreat.InventoryBatch.isEmpty()) {
                // The wrapper is written whenever the list is non-empty, so an item with no
                // matching row still gets an empty BatchInventorys element.
                sb.append("<BatchInventorys>");
                for (InventoryBatch batch : retreat.InventoryBatch) {
                    if (item.Id == batch.ItemId && item.GoodsId == batch.GoodsId && batch.Flag == 1) {
                        sb.append("<BatchInventory>");
                        sb.append("<BatchNumber>" + batch.BatchNumber + "</BatchNumber>");
                        sb.append("<Quantity>" + batch.Quantity + "</Quantity>");
                        sb.append("</BatchInventory>");
                    }
                }
                sb.append("</BatchInventorys>");
            }
            sb.append("</Good>");
        }
        sb.append("</Goods>");
        return sb.toString();
    }

    /**
     * Pairs each return line's Id with its BarterGoodsId for the send request. There is no
     * wrapping element around the Item entries.
     */
    public String composeRetreatItemData(Retreat retreat) {
        StringBuilder sb = new StringBuilder();
        for (RetreatItem item : retreat.RetreatItems) {
            sb.append("<Item>");
            sb.append("<Id>" + item.Id + "</Id>");
            sb.append("<BarterGoodsId>" + item.BarterGoodsId + "</BarterGoodsId>");
            sb.append("</Item>");
        }
        return sb.toString();
    }

    public String composeRetreatSendData(Retreat retreat, int depotId) {
        StringBuilder sb = new StringBuilder();
        sb.append("<RetreatId>" + retreat.Id + "</RetreatId>");
        sb.append("<DepotId>" + depotId + "</DepotId>");
        // Here IsBatch carries the raw OpenBatchNumber value, such as 1 or 0, not the true or
        // false text used by the receive and warehousing payloads.
        sb.append("<IsBatch>" + retreat.OpenBatchNumber + "</IsBatch>");
        sb.append("<Goods>");
        for (RetreatItem item : retreat.RetreatItems) {
            sb.append("<Good>");
            sb.append("<OrderId>" + item.OrderId + "</OrderId>");
            // Each Good takes the return's own Id, not the item's RetreatId field as in the
            // receive payload.
            sb.append("<RetreatId>" + retreat.Id + "</RetreatId>");
            sb.append("<ItemId>" + item.Id + "</ItemId>");
            sb.append("<ProductId>" + item.ProductId + "</ProductId>");
            sb.append("<GoodsId>" + item.GoodsId + "</GoodsId>");
            sb.append("<Name>" + item.GoodsName + "</Name>");
            sb.append("<Quantity>" + item.Quantity + "</Quantity>");
            sb.append("<Price>" + item.Price + "</Price>");
            // Batch lines again come from each item's SelectedBatchs, with BatchCount sent as the
            // quantity, the same as in the receive payload.
            if (item.SelectedBatchs != null && !item.SelectedBatchs.isEmpty()) {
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
        sb.append("</Goods>");
        return sb.toString();
    }
}
