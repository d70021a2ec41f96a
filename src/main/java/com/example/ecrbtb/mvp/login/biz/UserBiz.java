/*
 * Handles account login, registration, password resets and profile edits against the server's
 * Route.axd JSON methods, and mirrors the session into SharedPreferences, the local xUtils
 * database and static Constants fields. Login has two steps: requstVerifyLogin checks the
 * credentials and yields a passport token or, for store login, a list of User choices. requetLogin
 * then exchanges the token through requstStoreTokenLogin or requstSupplierTokenLogin, clears the
 * previous session, and persists the new one with storeLoginSuccess or supplierLoginSuccess. Most
 * calls parse the reply once as a raw SuccessResponse to read Success, then again with a typed
 * TypeToken. The exit methods undo what the success methods wrote.
 */
package com.example.ecrbtb.mvp.login.biz;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.home.bean.FootBar;
import com.example.ecrbtb.mvp.home.bean.Proprietor;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.login.bean.FkFlagEnum;
import com.example.ecrbtb.mvp.login.bean.IntegralRule;
import com.example.ecrbtb.mvp.login.bean.LoginResponse;
import com.example.ecrbtb.mvp.login.bean.Manager;
import com.example.ecrbtb.mvp.login.bean.ManagerPhone;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.login.bean.StoreLoginResponse;
import com.example.ecrbtb.mvp.login.bean.Supplier;
import com.example.ecrbtb.mvp.login.bean.User;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.merchant.bean.ChangePassResponse;
import com.example.ecrbtb.mvp.merchant.bean.ChangePayPassResponse;
import com.example.ecrbtb.mvp.merchant.bean.Dealer;
import com.example.ecrbtb.mvp.order.bean.CommonInvoice;
import com.example.ecrbtb.mvp.order.bean.IncrementInvoice;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.example.ecrbtb.okhttp.RetrofitClient;
import com.example.ecrbtb.utils.CacheDataCleanManager;
import com.example.ecrbtb.utils.SDCardUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.TagAliasOperatorHelper;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * Fields and helpers used here but not declared here (prefer, db, mGson, proprietor,
 * baseOkHttpRequest, the save/get/init methods, tableIsExist) are inherited through BaseBiz, so
 * their behaviour is set there.
 */
public class UserBiz extends BaseBiz {

	/**
	 * Holds the application context set by getInstance. SingletonHolder reads it once, when first
	 * loaded, so the first getInstance call needs a non-null context or the shared instance is
	 * built with null. Later calls still refresh this field, and every method here reads it
	 * directly.
	 */
	private static Context mContext;

	public UserBiz(Context context) {
		super(context);
	}

	/**
	 * Lazy holder: the JVM initializes this class only when getInstance first touches INSTANCE,
	 * which is after mContext has been assigned on the line before.
	 */
	private static class SingletonHolder {
		private static UserBiz INSTANCE = new UserBiz(mContext);
	}

	public static UserBiz getInstance(Context context) {
		if (context != null) {
			// Keeping the application context, not the caller's Activity, stops the static field
			// from holding on to a screen that has been closed.
			mContext = context.getApplicationContext();
		}
		return SingletonHolder.INSTANCE;
	}

	/**
	 * 校验登录
	 * 
	 * @param loginFlag
	 *            1-代客户登录，2-供应商登录
	 */
	public void requetLogin(final int loginFlag, String username,
			String password, final OnLoginListener loginListener) {
		// The verify step runs first for both roles. Its success value is either a token string
		// or, for loginFlag 1 only, a List of User that the callback below tests with instanceof.
		requstVerifyLogin(loginFlag, username, password,
				new MyResponseListener<Object>() {
					@Override
					public void onResponse(Object data) {
						// Supplier path: data is the passport token from verify, passed as a
						// string to the supplier token login.
						if (loginFlag == 2) {// 供应商登录
							requstSupplierTokenLogin(data.toString(),
									new MyResponseListener<LoginResponse<Supplier>>() {
										@Override
										public void onResponse(
												LoginResponse<Supplier> response) {
											// Success needs both role and manager, because
											// supplierLoginSuccess reads fields of both without
											// its own checks. Any other reply goes to the failure
											// branch with the default message.
											if (response != null
													&& response.role != null
													&& response.manager != null) {
												// Non-customized builds do a full supplier logout
												// before saving the new session. Customized builds
												// only refresh the tab array and clear the cache, so
												// proprietor settings survive. This must come before
												// supplierLoginSuccess, or the reset of BASE_URL and
												// the dropped tables would wipe the session just
												// saved.
												if (!Constants.IS_CUSTOMIZED) {
													exitSupplierLogin();
												} else {
													MyApplication.getInstance()
															.initUpdateTabArray();
													CacheDataCleanManager
															.clearAllCache(mContext);
												}
												supplierLoginSuccess(response);
												// The listener gets the manager token only after
												// persistence has finished, so a listener that reads
												// preferences sees the new values.
												loginListener
														.loginSuccess(response.manager.Token);
											} else {
												loginListener
														.loginFailed("登录失败");
											}
										}

										@Override
										public void onError(
												String errornoMsg) {
											// An empty transport error is replaced with the
											// generic login-failed text, so the listener never
											// gets an empty message.
											loginListener
													.loginFailed(TextUtils
															.isEmpty(errornoMsg) ? "登录失败"
															: errornoMsg);
										}
									});
						} else {// 代客户登录
							// For a store account the verify call can return several users. The
							// list goes to the listener as is, through the List overload of
							// loginSuccess. requetUserLogin accepts one such User and logs in with
							// its Token.
							if (loginFlag == 1
									&& data instanceof List) {// 返回多个用户，交由用户选择
								loginListener.loginSuccess((List<User>) data);
							} else {
								// A single store result means data is the token string, and the
								// flow matches the supplier path with store-specific methods.
								requstStoreTokenLogin(data.toString(),
										new MyResponseListener<LoginResponse<Store>>() {
											@Override
											public void onResponse(
													LoginResponse<Store> response) {
												if (response != null
														&& response.role != null
														&& response.manager != null) {
													// Same ordering rule as the supplier path: clear the
													// old store session before storeLoginSuccess writes
													// the new one.
													if (!Constants.IS_CUSTOMIZED) {
														exitStoreLogin();
													} else {
														MyApplication
																.getInstance()
																.initUpdateTabArray();
														CacheDataCleanManager
																.clearAllCache(mContext);
													}
													storeLoginSuccess(response);
													loginListener
															.loginSuccess(response.manager.Token);
												} else {
													loginListener
															.loginFailed("登录失败");
												}
											}

											@Override
											public void onError(
													String errornoMsg) {
												loginListener
														.loginFailed(TextUtils
																.isEmpty(errornoMsg) ? "登录失败"
																: errornoMsg);
											}
										});
							}
						}

					}

					@Override
					public void onError(String errornoMsg) {
						// Failures from the verify step, including a rejected password, end here,
						// and the token login is never attempted.
						loginListener.loginFailed(TextUtils
								.isEmpty(errornoMsg) ? "登录失败" : errornoMsg);
					}
				});
	}

