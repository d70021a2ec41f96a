/*
 * Wraps the group-buy and merchant-promotion server calls. Each request method fills a parameter
 * map and posts it through baseOkHttpRequest from BaseBiz to a Route.axd method. It parses the
 * JSON reply with the shared mGson into a SuccessResponse and passes either Content or an error
 * text to the caller's MyResponseListener. Settlement and order submission first build XML-style
 * strings with getCommitOrderData and composeOrderData, then send each string as one parameter.
 * The remaining helpers choose a tiered GroupPriceRule by quantity and detect multi-spec goods,
 * all on one lazily created shared instance.
 */
package com.example.ecrbtb.mvp.group_list.biz;

import android.content.Context;
import android.text.TextUtils;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.PageData;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.group_list.bean.GroupDetailResponse;
import com.example.ecrbtb.mvp.group_list.bean.GroupGoods;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrderData;
import com.example.ecrbtb.mvp.group_list.bean.GroupPriceRule;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.bean.GroupProductParams;
import com.example.ecrbtb.mvp.group_list.bean.OrderGoods;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GroupListBiz extends BaseBiz {
    /**
     * Shared by getInstance and SingletonHolder; the holder reads it only once, when its class is
     * first initialised, so later calls update this field but do not rebuild the instance.
     */
    private static Context mContext;

    public GroupListBiz(Context context) {
        super(context);
    }

    /**
     * Keeps the application context rather than the given one, so a short-lived Activity is not
     * held by the static field. A null ctx leaves the previously stored context in place.
     */
    public static GroupListBiz getInstance(Context ctx) {
        if (ctx != null) {
            mContext = ctx.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM initialises this class lazily and thread-safely on the first
     * getInstance call, so INSTANCE is built with whatever mContext held right after that call
     * stored it.
     */
    private static class SingletonHolder {
        private static GroupListBiz INSTANCE = new GroupListBiz(mContext);
    }

    /**
     * 获取团购/商家促销列表数据
     */
    public void requestGroupListData(int groupFlag, int groupStatus, int pageIndex, final MyResponseListener<PageData<GroupProduct>> listener) {
        // Page size is fixed at 20 and results are sorted by Id descending; only Flag, GroupStatus
        // and PageIndex vary per call, and FK_Id comes from getProprietorId.
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");
        hm.put("Flag", String.valueOf(groupFlag));
        hm.put("Status", "1");
        hm.put("FKWay", "2");
        hm.put("GroupStatus", String.valueOf(groupStatus));
        hm.put("Condition", "");
        hm.put("PageIndex", String.valueOf(pageIndex));
        hm.put("PageSize", String.valueOf(20));
        hm.put("SortField", "Id");
        hm.put("SortDirect", "DESC");
        hm.put("FK_Id", getProprietorId() + "");
        hm.put("ZoneId", "0");
        baseOkHttpRequest("Route.axd?method=vast.market.groupbuy.list&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<PageData<GroupProduct>> groupBuyResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<PageData<GroupProduct>>>() {
                }.getType());
                // Content reaches onResponse only when the server reports Success; otherwise the
                // server's Message is handed to onError.
                if (groupBuyResponse != null && groupBuyResponse.Success) {
                    listener.onResponse(groupBuyResponse.Content);
                } else {
                    listener.onError(groupBuyResponse.Message);
                }
            }

            @Override
            public void onError(String error) {
                // Transport failures are forwarded with their original text.
                listener.onError(error);
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }
    /**
     * 获取团购/商家促销活动详情数据
     */
    public void requestGroupDetail(int groupFlag,int fkId,int groupType,int groupId,int itemId, final MyResponseListener<GroupDetailResponse> listener) {
        // Unlike the list request, FK_Id here is the caller's fkId, and the store id is sent as
        // UserId.
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");
        hm.put("FK_Id", String.valueOf(fkId));
        hm.put("Id", String.valueOf(groupId));//活动id
        hm.put("GroupType", String.valueOf(groupType));
        hm.put("ItemId", String.valueOf(itemId));
        hm.put("Flag", String.valueOf(groupFlag));
        hm.put("UserId", String.valueOf(getStoreId()));
        baseOkHttpRequest("Route.axd?method=vast.market.groupbuy.detail&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<GroupDetailResponse> storeResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<GroupDetailResponse>>() {
                }.getType());
                if (storeResponse != null && storeResponse.Success) {
                    listener.onResponse(storeResponse.Content);
                } else {
                    listener.onError(storeResponse.Message);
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
     * 获取团购/商家促销活动详情商品列表数据
     */
    public void rquestGroupGoodsData(int groupFlag,int fkId,int groupType,int groupId, final MyResponseListener<List<GroupGoods>> listener) {
        // The activity id is sent under the key GroupId here, while the detail request uses Id.
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");
        hm.put("FK_Id", String.valueOf(fkId));
        hm.put("GroupId", String.valueOf(groupId));//活动id
        hm.put("GroupType", String.valueOf(groupType));
        hm.put("Flag", String.valueOf(groupFlag));
        baseOkHttpRequest("Route.axd?method=vast.market.groupbuy.getgoods&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<List<GroupGoods>> storeResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<List<GroupGoods>>>() {
                }.getType());
                if (storeResponse != null && storeResponse.Success) {
                    listener.onResponse(storeResponse.Content);
                } else {
                    listener.onError(storeResponse.Message);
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
     * 获取团购/商家促销订单数量
     */
    public void rquestGroupOrderCount(int groupFlag,int groupId, final MyResponseListener<Integer> listener) {
        // Counts are queried for the current store (UserId from getStoreId, UserFlag 1).
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("v", "2.0");
        hm.put("GroupId", String.valueOf(groupId));//活动id
        hm.put("Flag", String.valueOf(groupFlag));
        hm.put("UserId", getStoreId() + "");
        hm.put("UserFlag", "1");
        baseOkHttpRequest("Route.axd?method=vast.order.groupbuy.getordercount&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> storeResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                if (storeResponse != null && storeResponse.Success) {
                    listener.onResponse(storeResponse.Content);
                } else {
                    listener.onError(storeResponse.Message);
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
     * 提交拼团/商家促销商品结算信息
     */
    public void commitGroupSettlement(int groupFlag, int groupType, int groupId, int groupItemId, int supplierId,List<GroupGoods> goodsList, final MyResponseListener<GroupOrder> listener) {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("v", "2.0");
        hm.put("FK_Id", getProprietorId() + "");
        hm.put("FK_Flag", "2");
        hm.put("UserId", getStoreId() + "");
        // The goods XML is URL-encoded first and then Base64-encoded, so the server must undo them
        // in the opposite order. Any line breaks in the Base64 text are stripped so the value
        // stays on one line.
        hm.put("productInfo", StringUtils.getBase64String(StringUtils.getURLEncoderString(getCommitOrderData(groupFlag,groupType,groupId,groupItemId,supplierId,goodsList))).replaceAll("\n", ""));
        baseOkHttpRequest("Route.axd?method=vast.order.groupbuy.getorderinfo&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<GroupOrder> storeResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<GroupOrder>>() {
                }.getType());
                if (storeResponse != null && storeResponse.Success) {
                    listener.onResponse(storeResponse.Content);
                } else {
                    listener.onError(storeResponse.Message);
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
     * 根据提供SupplierId,ProductId 获取拼团参数
     */
    public void requestGroupProductParams(int supplierId, int productId, final MyResponseListener<GroupProductParams> listener) {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("pid", productId + "");
        hm.put("FK_Id", supplierId + "");
        hm.put("FK_Flag", "2");
        // This endpoint does not reply with a SuccessResponse wrapper, so the reply is handled by
        // hand below.
        baseOkHttpRequest("Route.axd?method=vast.mall.product.relate&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // A literal reply of "false" is treated as failure and passed to onError as-is.
                // Any other text is parsed as a JSON array. If that array is empty, neither
                // onResponse nor onError is called.
                if (!data.equals("false")) {
                    try {
                        JSONArray jsonArray = new JSONArray(data);
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // Only the first array element is used; it is turned back into JSON
                            // text so Gson can map it onto GroupProductParams.
                            listener.onResponse(mGson.fromJson(jsonArray.get(0).toString(), GroupProductParams.class));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onError(e.getMessage());
                    }
                } else {
                    listener.onError(data);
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
     * 组装团购订单商品信息
     */
    public String getCommitOrderData(int groupFlag, int groupType, int groupId, int groupItemId, int supplierId, List<GroupGoods> goodsList) {
        // Builds tag fragments with no enclosing root element; this text becomes productInfo after
        // encoding in commitGroupSettlement.
        StringBuilder sb = new StringBuilder();
        sb.append("<Flag>" + groupFlag + "</Flag>");
        sb.append("<GroupType>" + groupType + "</GroupType>");
        sb.append("<GroupId>" + groupId + "</GroupId>");
        sb.append("<SupplierId>" + supplierId + "</SupplierId>");
        // GroupItemId is added only for the combination Flag 1 with GroupType 2.
        if (groupFlag == 1 && groupType == 2) {
            sb.append("<GroupItemId>" + groupItemId + "</GroupItemId>");
        }
        String goodsIds = "";
        int totalQuantity = 0;
        StringBuilder goodsSB = new StringBuilder();
        if (goodsList != null && !goodsList.isEmpty()) {
            for (GroupGoods goods : goodsList) {
                // Goods with zero quantity or zero group stock are skipped and count toward
                // neither GoodsIds nor TotalQuantity. Example: A (Id 5, qty 2, stock 10), B (Id 7,
                // qty 0), C (Id 9, qty 3, stock 4) give "5,9," and a total of 5.
                if (goods.GoodsNumber > 0&&goods.GroupStock>0) {//过滤数量或库存为0的商品
                    goodsIds = goodsIds + goods.Id + ",";
                    goodsSB.append("<Good>");
                    goodsSB.append("<FlagId>2</FlagId>");
                    goodsSB.append("<SupplierId>" + supplierId + "</SupplierId>");
                    goodsSB.append("<GroupId>" + groupId + "</GroupId>");
                    goodsSB.append("<ProductId>" + goods.ProductId + "</ProductId>");
                    goodsSB.append("<GoodsId>" + goods.Id + "</GoodsId>");
                    goodsSB.append("<Quantity>" + goods.GoodsNumber + "</Quantity>");
                    // A per-item Price is included only when groupFlag is 2.
                    if (groupFlag == 2) {
                        goodsSB.append("<Price>" + goods.SalesPrice + "</Price>");
                    }
                    goodsSB.append("</Good>");
                    totalQuantity = totalQuantity + goods.GoodsNumber;
                }
            }
        }
        // Drops the trailing comma, so the example gives "5,9". With a null or empty list, or with
        // every item filtered out, GoodsIds and Goods are empty and TotalQuantity is 0.
        sb.append("<GoodsIds>" + (goodsIds.endsWith(",") ? goodsIds.substring(0, goodsIds.length() - 1) : goodsIds) + "</GoodsIds>");
        sb.append("<Goods>" + goodsSB.toString() + "</Goods>");
        sb.append("<TotalQuantity>" + totalQuantity + "</TotalQuantity>");
        return sb.toString();
    }
    /**
     * 提交拼团/商家促销订单
     */
    public void commitGroupOrderData(GroupOrderData orderData,final MyResponseListener<String> listener){
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("v","2.0");
        hm.put("FK_Id", getProprietorId() + "");
        hm.put("FK_Flag", "2");
        // OrderInfo is sent as plain XML text, without the URL and Base64 encoding used for
        // productInfo.
        hm.put("Token", getStoreToken());
        hm.put("OrderInfo", composeOrderData(orderData));
        baseOkHttpRequest("Route.axd?method=vast.order.groupbuy.submits&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // With a raw SuccessResponse type, Gson maps a JSON-object Content to a
                // LinkedTreeMap, which the cast below relies on.
                SuccessResponse submitResponse = mGson.fromJson(data, new TypeToken<SuccessResponse>() {
                }.getType());
                if (submitResponse!=null&&submitResponse.Success){
                    LinkedTreeMap contetnMap=(LinkedTreeMap)submitResponse.Content;
                    // An inner Result of "OK" means success: the inner Content value is appended
                    // to the cashier page URL under Constants.BASE_URL, and that URL is returned.
                    // Any other Result passes the inner Content text to onError.
                    if (contetnMap.get("Result").equals("OK")){
                        listener.onResponse(Constants.BASE_URL + "Pay/Cashier.aspx?data=" + contetnMap.get("Content"));
                    }else {
                        listener.onError(contetnMap.get("Content").toString());
                    }
                }else {
                    // Falls back to a fixed message when the response is null or its Message is
                    // empty.
                    listener.onError(submitResponse!=null&&!StringUtils.isEmpty(submitResponse.Message)?submitResponse.Message:"订单信息提交失败，请稍后再试！");
                }
            }

            @Override
            public void onError(String error) {
                // Unlike the other requests, the transport error text is replaced by the same
                // fixed message.
                listener.onError("订单信息提交失败，请稍后再试！");
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }
    /**
     * 组装拼团/商家促销订单数据
     */
    public String composeOrderData(GroupOrderData orderData){
        // Needs non-null orderData, AddressData and OrderGoods. When InvoiceType is 1 it also
        // needs CommonInvoice, and when it is 2 it needs IncrementInvoices. Only the address
        // values go through encodeXmlText; all other values are appended in their plain string
        // form.
        StringBuilder sb=new StringBuilder();
        sb.append("<root>");
        sb.append("<Flag>" + orderData.Flag + "</Flag>");
        sb.append("<GroupId>" + orderData.GroupId + "</GroupId>");
        sb.append("<GroupItemId>" + orderData.GroupItemId + "</GroupItemId>");
        sb.append("<ProductId>" + orderData.ProductId + "</ProductId>");
        sb.append("<SupplierId>" + orderData.SupplierId + "</SupplierId>");
        sb.append("<AddressId>" + orderData.AddressData.Id + "</AddressId>");
        sb.append("<AddressProvince>" + encodeXmlText(orderData.AddressData.Province) + "</AddressProvince>");
        sb.append("<IsDelivery>" + orderData.IsDelivery + "</IsDelivery>");
        sb.append("<PayTypeId>" + orderData.PayTypeId + "</PayTypeId>");
        sb.append("<PaymentId>" + orderData.PaymentId + "</PaymentId>");
        sb.append("<InvoiceId>" + orderData.InvoiceId + "</InvoiceId>");
        sb.append("<InvoiceType>" + orderData.InvoiceType + "</InvoiceType>");
        sb.append("<DeliveryId>" + orderData.DeliveryId + "</DeliveryId>");
        sb.append("<DeliveryName>" + orderData.DeliveryName + "</DeliveryName>");
        sb.append("<LogisticsCost>" + orderData.LogisticsCost + "</LogisticsCost>");
        sb.append("<Payables>" + orderData.Payables + "</Payables>");
        sb.append("<ProductAmount>" + orderData.ProductAmount + "</ProductAmount>");
        // A non-positive Earnest is replaced by Payables. Example: Earnest 0 with Payables 128.5
        // writes 128.5, while Earnest 30 writes 30.
        sb.append("<Earnest>" + (orderData.Earnest>0?orderData.Earnest:orderData.Payables)+ "</Earnest>");
        sb.append("<Weight>" + orderData.TotalWeight + "</Weight>");
        sb.append("<SettleType>" + orderData.SettleType+"</SettleType>");
        sb.append("<FreeFreight>"+orderData.FreeFreight+"</FreeFreight>");
        sb.append("<Freight>" + orderData.Freight + "</Freight>");
        sb.append("<Taxes>" + orderData.Taxes + "</Taxes>");
        sb.append("<DeductionTotal>" + orderData.DeductionTotal + "</DeductionTotal>");
        sb.append("<CouponDiscount>" + orderData.CouponDiscount + "</CouponDiscount>");
        sb.append("<CouponDiscount>" + orderData.CouponDiscount + "</CouponDiscount>");
        sb.append("<Goods>");
        for (OrderGoods orderGoods:orderData.OrderGoods){
            sb.append("<Good>");
            // Each order line's own Id is written under the GroupItemId tag.
            sb.append("<GroupItemId>" + orderGoods.Id + "</GroupItemId>");
            sb.append("<ProductId>" + orderGoods.ProductId + "</ProductId>");
            sb.append("<GoodsId>" + orderGoods.GoodsId + "</GoodsId>");
            sb.append("<Quantity>" + orderGoods.Quantity + "</Quantity>");
            sb.append("<Earnest>" + orderGoods.Earnest + "</Earnest>");
            sb.append("<GroupPrice>" + orderGoods.GroupPrice + "</GroupPrice>");
            sb.append("</Good>");
        }
        sb.append("</Goods>");
        sb.append("<Consignee>");
        sb.append("<Province>" +encodeXmlText(orderData.AddressData.Province) + "</Province>");
        sb.append("<City>" +encodeXmlText(orderData.AddressData.City) + "</City>");
        sb.append("<Area>" +encodeXmlText(orderData.AddressData.Area) + "</Area>");
        sb.append("<Address>" +encodeXmlText(orderData.AddressData.Address) + "</Address>");
        sb.append("<Name>" +encodeXmlText(orderData.AddressData.Name) + "</Name>");
        sb.append("<Mobile>" +encodeXmlText(orderData.AddressData.Mobile) + "</Mobile>");
        sb.append("</Consignee>");
        sb.append("<Invoice>");
        sb.append("<InvType>" +orderData.InvoiceType + "</InvType>");
        // InvoiceType 1 adds the CommonInvoice fields and 2 adds the IncrementInvoices fields. Any
        // other value writes only InvType.
        if (orderData.InvoiceType==1){
            sb.append("<TaxpayerType>" +orderData.CommonInvoice.Type + "</TaxpayerType>");
            sb.append("<InvTitle>" +orderData.CommonInvoice.Rise + "</InvTitle>");
            sb.append("<Content>" +orderData.CommonInvoice.Content + "</Content>");
        }else if (orderData.InvoiceType==2){
            sb.append("<Name>" +orderData.IncrementInvoices.Unit + "</Name>");
            sb.append("<Code>" +orderData.IncrementInvoices.TaxCode + "</Code>");
            sb.append("<Address>" +orderData.IncrementInvoices.RegisterAddress + "</Address>");
            sb.append("<Tel>" +orderData.IncrementInvoices.Phone + "</Tel>");
            sb.append("<Bank>" +orderData.IncrementInvoices.BankName + "</Bank>");
            sb.append("<Account>" +orderData.IncrementInvoices.BankAccount + "</Account>");
            sb.append("<PostAddress>" +orderData.IncrementInvoices.ExpressAddress + "</PostAddress>");
        }
        sb.append("</Invoice>");
        sb.append("</root>");
        return sb.toString();
    }
    /**
     * String.valueOf turns null into the text "null". TextUtils.htmlEncode then escapes characters
     * such as < > & and quotes, so address text cannot break the tag structure.
     */
    private static String encodeXmlText(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }
    /**
     * Returns the rule for a quantity, or null when the list is null or empty or when no rule's
     * MinQuantity is reached.
     */
    public GroupPriceRule getGroupPriceRuleByNum(int num, List<GroupPriceRule> priceRules) {
        if (priceRules != null && !priceRules.isEmpty()) {
            // Sorts a copy, so the caller's list keeps its order. This depends on GroupPriceRule's
            // natural ordering, which reverseOrder reverses.
            List<GroupPriceRule> sortList=new ArrayList<>(priceRules);
            Collections.sort(sortList, Collections.<GroupPriceRule>reverseOrder());
            // The first rule in descending order with MinQuantity at most num wins. If the
            // ordering follows MinQuantity, rules at 1, 10 and 50 with num 12 are checked as 50,
            // then 10, and 10 is chosen; num 0 returns null.
            for (GroupPriceRule rule : sortList) {
                if (num >= rule.MinQuantity) {
                    return rule;
                }
            }
        }
        return null;
    }
    /**
     * Gives the unit price for the chosen quantity. MaxPrice is the fallback when no tier applies;
     * otherwise the matched rule's Price is used.
     */
    public double getPriceRulesData(GroupGoods goods){
        double goodsPrice = goods.MaxPrice;
        List<GroupPriceRule> rulesList =goods.PriceRules;
        GroupPriceRule minPriceRules=getGroupPriceRuleByNum(goods.GoodsNumber,rulesList);
        if(minPriceRules!=null){
            goodsPrice=minPriceRules.Price;
        }
        return goodsPrice;
    }

    /**
     * 检查是否多规格产品
     */
    public boolean isMultiSpec(List<GroupGoods> goodsList){
        // Returns true as soon as any item has a SpecValue that is non-empty and is neither "无"
        // nor "-". A null or empty list gives false.
        boolean isMultiSpec=false;
        if (goodsList!=null&&!goodsList.isEmpty()){
            for (GroupGoods goods:goodsList){
                if (!StringUtils.isEmpty(goods.SpecValue)&&!goods.SpecValue.equals("无")&&!goods.SpecValue.equals("-")){
                    isMultiSpec=true;
                    break;
                }
            }
        }
        return isMultiSpec;
    }
}
