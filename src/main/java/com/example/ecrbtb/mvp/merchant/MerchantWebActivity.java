/*
 * Hosts merchant-centre web pages in a WebView and bridges them to native scanning, photo picking,
 * location, sharing, login and payment. The intent URL is normalised in initIntent. initView uses
 * it to decide whether to listen for payment broadcasts, and initData loads it with an app header.
 * Page scripts call the JsInterface callbacks. Results come back through onActivityResult,
 * mHandler or payReceiver and are pushed into the page as javascript: URLs. Alipay results
 * (through the handler) and WeChat results (queried in onResume) both become PAY_SUCCESS,
 * PAY_FAILURE or PAY_CANCEL broadcasts, which payReceiver turns into reloads, messages or
 * finishing. The state shared by these paths lives in fields such as mLoadUrl, lowerUrl,
 * paymentToken and isWxPay.
 */
package com.example.ecrbtb.mvp.merchant;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.ViewDataBinding;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.alipay.sdk.app.PayTask;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.PermissionsActivity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.alipay.AuthResult;
import com.example.ecrbtb.alipay.PayResult;
import com.example.ecrbtb.alipay.SignUtils;
import com.example.ecrbtb.alipay.util.OrderInfoUtil2_0;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.OrderUpdateSuccessEvent;
import com.example.ecrbtb.listener.PermissionsResultListener;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.merchant.bean.MultiPickPhoto;
import com.example.ecrbtb.mvp.merchant.listener.JsCallBackListener;
import com.example.ecrbtb.mvp.merchant.listener.JsInterfaceListener;
import com.example.ecrbtb.mvp.merchant.listener.OnOrderPayListener;
import com.example.ecrbtb.mvp.merchant.presenter.MerchantPresenter;
import com.example.ecrbtb.utils.CacheDataCleanManager;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.GlideLoader;
import com.example.ecrbtb.utils.LocationProvider;
import com.example.ecrbtb.utils.NetStateUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.example.ecrbtb.utils.WebAddress;
import com.nordenia.tint.SystemBarTintManager;
import com.jaiky.imagespickers.ImageConfig;
import com.jaiky.imagespickers.ImageSelector;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户中心
 */
