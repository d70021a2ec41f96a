/*
 * Turns the order-preview JSON from the server into callbacks on an IOrderResponse, and turns an
 * OrderData back into an XML order that is posted to the submit route. handlerOrderData reads
 * totals, pay types and coupons, and gives each supplier order the coupons that match it. It uses
 * getOrderListData to build SupplierOrder, Product and Goods objects. commitOrderData calls
 * composeOrderData for the "order" parameter, then reports either the Data field or an error text
 * to the listener. One shared instance is created lazily through the holder class and depends on
 * the context stored by getInstance.
 */
package com.example.ecrbtb.mvp.supplier.genorder.biz;

import android.content.Context;
import android.text.TextUtils;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.order.bean.OrderData;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.bean.SupplierOrder;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.order.biz.IOrderResponse;
import com.example.ecrbtb.mvp.order.biz.OrderBiz;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口调用类
 */
public class GenOrderBiz extends BaseBiz {

    /**
     * Static so the holder class can read it when it builds the instance; getInstance stores the
     * application context here.
     */
    private static Context mContext;
    /**
     * Used only for the default-address lookup when the preview carries a non-zero AddressId.
     */
    private OrderBiz mOrderBiz;

    public GenOrderBiz(Context context) {
        super(context);
        mOrderBiz = OrderBiz.getInstance(context);
    }

