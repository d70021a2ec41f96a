package com.example.ecrbtb.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.HomeFootBarEvent;
import com.example.ecrbtb.event.InitCoreConfigSuccessEvent;
import com.example.ecrbtb.event.InitProprietorSuccessEvent;
import com.example.ecrbtb.event.LoadOrderCountSuccessEvent;
import com.example.ecrbtb.event.SupplierInitialSuccessEvent;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.home.bean.FootBar;
import com.example.ecrbtb.mvp.home.bean.Proprietor;
import com.example.ecrbtb.mvp.home.biz.MainBiz;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.login.bean.IntegralRule;
import com.example.ecrbtb.mvp.login.bean.ProductConfig;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.merchant.bean.StoreMainCount;
import com.example.ecrbtb.mvp.shopping.event.ShoppingCartEvent;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierInitial;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierMainCount;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 获取系统配置信息的Intent Service
 * 主要是核心配置和商品配置，以及积分规则。
 * 三者都请求结束（无论成功或失败）后，发送InitCoreConfigSuccessEvent
 */
public class GetCoreConfigService extends IntentService{

    private static final String TAG = GetCoreConfigService.class.getSimpleName();

    private static final String ACTION_GET_CORECONFIG = "com.example.ecrbtb.service.action.GETCORECONFIG";
    private static final String ACTION_GET_WEBSITE = "com.example.ecrbtb.service.action.GETWEBSITE";
    private static final String ACTION_GET_CARTCOUNT = "com.example.ecrbtb.service.action.GETCARTCOUNT";
    private static final String ACTION_GET_FOOTBAR = "com.example.ecrbtb.service.action.GETFOOTBAR";
    private static final String ACTION_GET_MAINORDERCOUNT = "com.example.ecrbtb.service.action.GETMAINORDERCOUNT";
    private static final String ACTION_GET_ORDERCOUNT = "com.example.ecrbtb.service.action.GETORDERCOUNT";
    private static final String ACTION_GET_PROPRIETOR = "com.example.ecrbtb.service.action.GETPROPRIETOR";
    private static final String ACTION_GET_SUPPLIERINITIAL = "com.example.ecrbtb.service.action.GETSUPPLIERINITIAL";

    protected Context mContext;
    private MainBiz mMainBiz;

    /**
     * Completion flags for the three config requests: each turns true when its request ends,
     * whether it succeeded or failed, so a failed request still lets InitCoreConfigSuccessEvent
     * fire.
     */
    private boolean isCoreConfigOk = false;
    private boolean isProductConfigOk = false;
    private boolean isIntegralRuleOk = false;