	/**
	 * 切换地域登陆成功
	 * 
	 */
	public void requetUserLogin(User item, final OnLoginListener loginListener) {
		if (!TextUtils.isEmpty(item.Domain)) {
			item.Domain = item.Domain.startsWith("http://") ? item.Domain
					: ("http://" + item.Domain);
			Constants.API_URL = item.Domain.endsWith("/") ? item.Domain
					: (item.Domain + "/");
			// The Retrofit client is reset right after API_URL changes and before the token login
			// below is sent.
			RetrofitClient.resetInstance(mContext);
		}
		if (!TextUtils.isEmpty(item.H5Domain)) {
			item.H5Domain = item.H5Domain.startsWith("http://") ? item.H5Domain
					: ("http://" + item.H5Domain);
			Constants.BASE_URL = item.H5Domain.endsWith("/") ? item.H5Domain
					: (item.H5Domain + "/");
		}
		// The chosen User's own Token is used as the passport token, so the credential verify step
		// is skipped for this login.
		requstStoreTokenLogin(item.Token, new MyResponseListener<LoginResponse<Store>>() {
					@Override
					public void onResponse(LoginResponse<Store> response) {
						if (response != null && response.role != null
								&& response.manager != null) {
							if (!Constants.IS_CUSTOMIZED) {
								exitStoreLogin();
							} else {
								MyApplication.getInstance()
										.initUpdateTabArray();
								CacheDataCleanManager.clearAllCache(mContext);
							}
							storeLoginSuccess(response);
							loginListener.loginSuccess(response.manager.Token);
						} else {
							loginListener.loginFailed("登录失败");
						}
					}

					@Override
					public void onError(String errornoMsg) {
						loginListener.loginFailed(TextUtils
								.isEmpty(errornoMsg) ? "登录失败" : errornoMsg);
					}
				});
	}

	/**
	 * 代客户登录
	 * 
	 * @param storeId
	 * @param listener
	 */
	public void storeLogin(final int storeId,
			final MyResponseListener<Store> listener) {
		// A logged-in supplier enters a store's session. The request is signed with the current
		// token and names the store by storeId.
		requstStoreLogin(storeId, new MyResponseListener<StoreLoginResponse>() {

			@Override
			public void onResponse(StoreLoginResponse response) {
				// A null reply, or a reply missing store or manager, is reported as a failure.
				// requstStoreLogin hands over the parsed object without checking it.
				if (response != null && response.store != null && response.manager != null) {
					saveStore(response.store);
					// Only the store keys are written (store_token, store_id, store_name,
					// level_id), the same keys removeStoreLogin clears. token, manager keys and
					// login_flag are left alone, so the supplier session stays in place.
					prefer.edit().putString("store_token", response.manager.Token).commit();
					prefer.edit().putInt("store_id", response.store.Id).commit();
					prefer.edit().putString("store_name", response.store.Name).commit();
					prefer.edit().putInt("level_id", response.store.LevelId).commit();
					MyApplication.getInstance().initUpdateTabArray();
					CacheDataCleanManager.setWebViewCookie(mContext, Constants.BASE_URL);
					listener.onResponse(response.store);
				} else {
					listener.onError("代客户登录失败");
				}
			}

			@Override
			public void onError(String errornoMsg) {
				listener.onError(errornoMsg);
			}
		});
	}

	public void storeLoginSuccess(LoginResponse<Store> response) {
		// Callers check that role and manager are non-null first. store is dereferenced without
		// checks below, and manager.Token is read at the prefer writes despite the null test in
		// the TokenKey fallback.
		Store store = response.role;// 登录成功，服务器返回用户相关信息
		saveStore(store);
		Manager manager = response.manager;// 登录成功，服务器返回用户管理相关信息
		saveManager(manager);
		String url = response.url;
		if (!TextUtils.isEmpty(url) && !TextUtils.equals(url, Constants.BASE_URL)) {
			url = url.startsWith("http://") ? url : "http://" + url;
			url = url.endsWith("/") ? url : url + "/";
			Constants.BASE_URL = url;
		}
		// The FK flag and id are saved before setJpushAlias runs, because the alias reads the flag
		// back through getFkFlag.
		saveFkFlag(FkFlagEnum.Store.getIndex());
		saveFkId(store.Id);
		initConstans();
		// Falls back to the key name "StoreManagerTicket" when the manager or its TokenKey is
		// missing or empty.
		Constants.STORE_TOKEN_KEY = (manager == null || StringUtils
				.isEmpty(manager.TokenKey)) ? "StoreManagerTicket"
				: manager.TokenKey;
		// The inherited proprietor object is created on first use. FKFlag is set to 2 on both the
		// store and supplier paths, and FKId takes the ProprietorId, not the store id.
		if (proprietor == null) {
			proprietor = new Proprietor();
		}
		proprietor.FKFlag = 2;
		proprietor.FKId = store.ProprietorId;
		proprietor.Proprietor = store.Proprietor;
		proprietor.ProprietorId = store.ProprietorId;
		// The object is persisted and reloaded before the separate proprietor preferences are
		// written.
		updateProprietor(proprietor);
		initProprietor();
		saveProprietor(store.Proprietor);
		saveProprietorId(store.ProprietorId);
		saveZoneId(store.ZoneId);

		// login_flag records the role: 1 here for store, 2 in supplierLoginSuccess.
		prefer.edit().putInt("login_flag", 1).commit();
		prefer.edit().putInt("store_id", store.Id).commit();
		prefer.edit().putString("store_name", store.Name).commit();

		// The same manager token goes into both "token" and "store_token". storeLogin writes only
		// store_token.
		prefer.edit().putString("token", manager.Token).commit();
		prefer.edit().putString("store_token", manager.Token).commit();
		prefer.edit().putInt("manager_id", manager.ManagerId).commit();
		prefer.edit().putString("manager_name", manager.UserName).commit();
		prefer.edit().putInt("level_id", store.LevelId).commit();
		// The alias combines proprietor fields, the FK flag saved above and the store id.
		setJpushAlias(store.Proprietor, store.ProprietorId, getFkFlag(), store.Id);
		// The WebView cookie is set last, after BASE_URL may have been replaced above, so it
		// targets the final web address.
		CacheDataCleanManager.setWebViewCookie(mContext, Constants.BASE_URL);
	}

