/*
 * Handles the store's return and exchange ("retreat") records through a remote route endpoint. It
 * counts records, pages a filtered list, loads one record's detail, and posts the steps that
 * change a record: accept, reject, received, inventory in, refund and send. Each request builds a
 * form map and goes through baseOkHttpRequest. The answer is parsed with Gson or org.json and
 * handed to a MyResponseListener, and failures go to onError. The list answer is also written to a
 * file, so getRetreatData can later rebuild the flat multi-level list without the network. The
 * detail parser fills depotId, OpenBatchNumber, item lists and batch lists on a Retreat, and the
 * confirm and send methods read those same fields when they build their XML-like payloads.
 */
package com.example.ecrbtb.mvp.order_retreat.biz;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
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
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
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
 * Uses members it does not declare itself (baseOkHttpRequest, mGson, db, getStoreId, getToken,
 * getStoreName, getManagerName), so they come from BaseBiz.
 */
public class OrderRetreatBiz extends BaseBiz {
    /**
     * Static, so every constructor call overwrites it for all instances.
     */
    private static CategoryBiz mCategoryBiz;
    /**
     * Static; getInstance sets it to the application context. It is read when the singleton is
     * first built and by the file save and load of the list data.
     */
    private static Context mContext;

    /**
     * Public, so instances can also be made outside the singleton; each one still replaces the
     * shared mCategoryBiz.
     */
    public OrderRetreatBiz(Context mContext) {
        super(mContext);
        mCategoryBiz = CategoryBiz.getInstance(mContext);
    }

    /**
     * Holder idiom: INSTANCE is built the first time SingletonHolder is touched, which is the
     * first getInstance call, using whatever mContext holds at that moment.
     */
    private static class SingletonHolder {
        private static OrderRetreatBiz INSTANCE = new OrderRetreatBiz(mContext);
    }

