/*
 * Fetches and submits a store's return and exchange orders through the shared Route.axd endpoint,
 * and turns the replies into beans and adapter rows. Each request method builds a string parameter
 * map that always names the store from getStoreId(), sends it with baseOkHttpRequest and maps the
 * reply or failure onto a MyResponseListener. The raw list reply is saved to a file so that
 * getRetreatData can rebuild the same rows later without a network call. Detail replies are parsed
 * into a Retreat whose depotId, OpenBatchNumber, items and InventoryBatch feed the XML fragments
 * built when confirming shipment or receipt.
 */
package com.example.ecrbtb.mvp.retreat_list.biz;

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

public class RetreatListBiz extends BaseBiz {

    /**
     * Static and shared by every caller; getInstance must set it before SingletonHolder is first
     * touched, because the holder builds INSTANCE from this value.
     */
    private static Context mContext;
    private static CategoryBiz mCategoryBiz;

    /**
     * Also sets the static mCategoryBiz, so every construction replaces the value held for all
     * callers.
     */
    public RetreatListBiz(Context context) {
        super(context);
        mCategoryBiz = CategoryBiz.getInstance(context);
    }

    /**
     * The holder class initialises on the first getInstance call, which creates a single lazily
     * built instance without explicit locking.
     */
    private static class SingletonHolder {
        private static RetreatListBiz INSTANCE = new RetreatListBiz(mContext);
    }
    /**
     * Keeps the application context instead of the caller's, so the cached reference is not tied
     * to an activity; a null ctx leaves any earlier context in place.
     */
    public static RetreatListBiz getInstance(Context ctx) {
        if (ctx != null) {
            mContext = ctx.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * 请求退换货总数
     */
    public void requestOrderCount(final MyResponseListener<OrderCount> listener) {
        // fromFKFlag "1" with fromFKId set to the store id scopes the count to this store, the
        // same pair the list request sends.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("fromFKFlag", "1");
        hm.put("fromFKId", "" + getStoreId());
        baseOkHttpRequest("Route.axd?method=vast.order.retreat.count&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                try {
                    // The reply is a JSON array and only its first element is read as the
                    // OrderCount; later elements are ignored.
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
                // Reached for an empty array, a JSON parse error, or a null Gson result, so all
                // three give the caller the same generic failure.
                listener.onError("获取退换货总数失败");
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
     * 退换货列表请求
     *
     * @param keywords        搜索关键字
     * @param orderStatus     退换货状态
     * @param pageIndex        页码
     */
    public void requestRetreatData(String keywords, String orderStatus, int pageIndex, final MyResponseListener<RetreatResponse> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("fromFKFlag", "1");
        hm.put("fromFKId", "" + getStoreId());
        hm.put("PageIndex", String.valueOf(pageIndex));
        // The page size is fixed at 20 rows, so the caller's pageIndex counts pages of 20.
        hm.put("PageSize", String.valueOf(20));
        hm.put("IsShowAllProduct", "True");

        // The filter goes to the server as a text condition; each clause is joined with " and "
        // only when something is already in the buffer.
        StringBuffer condition = new StringBuffer();
        if (!TextUtils.isEmpty(orderStatus)) {
            // Doubling single quotes keeps the status inside its quoted literal, for example ab'c
            // becomes 'ab''c'.
            condition.append((condition.length() > 0 ? " and " : "") + " a.Status = '" + orderStatus.replace("'", "''") + "'");
        }
        if (!TextUtils.isEmpty(keywords)) {
            // 单引号转义，避免关键字破坏查询条件
            condition.append((condition.length() > 0 ? " and " : "") + " a.OddNumber like '%" + keywords.replace("'", "''") + "%'");
        }

        // An empty condition is still sent when neither status nor keywords are given.
        hm.put("Condition", condition.toString());
        hm.put("SortField", "a.Id");
        hm.put("SortDirect", "DESC");
        baseOkHttpRequest("Route.axd?method=vast.order.retreat.list&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The raw reply is written to the file before parsing, so getRetreatData later
                // sees exactly what the server returned, even if parsing here gives null.
                SDCardUtils.saveJsonToFile(mContext, "my_retreat_list", data);
                // A null result from Gson reports the generic failure instead of passing null on.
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

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * 首次从本地获取数据进行展示
     */
    public List<MultiItemEntity> getRetreatData() {
        // Returns an empty list, never null, when there is no saved file or it parses to null.
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();
        String orderJson = SDCardUtils.getFileByJson(mContext, "my_retreat_list");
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
     * 处理仓库退换货单列表数据集合
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(RetreatResponse retreatData) {
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();
        // A missing or empty data list gives an empty result.
        if (retreatData != null && retreatData.data != null && !retreatData.data.isEmpty()) {
            for (RetreatResponseItem retreatResponseItem : retreatData.data) {
                // An entry is skipped entirely when either its Return list or its ReturnItems list
                // is null or empty, so a return with no items is never shown.
                if (retreatResponseItem != null && retreatResponseItem.Return != null && !retreatResponseItem.Return.isEmpty()
                        && retreatResponseItem.ReturnItems != null && !retreatResponseItem.ReturnItems.isEmpty()) {
                    // Each Retreat becomes a header row (RetreatOrder), its own item rows, then
                    // the Retreat itself as a footer row. For Return ids 5 and 7 and items with
                    // RetreatId 5, 7, 5, the rows are Order5, item1, item3, Retreat5, Order7,
                    // item2, Retreat7.
                    for (Retreat retreat : retreatResponseItem.Return) {
                        RetreatOrder retreatOrder = new RetreatOrder();
                        retreatOrder.Retreat = retreat;
                        multiItemEntityList.add(retreatOrder);
                        List<RetreatItem> retreatItems = new ArrayList<>();
                        for (RetreatItem retreatItem : retreatResponseItem.ReturnItems) {
                            // Items are matched to their Retreat by id and get a back reference,
                            // so an item row can reach its order's data.
                            if (retreatItem.RetreatId == retreat.Id){
                                retreatItem.Retreat = retreat;
                                retreatItems.add(retreatItem);
                            }
                        }
                        // The matched list is also stored on the Retreat, so the footer row and
                        // the later compose methods see the same items.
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
     * 获取退换货单详情数据
     */
    public void requestDetailData(String oddNumber, final MyResponseListener<Retreat> listener) {
        HashMap<String, String> hm = new HashMap<>();
        // The odd number goes through StringUtils.getBase64String before sending; the other detail
        // parameters are sent as plain text.
        hm.put("OddNumber", StringUtils.getBase64String(oddNumber));
        hm.put("FKId", "" + getStoreId());
        hm.put("FKFlag", "1");

        baseOkHttpRequest("Route.axd?method=vast.order.retreat.get&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // Whatever convertionRetreatDetail returns is passed to onResponse, so the caller
                // must handle a null Retreat on this success path.
                listener.onResponse(convertionRetreatDetail(data));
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
     * 格式化退换货单详情数据
     */
    public Retreat convertionRetreatDetail(String json) {
        // Stays null for empty input or when parsing fails before the Retreat object is built.
        Retreat retreat = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject retreatObj = jsonObject.optJSONObject("Retreat");
                JSONArray itemArray = jsonObject.optJSONArray("RetreatItem");
                JSONArray logArray = jsonObject.optJSONArray("RetreatLog");
                JSONArray logistcArray = jsonObject.optJSONArray("RetreatLogistics");
                JSONArray sendBatchArray = jsonObject.optJSONArray("Batchs");
                JSONArray inventoryBatchArray = jsonObject.optJSONArray("InventoryBatch");
                // getInt throws when depotId or OpenBatchNumber is missing; the catch below then
                // returns null, because retreat has not been assigned yet.
                int depotId = jsonObject.getInt("depotId");
                int openBatchNumber = jsonObject.getInt("OpenBatchNumber");
                // depotId and OpenBatchNumber live at the top level of the reply, not inside the
                // Retreat object, so they are copied onto the bean after parsing.
                retreat = mGson.fromJson(retreatObj.toString(), Retreat.class);
                if (retreat != null) {
                    retreat.depotId = depotId;
                    retreat.OpenBatchNumber = openBatchNumber;
                    // Each list is parsed from its own top-level array; if one array is absent,
                    // the exception is caught and the Retreat is returned with only the lists set
                    // before it.
                    retreat.RetreatItems = mGson.fromJson(itemArray.toString(), new TypeToken<ArrayList<RetreatItem>>() {
                    }.getType());
                    retreat.RetreatLogs = mGson.fromJson(logArray.toString(), new TypeToken<ArrayList<RetreatLog>>() {
                    }.getType());
                    retreat.RetreatLogistics = mGson.fromJson(logistcArray.toString(), new TypeToken<ArrayList<RetreatLogistic>>() {
                    }.getType());
                    retreat.Batchs = mGson.fromJson(sendBatchArray.toString(), new TypeToken<ArrayList<SendBatch>>() {
                    }.getType());
                    retreat.InventoryBatch = mGson.fromJson(inventoryBatchArray.toString(), new TypeToken<ArrayList<InventoryBatch>>() {
                    }.getType());
                }
            } catch (Exception e) {
                // Any failure is only logged; the caller sees null or a partly filled Retreat,
                // never an exception.
                e.printStackTrace();
            }
        }
        return retreat;
    }

    /**
     * 请求物流数据
     */
    public void getLogisticsData(final MyResponseListener<List<Logistic>> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("FkFlag", "1");
        hm.put("FKId", "" + getStoreId());
        baseOkHttpRequest("Route.axd?method=vast.annex.logistics.list&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The parsed list goes straight to onResponse, with no null or empty check.
                List<Logistic> retrunLogistics = mGson.fromJson(data, new TypeToken<ArrayList<Logistic>>() {
                }.getType());
                listener.onResponse(retrunLogistics);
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
     * 确认退换货发货
     */
    public void confirmRetreatSendData(Retreat retreat, Logistic logistic, String oddNumber, String address, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        // RetreatId is sent both as a parameter and inside the Retreat XML built by
        // composeRetreatSendData.
        hm.put("RetreatId", "" + retreat.Id);
        hm.put("FKId", "" + getStoreId());
        hm.put("FkFlag", "1");
        // Id is the chosen logistics company's id; OddNumber here is the shipment tracking number
        // supplied by the caller, not the retreat's odd number.
        hm.put("Id", "" + logistic.Id);
        hm.put("LogisticsName", "" + logistic.Name);
        hm.put("OddNumber", oddNumber);
        hm.put("TakeAddress", "" + address);
        // OperId reuses the store id, and OperName adds a fixed suffix marking the operator as the
        // customer side.
        hm.put("OperId", "" + getStoreId());
        hm.put("OperName", getStoreName() + "【客户】");
        hm.put("DepotId", "" + retreat.depotId);
        hm.put("Retreat", composeRetreatSendData(retreat));
        baseOkHttpRequest("Route.axd?method=vast.order.retreat.send&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The reply is read as an integer; any value above zero is success, and zero or
                // less reports failure.
                if (Integer.parseInt(data) > 0) {
                    listener.onResponse("确认发货成功");
                } else {
                    listener.onError("确认发货失败");
                }
            }

            @Override
            public void onError(String error) {
                // Transport errors are replaced by the fixed failure text, so the server's message
                // is not shown to the caller.
                listener.onError("确认发货失败");
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * 确认退换货收货
     */
    public void confirmRetreatReceived(Retreat retreat, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("RetreatId", "" + retreat.Id);
        hm.put("DepotId", "" + retreat.depotId);
        hm.put("FKId", "" + getStoreId());
        hm.put("FkFlag", "1");
        hm.put("OperId", "" + getStoreId());
        hm.put("OperName", getStoreName() + "【客户】");
        // Batch quantities for receipt come from the detail's InventoryBatch list, not from
        // user-selected batches, so the Retreat should come from convertionRetreatDetail.
        hm.put("Retreat", composeRetreatReceivedData(retreat));
        // Uses the same finish method as confirmRetreatCollection, but this call also sends
        // DepotId and the goods XML.
        baseOkHttpRequest("Route.axd?method=vast.order.retreat.finish&format=Json", hm, new IDataResponse<String>() {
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

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * 确认收款
     */
    public void confirmRetreatCollection(Retreat retreat, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("RetreatId", "" + retreat.Id);
        hm.put("FKId", "" + getStoreId());
        hm.put("FkFlag", "1");
        hm.put("OperId", "" + getStoreId());
        hm.put("OperName", getStoreName() + "【客户】");
        // Same finish method as confirmRetreatReceived but with no DepotId or Retreat XML; the
        // server tells the two apart only by these parameters.
        baseOkHttpRequest("Route.axd?method=vast.order.retreat.finish&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                if (Integer.parseInt(data) > 0) {
                    listener.onResponse("确认收款成功");
                } else {
                    listener.onError("确认收款失败");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("确认收款失败");
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * 取消申请
     */
    public void cancelRetreatApply(Retreat retreat, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("RetreatId", "" + retreat.Id);
        hm.put("FKId", "" + getStoreId());
        hm.put("FkFlag", "1");
        hm.put("OperId", "" + getStoreId());
        hm.put("OperName", getStoreName() + "【客户】");
        // Sends only the retreat id and operator fields; no item data is needed to cancel.
        baseOkHttpRequest("Route.axd?method=vast.order.retreat.cancel&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                if (Integer.parseInt(data) > 0) {
                    listener.onResponse("取消申请成功");
                } else {
                    listener.onError("取消申请失败");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("取消申请失败");
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * 查询供应商商品的配账规则
     */
    @Override
    public List<PriceRules> findPriceRulesById(int supplierId, int productId, int goodsId) {
        // Returns null when the database query throws; the error is only logged.
        List<PriceRules> list = null;
        try {
            list = db.selector(PriceRules.class)
                    .where("SupplierId", "=", supplierId)
                    .and("ProductId", "=", productId)
                    .and("GoodsId", "=", goodsId).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取商品配账规则
     */
    public String getOrderPriceRules(double payables, int payableIntegral, int deductionIntegral, boolean isDeduction) {
        String rules;
        // Deduction points are added to the payable points only when not deducting. For
        // payableIntegral 10 and deductionIntegral 5, isDeduction false gives 15, and true gives
        // 10.
        int integral = payableIntegral + (isDeduction ? 0 : deductionIntegral);
        // Cash and points together give "¥" plus the formatted amount, then " + 15积分"; with
        // neither positive the text falls back to "¥0.00".
        if (payables > 0 && integral > 0) {
            rules = "¥" + MoneyUtil.convertMoneyFormat(payables) + " + " + integral + "积分";
        } else if (integral > 0) {
            rules = integral + "积分";
        } else if (payables > 0) {
            rules = "¥" + MoneyUtil.convertMoneyFormat(payables);
        } else {
            rules = "¥0.00";
        }
        // When deducting, the deducted points are added as a suffix, so 12.5 with 10 points and 5
        // deducted reads as the formatted cash + 10积分 followed by 抵扣5积分.
        if (deductionIntegral > 0 && isDeduction) {
            rules = rules + " 抵扣" + deductionIntegral + "积分";
        }
        return rules;
    }

    /**
     * 组装退换货子商品数据
     */
    public String composeRetreatItemData(Retreat retreat) {
        StringBuilder sb = new StringBuilder();
        // Each item becomes one Item element; a null RetreatItems list throws here.
        for (RetreatItem item : retreat.RetreatItems) {
            sb.append("<Item>");
            sb.append("<Id>" + item.Id + "</Id>");
            // BarterGoodsId is always 0, so no replacement goods are named.
            sb.append("<BarterGoodsId>0</BarterGoodsId>");
            sb.append("</Item>");
        }
        return sb.toString();
    }

    /**
     * 组装退换货发货数据
     */
    public String composeRetreatSendData(Retreat retreat) {
        StringBuilder sb = new StringBuilder();
        sb.append("<RetreatId>" + retreat.Id + "</RetreatId>");
        sb.append("<DepotId>" + retreat.depotId + "</DepotId>");
        // IsBatch is written as true only when OpenBatchNumber is exactly 1; any other value gives
        // false.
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
            // Shipment batches come from the item's SelectedBatchs, with BatchCount sent as
            // Quantity; items without selected batches get no BatchInventorys element.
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
     * 组装退换货收货商品数据
     */
    public String composeRetreatReceivedData(Retreat retreat) {
        StringBuilder sb = new StringBuilder();
        sb.append("<RetreatId>" + retreat.Id + "</RetreatId>");
        sb.append("<DepotId>" + retreat.depotId + "</DepotId>");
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
            // The BatchInventorys wrapper is written for every item whenever the retreat has any
            // inventory batches, even if none match this item, so an item can carry an empty
            // wrapper.
            if (retreat.InventoryBatch != null && !retreat.InventoryBatch.isEmpty()) {
                sb.append("<BatchInventorys>");
                for (InventoryBatch batch : retreat.InventoryBatch) {
                    // A batch belongs to the item only if ItemId and GoodsId both match and Flag
                    // is 1. Item 3 with goods 8 takes batches (3,8,1) but not (3,8,0) or (4,8,1).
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

}