	/**
	 * Supplier counterpart of storeLoginSuccess, with the same ordering rules and non-null needs.
	 * It writes supplier_id and supplier_name instead of the store keys, writes neither
	 * store_token nor level_id, and falls back to the token key "ClerkTicket".
	 */
	public void supplierLoginSuccess(LoginResponse<Supplier> response) {
		Supplier supplier = response.role;// 登录成功，服务器返回用户相关信息
		saveSupplier(supplier);
		Manager manager = response.manager;// 登录成功，服务器返回用户管理相关信息
		saveManager(manager);
		String url = response.url;
		if (!TextUtils.isEmpty(url) && !TextUtils.equals(url, Constants.BASE_URL)) {
			url = url.startsWith("http://") ? url : "http://" + url;
			url = url.endsWith("/") ? url : url + "/";
			Constants.BASE_URL = url;
		}
		saveFkFlag(FkFlagEnum.Supplier.getIndex());
		saveFkId(supplier.Id);
		initConstans();
		Constants.SUPPLIER_TOKEN_KEY = (manager == null || StringUtils
				.isEmpty(manager.TokenKey)) ? "ClerkTicket" : manager.TokenKey;
		if (proprietor == null) {
			proprietor = new Proprietor();
		}
		proprietor.FKFlag = 2;
		proprietor.FKId = supplier.ProprietorId;
		proprietor.Proprietor = supplier.Proprietor;
		proprietor.ProprietorId = supplier.ProprietorId;
		updateProprietor(proprietor);
		initProprietor();
		saveProprietor(supplier.Proprietor);
		saveProprietorId(supplier.ProprietorId);
		saveZoneId(supplier.ZoneId);
		prefer.edit().putInt("login_flag", 2).commit();
		prefer.edit().putString("token", manager.Token).commit();
		prefer.edit().putInt("supplier_id", supplier.Id).commit();
		prefer.edit().putString("supplier_name", supplier.Name).commit();
		prefer.edit().putInt("manager_id", manager.ManagerId).commit();
		prefer.edit().putString("manager_name", manager.UserName).commit();
		setJpushAlias(supplier.Proprietor, supplier.ProprietorId, getFkFlag(), supplier.Id);
		CacheDataCleanManager.setWebViewCookie(mContext, Constants.BASE_URL);
	}
	
	/**
	 * 设置Jpush别名
	 *
	 */
	public void setJpushAlias(int proprietor, int proprietorID, int fkFlag, int fkId) {
		// Joins the values with underscores in the order proprietor, proprietorID, fkId, fkFlag,
		// fkId. Example: 3, 7, flag 2, id 15 give "3_7_15_2_15", with fkId appearing twice.
		String jpushAlias = proprietor + "_" + proprietorID + "_" + fkId + "_" + fkFlag + "_" + fkId;
		TagAliasOperatorHelper.getInstance().setJpushAlias(mContext, jpushAlias);
	}

	/**
	 * 校验登陆
	 * 
	 * @param account
	 * @param password
	 */
	public void requstVerifyLogin(final int loginFlag, String account,
			String password, final MyResponseListener<Object> listener) {
		// Every call with the "v" key sends "2.0". loginFlag 2 picks the supplier verify route,
		// and any other value picks the store route.
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("v", "2.0");
		hm.put("UserName", account);
		hm.put("Password", password);
		String route = loginFlag == 2 ? "Route.axd?method=vast.supplier.manager.verifylogin&format=Json"
				: "Route.axd?method=vast.store.manager.verifylogin&format=Json";
		baseOkHttpRequest(route, hm, new IDataResponse<String>() {
			@Override
			public void getResponseData(String result) {
				// The first parse has no type parameter, so Success and Message can be read before
				// the type of Content is known.
				SuccessResponse requstResponse = mGson.fromJson(result,
						new TypeToken<SuccessResponse>() {
						}.getType());
				if (requstResponse != null && requstResponse.Success) {
					// The list form is parsed only when loginFlag is 1 and Message is exactly
					// "240". Every other success is parsed with a String Content, the passport
					// token.
					if (loginFlag == 1
							&& !TextUtils.isEmpty(requstResponse.Message)
							&& requstResponse.Message.equals("240")) {
						SuccessResponse<List<User>> loginResponse = mGson.fromJson(result,
								new TypeToken<SuccessResponse<List<User>>>() {
								}.getType());
						listener.onResponse(loginResponse.Content);
					} else {
						SuccessResponse<String> loginResponse = mGson.fromJson(result,
								new TypeToken<SuccessResponse<String>>() {
								}.getType());
						listener.onResponse(loginResponse.Content);
					}
				} else {
					// On failure the error text comes from Content, not Message. A reply that
					// cannot be parsed gives the generic server-error text.
					listener.onError(requstResponse != null ? requstResponse.Content
							.toString() : "服务器返回异常");
				}
			}

			@Override
			public void onError(String errornoMsg) {
				listener.onError(errornoMsg);
			}

			@Override
			public void onComplete(String code) {
			}
		});

	}

	/**
	 * 代客户通行证登录
	 * 
	 * @param passportToken
	 */
	public void requstStoreTokenLogin(String passportToken, final MyResponseListener<LoginResponse<Store>> listener) {
		// Exchanges a passport token for a full store session. On success Content is parsed a
		// second time as LoginResponse of Store. It may still lack role or manager, which callers
		// check.
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("v", "2.0");
		hm.put("PassportToken", passportToken);
		baseOkHttpRequest("Route.axd?method=vast.store.token.login&format=Json", hm,
				new IDataResponse<String>() {

					@Override
					public void getResponseData(String result) {
						SuccessResponse successResponse = mGson.fromJson(result,
								new TypeToken<SuccessResponse>() {
								}.getType());
						if (successResponse != null
								&& successResponse.Success) {
							SuccessResponse<LoginResponse<Store>> loginResponse = mGson.fromJson(result,
											new TypeToken<SuccessResponse<LoginResponse<Store>>>() {
											}.getType());
							listener.onResponse(loginResponse.Content);
						} else {
							// Failure text for the store token login comes from Content.
							listener.onError(successResponse != null ? successResponse.Content
									.toString() : "服务器返回异常");
						}
					}

					@Override
					public void onError(String errornoMsg) {
						listener.onError(errornoMsg);
					}

					@Override
					public void onComplete(String code) {
					}
				});
	}

	/**
	 * 供应商通行证登录
	 * 
	 * @param passportToken
	 */
	public void requstSupplierTokenLogin(String passportToken, final MyResponseListener<LoginResponse<Supplier>> listener) {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("v", "2.0");
		hm.put("PassportToken", passportToken);
		baseOkHttpRequest("Route.axd?method=vast.supplier.token.login&format=Json", hm,
				new IDataResponse<String>() {

					@Override
					public void getResponseData(String result) {
						SuccessResponse successResponse = mGson.fromJson(result,
								new TypeToken<SuccessResponse>() {
								}.getType());
						if (successResponse != null
								&& successResponse.Success) {
							SuccessResponse<LoginResponse<Supplier>> loginResponse = mGson.fromJson(result,
											new TypeToken<SuccessResponse<LoginResponse<Supplier>>>() {
											}.getType());
							listener.onResponse(loginResponse.Content);
						} else {
							// Unlike the store token login, this uses Message for the failure
							// text.
							listener.onError(successResponse != null ? successResponse.Message
									.toString() : "服务器返回异常");
						}
					}

					@Override
					public void onError(String errornoMsg) {
						listener.onError(errornoMsg);
					}

					@Override
					public void onComplete(String code) {
					}
				});
	}

