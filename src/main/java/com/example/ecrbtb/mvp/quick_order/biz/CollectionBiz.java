/*
 * Fetches quick-purchase data from the server (favourites, frequently bought products, received
 * orders, barcode lookups and re-ordering) and works on the local database for goods and price
 * rules. Each request method saves the raw JSON into a named cache file before parsing it. The
 * matching getter reads that file back and rebuilds the list offline, so a getter only returns
 * data after its request has saved some. One instance is shared through getInstance, and every
 * method relies on the static application context that getInstance records.
 */
package com.example.ecrbtb.mvp.quick_order.biz;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.ProductResponse;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.order_list.bean.TradeOrder;
import com.example.ecrbtb.mvp.quick_order.bean.BarCodeResponse;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.supplier.order.bean.SupplierOrderResponse;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.SDCardUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * 快速采购业务
 */

public class CollectionBiz extends BaseBiz {
    /**
     * Application context set by getInstance and read by every cache read and write, so
     * getInstance must run with a non-null context before any method that touches a cache file.
     */
    private static Context mContext;

    public CollectionBiz(Context context) {
        super(context);
    }

    /**
     * Only a non-null context replaces the stored one. The singleton is built when SingletonHolder
     * is first touched, so if the very first call passes null, the instance is built with a null
     * context.
     */
    public static CollectionBiz getInstance(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        return CollectionBiz.SingletonHolder.INSTANCE;
    }