    /**
     * Stores the context before touching the holder, so the first creation sees it. A null context
     * keeps the previous mContext, and later calls only refresh mContext without rebuilding
     * INSTANCE.
     */
    public static OrderRetreatBiz getInstance(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取返修/退换货总数
     *
     * @param listener 监听器
     */
    public void requestOrderCount(final MyResponseListener<OrderCount> listener) {
        // toFKFlag "1" together with the store id identifies whose records are counted; the list
        // request sends the same pair.
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("toFKFlag", "1");
        hm.put("toFKId", getStoreId() + "");
        baseOkHttpRequest("Route.axd?method=vast.order.retreat.count&format=Json", hm,
                new IDataResponse<String>() {
                    @Override
                    public void getResponseData(String content) {
                        try {
                            // The answer is a JSON array and only its first element is read as the
                            // OrderCount; any further elements are ignored.
                            JSONArray jsonArray = new JSONArray(content);
                            if (jsonArray.length() > 0) {
                                OrderCount orderCount = new Gson().fromJson(jsonArray.get(0).toString(), OrderCount.class);
                                if (orderCount != null) {
                                    listener.onResponse(orderCount);
                                    // Returning here is what keeps the success path from also
                                    // reaching the error call below.
                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached by an empty array, a null Gson result or a JSONException, so the
                        // listener always gets exactly one callback.
                        listener.onError("获取返修/退换货总数失败");
                    }

                    @Override
                    public void onError(String result) {
                        // Transport errors pass through unchanged here; the confirm methods
                        // replace them with fixed text.
                        listener.onError(result);
                    }

                    @Override
                    public void onComplete(String content) {

                    }
                });
    }

    /**
     * 批发商获取返退货数据
     *
     * @param listener 监听器
     */
    public void requestRetreatData(String keyword, String status,
                                 int pageIndex, final MyResponseListener<RetreatResponse> listener) {
        // Requests one page of retreat records for the store, filtered by an optional status and
        // an optional odd-number keyword.
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("toFKFlag", "1");
        hm.put("toFKId", getStoreId() + "");
        hm.put("PageIndex", String.valueOf(pageIndex));
        // The page size is fixed at 20 and pageIndex is sent as given, so the caller tracks which
        // page comes next.
        hm.put("PageSize", String.valueOf(20));
        hm.put("IsShowAllProduct", "True");
        // Builds a where-style fragment in which each clause gets a leading " and " only if text
        // was already appended. For example, status "2" with keyword "A'1" gives " a.Status = '2'
        // and  a.OddNumber like '%A''1%'"; with both empty, Condition is sent as "".
        StringBuffer condition = new StringBuffer();
        if (!TextUtils.isEmpty(status)) {
            condition.append((condition.length() > 0) ? " and " : "");
            // Single quotes in the status are doubled, the same way the keyword is handled below.
            condition.append(" a.Status = '" + status.replace("'", "''") + "'");
        }

        if (!TextUtils.isEmpty(keyword)) {
            condition.append((condition.length() > 0) ? " and " : "");
            // 单引号转义，避免关键字破坏查询条件
            condition.append(" a.OddNumber like '%" + keyword.replace("'", "''") + "%'");
        }

        hm.put("Condition", condition.toString());
        // Sorting by a.Id in descending order returns the newest records first.
        hm.put("SortField", "a.Id");
        hm.put("SortDirect", "DESC");
        baseOkHttpRequest("Route.axd?method=vast.order.retreat.list&format=Json", hm,
                new IDataResponse<String>() {
                    @Override
                    public void getResponseData(String content) {
                        // The raw answer is saved before parsing under the key that getRetreatData
                        // reads, replacing the previous page each time.
                        SDCardUtils.saveJsonToFile(mContext, "order_retreat_list", content);
                        // A null parse result is reported as an error; otherwise the whole
                        // response object, not the flattened list, reaches the listener.
                        RetreatResponse retreatData = mGson.fromJson(content, RetreatResponse.class);
                        if (retreatData != null) {
                            listener.onResponse(retreatData);
                        } else {
                            listener.onError("获取数据失败");
                        }
                    }

                    @Override
                    public void onError(String result) {
                        listener.onError(result);
                    }

                    @Override
                    public void onComplete(String content) {

                    }
                });
    }

    /**
     * 组装数据
     */
    public List<MultiItemEntity> getRetreatData() {
        // Rebuilds the adapter list from the last saved list answer; with no file, empty content
        // or a null parse, it returns an empty list, never null.
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();

        // Reads the file saved under "order_retreat_list" by requestRetreatData.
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
     * Flattens the response into one list for a multi-type adapter. For each Retreat it adds a
     * RetreatOrder header, then that retreat's items, then the Retreat itself as the footer row.
     * Groups that lack either Return or ReturnItems are skipped entirely. For example, Return
     * [A(Id 5), B(Id 6)] with items x(RetreatId 5), y(6) and z(5) gives [Order(A), x, z, A,
     * Order(B), y, B].
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(RetreatResponse retreatData) {
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();
        if (retreatData != null && retreatData.data != null && !retreatData.data.isEmpty()) {
            for (RetreatResponseItem retreatResponseItem : retreatData.data) {
                if (retreatResponseItem != null && retreatResponseItem.Return != null && !retreatResponseItem.Return.isEmpty()
                        && retreatResponseItem.ReturnItems != null && !retreatResponseItem.ReturnItems.isEmpty()) {
                    for (Retreat retreat : retreatResponseItem.Return) {
                        //一级数据：订单信息
                        RetreatOrder retreatOrder = new RetreatOrder();
                        retreatOrder.Retreat = retreat;
                        multiItemEntityList.add(retreatOrder);

                        //二级数据：订单内容清单
                        List<RetreatItem> retreatItems = new ArrayList<>();
                        for (RetreatItem retreatItem : retreatResponseItem.ReturnItems) {
                            // Items are matched to their retreat by RetreatId; an item whose
                            // RetreatId matches no Return entry in its group never appears in the
                            // result.
                            if (retreatItem.RetreatId == retreat.Id) {
                                // Sets a back-reference on the item itself, so the parsed response
                                // objects are changed in place.
                                retreatItem.Retreat = retreat;
                                retreatItems.add(retreatItem);
                            }
                        }

                        //三级数据：订单合计等信息
                        retreat.RetreatItems = retreatItems;
                        // The order of these adds sets the row order: items must come after their
                        // header and before the Retreat footer row.
                        multiItemEntityList.addAll(retreatItems);
                        multiItemEntityList.add(retreat);
                    }
                }
            }
        }
        return multiItemEntityList;
    }

    /**
     * 获取退换货详情
     * @param orderNumber 退换货单号
     * @param listener 监听器
     */
    public void requestDetailData(String orderNumber, final MyResponseListener<Retreat> listener) {
        // The odd number is sent through StringUtils.getBase64String rather than as plain text,
        // and the store id is sent under FKId and FKFlag.
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("OddNumber", StringUtils.getBase64String(orderNumber));
        hm.put("FKId", getStoreId() + "");
        hm.put("FKFlag", "1");
        baseOkHttpRequest("Route.axd?method=vast.order.retreat.get&format=Json", hm,
                new IDataResponse<String>() {
                    @Override
                    public void getResponseData(String content) {
                        // The parsed value is passed on even when it is null, so a detail that
                        // fails to parse reaches onResponse, not onError.
                        listener.onResponse(convertionRetreatDetail(content));
                    }

                    @Override
                    public void onError(String result) {
                        listener.onError(result);
                    }

                    @Override
                    public void onComplete(String content) {

                    }
                });
    }

    /**
     * 转换订单详情数据
     * @param content 要转换的json字符串
     */
    public Retreat convertionRetreatDetail(String content) {
        // Builds one Retreat from the detail JSON and returns null for empty content. Every
        // exception is caught, so a failure after the Gson step leaves only the fields set up to
        // that point.
        Retreat retreat = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                JSONObject retreatObj = jsonObject.optJSONObject("Retreat");
                JSONArray itemArray = jsonObject.optJSONArray("RetreatItem");
                JSONArray logArray = jsonObject.optJSONArray("RetreatLog");
                JSONArray logistcArray = jsonObject.optJSONArray("RetreatLogistics");
                JSONArray sendBatchArray = jsonObject.optJSONArray("Batchs");
                JSONArray inventoryBatchArray = jsonObject.optJSONArray("InventoryBatch");
                // getInt throws when a key is missing, so both depotId and OpenBatchNumber must be
                // present for the Retreat to be filled.
                int depotId = jsonObject.getInt("depotId");
                int openBatchNumber = jsonObject.getInt("OpenBatchNumber");

                retreat = mGson.fromJson(retreatObj.toString(), Retreat.class);
                if (retreat != null) {
                    // These top-level values are copied onto the Retreat because the receive,
                    // inventory and send requests read depotId, and they read OpenBatchNumber == 1
                    // as the batch flag.
                    retreat.depotId = depotId;
                    retreat.OpenBatchNumber = openBatchNumber;
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds RetreatItem objects instead of maps.
                    retreat.RetreatItems = mGson.fromJson(itemArray.toString(), new TypeToken<ArrayList<RetreatItem>>() {
                    }.getType());
                    retreat.RetreatLogs = mGson.fromJson(logArray.toString(), new TypeToken<ArrayList<RetreatLog>>() {
                    }.getType());
                    retreat.RetreatLogistics = mGson.fromJson(logistcArray.toString(), new TypeToken<ArrayList<RetreatLogistic>>() {
                    }.getType());
                    retreat.Batchs = mGson.fromJson(sendBatchArray.toString(), new TypeToken<ArrayList<SendBatch>>() {
                    }.getType());
                    // InventoryBatch is what composeRetreatReceivedData filters per item when it
                    // builds the inventory-in payload.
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
     * 批发商审核通过申请
     * @param orderId 退换货id
     * @param address 地址
     * @param listener 监听器
     */
    public void confirmAcceptRetreat(int orderId, String address, final MyResponseListener<String> listener) {
        // Sends the retreat id with the address chosen on acceptance.
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("Id", orderId + "");
        hm.put("Address", address);
        baseOkHttpRequest("Route.axd?method=vast.order.retreat.accept&format=Json", hm,
                new IDataResponse<String>() {
                    @Override
                    public void getResponseData(String content) {
                        // The body must parse as an integer: a positive value means success, while
                        // zero or a negative value goes to onError.
                        if (Integer.parseInt(content) > 0) {
                            listener.onResponse("审核通过申请成功");
                        } else {
                            listener.onError("审核通过申请失败");
                        }
                    }

                    @Override
                    public void onError(String result) {
                        // The transport message is replaced by fixed text, so callers never see
                        // the underlying error.
                        listener.onError("审核通过申请失败");
                    }

                    @Override
                    public void onComplete(String content) {

                    }
                });
    }

    /**
     * 批发商拒绝申请
     * @param retreatId 退换货id
     * @param descs 拒绝理由
     * @param listener 监听器
     */
    public void confirmRejectRetreat(int retreatId, String descs, final MyResponseListener<String> listener) {
        // Same flow as accept, with the rejection reason sent as Descs.
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("Id", retreatId + "");
        hm.put("Descs", descs);
        baseOkHttpRequest("Route.axd?method=vast.order.retreat.reject&format=Json", hm,
                new IDataResponse<String>() {
                    @Override
                    public void getResponseData(String content) {
                        if (Integer.parseInt(content) > 0) {
                            listener.onResponse("审核拒绝申请成功");
                        } else {
                            listener.onError("审核拒绝申请失败");
                        }
                    }

                    @Override
                    public void onError(String result) {
                        listener.onError("审核拒绝申请失败");
                    }

                    @Override
                    public void onComplete(String content) {

                    }
                });
    }

    /**
     * 确认收货
     * @param retreat 退换货数据
     */
    public void confirmRetreatReceived(Retreat retreat, final MyResponseListener<String> listener) {
        // The Goods field comes from composeConfirmReceivedData, which reads each item's
        // SelectedBatchs, so the batch picks must be set on the items before this call.
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("Id", retreat.Id + "");
        hm.put("FK_Flag", "1");
        hm.put("FK_Id", getStoreId() + "");
        hm.put("Token", getToken() + "");
        hm.put("OperId", getStoreId() + "");
        // The operator is recorded as the store name with a fixed customer suffix.
        hm.put("OperName", getStoreName() + "【客户】");
        hm.put("RetreatId", retreat.Id + "");
        hm.put("DepotId", retreat.depotId + "");
        // Sent as "true" or "false", depending on whether OpenBatchNumber is exactly 1.
        hm.put("IsBatch", String.valueOf(retreat.OpenBatchNumber == 1));
        hm.put("Goods", composeConfirmReceivedData(retreat));

        baseOkHttpRequest("Route.axd?method=vast.order.retreat.toreceive&format=Json", hm,
                new IDataResponse<String>() {
                    @Override
                    public void getResponseData(String content) {
                        if (Integer.parseInt(content) > 0) {
                            listener.onResponse("确认收货成功");
                        } else {
                            listener.onError("确认收货失败");
                        }
                    }

                    @Override
                    public void onError(String result) {
                        listener.onError("确认收货失败");
                    }

                    @Override
                    public void onComplete(String content) {

                    }
                });
    }

    /**
     * 确认入库
     * @param retreat 退换货数据
     */
    public void confirmRetreatIncentoryIn(Retreat retreat, final MyResponseListener<String> listener) {
        // Unlike confirmRetreatReceived, the batches come from the retreat's InventoryBatch list,
        // and no operator fields are sent.
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("Id", retreat.Id + "");
        hm.put("FK_Flag", "1");
        hm.put("FK_Id", getStoreId() + "");
        hm.put("Token", getToken() + "");
        hm.put("RetreatId", retreat.Id + "");
        hm.put("DepotId", retreat.depotId + "");
        hm.put("IsBatch", String.valueOf(retreat.OpenBatchNumber == 1));
        hm.put("Goods", composeRetreatReceivedData(retreat));

        baseOkHttpRequest("Route.axd?method=vast.order.retreat.inventoryin&format=Json", hm,
                new IDataResponse<String>() {
                    @Override
                    public void getResponseData(String content) {
                        if (Integer.parseInt(content) > 0) {
                            listener.onResponse("确认入库成功");
                        } else {
                            listener.onError("确认入库失败");
                        }
                    }

                    @Override
                    public void onError(String result) {
                        listener.onError("确认入库失败");
                    }

                    @Override
                    public void onComplete(String content) {

                    }
                });
    }

    /**
     * 确认退款
     * @param retreatId 退换货id
     * @param descs 描述
     */
    public void confirmRetreatRefund(int retreatId, String descs, final MyResponseListener<String> listener) {
        // Same flow as reject, posted to the refund method.
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("Id", retreatId + "");
        hm.put("Descs", descs);
        baseOkHttpRequest("Route.axd?method=vast.order.retreat.refund&format=Json", hm,
                new IDataResponse<String>() {
                    @Override
                    public void getResponseData(String content) {
                        if (Integer.parseInt(content) > 0) {
                            listener.onResponse("确认退款成功");
                        } else {
                            listener.onError("确认退款失败");
                        }
                    }

                    @Override
                    public void onError(String result) {
                        listener.onError("确认退款失败");
                    }

                    @Override
                    public void onComplete(String content) {

                    }
                });
    }

    /**
     * 获取物流公司
     * @param listener 监听器
     */
    public void getLogisticsData(final MyResponseListener<List<Logistic>> listener) {
        // Loads the list of logistics companies that a caller can offer when sending.
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("FkFlag", "1");
        hm.put("FKId", getStoreId() + "");
        baseOkHttpRequest("Route.axd?method=vast.annex.logistics.list&format=Json", hm,
                new IDataResponse<String>() {
                    @Override
                    public void getResponseData(String content) {
                        // The array is parsed straight into a list through a TypeToken.
                        List<Logistic> retrunLogistics = mGson.fromJson(content, new TypeToken<ArrayList<Logistic>>() {
                        }.getType());
                        // The Gson result goes to onResponse without a null check.
                        listener.onResponse(retrunLogistics);
                    }

                    @Override
                    public void onError(String result) {
                        listener.onError(result);
                    }

                    @Override
                    public void onComplete(String content) {

                    }
                });
    }

    /**
     * 确认发货
     * @param retreat 订单数据
     * @param logistic 物流公司数据
     * @param logistOrder 物流单号
     */
    public void confirmRetreatSendData(Retreat retreat, Logistic logistic, String logistOrder, final MyResponseListener<String> listener) {
        // Uses FkFlag "4" rather than the "1" used by the other requests. It sends two payloads
        // built from the same RetreatItems, one listing the items and one carrying the full goods
        // and batch detail.
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("id", retreat.Id + "");
        hm.put("FKId", getStoreId() + "");
        hm.put("FkFlag", "4");
        hm.put("LogisticsId", logistic.Id + "");
        hm.put("LogisticsName", logistic.Name + "");
        hm.put("OddNumber", logistOrder);
        hm.put("OperId", getStoreId() + "");
        // The operator name is the manager name followed by the store name in brackets.
        hm.put("OperName", getManagerName() + "【" + getStoreName() + "】");
        hm.put("DepotId", retreat.depotId + "");
        hm.put("RetreatItem", composeRetreatItemData(retreat));
        hm.put("Retreat", composeRetreatSendData(retreat));

        baseOkHttpRequest("Route.axd?method=vast.order.retreat.tosend&format=Json", hm,
                new IDataResponse<String>() {
                    @Override
                    public void getResponseData(String content) {
                        if (Integer.parseInt(content) > 0) {
                            listener.onResponse("确认发货成功");
                        } else {
                            listener.onError("确认发货失败");
                        }
                    }

                    @Override
                    public void onError(String result) {
                        listener.onError("确认发货失败");
                    }

                    @Override
                    public void onComplete(String content) {

                    }
                });
    }

    /**
     * Looks up locally stored PriceRules matching all three ids through the xUtils selector; it
     * returns null when a DbException occurs.
     */
    @Override
    public List<PriceRules> findPriceRulesById(int supplierId, int productId, int goodsId) {
        // Declared as a raw List and cast on assignment.
        List findAll = null;
        try {
            findAll = (List<PriceRules>) db.selector(PriceRules.class)
                    .where("SupplierId", "=", supplierId)
                    .and("ProductId", "=", productId)
                    .and("GoodsId", "=", goodsId)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return findAll;
    }

    /**
     * 获取订单价格模板
     * @param payableIntegral 应付积分
     * @param deductionIntegral 抵扣积分
     * @param isDeduction 是否抵扣积分
     */
    public String getOrderPriceRules(double payables, int payableIntegral, int deductionIntegral, boolean isDeduction) {
        // When isDeduction is false, the deduction points are folded into the points charged. For
        // example, payables 12.5, payableIntegral 100 and deductionIntegral 20 with isDeduction
        // false give integral 120 and "¥<formatted 12.5> + 120积分".
        int integral = payableIntegral + (isDeduction ? 0 : deductionIntegral);
        // Money and points both positive shows both parts, points only shows points, money only
        // shows money, and neither shows "¥0.00".
        String priceRules = (payables > 0 && integral > 0) ? "¥" + MoneyUtil.convertMoneyFormat(payables) + " + " + integral + "积分" :
                (integral > 0) ? integral + "积分" :
                        (payables > 0) ? "¥" + MoneyUtil.convertMoneyFormat(payables) : "¥0.00";
        // With isDeduction true, the same example keeps integral at 100 and appends " 抵扣20积分" to
        // the text.
        if (deductionIntegral > 0 && isDeduction) {
            priceRules = priceRules + " 抵扣" + deductionIntegral + "积分";
        }
        return priceRules;
    }

    /**
     * Emits one <Item> per RetreatItem carrying its Id and BarterGoodsId, with no root element, so
     * an empty list yields "". RetreatItems must be non-null.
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

    /**
     * Builds the Retreat field for tosend: retreat-level ids and the batch flag, then a <Goods>
     * block with one <Good> per item.
     */
    public String composeRetreatSendData(Retreat retreat) {
        StringBuilder sb = new StringBuilder();

        sb.append("<RetreatId>" + retreat.Id + "</RetreatId>");
        sb.append("<DepotId>" + retreat.depotId + "</DepotId>");
        // Writes the same true/false flag that the form field IsBatch carries.
        sb.append("<IsBatch>" + (retreat.OpenBatchNumber == 1) + "</IsBatch>");
        sb.append("<Goods>");
        for (RetreatItem item : retreat.RetreatItems) {
            sb.append("<Good>");
            sb.append("<OrderId>" + item.OrderId + "</OrderId>");
            sb.append("<RetreatId>" + retreat.Id + "</RetreatId>");
            sb.append("<ItemId>" + item.Id + "</ItemId>");
            sb.append("<ProductId>" + item.ProductId + "</ProductId>");
            sb.append("<GoodsId>" + item.GoodsId + "</GoodsId>");
            sb.append("<Name>" + item.GoodsName + "</Name>");
            sb.append("<Quantity>" + item.Quantity + "</Quantity>");
            sb.append("<Price>" + item.Price + "</Price>");

            // The batch section is written only when the item has selected batches; each batch's
            // BatchCount is sent as its Quantity.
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

    /**
     * Produces the same <Good> blocks as composeRetreatSendData but without the header fields or a
     * <Goods> wrapper, because the receive request sends them directly as Goods.
     */
    public String composeConfirmReceivedData(Retreat retreat) {
        StringBuilder sb = new StringBuilder();
        for (RetreatItem item : retreat.RetreatItems) {
            sb.append("<Good>");
            sb.append("<OrderId>" + item.OrderId + "</OrderId>");
            sb.append("<RetreatId>" + retreat.Id + "</RetreatId>");
            sb.append("<ItemId>" + item.Id + "</ItemId>");
            sb.append("<ProductId>" + item.ProductId + "</ProductId>");
            sb.append("<GoodsId>" + item.GoodsId + "</GoodsId>");
            sb.append("<Name>" + item.GoodsName + "</Name>");
            sb.append("<Quantity>" + item.Quantity + "</Quantity>");
            sb.append("<Price>" + item.Price + "</Price>");

            // Batches again come from the item's SelectedBatchs, so a null or empty selection
            // sends the item with no batch section.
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
        return sb.toString();
    }

    /**
     * Builds the goods for inventory-in, taking batches from the retreat-wide InventoryBatch list
     * instead of per-item selections.
     */
    public String composeRetreatReceivedData(Retreat retreat) {
        StringBuilder sb = new StringBuilder();

        for (RetreatItem item : retreat.RetreatItems) {
            sb.append("<Good>");
            sb.append("<OrderId>" + item.OrderId + "</OrderId>");
            sb.append("<RetreatId>" + retreat.Id + "</RetreatId>");
            sb.append("<ItemId>" + item.Id + "</ItemId>");
            sb.append("<ProductId>" + item.ProductId + "</ProductId>");
            sb.append("<GoodsId>" + item.GoodsId + "</GoodsId>");
            sb.append("<Name>" + item.GoodsName + "</Name>");
            sb.append("<Quantity>" + item.Quantity + "</Quantity>");
            sb.append("<Price>" + item.Price + "</Price>");

            // Whenever InventoryBatch is non-empty, every item gets a BatchInventorys wrapper,
            // which stays empty if no batch matches that item.
            if (retreat.InventoryBatch != null && !retreat.InventoryBatch.isEmpty()) {
                sb.append("<BatchInventorys>");
                for (InventoryBatch batch : retreat.InventoryBatch) {
                    // A batch belongs to an item only when both ItemId and GoodsId match and Flag
                    // is 1. For example, a batch with ItemId 7, GoodsId 3 and Flag 0 is skipped
                    // even for item 7 of goods 3.
                    if (item.Id == batch.ItemId && item.GoodsId == batch.GoodsId && batch.Flag == 1) {
                        sb.append("<BatchInventory>");
                        sb.append("<BatchNumber>" + batch.BatchNumber + "</BatchNumber>");
                        // Uses the batch's Quantity field, whereas the selected-batch payloads use
                        // BatchCount.
                        sb.append("<Quantity>" + batch.Quantity + "</Quantity>");
                        sb.append("</BatchInventory>");
                    }
                }
                sb.append("</BatchInventorys>");
            }

            sb.append("</Good>");
        }

        return sb.toString();
    }

}
