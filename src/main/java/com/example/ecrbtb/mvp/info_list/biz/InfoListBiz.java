package com.example.ecrbtb.mvp.info_list.biz;

import android.content.Context;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.PageData;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.info_list.bean.MessageInfo;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

/**
 * 消息列表业务类
 */

public class InfoListBiz extends BaseBiz {

    private static Context mContext;

    public InfoListBiz(Context context) {
        super(context);
    }

    /**
     * The application context is kept so the singleton does not hold an Activity. Only the first
     * call that loads SingletonHolder builds the instance, so a null ctx on that first call passes
     * null to the constructor.
     */
    public static InfoListBiz getInstance(Context ctx) {
        if (ctx != null) {
            mContext = ctx.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        /**
         * Built lazily and thread-safely by class loading, using whatever mContext held at that
         * moment.
         */
        private static InfoListBiz INSTANCE = new InfoListBiz(mContext);
    }

    /**
     * 获取消息数量
     */
    public int getMessageCount() {
        return prefer.getInt("message_count", 0);
    }

    /**
     * 保存消息数量
     */
    public void saveMessageCount(int messageCount) {
        // apply() writes in the background, so a read straight after sees the new value in memory.
        prefer.edit().putInt("message_count", messageCount).apply();
    }

    /**
     * 获取消息内容数据
     *
     * @param pageIndex 页码
     * @param listener  回调
     */
    public void requestInfoListData(final String condition, int pageIndex, final MyResponseListener<PageData<MessageInfo>> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        // Suppliers are sent as receiver type "2" with their supplier id, and stores as "1" with
        // their store id.
        hm.put("ReceiverFlag", Constants.IS_SUPPLIER_LOGIN ? "2" : "1");
        hm.put("ReceiverId", (Constants.IS_SUPPLIER_LOGIN ? getSupplierId() : getStoreId()) + "");
        hm.put("PageIndex", String.valueOf(pageIndex));
        // The page size is fixed at 20 items.
        hm.put("PageSize", String.valueOf(20));
        // A null condition throws here, before any request is sent.
        hm.put("Condition", condition.toString());
        hm.put("SortField", "AddTime");
        hm.put("SortDirect", "DESC");
        baseOkHttpRequest("Route.axd?method=vast.info.info.list&format=Json", hm, new IDataResponse<String>() {

            @Override
            public void getResponseData(String data) {
                SuccessResponse<PageData<MessageInfo>> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<PageData<MessageInfo>>>() {
                }.getType());
                // When responseData is null, reading its Message throws, so only a parsed failure
                // response reaches listener.onError.
                if (responseData == null || !responseData.Success) {
                    listener.onError(responseData.Message);
                    return;
                }
                listener.onResponse(responseData.Content);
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
     * 消息已读
     */
    public void rquestMessageRead(int id, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("Id", String.valueOf(id));
        hm.put("Terminal", "Android");
        baseOkHttpRequest("Route.axd?method=vast.info.info.read&format=Json", hm, new IDataResponse<String>() {

            @Override
            public void getResponseData(String data) {
                SuccessResponse<String> storeResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<String>>() {
                }.getType());
                if (storeResponse == null || !storeResponse.Success) {
                    listener.onError(storeResponse.Message);
                    return;
                }
                // The stored unread count drops by one only after the server confirms the read,
                // and never goes below 0. For example, 3 becomes 2 and 0 stays 0.
                int messageCount = getMessageCount();
                saveMessageCount((messageCount > 0 ? messageCount - 1 : 0));
                listener.onResponse(storeResponse.Content);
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
     * 获取消息详情
     */
    public void rquestMessageInfo(int id, final MyResponseListener<MessageInfo> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("Id", String.valueOf(id));
        baseOkHttpRequest("Route.axd?method=vast.info.info.detail&format=Json", hm, new IDataResponse<String>() {

            @Override
            public void getResponseData(String data) {
                SuccessResponse<List<MessageInfo>> storeResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<List<MessageInfo>>>() {
                }.getType());
                if (storeResponse == null || !storeResponse.Success) {
                    listener.onError(storeResponse.Message);
                    return;
                }
                List<MessageInfo> datas = storeResponse.Content;
                // The detail endpoint returns a list. Only the first item is passed on, and null
                // is passed when the list is missing or empty.
                listener.onResponse((datas != null && !datas.isEmpty()) ? datas.get(0) : null);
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
}