    /**
     * 获取收藏数据列表
     */
    public void requestCollectionData(int pageIndex, final MyResponseListener<ProductResponse> listener) {
        // Favourite products for the current store are requested 20 per page, sorted by product
        // name ascending. The same store keys are used by requestCommodityData.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("FK_Flag", "1");
        hm.put("FK_Id", String.valueOf(getStoreId()));
        hm.put("PageIndex", String.valueOf(pageIndex));
        hm.put("PageSize", String.valueOf(20));
        hm.put("Condition", "");
        hm.put("OrderBy", "<ProductName>ASC</ProductName>");
        baseOkHttpRequest("Route.axd?method=vast.mall.product.favorite&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The JSON is cached before parsing so that getCollectionData can rebuild this
                // list from the file later.
                SDCardUtils.saveJsonToFile(mContext, "quick_order_collect", data);
                ProductResponse responseData = mGson.fromJson(data, ProductResponse.class);
                listener.onResponse(responseData);
            }

            @Override
            public void onError(String response) {
                listener.onError(response);
            }

            @Override
            public void onComplete(String response) {

            }
        });
    }

    /**
     * 获取缓存文件中收藏数据列表
     */
    public List<Product> getCollectionData() {
        // Reads the file written by requestCollectionData under the same name, then normalises it
        // through handlerProductData.
        String json = SDCardUtils.getFileByJson(mContext, "quick_order_collect");
        return handlerProductData(json);
    }

    /**
     * 获取常用商品数据列表
     */
    public void requestCommodityData(int pageIndex, final MyResponseListener<ProductResponse> listener) {
        final HashMap<String, String> hm = new HashMap<>();
        hm.put("FK_Flag", "1");
        hm.put("FK_Id", "" + getStoreId());
        hm.put("PageIndex", String.valueOf(pageIndex));
        hm.put("PageSize", String.valueOf(20));
        hm.put("Condition", "");

        // Frequently bought products use the same paging and store keys as the favourites request,
        // but with no sort order.
        baseOkHttpRequest("Route.axd?method=vast.order.trade.oftenbuyproducts&format=Json", hm,
                new IDataResponse<String>() {

                    /**
                     * 请求数据
                     */
                    @Override
                    public void getResponseData(String data) {
                        // Cached under its own name so getCommodityData does not mix it with the
                        // favourites cache.
                        SDCardUtils.saveJsonToFile(mContext, "quick_order_commodity", data);
                        ProductResponse responseData = mGson.fromJson(data, ProductResponse.class);
                        listener.onResponse(responseData);
                    }

                    @Override
                    public void onError(String response) {
                        listener.onError(response);
                    }

                    @Override
                    public void onComplete(String response) {

                    }
                });
    }

    /**
     * 获取缓存文件列表中常用商品数据
     */
    public List<Product> getCommodityData() {
        String json = SDCardUtils.getFileByJson(mContext, "quick_order_commodity");
        return handlerProductData(json);
    }

    /**
     * 获取到的是json文件中是数据列表信息，这样就处理成  Good和Product
     */
    private List<Product> handlerProductData(String json) {
        // An empty or missing cache gives an empty list, never null, so callers can iterate
        // without checking.
        List<Product> productList = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            ProductResponse responseData = mGson.fromJson(json, ProductResponse.class);
            if (responseData != null && responseData.data != null) {
                // Copies the server's cart count into ProductNum and the goods id into GoodsId,
                // the fields the rest of the product code reads. For example, CartCount 3 and
                // ProductGoodsId 42 become ProductNum 3 and GoodsId 42.
                for (Product product : responseData.data) {
                    product.ProductNum = product.CartCount;
                    product.GoodsId = product.ProductGoodsId;
                }
                productList = responseData.data;
            }
        }
        return productList;
    }

    /**
     * 根据ProductId和GoodsId获取商品
     */
    public Goods findGoodsById(int goodsId, int productId) {
        // Returns null when the query throws, so callers such as updateGoodsNum must check for
        // null.
        Goods goods = null;
        try {
            goods = db.selector(Goods.class).where("GoodsId", "=", goodsId).and("ProductId", "=", productId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return goods;
    }

    /**
     * 快速采购单下单成功后更新对应的Goods订货数量
     */
    public void updateGoodsNum(OrderItem orderItem) {
        // Finds the local goods row that matches both ids of the ordered item. If there is none,
        // nothing changes.
        Goods orderGoods = findGoodsById(orderItem.GoodsId, orderItem.ProductId);

        if (orderGoods != null) {
            try {
                // The ordered quantity is added to the stored counts. For example, CartCount 3
                // plus Quantity 2 gives 5. Only the columns named in the update call are written
                // back.
                orderGoods.GoodsNumber = orderGoods.GoodsNumber + orderItem.Quantity;
                orderGoods.CartCount = orderGoods.CartCount + orderItem.Quantity;
                db.update(orderGoods, "ProductNum", "CartCount");
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 订单记录已收货列表
     */
    public void requestPurchaseData(int pageIndex, final MyResponseListener<SupplierOrderResponse> listener) {
        // Asks for orders placed by this store as buyer, with status 7, 20 per page and the newest
        // first by order id.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");
        hm.put("FromFKId", String.valueOf(getStoreId()));
        hm.put("PageIndex", String.valueOf(pageIndex));
        hm.put("PageSize", String.valueOf(20));
        hm.put("Status", "7");
        hm.put("SortField", "o.Id");
        hm.put("SortDirect", "DESC");
        baseOkHttpRequest("Route.axd?method=vast.order.order.listbybuyers&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The raw response is cached so that getPurchaseData can rebuild the grouped list
                // without a network call.
                SDCardUtils.saveJsonToFile(mContext, "quick_order_purchase", data);
                // 处理服务器返回数据
                SuccessResponse<SupplierOrderResponse> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<SupplierOrderResponse>>() {
                }.getType());
                // Only a response marked Success passes its Content on. Any other response is
                // reported through the server's Message.
                if (responseData != null && responseData.Success) {
                    listener.onResponse(responseData.Content);
                } else {
                    listener.onError(responseData.Message);
                }
            }

            @Override
            public void onError(String response) {
                listener.onError(response);
            }

            @Override
            public void onComplete(String response) {

            }
        });
    }

    /**
     * 再次采购/加入进货车
     */
    public void requestAgainbuy(int orderId, final MyResponseListener<Integer> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("FK_Flag", "1");
        hm.put("FK_Id", String.valueOf(getStoreId()));
        hm.put("OrderId", String.valueOf(orderId));
        baseOkHttpRequest("Route.axd?method=vast.order.trade.againbuy&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The server answers with a bare integer. Any value above zero counts as success
                // and is passed on, and zero or a negative value is turned into a fixed failure
                // message.
                Integer result = mGson.fromJson(data, Integer.class);
                if (result > 0) {
                    listener.onResponse(result);
                } else {
                    listener.onError("加入进货车失败");
                }
            }

            @Override
            public void onError(String response) {
                listener.onError(response);
            }

            @Override
            public void onComplete(String response) {

            }
        });
    }

    /**
     * 条形码接口
     */
    public void requestBarCodeData(String barCode, final MyResponseListener<BarCodeResponse> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("fkflag", "2");
        // The owner id sent depends on whether a supplier is logged in. Otherwise the proprietor
        // id is used.
        if (Constants.IS_SUPPLIER_LOGIN) {
            hm.put("FK_Id", String.valueOf(getSupplierId()));
        } else {
            hm.put("FK_Id", String.valueOf(getProprietorId()));
        }
        hm.put("Token", getStoreToken());
        hm.put("Barcode", barCode);

        baseOkHttpRequest("Route.axd?method=vast.mall.product.barcode&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The response is parsed first without a type argument just to read Success. The
                // Content field holds an object on success but a string code on failure, so each
                // branch parses again with its own type.
                SuccessResponse successResponse = mGson.fromJson(data, SuccessResponse.class);
                if (successResponse.Success) {
                    SuccessResponse<BarCodeResponse> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<BarCodeResponse>>() {
                    }.getType());
                    listener.onResponse(responseData.Content);
                } else {
                    SuccessResponse<String> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<String>>() {
                    }.getType());
                    // Known failure codes replace the server message with a fixed local one. Codes
                    // -12 and -1 share the same text. Any other code keeps the server's own
                    // Message.
                    switch (responseData.Content) {
                        case "0":
                            responseData.Message = "很抱歉，未找到相应条码的商品！";
                            break;
                        case "-2":
                            responseData.Message = "很抱歉，未找到零售商信息！请核对后重试";
                            break;
                        case "-11":
                            responseData.Message = "条码信息不能为空！";
                            break;
                        case "-10":
                            responseData.Message = "登录签名信息失效！请重新登录或稍后重试";
                            break;
                        case "-12":
                        case "-1":
                            responseData.Message = "很抱歉，请求发生未知异常！请核对后重试";
                            break;
                        default:
                            break;
                    }
                    listener.onError(responseData.Message);
                }
            }

            @Override
            public void onError(String response) {
                // Transport-level errors do not pass on the response text. They are always
                // reported with a fixed product-not-found message.
                listener.onError("库存中未找到该商品");
            }

            @Override
            public void onComplete(String response) {

            }
        });
    }


    /**
     * 合并已收货列表每条数据
     */
    public List<MultiItemEntity> getPurchaseData() {
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();

        // Reads the cache written by requestPurchaseData. A missing file or a failed response
        // gives an empty list.
        String orderJson = SDCardUtils.getFileByJson(mContext, "quick_order_purchase");
        if (!TextUtils.isEmpty(orderJson)) {
            SuccessResponse<SupplierOrderResponse> responseData = mGson.fromJson(orderJson, new TypeToken<SuccessResponse<SupplierOrderResponse>>() {
            }.getType());
            if (responseData != null && responseData.Success) {
                multiItemEntityList = handlerMultiItemEntityData(responseData.Content);
            }
        }
        return multiItemEntityList;
    }

    /**
     * 把已收货数据列表归整
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(SupplierOrderResponse orderResponse) {
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();
        // A null response, null data or an empty page gives an empty list instead of null.
        if (orderResponse == null || orderResponse.data == null || orderResponse.data.isEmpty()) {
            return multiItemEntityList;
        }
        // Each order becomes a flat run of entries for a multi-type list: a TradeOrder header that
        // wraps the order, then its items, then the order itself as the closing entry.
        for (Order order : orderResponse.data) {
            TradeOrder tradeOrder = new TradeOrder();
            tradeOrder.Order = order;
            multiItemEntityList.add(tradeOrder);
            if (order.Children != null && !order.Children.isEmpty()) {
                // 只保留属于当前订单的子项
                List<OrderItem> orderItems = new ArrayList<>();
                for (OrderItem orderItem : order.Children) {
                    if (orderItem.OrderId == order.Id || orderItem.ParentId == order.Id) {
                        // Each kept item gets a reference back to its order, so the item's row can
                        // reach order-level data.
                        orderItem.order = order;
                        orderItems.add(orderItem);
                    }
                }
                // OrderItems is replaced only when Children is non-empty. Otherwise it keeps
                // whatever value the parsed order already had.
                order.OrderItems = orderItems;
                multiItemEntityList.addAll(orderItems);
            }

            multiItemEntityList.add(order);
        }
        return multiItemEntityList;
    }

    @Override
    public List<PriceRules> findPriceRulesById(int supplierId, int productId, int goodsId) {
        // Returns every rule that matches all three ids, or null if the query throws.
        List<PriceRules> couponsList = null;
        try {
             couponsList = db.selector(PriceRules.class).where("SupplierId","=",supplierId).and("ProductId","=",productId)
                    .and("GoodsId","=",goodsId).findAll();
        } catch (DbException dbException) {
            dbException.printStackTrace();
        }
        return couponsList;
    }

    /**
     * 根据价格和积分显示Order价格
     */
    public String getOrderItemPrice(OrderItem orderItem) {
        String priceStr;
        // Items that have both a positive price and points show money plus the combined points.
        // For example, Price 12.5, SalesIntegral 10 and DeductionIntegral 5 give "¥", then
        // MoneyUtil's format of 12.5, then " + 15积分".
        if (orderItem.Price > 0 && (orderItem.SalesIntegral > 0 || orderItem.DeductionIntegral > 0)) {
            priceStr = "¥" + MoneyUtil.convertMoneyFormat(orderItem.Price) + " + " + (orderItem.SalesIntegral + orderItem.DeductionIntegral) + "积分";
        } else if (orderItem.SalesIntegral > 0 || orderItem.DeductionIntegral > 0) {
            priceStr = (orderItem.SalesIntegral + orderItem.DeductionIntegral) + "积分";
        } else if (orderItem.Price > 0) {
            priceStr = "¥" + MoneyUtil.convertMoneyFormat(orderItem.Price);
        } else {
            // A zero or negative price with no points falls through to a fixed zero display.
            priceStr = "¥0.00";
        }
        return priceStr;
    }

    /**
     * Holder class used for lazy creation. INSTANCE is created once, when getInstance first reads
     * it, using the context stored at that moment.
     */
    private static class SingletonHolder {
        private static CollectionBiz INSTANCE = new CollectionBiz(mContext);
    }

}