    /**
     * Set mContext before anything touches SingletonHolder: the instance is built with whatever
     * context is stored when the holder is first used. If the first call passes null, the instance
     * is built with a null context and keeps it.
     */
    public static GenOrderBiz getInstance(Context ctx) {
        if (ctx != null) {
            mContext = ctx.getApplicationContext();            //这里使用了ApplicationContext避免内存泄露
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * 处理订单数据接口的返回值
     *
     * @param result      接口返回字符串
     * @param iResponse 数据返回接口
     */
    public void handlerOrderData(String result, IOrderResponse iResponse) {
        // A null or empty result produces no callbacks at all.
        if (!StringUtils.isEmpty(result)) {
            try {
                JSONObject jsonData = new JSONObject(result);
                int addressId = jsonData.optInt("AddressId");
                // optInt gives 0 when AddressId is missing, so 0 skips the lookup; the listener
                // ignores both its result and its error.
                if (addressId != 0) {
                    mOrderBiz.getDefaultAddress(addressId, new MyResponseListener<String>() {
                        @Override
                        public void onResponse(String result) {

                        }

                        @Override
                        public void onError(String error) {

                        }
                    });
                }
                // optDouble gives NaN, not 0, for a missing amount key, and that NaN is passed on
                // unchanged to the callbacks below.
                double total_amount = jsonData.optDouble("TotalAmount");
                double discount_amount = jsonData.optDouble("DiscountAmount");
                int integral = jsonData.optInt("PayableIntegral");
                double freight = jsonData.optDouble("Freight");
                int goodsQuantity = jsonData.optInt("Quantity");
                int AccountIntegral = jsonData.optInt("AccountIntegral");
                int DeductionIntegral = jsonData.optInt("DeductionIntegral");
                double DeductionTotal = jsonData.optDouble("DeductionTotal");
                iResponse.getDeductionIntegral(AccountIntegral, DeductionIntegral, DeductionTotal);

                String productIds = jsonData.optString("ProductIds");
                // Strips the brackets of a JSON-style list, so "[12,34]" becomes "12,34"; a value
                // missing either bracket is passed on unchanged.
                if (productIds.contains("[") && productIds.contains("]")) {
                    productIds = productIds.replace("[", "").replaceAll("]", "");
                }
                String productInfo = jsonData.optString("ProductInfo");
                // Callbacks run in a fixed order: deduction, prices, commit data, pay types,
                // coupons, then supplier orders. The last three run only when their keys are
                // present.
                iResponse.getPriceAndIntegral(goodsQuantity, total_amount, discount_amount, integral, freight);
                iResponse.getCommitData(productIds, productInfo);
                //支付方式
                if (jsonData.has("PayTypes")) {
                    List<PayType> payTypes = mGson.fromJson(jsonData.optString("PayTypes"), new TypeToken<List<PayType>>() {
                    }.getType());
                    iResponse.getPayTypesData(payTypes);
                }
                //优惠券等以及订单Suppliers
                if (jsonData.has("Suppliers") || jsonData.has("Coupons")) {
                    //底部优惠券
                    List<Coupon> couponList = mGson.fromJson(jsonData.optString("Coupons"), new TypeToken<List<Coupon>>() {
                    }.getType());
                    // Only coupons with a positive DiscountAmount are kept, and the filtered list
                    // is both sent to getCouponsData and matched to stores below. The null check
                    // covers an absent or empty Coupons value.
                    List<Coupon> couponData = new ArrayList<>();
                    if (couponList != null && !couponList.isEmpty()) {
                        for (Coupon coupon : couponList)
                            if (coupon.DiscountAmount > 0) {
                                couponData.add(coupon);
                            }
                    }
                    iResponse.getCouponsData(couponData);
                    //订单列表
                    List<SupplierOrder> orderListData = getOrderListData(jsonData.optString("Suppliers"));

                    //计算店铺优惠券
                    if (orderListData != null && couponData != null) {
                        for (SupplierOrder supplierOrder : orderListData) {
                            // Orders that already carry coupons from the server keep them. Only
                            // empty ones get the coupons whose Terminal is not 1 and whose
                            // comma-separated FKId list contains this order's SupplierId. For
                            // example, FKId "5,9" would match SupplierId 9 if the helper finds it.
                            if (supplierOrder.Coupons == null || supplierOrder.Coupons.isEmpty()) {
                                List<Coupon> useCouPons = new ArrayList<>();
                                for (Coupon coupon : couponData) {
                                    if (coupon.Terminal != 1) {
                                        String[] fkIdArry = coupon.FKId.split(",");
                                        if (fkIdArry != null && fkIdArry.length > 0) {
                                            boolean isUse = CommonUtils.useArraysBinarySearch(fkIdArry, String.valueOf(supplierOrder.SupplierId));
                                            if (isUse) {
                                                useCouPons.add(coupon);
                                            }
                                        }
                                    }
                                }
                                supplierOrder.Coupons = useCouPons;
                            }
                        }
                    }
                    // Called even when only Coupons was present, in which case the list is empty.
                    iResponse.getSupplierOrderData(orderListData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理订单数据
     *
     * @param result 返回结果
     * @return 订单数据集合
     */
    private List<SupplierOrder> getOrderListData(String result) {
        // The list collects orders one by one, so when any exception occurs the orders already
        // parsed are still returned.
        List<SupplierOrder> orderList = new ArrayList<>();
        if (!TextUtils.isEmpty(result)) {
            try {
                // Gson maps each order's flat fields, and its Products array is rebuilt by hand
                // below and replaces whatever Gson put there.
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject order = jsonArray.optJSONObject(i);
                    SupplierOrder goodsData = mGson.fromJson(order.toString(), SupplierOrder.class);
                    List<Product> productData = new ArrayList<>();
                    JSONArray products = order.optJSONArray("Products");
                    // isNull(0) is true for an empty array, so an empty Products list leaves
                    // productData empty.
                    if (products != null && !products.isNull(0)) {
                        for (int j = 0; j < products.length(); j++) {
                            JSONObject product = products.optJSONObject(j);
                            if (product != null) {
                                // The JSON boolean IsDeduction is rewritten as 1 or 0 before Gson
                                // maps the object, so the bean receives a number. The same step is
                                // repeated for each goods entry.
                                product.put("IsDeduction", product.optBoolean("IsDeduction") ? 1 : 0);
                            }
                            List<Goods> goodsList = new ArrayList<>();
                            JSONArray goods = product.optJSONArray("Goods");
                            if (goods != null && !goods.isNull(0)) {
                                for (int k = 0; k < goods.length(); k++) {
                                    JSONObject goodsObject = goods.optJSONObject(k);
                                    if (goodsObject != null) {
                                        goodsObject.put("IsDeduction", goodsObject.optBoolean("IsDeduction") ? 1 : 0);
                                    }
                                    goodsList.add(mGson.fromJson(goodsObject.toString(), Goods.class));
                                }
                            }
                            Product productDetail = mGson.fromJson(product.toString(), Product.class);
                            // Nested goods are stored in Goods_2 from the hand-parsed list rather
                            // than taken from Gson's mapping of the product.
                            productDetail.Goods_2 = goodsList;
                            productData.add(productDetail);
                        }
                    }
                    goodsData.Products = productData;
                    orderList.add(goodsData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return orderList;
    }

    /**
     * 提交订单XML
     *
     * @param orderData 订单
     */
    public void commitOrderData(final OrderData orderData, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        // Token, manager and store ids come from BaseBiz, and the whole order travels as one XML
        // string in "order".
        hm.put("token", getStoreToken());
        hm.put("ManagerId", "" + getManagerId());
        hm.put("StoreId", "" + getStoreId());
        hm.put("ClerkId", "" + 0);      //这里不需要推荐店员，递给默认值
        hm.put("order", composeOrderData(orderData));

        baseOkHttpRequest("Route.axd?method=vast.order.trade.submits&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String result) {
                try {
                    // Any response containing "ERROR" is treated as a failure. The text has every
                    // '|' removed, is lowercased, and loses its first six characters before it
                    // goes to onError.
                    if (result.contains("ERROR")) {
                        String data = result.replace("|", "").toLowerCase();
                        listener.onError(data.substring(6));
                    } else {
                        // On success only the Data field is handed on; a body that is not valid
                        // JSON ends in the generic failure message.
                        JSONObject data = new JSONObject(result);
                        listener.onResponse(data.optString("Data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onError("提交订单失败");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("提交订单失败");
            }

            @Override
            public void onComplete(String complete) {

            }
        });
    }

    /**
     * 组合订单XML
     *
     * @param orderData 订单数据
     * @return xml
     */
    public String composeOrderData(OrderData orderData) {
        // Free-text values are escaped through encodeXmlText, while ids, numbers and
        // ProductIds/ProductInfo are inserted raw. AddressData and supplierOrders must be non-null
        // or this throws.
        StringBuilder sb = new StringBuilder();
        sb.append("<root>");
        sb.append("<action></action>");
        sb.append("<Buy>");
        sb.append("<ProductIds>" + orderData.ProductIds + "</ProductIds>");
        sb.append("<ProductInfo>" + orderData.ProductInfo + "</ProductInfo>");
        sb.append("<AddressId>" + orderData.AddressData.Id + "</AddressId>");
        sb.append("<AddressProvince>" + encodeXmlText(orderData.AddressData.Province) + "</AddressProvince>");
        sb.append("<IsDelivery>" + orderData.IsDelivery + "</IsDelivery>");
        sb.append("<PayTypeId>" + orderData.PayType + "</PayTypeId>");
        sb.append("<Payables>" + orderData.PayPrice + "</Payables>");
        sb.append("<AccountDeductionIntegral>" + orderData.DeductionIntegral + "</AccountDeductionIntegral>");

        // DiscountType 0 or less writes the literal two quotes, 1 writes "Rebate" plus a Rebate
        // element, and any other positive type writes "Mins". Only type 2 adds a Minus element
        // holding DiscountRate.
        sb.append("<DiscountType>" + (orderData.DiscountType > 0 ? (orderData.DiscountType == 1 ? "Rebate" : "Mins") : "''") + "</DiscountType>");
        if (orderData.DiscountType > 0) {
            if (orderData.DiscountType == 1) {
                sb.append("<Rebate>" + orderData.DiscountRate + "</Rebate>");
            } else if (orderData.DiscountType == 2) {
                sb.append("<Minus>" + orderData.DiscountRate + "</Minus>");
            }
        }
        sb.append("<IsSubOrder>1</IsSubOrder>");
        sb.append("<InvoiceType>" + orderData.InvoiceType + "</InvoiceType>");
        sb.append("<CouponIds>" + orderData.CouponIds + "</CouponIds>");
        sb.append("<BuyRemark>" + (TextUtils.isEmpty(orderData.BuyRemark) ? "" : encodeXmlText(orderData.BuyRemark)) + "</BuyRemark>");
        sb.append("</Buy>");
        //订单数据
        sb.append("<Suppliers>");
        for (SupplierOrder supplierOrder : orderData.supplierOrders) {
            sb.append("<Supplier>");
            sb.append("<SupplierId>" + supplierOrder.SupplierId + "</SupplierId>");
            sb.append("<BuyRemark>" + (TextUtils.isEmpty(supplierOrder.BuyRemark) ? "" : encodeXmlText(supplierOrder.BuyRemark)) + "</BuyRemark>");
            sb.append("<Coupon>");
            // Without a selected coupon, or without its inner Coupon, the id is sent as 0. A null
            // coupon also leaves number and password empty.
            sb.append("<CouponId>" + ((supplierOrder.coupon == null || supplierOrder.coupon.Coupon == null) ? 0 : supplierOrder.coupon.Coupon.Id) + "</CouponId>");
            sb.append("<CouponNumber>" + (supplierOrder.coupon == null ? "" : encodeXmlText(supplierOrder.coupon.CouponNumber)) + "</CouponNumber>");
            sb.append("<CouponPassword>" + (supplierOrder.coupon == null ? "" : encodeXmlText(supplierOrder.coupon.CouponPassword)) + "</CouponPassword>");
            sb.append("</Coupon>");
            sb.append("</Supplier>");
        }
        sb.append("</Suppliers>");

        //收货人
        sb.append("<Consignee>");
        sb.append("<Province>" + encodeXmlText(orderData.AddressData.Province) + "</Province>");
        sb.append("<City>" + encodeXmlText(orderData.AddressData.City) + "</City>");
        sb.append("<Area>" + encodeXmlText(orderData.AddressData.Area) + "</Area>");
        sb.append("<Address>" + encodeXmlText(orderData.AddressData.Address) + "</Address>");
        sb.append("<Name>" + encodeXmlText(orderData.AddressData.Name) + "</Name>");
        sb.append("<Mobile>" + encodeXmlText(orderData.AddressData.Mobile) + "</Mobile>");
        sb.append("</Consignee>");
        sb.append("<Invoice>");
        sb.append("<InvType>" + orderData.InvoiceType + "</InvType>");
        // Type 1 needs CommonInvoice and type 2 needs IncrementInvoices to be non-null. Any other
        // type sends only InvType.
        if (orderData.InvoiceType == 1) {//普通发票
            sb.append("<TaxpayerType>" + encodeXmlText(orderData.CommonInvoice.Type) + "</TaxpayerType>");
            sb.append("<InvTitle>" + encodeXmlText(orderData.CommonInvoice.Rise) + "</InvTitle>");
            sb.append("<Code>" + encodeXmlText(orderData.CommonInvoice.Code) + "</Code>");
            sb.append("<Content>" + encodeXmlText(orderData.CommonInvoice.Content) + "</Content>");
        } else if (orderData.InvoiceType == 2) {//增值发票
            sb.append("<Name>" + encodeXmlText(orderData.IncrementInvoices.Unit) + "</Name>");
            sb.append("<Code>" + encodeXmlText(orderData.IncrementInvoices.TaxCode) + "</Code>");
            sb.append("<Address>" + encodeXmlText(orderData.IncrementInvoices.RegisterAddress) + "</Address>");
            sb.append("<Tel>" + encodeXmlText(orderData.IncrementInvoices.Phone) + "</Tel>");
            sb.append("<Bank>" + encodeXmlText(orderData.IncrementInvoices.BankName) + "</Bank>");
            sb.append("<Account>" + encodeXmlText(orderData.IncrementInvoices.BankAccount) + "</Account>");
            sb.append("<PostAddress>" + encodeXmlText(orderData.IncrementInvoices.ExpressAddress) + "</PostAddress>");
        }
        sb.append("</Invoice>");
        sb.append("</root>");
        return sb.toString();
    }

    /**
     * String.valueOf turns a null field into the text "null" before escaping. htmlEncode then
     * escapes characters such as < and & so text cannot break the XML.
     */
    private static String encodeXmlText(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    //利用java的单例模式中的"Holder模式"可以在保证线程安全的前提下，推迟实例的创建，并且线程安全的获取实例(getInstance())不需要使用同步(synchronized)。
    private static class SingletonHolder {
        /**
         * Built once, when SingletonHolder is first loaded inside getInstance, using mContext as
         * it stands then; class loading makes this creation thread-safe without locks.
         */
        private static GenOrderBiz INSTANCE = new GenOrderBiz(mContext);
    }
}