    public GetCoreConfigService() {
        super("GetCoreConfigService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.mContext = this;
        this.mMainBiz = MainBiz.getInstance(mContext);
    }

    public static void startActionGetProprietor(Context context){
        Intent intent = new Intent(context,GetCoreConfigService.class);
        intent.setAction(ACTION_GET_PROPRIETOR);
        context.startService(intent);
    }

    public static void startActionGetCoreConfig(Context context) {
        Intent intent = new Intent(context, GetCoreConfigService.class);
        intent.setAction(ACTION_GET_CORECONFIG);
        context.startService(intent);
    }

    public static void startActionGetWebSite(Context context) {
        Intent intent = new Intent(context, GetCoreConfigService.class);
        intent.setAction(ACTION_GET_WEBSITE);
        context.startService(intent);
    }
    public static void startActionGetCartCount(Context context) {
        Intent intent = new Intent(context, GetCoreConfigService.class);
        intent.setAction(ACTION_GET_CARTCOUNT);
        context.startService(intent);
    }
    public static void startActionGetFootBar(Context context) {
        Intent intent = new Intent(context, GetCoreConfigService.class);
        intent.setAction(ACTION_GET_FOOTBAR);
        context.startService(intent);
    }
    public static void startActionGetMainOrderCount(Context context) {
        Intent intent = new Intent(context, GetCoreConfigService.class);
        intent.setAction(ACTION_GET_MAINORDERCOUNT);
        context.startService(intent);
    }
    public static void startActionGetOrderCount(Context context) {
        Intent intent = new Intent(context, GetCoreConfigService.class);
        intent.setAction(ACTION_GET_ORDERCOUNT);
        context.startService(intent);
    }

    public static void startActionGetSupplierInitial(Context context) {
        Intent intent = new Intent(context, GetCoreConfigService.class);
        intent.setAction(ACTION_GET_SUPPLIERINITIAL);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null){
            final String action = intent.getAction();
            if (ACTION_GET_PROPRIETOR.equals(action)){
                loadProprietor();
            } else if (ACTION_GET_CORECONFIG.equals(action)) {
                // Flags must be cleared before the three requests start; otherwise a second
                // GETCORECONFIG run would see the true values left from the previous run and post
                // the event after the first reply.
                initGetCoreConfigStatus();
                loadCoreConfig();
                loadProductConfig();
                loadIntegralRule();
            }else if (ACTION_GET_WEBSITE.equals(action)){
                loadWebsite();
            }else if (ACTION_GET_CARTCOUNT.equals(action)){
                loadCartCount();
            }else if (ACTION_GET_FOOTBAR.equals(action)){
                loadFootBar();
            } else if (ACTION_GET_MAINORDERCOUNT.equals(action)) {
                // The flag is read when the intent is handled, not when it was queued, so a login
                // change in between decides which count is loaded.
                if (Constants.IS_SUPPLIER_LOGIN) {
                    loadSupplierOrderCount();
                } else {
                    loadStoreOrderCount();
                }
            } else if (ACTION_GET_ORDERCOUNT.equals(action)) {
                loadOrderCount();
            } else if (ACTION_GET_SUPPLIERINITIAL.equals(action)) {
                loadSupplierInitial();
            }
        }
    }

    /**
     * Clears all three flags so that checkGetCoreConfigStatus waits for a full new round of
     * replies.
     */
    private void initGetCoreConfigStatus() {
        this.isCoreConfigOk = false;
        this.isProductConfigOk = false;
        this.isIntegralRuleOk = false;
    }

    /**
     * Posts once, when the third flag turns true; each callback calls this, so the event fires
     * after whichever reply arrives last.
     */
    private void checkGetCoreConfigStatus() {
        if (this.isCoreConfigOk && this.isProductConfigOk && this.isIntegralRuleOk) {
            //三项请求都结束后才发送事件
            EventBus.getDefault().post(new InitCoreConfigSuccessEvent());
        }
    }

    /**
     * 更新核心配置信息，如果网络请求成功，则使用服务器配置
     */
    private void loadCoreConfig() {
        mMainBiz.requestCoreConfig(new MyResponseListener<CoreConfig>() {
            @Override
            public void onResponse(CoreConfig response) {
                // The flag is set before initCoreConfig, yet the check runs only after it, so
                // listeners see the event after the config is applied.
                isCoreConfigOk = true;
                mMainBiz.initCoreConfig();
                checkGetCoreConfigStatus();
            }

            @Override
            public void onError(String error) {
                // An error still counts as done; the existing config stays in use and the combined
                // event is still posted.
                isCoreConfigOk = true;
                checkGetCoreConfigStatus();
            }
        });
    }

    /**
     * 更新商品配置信息．如果网络请求成功，则使用服务器配置
     */
    private void loadProductConfig() {
        mMainBiz.requestProductConfig(new MyResponseListener<ProductConfig>() {
            @Override
            public void onResponse(ProductConfig response) {
                isProductConfigOk = true;
                // Applied before the status check, so InitCoreConfigSuccessEvent comes after the
                // product config is in place.
                mMainBiz.initProductConfig();
                checkGetCoreConfigStatus();
            }

            @Override
            public void onError(String error) {
                // Marked done on failure too, otherwise the combined event would never be posted.
                isProductConfigOk = true;
                checkGetCoreConfigStatus();
            }
        });
    }

    /**
     * 更新积分规则
     */
    private void loadIntegralRule() {
        mMainBiz.requestIntegralRule(new MyResponseListener<IntegralRule>() {
            @Override
            public void onResponse(IntegralRule response) {
                isIntegralRuleOk = true;
                // Applied before the check, so the event follows the new rule.
                mMainBiz.initIntegralRule();
                checkGetCoreConfigStatus();
            }

            @Override
            public void onError(String error) {
                // Failure still completes this step so the other two results can release the
                // event.
                isIntegralRuleOk = true;
                checkGetCoreConfigStatus();
            }
        });
    }