	/**
	 * 根据手机号获取用户信息
	 * 
	 * @param loginFlag
	 *            1-代客户注册，2-供应商注册
	 */
	public void requestManagerMobilePhone(int loginFlag, String mobilePhone,
			final MyResponseListener<ManagerPhone> listener) {
		// Looks up a manager account by mobile number. assemblyName is "Suppliers" for flag 2 and
		// "Store" otherwise, and ZoneId is the saved zone turned into a string.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("v", "2.0");
		hashMap.put("Mobile", mobilePhone);
		hashMap.put("assemblyName",
				(loginFlag == 2 ? "Suppliers" : "Store"));
		hashMap.put("className", "Manager");
		hashMap.put("ZoneId", "" + getZoneId());
		baseOkHttpRequest("Route.axd?method=vast.join.mobile.getmanager&format=Json", hashMap,
				new IDataResponse<String>() {

					@Override
					public void getResponseData(String result) {
						SuccessResponse successResponse = mGson.fromJson(result,
								new TypeToken<SuccessResponse>() {}.getType());
						if (successResponse != null
								&& successResponse.Success) {
							SuccessResponse<ManagerPhone> registerResponse = mGson.fromJson(result,
											new TypeToken<SuccessResponse<ManagerPhone>>() {
											}.getType());
							listener.onResponse(registerResponse.Content);
						} else {
							listener.onError(successResponse != null
									&& !StringUtils
											.isEmpty(successResponse.Message) ? successResponse.Message
									: "该手机号码未注册");
						}
					}

					@Override
					public void onError(String errornoMsg) {
						// Transport errors are replaced with the fixed not-registered text, so the
						// real network error is not passed on.
						listener.onError("该手机号码未注册");
					}

					@Override
					public void onComplete(String code) {
					}
				});
	}

	/**
	 * 检查邀请码和手机号是否存在
	 * 
	 * @param registerFlag
	 *            1-代客户注册，2-供应商注册
	 */
	public void requestCheckMobilePhone(final int registerFlag,
			String inviteCode, String mobilePhone,
			final MyResponseListener<String> listener) {
		// Checks an invite code, sent as VirtualDir, together with a mobile number. Here the
		// server's failure text is taken from Content when it is not empty.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("v", "2.0");
		hashMap.put("VirtualDir", inviteCode);
		hashMap.put("Mobile", mobilePhone);
		hashMap.put("assemblyName",
				(registerFlag == 2 ? "Suppliers"
						: "Store"));
		hashMap.put("className", "Manager");
		hashMap.put("ZoneId", "" + getZoneId());
		baseOkHttpRequest("Route.axd?method=vast.join.mobile.isexists&format=Json", hashMap,
				new IDataResponse<String>() {

					@Override
					public void getResponseData(String result) {
						SuccessResponse<String> successResponse = mGson.fromJson(result,
								new TypeToken<SuccessResponse<String>>() {}.getType());
						if (successResponse != null
								&& successResponse.Success) {
							listener.onResponse(successResponse.Content);
						} else {
							listener.onError(successResponse != null
									&& !StringUtils
											.isEmpty(successResponse.Content) ? successResponse.Content
									: "邀请码不正确或手机号码已注册");
						}
					}

					@Override
					public void onError(String errornoMsg) {
						// Transport errors show the same fixed text as a rejected code.
						listener.onError("邀请码不正确或手机号码已注册");
					}

					@Override
					public void onComplete(String code) {
					}
				});
	}

	/**
	 * 代客户登录
	 * 
	 * @param storeId
	 */
	public void requstStoreLogin(int storeId, final MyResponseListener<StoreLoginResponse> listener) {
		// This call sends no "v" key. The reply is parsed straight into StoreLoginResponse, with
		// no SuccessResponse wrapper or Success check, and may reach the listener as null.
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("Token", getToken());
		hm.put("StoreId", String.valueOf(storeId));
		baseOkHttpRequest("Route.axd?method=vast.supplier.supplier.loginstore&format=Json", hm,
				new IDataResponse<String>() {

					@Override
					public void getResponseData(String result) {
						StoreLoginResponse loginResponse = mGson.fromJson(result,
								new TypeToken<StoreLoginResponse>() {
								}.getType());
						listener.onResponse(loginResponse);
					}

					@Override
					public void onError(String errornoMsg) {
						listener.onError(errornoMsg);
					}

					@Override
					public void onComplete(String code) {
					}
				});
	}

	/**
	 * 获取验证码
	 */
	public void requestValidateCode(int loginFlag, String mobilePhone,
			final MyResponseListener<String> listener) {
		// Requests an SMS code for registration. The role goes in a "Role" key, unlike the lookup
		// calls, which use assemblyName and className.
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("v", "2.0");
		hm.put("Mobile", mobilePhone);
		hm.put("Role",
				(loginFlag == 2 ? "Suppliers" : "Store"));
		baseOkHttpRequest("Route.axd?method=vast.join.validatecode.get&format=Json", hm,
				new IDataResponse<String>() {

					@Override
					public void getResponseData(String result) {
						SuccessResponse successResponse = mGson.fromJson(result,
								SuccessResponse.class);
						if (successResponse != null
								&& successResponse.Success) {
							// Content is turned into a string whatever its JSON type.
							listener.onResponse(successResponse.Content.toString());
						} else {
							listener.onError(successResponse != null
									&& !TextUtils
											.isEmpty(successResponse.Message) ? successResponse.Message
									: "验证码发送失败");
						}
					}

					@Override
					public void onError(String errornoMsg) {
						listener.onError("验证码发送失败");
					}

					@Override
					public void onComplete(String code) {
					}
				});
	}

	/**
	 * 代客户注册
	 * 
	 * @param inviteCode
	 * @param shopName
	 * @param phone
	 * @param validateCode
	 * @param pass
	 * @param listener
	 */
	public void requstStoreRegister(String inviteCode, String shopName,
			String phone, String validateCode, String pass,
			final MyResponseListener<String> listener) {
		// Store registration sends the invite code as VirtualDir and the saved ZoneId with the
		// shop details.
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("v", "2.0");
		hm.put("VirtualDir", inviteCode);
		hm.put("Name", shopName);
		hm.put("Mobile", phone);
		hm.put("validateCode", validateCode);
		hm.put("Password", pass);
		hm.put("ZoneId", "" + getZoneId());
		baseOkHttpRequest("Route.axd?method=vast.store.shop.insert&format=Json", hm,
				new IDataResponse<String>() {

					@Override
					public void getResponseData(String result) {
						SuccessResponse successResponse = mGson.fromJson(result,
								new TypeToken<SuccessResponse>() {
								}.getType());
						if (successResponse != null
								&& successResponse.Success) {
							listener.onResponse(successResponse.Content.toString());
						} else {
							// A rejected registration reports the server's Content text. Transport
							// errors become the fixed registration-failed message.
							listener.onError(successResponse != null ? successResponse.Content
									.toString() : "注册失败");
						}
					}

					@Override
					public void onError(String errornoMsg) {
						listener.onError("注册失败");
					}

					@Override
					public void onComplete(String code) {
					}
				});
	}