public class MerchantWebActivity extends PermissionsActivity {
    /**
     * These view fields are filled by the generated injector from the layout ids and are null
     * until it runs, so code that touches them must run after view setup.
     */
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.toolbar_left_back)
    ImageView mToolbarBack;
    @InjectView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @InjectView(R.id.toolbar_right_close)
    ImageView mToolbarClose;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.web_view)
    WebView mWebView;

    /**
     * Handler message id queued one second after every finished page; its handler installs the
     * global JS wrapper functions that forward to window.JsInterface.
     */
    private static final int LOAD_JS = 1;

    /**
     * Read from the merchant_flag extra, default true; when false, shouldOverrideUrlLoading never
     * intercepts, and the WebView follows every link itself.
     */
    private boolean isNewActivity = true;
    /**
     * The URL this screen was opened with. It is reloaded on refresh, on isUpdate and after an
     * order-list payment succeeds, and it is compared with each intercepted URL to decide when to
     * finish.
     */
    private String mLoadUrl;
    /**
     * Lowercased copy of mLoadUrl at first, then of the last intercepted URL. It is set to an
     * empty string for an empty URL so the contains() checks never see null, and payReceiver reads
     * it to choose its reaction.
     */
    private String lowerUrl;
    /**
     * True only when payReceiver was registered in initView, so onDestroy unregisters it only in
     * that case.
     */
    private boolean isRegisterPay = false;
    /**
     * Set when a success page reports status 1; doUpdateVisitedHistory consumes it once, clearing
     * cache and history so Back cannot return into the paid flow.
     */
    private boolean needClearHistory = false;
    private MerchantPresenter mPresenter;
    /**
     * Name of the page's JS function that receives the scan result. It is stored on every openScan
     * call, even a throttled one, so the latest name wins.
     */
    private String mCallZxingFunction = "";
    private LocationProvider locationProvider;
    /**
     * True from sending a WeChat pay request until the next onResume or pay broadcast; onResume
     * uses it to know it must query the order result.
     */
    private boolean isWxPay = false;
    /**
     * Set when navigation goes from the coupon list to coupons or from recharge to the cashier;
     * the next onResume reloads mLoadUrl once and clears it.
     */
    private boolean isUpdate = false;
    /**
     * Taken from a pay JSON's recordToken, from OnGetRecordTokenFunction or from the page's
     * recordToken element; onResume needs it to query a WeChat payment result.
     */
    private String paymentToken;   //支付记录token
    private MultiPickPhoto mMultiPickPhoto;  //选中相册结果
    private ImageConfig imageConfig;


    //选择相册
    public static final int IMAGE_CODE = 222;
    /**
     * Activity request code for the multi-image picker. Together with IMAGE_CODE for single pick,
     * it is passed to ImageSelector and matched in onActivityResult to decide how the result is
     * returned to the page.
     */
    public static final int MUILT_CODE = 333;

    //选择一张图片 相关的常量
    private static final int REQUECT_CODE_PHOTO = 3;

    //选择多图 相关常量
    private static final int REQUECT_CODE_MUILPHOTO = 4;

    //定位 相关常量
    private static final int LOC_CODE = 1000;
    /**
     * Permission request code for location; LOC_CODE, by contrast, is the handler message id that
     * carries a location fix.
     */
    private static final int REQUECT_CODE_LOCATION = 5;
    /**
     * Name of the page's JS function that receives the location JSON.
     */
    private String mCallLocFunction = "";

    //上一次操作的时间戳，防止二次点击（扫描，获取地址，选择相册，）
    private long mScanTime = 0;
    /**
     * Each throttled action stores its timestamp even when it is ignored, so repeated taps extend
     * the 2000 ms window: taps at 0, 1500 and 3000 ms run only the first, because 3000 - 1500 =
     * 1500 is not over 2000. mPickerTime is shared by the single and multi pickers.
     */
    private long mPickerTime = 0;
    private long mLocTime = 0;


    //摄像头跳转
    private static final int REQUECT_CODE_CAMERA = 2;
    /**
     * Activity request code for the scanner screen, separate from REQUECT_CODE_CAMERA, which only
     * identifies the camera permission request.
     */
    private static final int REQUEST_CODE_SCAN = 1;

    /**
     * Handler message ids for Alipay results; they share mHandler with LOAD_JS and LOC_CODE, so
     * the four values must stay distinct.
     */
    private static final int SDK_PAY_FLAG = 2;
    private static final int SDK_AUTH_FLAG = 3;


    @Override
    protected BasePresenter initPresenter() {
        // Kept in a field as well as returned, because the bridge callbacks and onResume use it
        // for the token, photo JSON parsing, location JSON and order pay queries.
        mPresenter = new MerchantPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_merchant_web;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        if (intent != null) {
            // Defaults to true, so URL interception is on unless the caller passes false.
            isNewActivity = intent.getBooleanExtra("merchant_flag", true);
            mLoadUrl = intent.getStringExtra("merchant_url");
            try {
                // A URL that WebAddress can parse is kept in its normalised form; if parsing
                // throws, the value is treated as a path relative to BASE_URL and prefixed with
                // it.
                WebAddress webAddress = new WebAddress(mLoadUrl);
                mLoadUrl = webAddress.toString();
            } catch (Exception e) {
                mLoadUrl = Constants.BASE_URL + mLoadUrl;
            }
            // Lowercased once so every later path check is case-insensitive.
            lowerUrl = TextUtils.isEmpty(mLoadUrl) ? "" : mLoadUrl.toLowerCase();
        }
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        // Only the cashier, supplier order list and store order pages listen for payment
        // broadcasts. The shared pay result URL is reset so that a target left from an earlier
        // payment is not followed.
        if (!TextUtils.isEmpty(lowerUrl) && (lowerUrl.contains("pay/cashier.aspx") ||
                lowerUrl.contains("supplier/orderlist.aspx") || lowerUrl.contains("store/order.aspx"))) {
            registerPayReceiver();
            isRegisterPay = true;
            MyApplication.getInstance().setPayResultUrl("");
        }

        // Created before any bridge call can reach wechatPay or isRegisterApp, both of which use
        // wxApi.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        //返回
        mToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back icon walks WebView history first and closes the screen only
                // when there is none.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finishActivityWithAnimaion();
                }
            }
        });
        //关闭
        mToolbarClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        //刷新
        mRefreshLayout.setEnabled(false);
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshWebView();
            }
        });

        // Hardware acceleration is turned on for the whole window, which the WebView renders in.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        //WebView初始化
        initWebView();
    }

    @Override
    protected void initData() {
        super.initData();
        // Runs after initView, so the WebView settings, clients and JS bridge are already
        // installed when the first page loads.
        loadWebUrl(mWebView, mLoadUrl);
    }

    /**
     * 网页缓存目录，放在应用缓存目录下，清除缓存时一并清除
     */
    public String getAppCachePath() {
        // Kept under the app cache directory so that clearing the app cache also removes the web
        // cache.
        return getCacheDir().getAbsolutePath() + "/webcache";
    }

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        // Private app directory used as the geolocation database path.
        String dir = getApplicationContext().getDir("database", this.MODE_PRIVATE).getPath();

        // 启用JavaScript
        webSettings.setJavaScriptEnabled(true);
        //Sets whether the WebView should enable plugins. Note: This method has no effect if the WebSettings.getJavaScriptEnabled() JavaScript support} is disabled.
        webSettings.setPluginsEnabled(true);
        //Sets when the WebView should render normal priority tiled areas.
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // 允许JS自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(dir);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // Constants.IS_SET_APPCACHE is a static flag, so the cache paths and size are set only by
        // the first instance in the process; later instances skip this block.
        if (!Constants.IS_SET_APPCACHE) {
            Constants.IS_SET_APPCACHE = true;
            String appChePath = getAppCachePath();
            webSettings.setDatabasePath(appChePath);
            webSettings.setAppCachePath(appChePath);
            // 1024 * 1024 * 5 = 5,242,880 bytes.
            webSettings.setAppCacheMaxSize(1024 * 1024 * 5);//5MB
        }

        //允许访问文件
        webSettings.setAllowFileAccess(true);
        //是否支持保持密码
        webSettings.setSavePassword(true);
        //是否支持缩放
        webSettings.setSupportZoom(true);
        //是否显示内置缩放控件
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        //自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // When offline, cached pages are preferred over the network so previously seen pages can
        // still show.
        if (NetStateUtils.isNetworkConnected(mContext)) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        mWebView.requestFocus();
        // Downloads are not handled in the WebView; the URL is handed to the system as an
        // ACTION_VIEW intent.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String ua, String ch, String m, long l) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link is intercepted only when isNewActivity is true, the URL is non-empty and
                // a hit-test result exists; everything else loads in place. The cart page is
                // always left to the WebView.
                if (!TextUtils.isEmpty(url) && null != view.getHitTestResult() &&
                        !TextUtils.equals(url, "avascript:void(0);") && isNewActivity) {
                    if (url.contains("Store/Trade/Cart.aspx")) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                    // The target is opened through startWebUrlOrActivity, and this WebView stays
                    // on its page because the method returns true below. lowerUrl now tracks the
                    // intercepted URL, which payReceiver checks later.
                    startWebUrlOrActivity(url);
                    lowerUrl = url.toLowerCase();
                    // These coupon and recharge transitions mark the opening page as stale, so
                    // onResume reloads it when the user comes back.
                    if (mLoadUrl.toLowerCase().contains("market/mycouponlist.aspx") && lowerUrl.contains("supplier/coupons.aspx")) {
                        isUpdate = true;
                    }
                    if (mLoadUrl.toLowerCase().contains("finance/recharge.aspx") && lowerUrl.contains("pay/cashier.aspx")) {
                        isUpdate = true;
                    }
                    // The screen finishes when a cashier opener reaches the success page or when a
                    // link points back to the opening URL itself.
                    if ((mLoadUrl.toLowerCase().contains("pay/cashier.aspx") && lowerUrl.contains("pay/success.aspx"))
                            || url.equals(mLoadUrl)) {
                        if (lowerUrl.contains("pay/success.aspx")) {
                            String rValue = "";
                            // The r parameter holds '|'-separated fields, and only a third field
                            // of "1" counts as success. For example, r=a|b|1 splits to three parts
                            // with status[2] = "1", which triggers the history clear and the order
                            // update event.
                            Map<String, String> param = CommonUtils.getURLRequestParam(url);
                            if (param.containsKey("r")) {
                                rValue = param.get("r");
                            }
                            if (!StringUtils.isEmpty(rValue)) {
                                String[] status = rValue.split("\\|");
                                if (status.length >= 3 && status[2].equals("1")) {
                                    needClearHistory = true;
                                    EventBus.getDefault().post(new OrderUpdateSuccessEvent());
                                }
                            }
                        }
                        // Finishes whether or not the status marked success.
                        finishActivityWithAnimaion();
                    } else if (mLoadUrl.contains("Webstore/Supplier/RetreatApply.aspx?OddNumber=")
                            && lowerUrl.contains("webstore/supplier/retreat.aspx")) {   //退款退货申请成功后退出
                        // Reached when a refund-application opener (matched case-sensitively on
                        // mLoadUrl) navigates to the retreat page.
                        finishActivityWithAnimaion();
                    } else if (lowerUrl.contains("profile/store.html")) {
                        finishActivityWithAnimaion();
                    }
                    // Every intercepted URL returns true, including those that finished the
                    // screen, so the WebView itself never loads it.
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shows the loading state; onPageFinished switches to loaded and onReceivedError
                // to error.
                showPageState(1);   //加载中
                // Network images are blocked while the page loads and unblocked in onPageFinished.
                mWebView.getSettings().setBlockNetworkImage(true);
                // Defines a global getECRAPP() that returns 'android', so page scripts can detect
                // the app.
                mWebView.loadUrl("javascript:function getECRAPP() {\n" +
                        " return 'android';\n" +
                        " }");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                showPageState(0);   //加载完成
                mWebView.getSettings().setBlockNetworkImage(false);
                // Stores the cookies for the finished URL through CacheDataCleanManager.
                CacheDataCleanManager.saveCookie(mContext, url);
                // The wrapper functions are installed one second after each finished page, because
                // a new page load replaces the previous page's globals.
                mHandler.sendEmptyMessageDelayed(LOAD_JS,1000);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                showPageState(2);   //加载出错
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {
                super.doUpdateVisitedHistory(webView, s, b);
                // The flag is reset before clearing, so a single success causes only one cache and
                // history wipe.
                if (needClearHistory) {
                    needClearHistory = false;
                    mWebView.clearCache(true);
                    mWebView.clearHistory();
                }
            }
        });


        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // The toolbar title follows the page title.
                mToolbarTitle.setText(title);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
                // Geolocation is granted to every origin without being remembered, because the
                // third argument is false.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

        });

        // The bridge object is exposed to pages as window.JsInterface. The wrapper functions
        // installed under LOAD_JS forward page calls to it, and it dispatches them to the
        // callbacks below.
        mWebView.addJavascriptInterface(new JsInterfaceListener(new JsCallBackListener() {
            @Override
            public void OnStartLogin() {   //登录
                startLogin();
            }

            @Override
            public void openScan(String json) {   //主动调用摄像头
                mCallZxingFunction = json;
                // Ignored within 2000 ms of the previous call; the scanner opens only after the
                // camera permission is granted, and a denial is silently dropped.
                if (System.currentTimeMillis() - mScanTime > 2000) {
                    checkPermissions(REQUECT_CODE_CAMERA, new PermissionsResultListener() {
                                @Override
                                public void onSuccessful(int[] grantResults) {
                                    // The scan result comes back in onActivityResult under
                                    // REQUEST_CODE_SCAN.
                                    startActivityForResult(new Intent(mContext, CaptureActivity.class), REQUEST_CODE_SCAN);
                                }

                                @Override
                                public void onFailure() {
                                }
                            }, Manifest.permission.CAMERA
                    );
                }
                mScanTime = System.currentTimeMillis();
            }

            //选择照片
            @Override
            public void OnTakePhotoFunction() {
                if (System.currentTimeMillis() - mPickerTime > 2000) {
                    checkPermissions(REQUECT_CODE_PHOTO, new PermissionsResultListener() {
                                @Override
                                public void onSuccessful(int[] grantResults) {
                                    // Single-select picker with a camera option; the result
                                    // returns under IMAGE_CODE.
                                    imageConfig = new ImageConfig.Builder(new GlideLoader())
                                            .steepToolBarColor(getResources().getColor(R.color.colorAccent))
                                            .titleBgColor(getResources().getColor(R.color.colorPrimary))
                                            .titleSubmitTextColor(getResources().getColor(R.color.white))
                                            .titleTextColor(getResources().getColor(R.color.white))
                                            .singleSelect()
                                            .showCamera()
                                            .requestCode(IMAGE_CODE)
                                            .build();
                                    ImageSelector.open(MerchantWebActivity.this, imageConfig);
                                }

                                @Override
                                public void onFailure() {
                                }
                            }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE
                    );
                }
                mPickerTime = System.currentTimeMillis();
            }

            @Override
            public void OnWechatPayFunction(String json) {     //微信支付
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject != null) {
                        // The pay fields are stored in activity fields because wechatPay reads
                        // them from there, not from the JSON.
                        appId = jsonObject.has("appId") ? jsonObject.getString("appId") : "";
                        partnerId = jsonObject.has("partner") ? jsonObject.getString("partner") : "";
                        nonceStr = jsonObject.has("nonceStr") ? jsonObject.getString("nonceStr") : "";
                        String packageValue = jsonObject.has("package") ? jsonObject.getString("package") : "";
                        // package 形如 "prepay_id=xxx"，取出其中的 prepay_id
                        prepayId = (StringUtils.isEmpty(packageValue) || !packageValue.contains("prepay_id=")) ? packageValue :
                                packageValue.substring(packageValue.lastIndexOf("prepay_id=") + 10);
                        timeStamp = jsonObject.has("timeStamp") ? jsonObject.getString("timeStamp") : "";
                        String paySign = jsonObject.has("paySign") ? jsonObject.getString("paySign") : "";
                        String targetUrl = jsonObject.has("targetUrl") ? jsonObject.getString("targetUrl") : "";
                        String recordToken = jsonObject.has("recordToken") ? jsonObject.getString("recordToken") : "";
                        if (!StringUtils.isEmpty(recordToken)) {
                            paymentToken = recordToken;
                        }
                        // The target URL is stored app-wide; payReceiver reads it on PAY_SUCCESS
                        // to open the result page.
                        MyApplication.getInstance().setPayResultUrl(targetUrl);
                        wechatPay();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnOpenAlipayFunction(String json) {   //支付宝支付
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject != null) {
                        String orderNo = jsonObject.has("orderNumber") ? jsonObject.getString("orderNumber") : "";
                        String price = jsonObject.has("payables") ? jsonObject.getString("payables") : "";
                        String gatewayUrl = jsonObject.has("gatewayUrl") ? jsonObject.getString("gatewayUrl") : "";
                        String targetUrl = jsonObject.has("tragetUrl") ? jsonObject.getString("tragetUrl") : "";
                        String recordToken = jsonObject.has("recordToken") ? jsonObject.getString("recordToken") : "";
                        if (!StringUtils.isEmpty(recordToken)) {
                            paymentToken = recordToken;
                        }
                        // A leading slash is removed before the value is appended to API_URL, so
                        // "/Pay/Notify.axd" becomes "Pay/Notify.axd". An empty gateway falls back
                        // to PayCallback.axd.
                        if (!StringUtils.isEmpty(gatewayUrl) && gatewayUrl.startsWith("/")) {
                            gatewayUrl = gatewayUrl.substring(1, gatewayUrl.length());
                        }
                        MyApplication.getInstance().setPayResultUrl(targetUrl);
                        // aliPay runs the payment on a worker thread and posts an SDK_PAY_FLAG
                        // message to mHandler, where the outcome becomes a broadcast.
                        aliPay(getResources().getString(R.string.app_name) + "支付中心", "支付", orderNo, price,
                                Constants.API_URL + (StringUtils.isEmpty(gatewayUrl) ? "PayCallback.axd" : gatewayUrl), mHandler);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnGoBackFunction() {
                // Navigation is scheduled on the Android main thread, so the WebView is touched
                // there whichever thread the bridge call arrives on.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebView.canGoBack()) {
                            mWebView.goBack();
                        } else {
                            finishActivityWithAnimaion();
                        }
                    }
                });
            }

            @Override
            public void OnSetAddress(String json) {
                // A new UserBiz is made for every call; the JSON is passed to it unchanged.
                UserBiz biz = new UserBiz(MerchantWebActivity.this);
                biz.updateAddress(json);
            }

            @Override
            public void OnSetStoreName(String json) {
                UserBiz biz = new UserBiz(MerchantWebActivity.this);
                biz.updateStoreName(json);
            }

            @Override
            public void OnGetLocationFunction(String json) {
                mCallLocFunction = json;
                // Ignored within 2000 ms of the previous request. On permission success the
                // provider is created once and reused, and its fixes reach mapLocationListener,
                // which posts LOC_CODE to mHandler.
                if (System.currentTimeMillis() - mLocTime > 2000) {
                    checkPermissions(REQUECT_CODE_LOCATION, new PermissionsResultListener() {
                                @Override
                                public void onSuccessful(int[] grantResults) {
                                    if (locationProvider == null) {
                                        locationProvider = LocationProvider.getInstance(mContext, mapLocationListener);
                                    }
                                    locationProvider.start();
                                    // The "locating" dialog stays up until the LOC_CODE handler
                                    // dismisses it.
                                    showSweetAlertDialog("定位中……");
                                }

                                @Override
                                public void onFailure() {
                                }
                            }, Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    );
                }
                mLocTime = System.currentTimeMillis();
            }


            //获取用户的登录信息
            @Override
            public String returnTokenFunction() {
                // Returned synchronously to the calling script.
                return mPresenter.getToken();
            }

            @Override
            public void OnGetRecordTokenFunction(String token) {
                paymentToken = token;
            }

            //选择多图
            @Override
            public void OnMultiPickPhotoFunction(String json) {
                // Shares mPickerTime with the single-photo picker, so a call to either within 2000
                // ms of the other is ignored.
                if (System.currentTimeMillis() - mPickerTime > 2000) {
                    // An empty JSON shows an error and returns before mPickerTime is updated, so
                    // it does not start a new throttle window.
                    if (TextUtils.isEmpty(json)) {
                        Snackbar.make(mWebView, R.string.image_selectorerror, Snackbar.LENGTH_SHORT).show();
                        return;
                    }
                    // Parsed before the permission check; if parsing gives null, the permission
                    // callback opens nothing.
                    mMultiPickPhoto = mPresenter.getMultiPickPhotoByJson(json);
                    checkPermissions(REQUECT_CODE_MUILPHOTO, new PermissionsResultListener() {
                                @Override
                                public void onSuccessful(int[] grantResults) {
                                    if (mMultiPickPhoto != null) {
                                        imageConfig = new ImageConfig.Builder(new GlideLoader())
                                                .steepToolBarColor(getResources().getColor(R.color.colorAccent))
                                                .titleBgColor(getResources().getColor(R.color.colorPrimary))
                                                .titleSubmitTextColor(getResources().getColor(R.color.white))
                                                .titleTextColor(getResources().getColor(R.color.white))
                                                .mutiSelectMaxSize(mMultiPickPhoto.maxCount > 0 ? mMultiPickPhoto.maxCount : 1)
                                                .showCamera()
                                                .requestCode(MUILT_CODE)
                                                .build();
                                        ImageSelector.open(MerchantWebActivity.this, imageConfig);
                                    }
                                }

                                @Override
                                public void onFailure() {
                                }
                            }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE
                    );
                }
                mPickerTime = System.currentTimeMillis();
            }

            @Override
            public void OnShareFunction(String url) {
                // The page's URL is offered as plain text through a system share chooser.
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, url);
                shareIntent.setType("text/plain");
                startActivity(Intent.createChooser(shareIntent, "分享到"));
            }
        }), "JsInterface");
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_JS:
                    // Each loadUrl defines one global page function that forwards to a
                    // window.JsInterface method, giving pages fixed names such as APPBack, wxpay
                    // or appMultiPickPhoto.
                    mWebView.loadUrl("javascript:function APPBack() {\n" +
                            " window.JsInterface.goBack(); \n" +
                            "}");
                    mWebView.loadUrl("javascript:function APPLogin() {\n" +
                            " window.JsInterface.startLogin(); \n" +
                            "}");
                    mWebView.loadUrl("javascript:function JsOpenScanFunction(param) {\n" +
                            "    window.JsInterface.JsOpenScanFunction(param);\n" +
                            "}");
                    mWebView.loadUrl("javascript:function JsStartLocationFunction(param) {\n" +
                            "    window.JsInterface.JsStartLocationFunction(param);\n" +
                            "}");
                    mWebView.loadUrl("javascript:function JsTakePhotoFunction() {\n" +
                            " window.JsInterface.JsTakePhotoFunction(); \n" +
                            "}");
                    mWebView.loadUrl("javascript:function wxpay(json) {\n" +
                            " window.JsInterface.wxpay(json); \n" +
                            "}");
                    mWebView.loadUrl("javascript:function alipay(json) {\n" +
                            " window.JsInterface.alipay(json); \n" +
                            "}");
                    mWebView.loadUrl("javascript:function APPSetStoreName(json) {\n" +
                            " window.JsInterface.setStoreName(json); \n" +
                            "}");
                    mWebView.loadUrl("javascript:function APPSetAddress(json) {\n" +
                            " window.JsInterface.setAddress(json); \n" +
                            "}");
                    mWebView.loadUrl("javascript:function appMultiPickPhoto(json) {\n" +
                            " window.JsInterface.getMultiPickPhoto(json); \n" +
                            "}");
                    mWebView.loadUrl("javascript:function appOpenShare(url) {\n" +
                            " window.JsInterface.JsOpenShareFunction(url); \n" +
                            "}");

                    // If the page has an element with id recordToken, its value is passed to the
                    // bridge's getRecordToken; pages without that element are left unchanged.
                    mWebView.loadUrl("javascript:var tokenElement=document.getElementById('recordToken');" +
                            " if(typeof(tokenElement)!= 'undefined' && tokenElement != null){" +
                            "window.JsInterface.getRecordToken(tokenElement.value);}");
                    break;
                // msg.obj is the result map that payV2 returned on the worker thread in aliPay.
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();// 同步返回需要验证的信息
                    // The status is turned into one of three broadcasts: anything other than the
                    // success or cancel codes counts as failure and carries the pay_error text, so
                    // payReceiver can react in one place.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        sendBroadcast(new Intent("com.example.ecrbtb.PAY_SUCCESS"));
                    } else if (TextUtils.equals(resultStatus, "6001")){
                        //已取消
                        sendBroadcast(new Intent("com.example.ecrbtb.PAY_CANCEL"));
                    }else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Intent intent = new Intent("com.example.ecrbtb.PAY_FAILURE");
                        intent.putExtra("pay_error", getString(R.string.pay_result_error));
                        sendBroadcast(intent);
                    }
                    break;
                }
                // msg.obj is null when the listener got no fix, and that case is reported as a
                // failure toast with no detail.
                case LOC_CODE:    //获取地址信息回掉
                    dismissSweetAlertDialog();
                    AMapLocation aMapLocation = (AMapLocation) msg.obj;
                    if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                        // The presenter's location JSON is passed in single quotes to the page
                        // function named in mCallLocFunction.
                        mWebView.loadUrl("javascript:" + mCallLocFunction + "('" + mPresenter.getLocJson(aMapLocation) + "')");
                    } else {
                        Toast.makeText(mContext, "定位失败" + (aMapLocation != null ? "：" + aMapLocation.getErrorInfo() : ""), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        ToastUtils.showNormalToast(MerchantWebActivity.this, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));
                    } else {
                        // 其他状态值则为授权失败
                        ToastUtils.showNormalToast(MerchantWebActivity.this, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    private void loadWebUrl(WebView webView, String url) {
        // Third-party cookies are enabled only on API levels that have this setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }

        // Only URLs under BASE_URL get the stored cookie for their domain set before loading.
        if (!TextUtils.isEmpty(url) && url.startsWith(Constants.BASE_URL)) {
            WebAddress webAddress = new WebAddress(url);
            String domain = webAddress.getDomain();
            if (!TextUtils.isEmpty(domain)) {
                CacheDataCleanManager.setWebViewCookie(mContext, domain);
            }
        }
        WebSettings webSettings = mWebView.getSettings();
        String ua = webSettings.getUserAgentString();
        // The suffix is added to the user agent before the page is loaded.
        webSettings.setUserAgentString(ua + "; Mobile MQQBrowser/6.2 TBS/043802 Safari/537.36");
        HashMap<String, String> header = new HashMap<>();
        // The ECR-APP header marks requests from this app; it is sent only on this top-level load.
        header.put("ECR-APP", "android");
        webView.loadUrl(url, header);
    }


    /*
     * 刷新当前页面
     * */
    private void refreshWebView() {
        // Cache and history are cleared, and the cache mode stays LOAD_NO_CACHE for every later
        // load in this WebView.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        loadWebUrl(mWebView, mLoadUrl);
    }

    private void registerPayReceiver() {
        // Listens for all three pay outcomes; the same action strings are sent by mHandler and
        // onResume.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.ecrbtb.PAY_SUCCESS");
        filter.addAction("com.example.ecrbtb.PAY_FAILURE");
        filter.addAction("com.example.ecrbtb.PAY_CANCEL");
        registerReceiver(payReceiver, filter);
    }

    private BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any pay outcome clears isWxPay, so the next onResume does not query the payment
            // again.
            isWxPay = false;
            // Order list pages reload only on success. Other outcomes and other pages fall
            // through, and the cashier branch handles pages whose last URL is the cashier.
            if ((lowerUrl.contains("supplier/orderlist.aspx") || lowerUrl.contains("store/order.aspx"))
                    && action.equals("com.example.ecrbtb.PAY_SUCCESS")) {
                loadWebUrl(mWebView, mLoadUrl);
            } else if (lowerUrl.contains("pay/cashier.aspx")) {
                if (action.equals("com.example.ecrbtb.PAY_CANCEL")) {
                    //用户取消充值
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissSweetAlertDialog();
                            Snackbar.make(mWebView, R.string.pay_result_cancel, Snackbar.LENGTH_SHORT).show();
                        }
                    });
                } else if (action.equals("com.example.ecrbtb.PAY_SUCCESS")) {
                    //充值成功，跳转至结果页
                    EventBus.getDefault().post(new OrderUpdateSuccessEvent());
                    String targeturl = MyApplication.getInstance().getPayResultUrl();
                    if (!TextUtils.isEmpty(targeturl)) {
                        startWebUrlOrActivity(Constants.BASE_URL + targeturl + "|1");
                    }
                    finishActivityWithAnimaion();
                } else {
                    //充值失败
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Snackbar.make(mWebView, R.string.pay_result_error, Snackbar.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    };


    //********************************************************************微信支付********************************************************************
    private IWXAPI wxApi;
    /**
     * Filled by OnWechatPayFunction and read by wechatPay; each pay call overwrites the previous
     * values.
     */
    private String appId;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String timeStamp;
    private void wechatPay() {
        // When WeChat is missing or too old, only a message is shown and isWxPay stays false.
        if (!isRegisterApp()) {   //是否是微信环境
            Snackbar.make(mWebView, R.string.wechat_environment, Snackbar.LENGTH_SHORT).show();
        } else {
            PayReq request = new PayReq();
            request.appId = appId;
            request.partnerId = partnerId;
            request.prepayId = prepayId;
            // The package value is the fixed "Sign=WXPay", and the signature is computed locally
            // by SignUtils over the request fields.
            request.packageValue = "Sign=WXPay";
            request.nonceStr = nonceStr;
            request.timeStamp = timeStamp;
            request.sign = SignUtils.genAppSign(request);
            request.extData = "app data"; // optional
            // Set before sending, so that when the user returns from WeChat, onResume knows to
            // query the order result.
            isWxPay = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSweetAlertDialog("正在加载...");
                }
            });
            // If sending fails, the dialog is dismissed, but isWxPay is still true, so the next
            // onResume still runs the result check.
            if (!wxApi.sendReq(request)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissSweetAlertDialog();
                        Snackbar.make(mWebView, R.string.wechat_openerror, Snackbar.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    private boolean isRegisterApp() {
        // 570425345：支持支付的最低微信 SDK 版本
        boolean isRegisterApp = wxApi.isWXAppInstalled() && (wxApi.getWXAppSupportAPI() >= 570425345);
        // Registration is attempted only when the app is installed and supported, and its result
        // becomes the method's result.
        return !isRegisterApp ? isRegisterApp : wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the opening page once after a flow that marked it stale.
        if (isUpdate) {
            isUpdate = false;
            loadWebUrl(mWebView, mLoadUrl);
        }
        // Runs on the return from WeChat. Without a payment token, the result cannot be queried
        // and an error is shown; otherwise the presenter's answer is broadcast for payReceiver.
        if (isWxPay) {
            isWxPay = false;
            if (!TextUtils.isEmpty(paymentToken)) {
                mPresenter.getOrderPayResult(paymentToken, new OnOrderPayListener() {
                    @Override
                    public void onFailed(String cMsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissSweetAlertDialog();
                            }
                        });
                        Intent intent = new Intent("com.example.ecrbtb.PAY_FAILURE");
                        intent.putExtra("pay_error", getString(R.string.pay_result_error));
                        sendBroadcast(intent);
                    }

                    @Override
                    public void onSuccess(String eMsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissSweetAlertDialog();
                            }
                        });
                        sendBroadcast(new Intent("com.example.ecrbtb.PAY_SUCCESS"));
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissSweetAlertDialog();
                        Snackbar.make(mWebView, R.string.pay_result_error, Snackbar.LENGTH_SHORT).show();
                    }
                });
            }

        }
    }

    //********************************************************************支付宝支付********************************************************************
    public void aliPay(final String title, final String body, final String orderno, final String fee, final String notifyUrl, final Handler handler) {
        // The order parameters are built, then joined with their signature as "params&sign" to
        // form the order string.
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap("YOUR_ALIPAY_APP_ID", title, body, orderno, fee, notifyUrl);
        String orderParam = SignUtils.getSignContent(params);
        String sign = OrderInfoUtil2_0.getSign(params);
        final String orderInfo = orderParam + "&" + sign;

        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 is run off the main thread and its result map is handed to the given
                // handler as SDK_PAY_FLAG.
                PayTask alipay = new PayTask(MerchantWebActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    //********************************************************************UI设置********************************************************************
    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key walks WebView history first and falls back to the default handling
        // only when there is none.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN) {
            if ((resultCode == Activity.RESULT_OK) && null != data) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // result_type 1 carries the decoded text for the page callback; type 2 reports
                    // a decoding failure. Other values are ignored.
                    if (bundle.getInt("result_type") == 1) {
                        String result = bundle.getString("result_string");
                        // 扫描结果作为JS字符串字面量传入，需转义
                        mWebView.loadUrl("javascript:" + mCallZxingFunction + "(" + JSONObject.quote(result) + ")");
                    } else if (bundle.getInt("result_type") == 2) {
                        ToastUtils.showNormalToast(this, "解析二维码失败");
                    }
                }
            }
        } else if (requestCode == IMAGE_CODE) {  //获得相册结果
            if ((resultCode == Activity.RESULT_OK) && (null != data)) {
                List<String> pathList = data.getStringArrayListExtra("select_result");
                if (pathList != null && pathList.size() > 0) {
                    // Only the first path is used, because the single picker returns at most one
                    // image.
                    String bse64String = StringUtils.imgToBase64(pathList.get(0), null);
                    if (bse64String!=null) {
                        // Whitespace and '*' characters are stripped so the data URL fits inside
                        // one single-quoted JS string.
                        String imageBase64 = "data:image/jpg;base64," + bse64String.replaceAll("[\\s*\t\n\r]", "");
                        mWebView.loadUrl("javascript:onAppImageComplete('" + imageBase64 + "')");
                    }
                }
            }
        }else if(requestCode == MUILT_CODE){
            if ((resultCode == Activity.RESULT_OK) && (null != data)) {
                List<String> pathList = data.getStringArrayListExtra("select_result");
                if (pathList != null && pathList.size() > 0) {
                    // The pieces form a JSON string inside a JS string literal. Two images give
                    // \"data:...A\",\"data:...B\", and the page callback then receives the text
                    // {"imgs":["data:...A","data:...B"]}.
                    StringBuffer muiltBuffer = new StringBuffer();
                    int i = 0;
                    for (String path : pathList) {
                        String bse64String = StringUtils.imgToBase64(path, null);
                        String imageBase64 = "\\\"data:image/jpg;base64," + bse64String.replaceAll("[\\s*\t\n\r]", "") + "\\\"";
                        muiltBuffer.append(imageBase64);
                        // A comma is added after every item but the last, so i must advance once
                        // per path.
                        if (i < pathList.size() - 1) {
                            muiltBuffer.append(",");
                        }
                        i++;
                    }
                    // If mMultiPickPhoto was cleared or never parsed, the images are dropped,
                    // because there is no callback name.
                    if (muiltBuffer!=null && mMultiPickPhoto!=null) {
                        mWebView.loadUrl("javascript:" + mMultiPickPhoto.callBack + "(\"{\\\"imgs\\\":[" + muiltBuffer.toString() + "]}\")");
                    }
                }
            }
        }
    }

    private AMapLocationListener mapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A null fix still posts LOC_CODE with a null obj, so the loading dialog is always
            // dismissed.
            Message message = new Message();
            if (aMapLocation != null) {
                message.obj = aMapLocation;
            }
            message.what = LOC_CODE;
            mHandler.sendMessage(message);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Location updates stop whenever the screen is paused; a new request starts them again.
        if (locationProvider != null) {
            locationProvider.stop();
        }
    }

    @Override
    public void finish() {
        // All views are removed from the decor view before the activity finishes.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when initView registered the receiver; unregistering one that was never
        // registered would throw.
        if (isRegisterPay) {
            unregisterReceiver(payReceiver);
        }
        mMultiPickPhoto = null;
        if (locationProvider != null) {
            locationProvider.destroy();
        }
        if (mWebView != null) {
            // The page is blanked, cache and history are cleared, and the WebView is detached from
            // its parent before destroy.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearCache(true);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
        }
        // Applies the backward slide transition as the screen goes away.
        overridePendingTransition(R.anim.backward_slide_in, R.anim.backward_slide_out);
    }
}
