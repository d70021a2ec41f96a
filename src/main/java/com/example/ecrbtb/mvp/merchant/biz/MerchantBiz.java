/*
 * Wraps the merchant-centre server calls. Each request method builds a form map, usually with the
 * store or manager id from BaseBiz, and posts it to a Route.axd method through baseOkHttpRequest.
 * The string reply becomes a bean or a message for a MyResponseListener, and only getResponseData
 * and onError reach the caller, since onComplete is empty in every call. One shared instance comes
 * from getInstance, and its context is whatever mContext holds when the holder class is first
 * touched.
 */
package com.example.ecrbtb.mvp.merchant.biz;

import android.content.Context;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.merchant.bean.Credit;
import com.example.ecrbtb.mvp.merchant.bean.Dealer;
import com.example.ecrbtb.mvp.merchant.bean.StoreMobile;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * 商家模块数据业务处理
 */
public class MerchantBiz extends BaseBiz {

	public MerchantBiz(Context applicationContext) {
		super(applicationContext);
	}
	/**
	 * Loaded on the first getInstance call, so INSTANCE is built from the context set just before.
	 * Later calls update mContext but never rebuild the instance.
	 */
	private static class SingletonHolder {
		private static MerchantBiz INSTANCE = new MerchantBiz(mContext);
	}
	public static MerchantBiz getInstance(Context ctx) {
		if (ctx != null) {
			mContext = ctx.getApplicationContext();
		}
		return SingletonHolder.INSTANCE;
	}

	/**获取消息未读数*/
	public int getMessageCount() {
		// Reads the stored unread count, which is 0 when none was ever saved.
		return prefer.getInt("message_count",0);
	}


	/**
	 * 获取资金信息
	 */
	public void requestCreditData(final MyResponseListener<Credit> listener) {
		HashMap<String, String> hm = new HashMap<>();
		// The credit call uses the keys FK_Flag and FK_id, while the dealer call below uses FKFlag
		// and FKId. Each endpoint receives its keys exactly as written.
		hm.put("FK_Flag","1");
		hm.put("FK_id",getStoreId() + "");
		baseOkHttpRequest("Route.axd?method=vast.credit.account.get&format=Json", hm, new IDataResponse<String>() {
			@Override
			public void onComplete(String result) {}

			@Override
			public void getResponseData(String data) {
				listener.onResponse(mGson.fromJson(data, Credit.class));
			}

			@Override
			public void onError(String error) {
				listener.onError(error);
			}
		});
	}

	/**
	 *  获取经销商信息
	 */
	public void requestDealerData(final MyResponseListener<Dealer> listener) {
		HashMap<String, String> hm = new HashMap<>();
		hm.put("FKFlag","1");
		hm.put("FKId",getStoreId() + "");
		// The dealer lookup also sends the logged-in manager id.
		hm.put("UserId",getManagerId() + "");
		baseOkHttpRequest("Route.axd?method=vast.distribution.dealer.get&format=Json", hm, new IDataResponse<String>() {
			@Override
			public void onComplete(String result) {}

			@Override
			public void getResponseData(String data) {
				listener.onResponse(mGson.fromJson(data, Dealer.class));
			}

			@Override
			public void onError(String error) {
				listener.onError(error);
			}
		});
	}

	/**
	 * 根据出款令牌号，获取订单支付状态
	 */
	public void getOrderPayResult(String recordToken, final MyResponseListener<String> listener) {
		HashMap<String, String> hm = new HashMap<>();
		hm.put("recordToken", recordToken);
		baseOkHttpRequest("Route.axd?method=vast.Payment.monitor.pay&format=Json", hm, new IDataResponse<String>() {
			@Override
			public void onComplete(String result) {}

			@Override
			public void getResponseData(String data) {
				SuccessResponse responseData = mGson.fromJson(data, SuccessResponse.class);
				// Counts as paid only when Success is true and Content is exactly "1". E.g.
				// Success true with Content "0" goes to onError with the server Message, or with
				// the fixed fallback when Message is empty or the reply did not parse.
				if(responseData != null && responseData.Success && responseData.Content.equals("1")){
					listener.onResponse(responseData.Message);
				}else{
					listener.onError(responseData != null && !StringUtils.isEmpty(responseData.Message) ? responseData.Message : "获取订单状态失败");
				}
			}

			@Override
			public void onError(String error) {
				listener.onError(error);
			}
		});

	}

	/**
	 * 从服务器获取配置的预留手机号
	 */
	public void requestGetStoreMobile(final MyResponseListener<StoreMobile> listener) {
		HashMap<String, String> hm = new HashMap<>();
		hm.put("storeId",getStoreId() + "");
		baseOkHttpRequest("Route.axd?method=vast.store.shop.getmobile&format=Json", hm, new IDataResponse<String>() {
			@Override
			public void onComplete(String result) {}

			@Override
			public void getResponseData(String data) {
				listener.onResponse(mGson.fromJson(data, StoreMobile.class));
			}

			@Override
			public void onError(String error) {
				// Transport errors are replaced by a fixed message, so the caller never sees the
				// underlying error text.
				listener.onError("获取预留手机号码失败");
			}
		});
	}

	/** 校验验证码 */
	public void verfiyValidateCode(String mobilePhone, String verfiyCode, final MyResponseListener<String> listener) {
		HashMap<String, String> hm = new HashMap<>();
		hm.put("v", "2.0");
		hm.put("Mobile", mobilePhone);
		hm.put("ValidateCode", verfiyCode);
		baseOkHttpRequest("Route.axd?method=vast.join.validatecode.validate&format=Json", hm, new IDataResponse<String>() {
			@Override
			public void onComplete(String result) {
			}

			@Override
			public void getResponseData(String data) {
				SuccessResponse successResponse = mGson.fromJson(data, new TypeToken<SuccessResponse>() {}.getType());
				if(successResponse != null && successResponse.Success){
					// Content is passed on as text in both branches, so a failed check still
					// reports the server's Content as the error.
					listener.onResponse(successResponse.Content.toString());
				}else{
					listener.onError(successResponse != null ? successResponse.Content.toString() : "验证失败");
				}
			}

			@Override
			public void onError(String error) {
				// Network failures collapse to the same message as a rejected code.
				listener.onError("验证失败");
			}
		});
	}

	/** 重置支付密码 */
	public void requstResetPayPassword(String newpaypass, final MyResponseListener<String> listener) {
		HashMap<String, String> hm = new HashMap<>();
		hm.put("v", "2.0");
		hm.put("FKFlag", "1");
		hm.put("FKId", String.valueOf(getStoreId()));
		// The new password is inserted as-is into a one-field JSON string, e.g. 123456 gives
		// {"PayPassword":"123456"}.
		hm.put("ContextString", "{\"PayPassword\":\"" + newpaypass + "\"}");

		baseOkHttpRequest("Route.axd?method=vast.join.paypassword.update&format=Json", hm, new IDataResponse<String>() {
			@Override
			public void onComplete(String result) {}

			@Override
			public void getResponseData(String data) {
				SuccessResponse response = mGson.fromJson(data, new TypeToken<SuccessResponse>() {
				}.getType());
				if (response != null && response.Success) {
					listener.onResponse(response.Content.toString());
				} else {
					// As in the code check, Content doubles as the error text when Success is
					// false.
					listener.onError(response != null ? response.Content.toString() : "重置支付密码失败");
				}
			}

			@Override
			public void onError(String error) {
				listener.onError("重置支付密码失败");
			}
		});

	}
}