	/**
	 * 供应商注册
	 * 
	 * @param supplieName
	 * @param phone
	 * @param validateCode
	 * @param pass
	 * @param listener
	 */
	public void requstSupplierRegister(String supplieName, String phone,
			String validateCode, String pass,
			final MyResponseListener<String> listener) {
		// Supplier registration has the same shape as store registration but sends no invite code.
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("v", "2.0");
		hm.put("Name", supplieName);
		hm.put("Mobile", phone);
		hm.put("validateCode", validateCode);
		hm.put("Password", pass);
		hm.put("ZoneId", "" + getZoneId());
		baseOkHttpRequest("Route.axd?method=vast.supplier.supplier.insert&format=Json", hm,
				new IDataResponse<String>() {

					@Override
					public void getResponseData(String result) {
						SuccessResponse successResponse = mGson.fromJson(result,
								new TypeToken<SuccessResponse>() {
								}.getType());
						if (successResponse != null
								&& successResponse.Success) {
							listener.onResponse(successResponse.Content.toString());
						} else {
							listener.onError(successResponse != null ? successResponse.Content
									.toString() : "注册失败");
						}
					}

					@Override
					public void onError(String errornoMsg) {
						listener.onError("注册失败");
					}

					@Override
					public void onComplete(String code) {
					}
				});
	}

	/**
	 * 找回密码之发送验证码
	 */
	public void sendValidateCode(int loginFlag, String mobilePhone,
			String forgetToken, final MyResponseListener<String> listener) {
		// First forgot-password step. All three steps (this one, verfiyValidateCode,
		// requstResetPassword) send ForgetToken, assemblyName, className "Manager" and ForgetType
		// "0", so the caller passes the same forgetToken through the sequence.
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("v", "2.0");
		hm.put("Mobile", mobilePhone);
		hm.put("ForgetToken", forgetToken);
		hm.put("assemblyName",
				(loginFlag == 2 ? "Suppliers" : "Store"));
		hm.put("className", "Manager");
		hm.put("ForgetType", "0");
		baseOkHttpRequest("Route.axd?method=vast.join.password.sendverify&format=Json", hm,
				new IDataResponse<String>() {

					@Override
					public void getResponseData(String result) {
						SuccessResponse successResponse = mGson.fromJson(result,
								SuccessResponse.class);
						if (successResponse != null
								&& successResponse.Success) {
							// On success the reply's Content goes to the listener as a string.
							// Failure uses Message when present.
							listener.onResponse(successResponse.Content.toString());
						} else {
							listener.onError(successResponse != null
									&& !TextUtils
											.isEmpty(successResponse.Message) ? successResponse.Message
									: "验证码发送失败");
						}
					}

					@Override
					public void onError(String errornoMsg) {
						listener.onError("验证码发送失败");
					}

					@Override
					public void onComplete(String code) {
					}
				});
	}

	/**
	 * 找回密码之验证验证码
	 * 
	 * @param loginFlag
	 * @param verfiyCode
	 */
	public void verfiyValidateCode(int loginFlag, String verfiyCode,
			String forgetToken, final MyResponseListener<String> listener) {
		// Second step: submits the received code under the key "verfiyCode", spelled as the server
		// expects.
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("v", "2.0");
		hm.put("verfiyCode", verfiyCode);
		hm.put("ForgetToken", forgetToken);
		hm.put("assemblyName",
				(loginFlag == 2 ? "Suppliers" : "Store"));
		hm.put("className", "Manager");
		hm.put("ForgetType", "0");
		baseOkHttpRequest("Route.axd?method=vast.join.password.verify&format=Json", hm,
				new IDataResponse<String>() {

					@Override
					public void getResponseData(String result) {
						SuccessResponse successResponse = mGson.fromJson(result,
								new TypeToken<SuccessResponse>() {
								}.getType());
						if (successResponse != null
								&& successResponse.Success) {
							listener.onResponse(successResponse.Content.toString());
						} else {
							// Failure text here comes from Content, unlike sendValidateCode, which
							// uses Message.
							listener.onError(successResponse != null ? successResponse.Content
									.toString() : "验证失败");
						}
					}

					@Override
					public void onError(String errornoMsg) {
						listener.onError("验证失败");
					}

					@Override
					public void onComplete(String code) {
					}
				});
	}

	/**
	 * 找回密码重置密码
	 */
	public void requstResetPassword(int loginFlag, String password,
			String forgetToken, final MyResponseListener<String> listener) {
		// Last step: sends the new password with the same ForgetToken that the two earlier steps
		// used.
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("v", "2.0");
		hm.put("password", password);
		hm.put("ForgetToken", forgetToken);
		hm.put("assemblyName",
				(loginFlag == 2 ? "Suppliers" : "Store"));
		hm.put("className", "Manager");
		hm.put("ForgetType", "0");
		baseOkHttpRequest("Route.axd?method=vast.join.password.forget&format=Json", hm,
				new IDataResponse<String>() {

					@Override
					public void getResponseData(String result) {
						SuccessResponse successResponse = mGson.fromJson(result,
								new TypeToken<SuccessResponse>() {
								}.getType());
						if (successResponse != null
								&& successResponse.Success) {
							listener.onResponse(successResponse.Content.toString());
						} else {
							listener.onError(successResponse != null ? successResponse.Content
									.toString() : "重置密码失败");
						}
					}

					@Override
					public void onError(String errornoMsg) {
						listener.onError("重置密码失败");
					}

					@Override
					public void onComplete(String code) {
					}
				});
	}

	/**
	 * 提交代客户修改密码
	 * 
	 * @param oldPass
	 * @param newPass
	 * @param listener
	 */
	public void commitStoreChangePass(String oldPass, String newPass,
			final MyResponseListener<String> listener) {
		// Changes a store manager's login password using the current token.
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("Token", getToken());
		hm.put("oldpassword", oldPass);
		hm.put("password", newPass);
		baseOkHttpRequest("Route.axd?method=vast.store.manager.changepassword&format=Json", hm,
				new IDataResponse<String>() {

					@Override
					public void getResponseData(String result) {
						// The reply is a ChangePassResponse, not a SuccessResponse. A Result of 0
						// or more means success.
						ChangePassResponse passResponse = mGson.fromJson(result
								.toString(), ChangePassResponse.class);
						if (passResponse != null) {
							if (passResponse.Result >= 0) {
								// A new token, if the server returns one, replaces the saved
								// "token", and the saved cookie is removed. "store_token" is not
								// updated.
								if (!TextUtils.isEmpty(passResponse.Token)) {
									prefer.edit().putString("token",passResponse.Token).commit();
									prefer.edit().remove("cookie").commit();
								}
								listener.onResponse(!TextUtils
										.isEmpty(passResponse.Msg) ? passResponse.Msg
										: "密码修改成功");
							} else {
								listener.onError(!TextUtils
										.isEmpty(passResponse.Msg) ? passResponse.Msg
										: "密码修改失败");
							}
						} else {
							listener.onError("修改密码失败");
						}
					}

					@Override
					public void onError(String errornoMsg) {
						listener.onError(errornoMsg);
					}

					@Override
					public void onComplete(String code) {
					}
				});
	}