    /**
     * 更新站点信息
     */
    private void loadWebsite() {
        mMainBiz.requestWebsite(new MyResponseListener<WebSite>() {
            @Override
            public void onResponse(final WebSite response) {
                // Switches to the main thread so initWebSite and the post both run there.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        //在主线程里发送
                        mMainBiz.initWebSite();
                        EventBus.getDefault().post(response);
                    }
                });
            }

            @Override
            public void onError(String error) {
                //失败时发送空的站点信息
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new WebSite());
                    }
                });

            }
        });
    }

    //加载底部导航条
    private void loadFootBar(){
        mMainBiz.requestFootBar(new MyResponseListener<List<FootBar>> () {
            @Override
            public void onResponse(final List<FootBar> response) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        //在主线程里发送
                        EventBus.getDefault().post(new HomeFootBarEvent(response));
                    }
                });
            }

            // No event on failure; the foot bar keeps whatever it showed before.
            @Override
            public void onError(String error) {
            }
        });
    }

//    加载业主信息
    private void loadProprietor(){
        mMainBiz.requestProprietor(new MyResponseListener<Proprietor>() {
            @Override
            public void onResponse(final Proprietor response) {
                // Unlike the other loaders, this posts from the callback thread without switching
                // to the main thread.
                mMainBiz.saveProprietor(response.Proprietor);
                mMainBiz.saveProprietorId(response.ProprietorId);
                //FKFlag为3时才保存ZoneId

                if(response.FKFlag==3){
                    mMainBiz.saveZoneId(response.FKId);
                }

                // initProprietor runs after the three saves so it reads the new values.
                mMainBiz.initProprietor();

                EventBus.getDefault().post(new InitProprietorSuccessEvent(true,response));
            }

            @Override
            public void onError(String error) {
                // Failure posts false with a null proprietor; subscribers must check the flag
                // before reading the data.
                EventBus.getDefault().post(new InitProprietorSuccessEvent(false,null));
            }
        });
    }

    //获取购物车数量
    private void loadCartCount() {
        mMainBiz.requestCartCount(new MyResponseListener<Integer>() {
            @Override
            public void onResponse(final Integer response) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                    // The second argument is passed as true on every successful reply.
                    EventBus.getDefault().post(new ShoppingCartEvent(response,true));
                    }
                });
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    private void loadOrderCount() {
        mMainBiz.requestOrderCount(new MyResponseListener<OrderCount>() {
            @Override
            public void onResponse(final OrderCount response) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // The count is stored on the application before the event, so subscribers
                        // can read it from either place.
                        MyApplication.getInstance().setSaleOrderCount(response);
                        EventBus.getDefault().post(new LoadOrderCountSuccessEvent(response));
                    }
                });
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    private void loadStoreOrderCount() {
        mMainBiz.requestStoreOrderCounts(new MyResponseListener<StoreMainCount>() {
            @Override
            public void onResponse(final StoreMainCount response) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Stored on the application before posting, so a screen created later can
                        // read the latest count.
                        MyApplication.getInstance().setStoreMainCount(response);
                        EventBus.getDefault().post(response);
                    }
                });
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    private void loadSupplierOrderCount() {
        mMainBiz.requestSupplierOrderCounts(new MyResponseListener<SupplierMainCount>() {
            @Override
            public void onResponse(final SupplierMainCount response) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Saved globally before the post for the same reason as the store count.
                        MyApplication.getInstance().setSupplierMainCount(response);
                        EventBus.getDefault().post(response);
                    }
                });
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    private void loadSupplierInitial() {
        mMainBiz.requestSupplierInitial(new MyResponseListener<SupplierInitial>() {
            @Override
            public void onResponse(final SupplierInitial response) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new SupplierInitialSuccessEvent(true, response));
                    }
                });
            }

            @Override
            public void onError(String error) {
                // The failure event is posted from the callback thread, while success posts on the
                // main thread.
                EventBus.getDefault().post(new SupplierInitialSuccessEvent(false, null));
            }
        });
    }
}
