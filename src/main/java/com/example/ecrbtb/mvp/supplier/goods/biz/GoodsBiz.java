/*
 * Wraps the supplier product calls of the mall API: categories, paged product list and counts,
 * detail, quote check, save and update, shelf and status changes, and spec lookup. Each request
 * method fills a map with v, FK_Flag, FK_Id and, for some calls, Token. It passes the map to
 * baseOkHttpRequest with an IDataResponse that parses the reply with mGson into SuccessResponse,
 * then forwards Content or Message to the caller's MyResponseListener. getInstance also stores the
 * static application Context that the category cache file uses. The getPriceRulesData overloads
 * send no request.
 */
package com.example.ecrbtb.mvp.supplier.goods.biz;

import android.content.Context;
import android.text.TextUtils;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddGoods;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddProduct;
import com.example.ecrbtb.mvp.supplier.goods.bean.ChooseSpec;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsListResponse;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsNum;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsNumResponse;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsResponse;
import com.example.ecrbtb.utils.SDCardUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsBiz extends BaseBiz {
    /**
     * Static, and replaced on every getInstance call with a non-null ctx. The cache methods read
     * this field, not the context passed to the constructor.
     */
    private static Context mContext;
    public GoodsBiz(Context ctx) {
        super(ctx);
    }

    /**
     * 利用私有静态内部类生成单例
     * @param ctx
     * @return
     */
    public static GoodsBiz getInstance(Context ctx){
        // A null ctx leaves the stored context as it was, so callers without a Context can still
        // get the instance.
        if(ctx != null ){
            mContext = ctx.getApplicationContext();
        }
        // The first call triggers loading of SingletonHolder. That happens after the assignment
        // above, so the first context seen becomes the one passed to super.
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder{
        /**
         * Built once, with whatever mContext holds at first access. Later contexts update only the
         * static field, not this instance's base.
         */
        private static GoodsBiz INSTANCE = new GoodsBiz(mContext);
    }

    public String getPriceRulesData(Product product) {
        String result;
        // A deduction item (IsDeduction 1) gets its text from getDeductionPrice. Any other value
        // falls through to the sale-mode rules.
        if (product.IsDeduction == 1) {//抵扣
            result = getDeductionPrice(product.SalesPrice, product.SalesIntegral);
        } else {
            result = getRulesBySaleMode(product.SaleMode, product.SalesPrice, product.SalesIntegral);
        }
        return result;
    }

    /**
     * 获取价格阶梯或者抵扣数据
     *
     * @param goods
     * @return
     */
    public String getPriceRulesData(Goods goods) {
        // Works like the Product overload, but the deduction branch calls getRulesByDeduction
        // instead of getDeductionPrice.
        String result;
        if (goods.IsDeduction == 1) {//抵扣
            result = getRulesByDeduction(goods.SalesPrice, goods.SalesIntegral);
        } else {
            result = getRulesBySaleMode(goods.SaleMode, goods.SalesPrice, goods.SalesIntegral);
        }
        return result;
    }


    /**
     * 从本地获取商品品类数据列表
     * @return
     */
    public List<Category> getLoaclCategoryData() {
        // Reads the copy that requestCategoryDate saved under "category_data". A missing cache, a
        // parse result of null or Success false all end in an empty list.
        List<Category> categoryList = null;
        SuccessResponse<List<Category>> storeResponse = mGson.fromJson(SDCardUtils.getFileByJson(mContext, "category_data"),
                new TypeToken<SuccessResponse<List<Category>>>(){}.getType());
        if (storeResponse != null && storeResponse.Success) {
            categoryList = storeResponse.Content;
        }
        // Never returns null, so callers can iterate without a check.
        if(categoryList == null)categoryList = new ArrayList<>();
        return categoryList;
    }

    /**
     * 请求加载商品品类数据
     * @return
     */
    public void requestCategoryDate(final int parentId, int layer, final MyResponseListener<List<Category>> listener) {
        // Category lookup sends the common keys plus Token, the parent id and the layer.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");
        hm.put("FK_Id", getSupplierId()+"");
        hm.put("Token", getToken());
        hm.put("ParentId", String.valueOf(parentId));
        hm.put("Layer", String.valueOf(layer));
        baseOkHttpRequest("Route.axd?method=vast.mall.category.choose&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<List<Category>> storeResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<List<Category>>>(){}.getType());
                if (storeResponse!=null && storeResponse.Success){
                    // The raw reply is cached only on success, and before the listener runs, so a
                    // listener that calls getLoaclCategoryData sees the new data.
                    SDCardUtils.saveJsonToFile(mContext, "category_data", data);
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
     * 获取商品列表数据
     * @param type 请求的类型
     * @param categoryId 品类id,不传则为0
     * @param searchKeys 搜索的关键字
     * @param pageIndex 页数
     * @param listener 回调监听
     */
    public void requestGoodsListData(String type, int categoryId, String searchKeys, int pageIndex,
                                     final MyResponseListener<GoodsListResponse> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");
        hm.put("FK_Id", getSupplierId() + "");
        hm.put("Token", getToken());
        // For example, categoryId 0 with empty keys gives
        // <listtype>type</listtype><categoryid>0</categoryid><keywords></keywords> and then the
        // status clause, which leaves out items with status -1. Keywords are inserted as given.
        String condition = "<listtype>" + type + "</listtype>" +
                "<categoryid>" + categoryId + "</categoryid>" +
                "<keywords>" + (TextUtils.isEmpty(searchKeys) ? "" : searchKeys) + "</keywords>" +
                "<status Oper=\"!=\">-1</status>";//搜索的商品状态为is not -1
        hm.put("Condition", condition);
        hm.put("PageIndex", String.valueOf(pageIndex));
        // Page size is fixed at 20; the server's TotalPage tells the caller when to stop paging.
        hm.put("PageSize", String.valueOf(20));//分页数为固定值20
        // Sorts by Id descending, so the newest products come first.
        hm.put("OrderBy", "<Id>DESC</Id>");
        baseOkHttpRequest("Route.axd?method=vast.mall.management.productpage&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<GoodsListResponse> storeResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<GoodsListResponse>>(){}.getType());
                if (storeResponse!=null && storeResponse.Success){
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
     * 根据品类和关键字加载商品的数量汇总信息
     * @param categoryId
     * @param keys
     * @param listener
     */
    public void requestGoodsNumData(int categoryId, String keys, final MyResponseListener<GoodsNum> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");
        hm.put("FK_Id", getSupplierId() + "");
        hm.put("Token", getToken());
        // Same filter as the list call but without listtype or the status clause, so the totals
        // cover every list type.
        hm.put("Condition", "<categoryid>" + categoryId + "</categoryid><keywords>" + (TextUtils.isEmpty(keys) ? "" : keys) + "</keywords>");
        baseOkHttpRequest("Route.axd?method=vast.mall.management.productsum&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<GoodsNumResponse> storeResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<GoodsNumResponse>>(){}.getType());
                // Only the first GoodsNum is used. A successful reply with null or empty Data goes
                // to onError with the reply's Message.
                if (storeResponse!=null && storeResponse.Success && storeResponse.Content.Data != null && !storeResponse.Content.Data.isEmpty()){
                    listener.onResponse(storeResponse.Content.Data.get(0));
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
     * 点击列表中的商品获取商品的详细信息
     * @param id 商品id
     * @param listener
     */
    public void requestGoodsInfoData(int id, final MyResponseListener<GoodsResponse> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");
        hm.put("FK_Id", getSupplierId()+"");
        // Unlike the list calls, this request carries no Token.
        hm.put("id", String.valueOf(id));
        baseOkHttpRequest("Route.axd?method=vast.mall.management.productinfo&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // A raw parse checks Success first. Only a successful reply is parsed again with
                // the typed token, so a failed reply's Content is never bound to
                // List<GoodsResponse>.
                SuccessResponse goosResponse = mGson.fromJson(data, new TypeToken<SuccessResponse>(){}.getType());
                if (goosResponse!=null && goosResponse.Success){
                    SuccessResponse<List<GoodsResponse>> storeResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<List<GoodsResponse>>>(){}.getType());
                    // Content is a list, and only its first entry is delivered.
                    GoodsResponse goodsResponse = storeResponse.Content.get(0);
                    listener.onResponse(goodsResponse);
                } else {
                    listener.onError(goosResponse.Message);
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
     * 查看此商品是否被报价引用了
     * @param id 商品id
     * @param listener
     */
    public void requestProductIsQuoted(int id, final MyResponseListener<Integer> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");
        hm.put("FK_Id", getSupplierId()+"");
        hm.put("Token", getToken());
        hm.put("ProductId", "" + id);
        baseOkHttpRequest("Route.axd?method=vast.mall.product.isquoted&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> goosResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>(){}.getType());
                if (goosResponse!=null && goosResponse.Success){
                    // The server's integer is passed through unchanged. Its meaning is left to the
                    // caller.
                    listener.onResponse(goosResponse.Content);
                } else {
                    listener.onError(goosResponse.Message);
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
     * 保存修改提交保存商品信息到服务器
     * @param saveProduct 要提交的数据对象
     * @param listener
     */
    public void commitSaveGoodsData(final AddProduct saveProduct, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");
        hm.put("FK_Id", getSupplierId()+"");
        //将数据对象转化为json格式字符串并上传服务器
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String product = gson.toJson(saveProduct);
        // Every run of the digits 2147483647 in the JSON text becomes "" (a JSON empty string). A
        // numeric field set to Integer.MAX_VALUE therefore reaches the server as an empty value.
        // The replacement is textual, so it applies wherever that digit run appears.
        hm.put("product", product.replace(String.valueOf(Integer.MAX_VALUE), "\"\""));
        baseOkHttpRequest("Route.axd?method=vast.mall.management.productsave&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<AddProduct> response = mGson.fromJson(data, new TypeToken<SuccessResponse<AddProduct>>(){}.getType());
                if (response!=null && response.Success){
                    AddProduct prudctResponse = response.Content;
                    // Id 0 marks a new product, so the server's new id is written back into the
                    // caller's object. A later save then updates it instead of adding again.
                    if (saveProduct.Id == 0) {
                        saveProduct.Id = prudctResponse.Id;//新增商品时获取商品id
                    }
                    //对goods赋值
                    if (saveProduct.Goods != null && prudctResponse.Goods != null) {
                        // Ids are matched by position: i moves past every local row, including
                        // ones that already have an Id. For example, local ids [5, 0, 0] and reply
                        // ids [5, 8, 9] become [5, 8, 9]. A shorter reply leaves the extra rows at
                        // 0.
                        int i = 0;
                        for (AddGoods goods : saveProduct.Goods) {
                            if (goods.Id == 0 && prudctResponse.Goods.size() > i) {
                                goods.Id = prudctResponse.Goods.get(i).Id;//新增商品时获取商品id
                            }
                            i++;
                        }
                    }
                    // Success passes on the server's Message text, not the parsed product.
                    listener.onResponse(response.Message);
                } else {
                    listener.onError(response.Message);
                }
            }
            @Override
            public void onError(String error) {
                // The transport error text is dropped. The message says save when Id is above 0
                // and add otherwise, judged by Id at the time of failure.
                listener.onError((saveProduct.Id > 0 ? "保存" : "添加") + "商品信息失败");
            }
            @Override
            public void onComplete(String result) {
            }
        });

    }

    /**
     * 设置商品上下架
     * @param id 商品id
     * @param onOff 1上架，0下架
     * @param listener
     */
    public void commitSetShelved(int id, final int onOff, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");
        hm.put("FK_Id", getSupplierId()+"");
        hm.put("id", String.valueOf(id));
        // onOff goes as a number, 1 to shelve and 0 to unshelve, per the method's doc.
        hm.put("shelved", String.valueOf(onOff));
        baseOkHttpRequest("Route.axd?method=vast.mall.management.setshelved&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<String> response = mGson.fromJson(data, new TypeToken<SuccessResponse<String>>(){}.getType());
                if (response!=null && response.Success){
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response.Message);
                }
            }
            @Override
            public void onError(String error) {
                // Any positive onOff is reported as a shelving failure, and anything else as
                // unshelving.
                listener.onError((onOff > 0 ? "商品上架" : "商品下架")+"失败");
            }
            @Override
            public void onComplete(String result) {
            }
        });

    }

    /**
     * 设置商品恢复或者删除
     * @param id 商品id
     * @param oper 要设置的商品状态，大于0为恢复，否则为删除
     * @param listener
     */
    public void commitSetStatus(int id, final int oper, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");
        hm.put("FK_Id", getSupplierId()+"");
        hm.put("id", String.valueOf(id));
        // oper is sent as the new status. The error message treats values above 0 as restore and
        // others as delete.
        hm.put("status", String.valueOf(oper));
        baseOkHttpRequest("Route.axd?method=vast.mall.management.setstatus&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<String> response = mGson.fromJson(data, new TypeToken<SuccessResponse<String>>(){}.getType());
                if (response != null && response.Success){
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response.Message);
                }
            }
            @Override
            public void onError(String error) {
                listener.onError((oper > 0 ? "恢复" : "删除")+"商品失败");
            }
            @Override
            public void onComplete(String result) {
            }
        });

    }


    /**
     * 根据Id加载选中的商品规格的具体值
     * @param specs 被选中的本地List<ChooseSpec> spec
     * @param listener 回调
     */
    public void requestChooseSpecDate(List<ChooseSpec> specs, final MyResponseListener<List<ChooseSpec>> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");
        hm.put("FK_Id", getSupplierId()+"");
        // Only positive ids are sent; for example ids [3, 0, 7] give "3,7". With a null list, an
        // empty list or no positive id, the ids key is left out entirely.
        if (specs != null && !specs.isEmpty()) {
            StringBuffer stringBuffer = new StringBuffer();
            for (ChooseSpec spec: specs) {
                if (spec.Id > 0) {
                    stringBuffer.append(spec.Id + ",");
                }
            }
            if (stringBuffer.length() > 0) {
                String ids = stringBuffer.toString();
                // Each id was appended with a trailing comma, so a non-empty buffer always ends in
                // one, and it is cut here.
                if (ids.endsWith(",")) {//去掉最后用,隔开的拼串
                    ids = ids.substring(0, ids.length() - 1);
                }
                hm.put("ids", ids);
            }
        }
        baseOkHttpRequest("Route.axd?method=vast.mall.specification.choose&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<List<ChooseSpec>> specResponse = mGson.fromJson(data,
                        new TypeToken<SuccessResponse<List<ChooseSpec>>>(){}.getType());
                if (specResponse!=null && specResponse.Success){
                    listener.onResponse(specResponse.Content);
                } else {
                    listener.onError(specResponse.Message);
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
     * 修改引用别人的商品信息
     * @param saveProduct 要提交的数据对象
     * @param listener
     */
    public void commitUpdateGoodsData(final AddProduct saveProduct, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");
        hm.put("FK_Id", getSupplierId()+"");
        //将数据对象转化为json格式字符串并上传服务器
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String product = gson.toJson(saveProduct);
        hm.put("product", product.replace(String.valueOf(Integer.MAX_VALUE), "\"\""));
        baseOkHttpRequest("Route.axd?method=vast.mall.management.updatesupplierproduct&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // Content is parsed as an Integer, but only Message reaches the listener, and
                // nothing is written back into saveProduct.
                SuccessResponse<Integer> response = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>(){}.getType());
                if (response!=null && response.Success){
                    listener.onResponse(response.Message);
                } else {
                    listener.onError(response.Message);
                }
            }
            @Override
            public void onError(String error) {
                // A fixed message replaces the transport error text.
                listener.onError("修改引用商品信息失败");
            }
            @Override
            public void onComplete(String result) {
            }
        });

    }
}