	/**
	 * 提交供应商修改密码
	 * 
	 * @param oldPass
	 * @param newPass
	 * @param listener
	 */
	public void commitSupplierChangePass(String oldPass, String newPass,
			final MyResponseListener<String> listener) {
		// Supplier counterpart of commitStoreChangePass: same parameters and handling, on the
		// supplier route.
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("Token", getToken());
		hm.put("oldpassword", oldPass);
		hm.put("password", newPass);
		baseOkHttpRequest("Route.axd?method=vast.supplier.manager.changepassword&format=Json", hm,
				new IDataResponse<String>() {

					@Override
					public void getResponseData(String result) {
						ChangePassResponse passResponse = mGson.fromJson(result
								.toString(), ChangePassResponse.class);
						if (passResponse != null) {
							if (passResponse.Result >= 0) {
								if (!TextUtils.isEmpty(passResponse.Token)) {
									prefer.edit().putString("token",passResponse.Token).commit();
									prefer.edit().remove("cookie").commit();
								}
								listener.onResponse(!TextUtils
										.isEmpty(passResponse.Msg) ? passResponse.Msg
										: "密码修改成功");
							} else {
								listener.onError(!TextUtils
										.isEmpty(passResponse.Msg) ? passResponse.Msg
										: "密码修改失败");
							}
						} else {
							listener.onError("修改密码失败");
						}
					}

					@Override
					public void onError(String errornoMsg) {
						listener.onError(errornoMsg);
					}

					@Override
					public void onComplete(String code) {
					}
				});
	}

	/**
	 * 提交支付修改密码
	 * 
	 * @param loginPass
	 * @param oldPass
	 * @param newPass
	 * @param listener
	 */
	public void commitChangePayPass(String loginPass, String oldPass,
			String newPass, final MyResponseListener<String> listener) {
		// Changes the store's pay password. FK_Id is always the saved store id, and the login
		// password is sent as well.
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("Token", getToken());
		hm.put("FK_Id", "" + getStoreId());
		hm.put("loginPassword", loginPass);
		hm.put("oldPassword", oldPass);
		hm.put("Password", newPass);
		baseOkHttpRequest("Route.axd?method=vast.store.shop.updpaypwd&format=Json", hm,
				new IDataResponse<String>() {

					@Override
					public void getResponseData(String result) {
						// The reply is a JSON array of results.
						List<ChangePayPassResponse> passResponse = mGson.fromJson(
								result.toString(),
								new TypeToken<List<ChangePayPassResponse>>() {
								}.getType());
						// A null or empty array counts as failure, and only the first element's
						// Result and Desc are read.
						if (passResponse != null && !passResponse.isEmpty()) {
							ChangePayPassResponse payPassResponse = passResponse.get(0);
							if (payPassResponse.Result >= 0) {
								listener.onResponse(!TextUtils
										.isEmpty(payPassResponse.Desc) ? payPassResponse.Desc
										: "支付密码修改成功");
							} else {
								listener.onError(!TextUtils
										.isEmpty(payPassResponse.Desc) ? payPassResponse.Desc
										: "支付密码修改失败");
							}
						} else {
							listener.onError("支付密码修改失败");
						}
					}

					@Override
					public void onError(String errornoMsg) {
						listener.onError(errornoMsg);
					}

					@Override
					public void onComplete(String code) {
					}
				});
	}

	/**
	 * 提交代客户设置
	 * 
	 * @param logo
	 * @param name
	 * @param tel
	 * @param provinceId
	 * @param cityId
	 * @param areaId
	 * @param latitude
	 * @param longitude
	 * @param address
	 * @param listener
	 */
	public void commitStoreSetting(String logo, String name, String tel,
			String provinceId, String cityId, String areaId, String latitude,
			String longitude, String address, final MyResponseListener<String> listener) {
		// Both Id and FK_Id carry the saved store id, with FK_Flag "1".
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("Id", "" + getStoreId());
		hm.put("FK_Id", "" + getStoreId());
		hm.put("FK_Flag", "1");
		// Logo, Name and Tel are sent only when not empty. The location fields below are always
		// put in the map, even when null or empty.
		if (!TextUtils.isEmpty(logo)) {
			hm.put("Logo", logo);
		}
		if (!TextUtils.isEmpty(name)) {
			hm.put("Name", name);
		}
		if (!TextUtils.isEmpty(tel)) {
			hm.put("Tel", tel);
		}
		hm.put("Province", provinceId);
		hm.put("City", cityId);
		hm.put("Area", areaId);
		hm.put("Latitude", latitude);
		hm.put("Longitude", longitude);
		hm.put("Address", address);
		baseOkHttpRequest("Route.axd?method=vast.store.shop.edit&format=Json", hm,
				new IDataResponse<String>() {

					@Override
					public void getResponseData(String result) {
						ChangePassResponse passResponse = mGson.fromJson(result
								.toString(), ChangePassResponse.class);
						// The server's Msg is ignored. The listener gets fixed saved or failed
						// text depending only on Result.
						if (passResponse != null && passResponse.Result >= 0) {
							listener.onResponse("保存成功");
						} else {
							listener.onError("保存失败");
						}
					}

					@Override
					public void onError(String errornoMsg) {
						listener.onError(errornoMsg);
					}

					@Override
					public void onComplete(String code) {
					}
				});
	}

	/**
	 * 提交供应商设置
	 * 
	 * @param logo
	 * @param address
	 * @param intro
	 * @param listener
	 */
	public void commitSupplierSetting(String logo, String address,
			String intro, final MyResponseListener<String> listener) {
		// Supplier settings use FK_Flag "2" and the saved supplier id. All three fields are sent
		// only when not empty.
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("Id", "" + getSupplierId());
		hm.put("FK_Id", "" + getSupplierId());
		hm.put("FK_Flag", "2");
		if (!TextUtils.isEmpty(logo)) {
			hm.put("Logo", logo);
		}
		if (!TextUtils.isEmpty(address)) {
			hm.put("Address", address);
		}
		if (!TextUtils.isEmpty(intro)) {
			hm.put("Intro", intro);
		}
		baseOkHttpRequest("Route.axd?method=vast.supplier.supplier.edit&format=Json", hm,
				new IDataResponse<String>() {

					@Override
					public void getResponseData(String result) {
						ChangePassResponse passResponse = mGson.fromJson(result
								.toString(), ChangePassResponse.class);
						if (passResponse != null && passResponse.Result >= 0) {
							listener.onResponse("保存成功");
						} else {
							listener.onError("保存失败");
						}
					}

					@Override
					public void onError(String errornoMsg) {
						listener.onError(errornoMsg);
					}

					@Override
					public void onComplete(String code) {
					}
				});
	}
	
	/**
	 * 上传图片
	 */
	public void requestUploadImages(List<String> paths, final MyResponseListener<String> listener) {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("v", "2.0");
		hm.put("FK_Flag", String.valueOf(getFkFlag()));
		// The owner id is the supplier id or the store id depending on
		// Constants.IS_SUPPLIER_LOGIN, and is paired with the saved FK flag.
		hm.put("FK_Id", String.valueOf(Constants.IS_SUPPLIER_LOGIN ? getSupplierId() : getStoreId()));
		hm.put("Token", getToken());
		StringBuffer imageBuffer = new StringBuffer();
		// Each path is Base64-encoded and wrapped in Image tags one after another. Example: two
		// readable files give "<Image>A</Image><Image>B</Image>". Paths whose encoding is empty
		// are skipped.
		if (paths != null && !paths.isEmpty()) {
			String bse64String;
			for (String path : paths) {
				bse64String = StringUtils.imgToBase64(path, null);
				if (!TextUtils.isEmpty(bse64String)) {
					imageBuffer.append("<Image>");
					imageBuffer.append(bse64String);
					imageBuffer.append("</Image>");
				}
			}
		}
		// With no encodable images the Images key is left out, and the request is still sent.
		if (imageBuffer.length() > 0) {
			hm.put("Images", imageBuffer.toString());
		}
		baseOkHttpRequest("Route.axd?method=vast.material.upload.images&format=Json", hm, new IDataResponse<String>() {
					@Override
					public void getResponseData(String result) {
						SuccessResponse<String> successResponse = mGson.fromJson(result,
								new TypeToken<SuccessResponse<String>>() {}.getType());
						if (successResponse != null && successResponse.Success) {
							listener.onResponse(successResponse.Content);
						} else {
							listener.onError(successResponse.Message);
						}
					}

					@Override
					public void onError(String errornoMsg) {
						listener.onError(errornoMsg);
					}

					@Override
					public void onComplete(String code) {
					}
				});
	}

