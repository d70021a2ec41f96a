/*
 * Runs the order screens' server calls and local storage. Every remote call goes through
 * requestContent, which posts a Route.axd method via BaseBiz, parses the body into a
 * SuccessResponse and hands the Content or an error text to the caller's listener. Store-scoped
 * calls add the version, store token and store id, while pay types and invoice settings use the
 * proprietor id instead. Invoices are kept as single local rows through the xUtils db.
 */
package com.example.ecrbtb.mvp.order.biz;

import android.content.Context;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.CommonInvoice;
import com.example.ecrbtb.mvp.order.bean.IncrementInvoice;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 下单业务：收货地址、支付方式、运费、发票（本地保存）及下单后的本地商品清理
 */
public class OrderBiz extends BaseBiz {
    /**
     * Application context recorded by getInstance; it is read when the singleton is first built
     * and again in deleteGoods.
     */
    private static Context mContext;

    public OrderBiz(Context context) {
        super(context);
    }

    /**
     * Each call with a non-null context refreshes mContext, but the instance is created only once,
     * on first access, with the context known then; a first call with null builds it with null.
     */
    public static OrderBiz getInstance(Context ctx) {
        if (ctx != null) {
            mContext = ctx.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder class, so the instance is created lazily and thread-safely on first access, which the
     * JVM guarantees through class initialization.
     */
    private static class SingletonHolder {
        private static OrderBiz INSTANCE = new OrderBiz(mContext);
    }

    /**
     * T must match the type token, for example SuccessResponse<List<Address>> for a List<Address>
     * listener, because the cast is unchecked. A body that is unparseable or parses to null gives
     * failMessage; Success false gives the server Message, or failMessage when that Message is
     * empty; transport errors pass through unchanged.
     */
    private <T> void requestContent(String action, HashMap<String, String> hm, final Type type,
                                    final String failMessage, final MyResponseListener<T> listener) {
        baseOkHttpRequest(action, hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<T> response = null;
                try {
                    // A parse error is only logged; response stays null, so the failure branch
                    // runs.
                    response = mGson.fromJson(data, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response != null && !StringUtils.isEmpty(response.Message) ? response.Message : failMessage);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            // Completion carries nothing used here; callers learn the outcome only from onResponse
            // or onError.
            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * A fresh map on each call, so callers can add their own keys without affecting other
     * requests.
     */
    private HashMap<String, String> getStoreParams() {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("Token", getStoreToken());
        hm.put("FK_Id", String.valueOf(getStoreId()));
        return hm;
    }

    /**
     * 收货地址列表
     */
    public void getAddressListData(MyResponseListener<List<Address>> listener) {
        requestContent("Route.axd?method=vast.store.address.list&format=Json", getStoreParams(),
                new TypeToken<SuccessResponse<List<Address>>>() {
                }.getType(), "获取收货地址失败", listener);
    }

    /**
     * 默认收货地址：标为默认的一条，没有时为第一条，没有地址时为 null
     */
    public void getUserDefaultAddress(final MyResponseListener<Address> listener) {
        // Example: [A(IsDefault 0), B(1), C(1)] gives B, and [A(0), D(0)] gives A; an empty or
        // null list gives null. A later item only replaces a pick that is not a default, so the
        // first default wins.
        getAddressListData(new MyResponseListener<List<Address>>() {
            @Override
            public void onResponse(List<Address> data) {
                Address address = null;
                if (data != null) {
                    for (Address item : data) {
                        if (address == null || (item.IsDefault == 1 && address.IsDefault != 1)) {
                            address = item;
                        }
                    }
                }
                listener.onResponse(address);
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        });
    }

    /**
     * 按 id 获取收货地址（json）
     */
    public void getDefaultAddress(int addressId, final MyResponseListener<String> listener) {
        // Loads the address with this id and passes it on re-serialized to JSON by mGson, so a
        // null Content reaches the caller as the text "null".
        HashMap<String, String> hm = getStoreParams();
        hm.put("Id", String.valueOf(addressId));
        requestContent("Route.axd?method=vast.store.address.get&format=Json", hm,
                new TypeToken<SuccessResponse<Address>>() {
                }.getType(), "获取收货地址失败", new MyResponseListener<Address>() {
                    @Override
                    public void onResponse(Address data) {
                        listener.onResponse(mGson.toJson(data));
                    }

                    @Override
                    public void onError(String error) {
                        listener.onError(error);
                    }
                });
    }

    /**
     * 新增收货地址
     */
    public void commitAddAddressData(Address address, final MyResponseListener<String> listener) {
        // Appending "" turns each field into a string, so a null field is sent as the text "null";
        // Id and IsDefault are not sent.
        HashMap<String, String> hm = getStoreParams();
        hm.put("Name", address.Name + "");
        hm.put("Mobile", address.Mobile + "");
        hm.put("Province", address.Province + "");
        hm.put("City", address.City + "");
        hm.put("Area", address.Area + "");
        hm.put("Address", address.Address + "");
        requestContent("Route.axd?method=vast.store.address.add&format=Json", hm,
                new TypeToken<SuccessResponse<Object>>() {
                }.getType(), "新增收货地址失败", new MyResponseListener<Object>() {
                    @Override
                    public void onResponse(Object data) {
                        // The server Content is ignored, and success is reported with a fixed
                        // message.
                        listener.onResponse("新增收货地址成功");
                    }

                    @Override
                    public void onError(String error) {
                        listener.onError(error);
                    }
                });
    }

    /**
     * 支付方式
     */
    public void getPayTypeList(MyResponseListener<List<PayType>> listener) {
        // Not store-scoped: no Token is sent, and FK_Id is the proprietor id.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Id", String.valueOf(getProprietorId()));
        requestContent("Route.axd?method=vast.order.paytype.list&format=Json", hm,
                new TypeToken<SuccessResponse<List<PayType>>>() {
                }.getType(), "获取支付方式失败", listener);
    }

    /**
     * 是否开启增值税发票，"1" 为开启
     */
    public void getIsInvice(MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Id", String.valueOf(getProprietorId()));
        requestContent("Route.axd?method=vast.order.invoice.isopen&format=Json", hm,
                new TypeToken<SuccessResponse<String>>() {
                }.getType(), "获取发票设置失败", listener);
    }

    /**
     * 运费：supplierId 为 0 时按平台计算
     */
    public void requestFreightData(int supplierId, int addressId, double weight, MyResponseListener<Double> listener) {
        // String.valueOf formats the weight, so 2 becomes "2.0" and 1.5 stays "1.5".
        HashMap<String, String> hm = getStoreParams();
        hm.put("SupplierId", String.valueOf(supplierId));
        hm.put("AddressId", String.valueOf(addressId));
        hm.put("Weight", String.valueOf(weight));
        requestContent("Route.axd?method=vast.order.trade.freight&format=Json", hm,
                new TypeToken<SuccessResponse<Double>>() {
                }.getType(), "获取运费失败", listener);
    }

    public CommonInvoice findCommonInvoice() {
        try {
            // Returns the first row or null; a database error is logged and also yields null, so
            // callers cannot tell it apart from an empty table.
            return db.findFirst(CommonInvoice.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 本地只保留一条普通发票
     */
    public void saveOrUpdateCommonInvoice(CommonInvoice commonInvoice) {
        if (commonInvoice == null) {
            return;
        }
        try {
            // The delete comes first so that the save below leaves one row; because both share one
            // try, a failed delete skips the save.
            db.delete(CommonInvoice.class);
            // Drops any id kept from findCommonInvoice before the object is saved as the new row.
            commonInvoice.id = 0;
            db.save(commonInvoice);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public IncrementInvoice findIncrementInvoice() {
        try {
            return db.findFirst(IncrementInvoice.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 本地只保留一条增值税发票
     */
    public void saveOrUpdateIncrementInvoice(IncrementInvoice incrementInvoice) {
        if (incrementInvoice == null) {
            return;
        }
        try {
            // Same one-row rule as the plain invoice: clear, reset the id, save. If the save fails
            // after the delete, the old row is already gone.
            db.delete(IncrementInvoice.class);
            incrementInvoice.id = 0;
            db.save(incrementInvoice);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 下单后删除本地存储的这些规格，并重新计算其商品的购买数量
     */
    public void deleteGoods(List<Goods> goodsList) {
        if (goodsList == null) {
            return;
        }
        CategoryBiz categoryBiz = CategoryBiz.getInstance(mContext);
        for (Goods goods : goodsList) {
            try {
                // Matches on supplier, product and spec; a spec whose GoodsId is 0 falls back to
                // its own Id, so GoodsId 0 with Id 57 deletes rows with GoodsId 57.
                db.delete(Goods.class, WhereBuilder.b("SupplierId", "=", goods.SupplierId)
                        .and("ProductId", "=", goods.ProductId).and("GoodsId", "=", goods.GoodsId != 0 ? goods.GoodsId : goods.Id));
            } catch (DbException e) {
                e.printStackTrace();
            }
            // Runs even when the delete failed, so counts are recomputed from whatever rows
            // remain.
            categoryBiz.updateProductNum(goods.ProductId, goods.SupplierId);
        }
    }
}