	/**
	 * 保存代客户信息
	 * 
	 * @param store
	 */
	public void saveStore(Store store) {
		// Replaces rather than merges: any row found for this id is deleted before the new object
		// is saved. A DbException is printed and swallowed, so callers are not told when a save
		// fails.
		if (store != null) {
			try {
				// The lookup matches the "StoreId" column against store.Id through getStoreById.
				Store lastStore = getStoreById(store.Id);
				if (lastStore != null) {
					db.delete(lastStore);
				}
				db.save(store);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 更新代客户信息
	 * 
	 * @param store
	 */
	public void updateStore(Store store) {
		// Changes only an existing row. The seven profile fields are copied onto it and only those
		// columns are written. If no row is found, nothing happens.
		if (store != null) {
			try {
				Store lastStore = getStoreById(store.Id);
				if (lastStore != null) {
					lastStore.Logo = store.Logo;
					lastStore.Name = store.Name;
					lastStore.Tel = store.Tel;
					lastStore.Province = store.Province;
					lastStore.City = store.City;
					lastStore.Area = store.Area;
					lastStore.Address = store.Address;
					db.update(lastStore, "Logo", "Name", "Tel", "Province",
							"City", "Area", "Address");
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 保存用户信息
	 * 
	 * @param manager
	 */
	public void saveManager(Manager manager) {
		// Same delete-then-save replacement as saveStore, keyed by ManagerId.
		if (manager != null) {
			try {
				Manager lastManager = getManagerById(manager.ManagerId);
				if (lastManager != null) {
					db.delete(lastManager);
				}
				db.save(manager);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 保存供应商
	 * 
	 * @param supplier
	 */
	public void saveSupplier(Supplier supplier) {
		// Same delete-then-save replacement, keyed through getSupplierById.
		if (supplier != null) {
			try {
				Supplier lastSupplier = getSupplierById(supplier.Id);
				if (lastSupplier != null) {
					db.delete(lastSupplier);
				}
				db.save(supplier);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 更新供应商信息
	 * 
	 * @param supplier
	 */
	public void updateSupplier(Supplier supplier) {
		// Only Logo, Address and Intro are copied and written. If no row is found, nothing
		// happens.
		if (supplier != null) {
			try {
				Supplier lastSupplier = getSupplierById(supplier.Id);
				if (lastSupplier != null) {
					lastSupplier.Logo = supplier.Logo;
					lastSupplier.Address = supplier.Address;
					lastSupplier.Intro = supplier.Intro;
					db.update(lastSupplier, "Logo", "Address", "Intro");
				}
			} catch (DbException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 根据用户ID获取用户对象
	 */
	public Manager getManagerById(int managerId) {
		// Returns the first row with a matching ManagerId. It returns null both when none exists
		// and when the query throws.
		Manager manager = null;
		try {
			manager = db.selector(Manager.class).where("ManagerId", "=",
					managerId).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return manager;
	}

	/**
	 * 根据代客户ID获取代客户对象
	 */
	public Store getStoreById(int storeId) {
		// Matches the "StoreId" column. It returns null both when no row matches and after a
		// DbException.
		Store store = null;
		try {
			store = db.selector(Store.class).where("StoreId", "=", storeId)
					.findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return store;
	}

	/**
	 * 根据供应商ID获取供应商对象
	 */
	public Supplier getSupplierById(int supplierId) {
		// Matches the "SupplierId" column, with the same null result on a miss or a failure.
		Supplier supplier = null;
		try {
			supplier = db.selector(Supplier.class).where("SupplierId", "=",
					supplierId).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return supplier;
	}

	/**
	 * 根据代客户id判断User是否存在
	 * 
	 * @return
	 */
	public boolean findByStoreId(int storeId) {
		// Because getStoreById also returns null on a DbException, false can mean the query
		// failed.
		Store store = getStoreById(storeId);
		return store != null;
	}

	/**
	 * 根据用户id判断User是否存在
	 * 
	 * @return
	 */
	public boolean findByManagerId(int managerId) {
		Manager manager = getManagerById(managerId);
		return manager != null;
	}

	/**
	 * 根据供应商id判断User是否存在
	 * 
	 * @return
	 */
	public boolean findBySupplierId(int supplierId) {
		Supplier supplier = getSupplierById(supplierId);
		return supplier != null;
	}

	/**
	 * 修改店铺名称
	 * 
	 * @param name
	 */
	public void updateStoreName(String name) {
		// The saved store id picks the row, so this changes the current store only. saveOrUpdate
		// writes the whole object back.
		int id = getStoreId();
		try {
			Store store = db.selector(Store.class).where("StoreId", "=", id)
					.findFirst();
			if (store != null) {
				store.Name = name;
				db.saveOrUpdate(store);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 修改店铺地址
	 * 
	 * @param address
	 */
	public void updateAddress(String address) {
		// Same pattern as updateStoreName, for the address.
		int id = getStoreId();
		try {
			Store store = db.selector(Store.class).where("StoreId", "=", id)
					.findFirst();
			if (store != null) {
				store.Address = address;
				db.saveOrUpdate(store);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears only the store layer of a session: the keys storeLogin writes plus cart_num, several
	 * store cache files and the store-scoped tables. Token and manager keys stay, so a supplier
	 * can leave a store it entered.
	 */
	public void removeStoreLogin() {
		CacheDataCleanManager.setWebViewCookie(mContext, Constants.BASE_URL);
		MyApplication.getInstance().initUpdateTabArray();// 更新首页菜单栏
		prefer.edit().remove("store_token").commit();
		prefer.edit().remove("level_id").commit();
		prefer.edit().remove("store_id").commit();
		prefer.edit().remove("store_name").commit();
		prefer.edit().remove("cart_num").commit();

		SDCardUtils.deleteCacheFile(mContext,"category_product");
		SDCardUtils.deleteCacheFile(mContext,"shopping_discount");
		SDCardUtils.deleteCacheFile(mContext,"shopping_gift");
		SDCardUtils.deleteCacheFile(mContext,"shopping_coupon");
		try {
			// Whole tables are dropped, not single rows. Each drop is guarded with tableIsExist,
			// and one DbException stops the remaining drops.
			if (tableIsExist(Store.class.getSimpleName())) {
				db.dropTable(Store.class);
			}
			if (tableIsExist(Dealer.class.getSimpleName())) {
				db.dropTable(Dealer.class);
			}
			if (tableIsExist(Seller.class.getSimpleName())) {
				db.dropTable(Seller.class);
			}
			if (tableIsExist(Product.class.getSimpleName())) {
				db.dropTable(Product.class);
			}
			if (tableIsExist(Goods.class.getSimpleName())) {
				db.dropTable(Goods.class);
			}
			if (tableIsExist(PriceRules.class.getSimpleName())) {
				db.dropTable(PriceRules.class);
			}
			if (tableIsExist(CommonInvoice.class.getSimpleName())) {
				db.dropTable(CommonInvoice.class);
			}
			if (tableIsExist(IncrementInvoice.class.getSimpleName())) {
				db.dropTable(IncrementInvoice.class);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Full store logout. API_URL and BASE_URL go back to fixed default hosts, and the client is
	 * reset before anything else. removeStoreLogin runs midway, so its WebView cookie call already
	 * sees the default BASE_URL.
	 */
	public void exitStoreLogin() {
		try {
			Constants.API_URL = "http://www.shop.example/";
			Constants.BASE_URL = "http://m.shop.example/";
			RetrofitClient.resetInstance(mContext);
			MyApplication.getInstance().initUpdateTabArray();// 更新首页菜单栏
			CacheDataCleanManager.clearAllCache(mContext);
			Constants.IS_SUPPLIER_LOGIN = false;
			// Push is stopped only if it is still running, so repeated logouts do not stop it
			// twice.
			if (!JPushInterface.isPushStopped(mContext)) {
				JPushInterface.stopPush(mContext);
			}

			// Removes the login-wide keys. The store keys are removed by removeStoreLogin further
			// down.
			prefer.edit().remove("manager_id").commit();
			prefer.edit().remove("manager_name").commit();
			prefer.edit().remove("token").commit();
			prefer.edit().remove("cookie").commit();
			prefer.edit().remove("message_count").commit();

			SDCardUtils.deleteCacheFile(mContext,"quick_order_commodity");
			SDCardUtils.deleteCacheFile(mContext,"quick_order_purchase");
			SDCardUtils.deleteCacheFile(mContext,"salse_order");
			SDCardUtils.deleteCacheFile(mContext,"supplier_order");
			SDCardUtils.deleteCacheFile(mContext,"order_retreat_list");
			SDCardUtils.deleteCacheFile(mContext,"purchase_order");
			SDCardUtils.deleteCacheFile(mContext,"my_retreat_list");
			removeStoreLogin();

			// Tables shared by the whole login (Category, Manager, FootBar) are dropped here, on
			// top of the store tables removeStoreLogin drops.
			if (tableIsExist(Category.class.getSimpleName())) {
				db.dropTable(Category.class);
			}
			if (tableIsExist(Manager.class.getSimpleName())) {
				db.dropTable(Manager.class);
			}
			if (tableIsExist(FootBar.class.getSimpleName())) {
				db.dropTable(FootBar.class);
			}
			// Only non-customized builds also drop proprietor settings and configuration tables.
			// The init calls run after the drops, so they read the emptied storage.
			if (!Constants.IS_CUSTOMIZED) {// 非定制版，清除用户配置相关信息
				prefer.edit().remove("proprietor").commit();
				prefer.edit().remove("proprietor_id").commit();

				if (tableIsExist(CoreConfig.class.getSimpleName())) {
					db.dropTable(CoreConfig.class);
				}
				if (tableIsExist(IntegralRule.class.getSimpleName())) {
					db.dropTable(IntegralRule.class);
				}
				if (tableIsExist(WebSite.class.getSimpleName())) {
					db.dropTable(WebSite.class);
				}
				if (tableIsExist(Proprietor.class.getSimpleName())) {
					db.dropTable(Proprietor.class);
				}
				// 重置Constant静态变量
				initCoreConfig();
				initProductConfig();
				initIntegralRule();
				initWebSite();
				initProprietor();
				initDealer();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Supplier logout. It mirrors exitStoreLogin but removes the supplier keys and store_token
	 * itself, and sets the WebView cookie directly. It does not call removeStoreLogin, so
	 * store_id, store_name, level_id and cart_num remain.
	 */
	public void exitSupplierLogin() {
		try {
			Constants.API_URL = "http://www.shop.example/";
			Constants.BASE_URL = "http://m.shop.example/";
			RetrofitClient.resetInstance(mContext);
			MyApplication.getInstance().initUpdateTabArray();// 更新首页菜单栏
			CacheDataCleanManager.setWebViewCookie(mContext, Constants.BASE_URL);
			CacheDataCleanManager.clearAllCache(mContext);
			Constants.IS_SUPPLIER_LOGIN = false;
			if (!JPushInterface.isPushStopped(mContext)) {
				JPushInterface.stopPush(mContext);
			}
			prefer.edit().remove("supplier_id").commit();
			prefer.edit().remove("supplier_name").commit();
			prefer.edit().remove("manager_id").commit();
			prefer.edit().remove("manager_name").commit();
			prefer.edit().remove("token").commit();
			prefer.edit().remove("store_token").commit();
			prefer.edit().remove("cookie").commit();
			prefer.edit().remove("message_count").commit();

			// Manager, Dealer and the invoice tables are not dropped on this path. Supplier and
			// the catalog tables are.
			if (tableIsExist(Supplier.class.getSimpleName())) {
				db.dropTable(Supplier.class);
			}
			if (tableIsExist(Seller.class.getSimpleName())) {
				db.dropTable(Seller.class);
			}
			if (tableIsExist(Product.class.getSimpleName())) {
				db.dropTable(Product.class);
			}
			if (tableIsExist(Goods.class.getSimpleName())) {
				db.dropTable(Goods.class);
			}
			if (tableIsExist(PriceRules.class.getSimpleName())) {
				db.dropTable(PriceRules.class);
			}
			if (tableIsExist(Category.class.getSimpleName())) {
				db.dropTable(Category.class);
			}
			if (tableIsExist(FootBar.class.getSimpleName())) {
				db.dropTable(FootBar.class);
			}
			// Same customized-build rule as exitStoreLogin: configuration survives in customized
			// builds and is reset from empty tables otherwise.
			if (!Constants.IS_CUSTOMIZED) {// 非定制版，清除用户配置相关信息
				prefer.edit().remove("proprietor").commit();
				prefer.edit().remove("proprietor_id").commit();
				if (tableIsExist(CoreConfig.class.getSimpleName())) {
					db.dropTable(CoreConfig.class);
				}
				if (tableIsExist(IntegralRule.class.getSimpleName())) {
					db.dropTable(IntegralRule.class);
				}
				if (tableIsExist(WebSite.class.getSimpleName())) {
					db.dropTable(WebSite.class);
				}
				if (tableIsExist(Proprietor.class.getSimpleName())) {
					db.dropTable(Proprietor.class);
				}
				// 重置Constant静态变量
				initCoreConfig();
				initProductConfig();
				initIntegralRule();
				initWebSite();
				initProprietor();
				initDealer();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
