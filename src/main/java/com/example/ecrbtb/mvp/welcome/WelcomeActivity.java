/*
 * Runs the startup sequence on the welcome screen as a chain of steps, each triggered by a message
 * on timerHandler and ending by opening one of four next screens. A step that needs remote data
 * starts a background service and posts the next step with a 15000 ms delay that acts as a
 * timeout. If the matching EventBus event arrives first, its @Subscribe handler removes that
 * pending message and continues the chain itself using the event's result. The steps run in order:
 * proprietor check, then login or website check, then role check, then the store main, supplier
 * main, supplier initial or login screen. The progress text is updated at each step.
 */
package com.example.ecrbtb.mvp.welcome;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.InitProprietorSuccessEvent;
import com.example.ecrbtb.event.LoginSuccessEvent;
import com.example.ecrbtb.event.SupplierInitialSuccessEvent;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.home.bean.Proprietor;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.supplier.main.SupplierInitialActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.mvp.welcome.presenter.WelcomePresenter;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.service.UserLoginService;
import com.example.ecrbtb.utils.NetStateUtils;
import com.example.ecrbtb.widget.loadingview.LoadingView;

import org.greenrobot.eventbus.Subscribe;

/**
 * @describe 欢迎页，登录的时候需要使用
 */

public class WelcomeActivity extends BaseActivity {

    /*加载数据超时时间，发送超时异常*/
    private static final long DELAY_TIME = 15000;
    //启动流程各步骤的message
    private static final int MESSAGE_GETROPRIETOR = 1, MESSAGE_CHECKLOGIN = 2, MESSAGE_CHECKWEBSITE = 3,
            MESSAGE_STARTLOGIN = 4, MESSAGE_CHECKROLE = 5, MESSAGE_STARTSTOREMAIN = 6,
            MESSAGE_STARTSUPPLIERMAIN = 7, MESSAGE_STARTSUPPLIERINITIAL = 8;
    private static String SAVE_START_STATE = "state";
    @InjectView(R.id.linear_load)
    LinearLayout mLinearLoad;
    @InjectView(R.id.tv_progress)
    TextView mTvProgress;
    @InjectView(R.id.progress_load)
    LoadingView mLoadProgress;
    @InjectView(R.id.tv_support)
    TextView mTvSupport;
    /**
     * 加载数据超时监听
     */
    private Handler timerHandler;
    /*p层*/
    private WelcomePresenter mPresenter;


    @Override
    protected void initView(ViewDataBinding bind) {
        // Dispatches each message code to its step. The Handler is built without an explicit
        // Looper, so steps run on the thread that called initView. Unknown codes do nothing but
        // are still reported as handled.
        timerHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_GETROPRIETOR:
                        checkProprietor();
                        break;
                    case MESSAGE_CHECKLOGIN:
                        checkLogin();
                        break;
                    case MESSAGE_CHECKWEBSITE:
                        // When this timeout fires, the website comes from the presenter's stored
                        // copy, which can be null if the fetch never answered; checkWebSite then
                        // falls through to the store main page.
                        checkWebSite(mPresenter.getWebSite());
                        break;
                    case MESSAGE_STARTLOGIN:
                        startLoginActivity();
                        break;
                    case MESSAGE_CHECKROLE:
                        checkRole();
                        break;
                    case MESSAGE_STARTSTOREMAIN:
                        startStoreMainActivity();
                        break;
                    case MESSAGE_STARTSUPPLIERMAIN:
                        startSupplierMainActivity();
                        break;
                    case MESSAGE_STARTSUPPLIERINITIAL:
                        startSupplierInitialActivity();
                        break;
                }
                return true;
            }
        });
        mLoadProgress.setPaintColor(getResources().getColor(R.color.text_black));
        mLoadProgress.startAnimator();

        //登录第一步获取运营主体信息
        timerHandler.sendEmptyMessage(MESSAGE_GETROPRIETOR);
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SAVE_START_STATE, false);
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new WelcomePresenter(mContext);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_welcome;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    /**
     * 启动登录页面
     */
    private void startLoginActivity() {
        mTvProgress.setText("已加载100%");
        // The new screen is started before this one finishes, and the same pair closes each launch
        // method below, so the welcome screen is closed after every launch.
        startActivityWithAnimation(new Intent(this, LoginActivity.class));
        finishActivityWithAnimaion();
    }

    /**
     * 启动店铺主页面
     */
    private void startStoreMainActivity() {
        mTvProgress.setText("已加载100%");
        mTvProgress.setText("启动中……");
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivityWithAnimation(mainIntent);
        finishActivityWithAnimaion();
    }

    /**
     * 启动厂商主页面
     */
    private void startSupplierMainActivity() {
        mTvProgress.setText("已加载100%");
        mTvProgress.setText("启动中……");
        startActivityWithAnimation(new Intent(this, SupplierMainActivity.class));
        finishActivityWithAnimaion();
    }

    /**
     * 启动厂商初始化页面
     */
    private void startSupplierInitialActivity() {
        mTvProgress.setText("已加载100%");
        mTvProgress.setText("启动中……");
        Intent initItent = new Intent(mContext, SupplierInitialActivity.class);
        initItent.putExtra("InitFlag", 0);
        startActivityWithAnimation(initItent);
        finishActivityWithAnimaion();
    }

    /**
     * 进入第二步，检查是否有运行主体信息，如果没有，则重新请求网络数据
     */
    private void checkProprietor() {
        mTvProgress.setText("已加载30%");
        Proprietor proprietor = mPresenter.getProprietor();
        // A fetch starts only when no proprietor is stored and the device is online. Otherwise,
        // including the case of being offline with nothing stored, the chain moves straight to the
        // login check. After a fetch, CHECKLOGIN fires after 15000 ms unless the
        // InitProprietorSuccessEvent handler removes it first.
        if (proprietor == null && NetStateUtils.isNetworkConnected(mContext)) {
            mTvProgress.setText("初始化运营主体……");
            GetCoreConfigService.startActionGetProprietor(mContext);
            timerHandler.sendEmptyMessageDelayed(MESSAGE_CHECKLOGIN, DELAY_TIME);
        } else {
            timerHandler.sendEmptyMessage(MESSAGE_CHECKLOGIN);
        }
    }

    /**
     * 进入第三步，检查用户是否登录，已登录则自动登录，未登录则检查是否需要登录
     */
    private void checkLogin() {
        mTvProgress.setText("已加载60%");
        // A stored token means an earlier login. Online, a silent login runs and the role check
        // waits up to 15 s for LoginSuccessEvent; offline, the role check runs at once. With no
        // token, customized builds fetch website settings to learn whether login is required, and
        // all other builds go to the login screen.
        if (!TextUtils.isEmpty(mPresenter.getToken())) {
            if (NetStateUtils.isNetworkConnected(mContext)) {
                mTvProgress.setText("自动登录……");
                UserLoginService.startActionUserLogin(mContext, false);
                timerHandler.sendEmptyMessageDelayed(MESSAGE_CHECKROLE, DELAY_TIME);
            } else {
                timerHandler.sendEmptyMessage(MESSAGE_CHECKROLE);
            }
        } else {
            if (Constants.IS_CUSTOMIZED) {
                GetCoreConfigService.startActionGetWebSite(mContext);
                timerHandler.sendEmptyMessageDelayed(MESSAGE_CHECKWEBSITE, DELAY_TIME);
            } else {
                timerHandler.sendEmptyMessage(MESSAGE_STARTLOGIN);
            }
        }
    }

    /**
     * 检查是否需要登录
     *
     * @param webSite
     */
    private void checkWebSite(WebSite webSite) {
        // Only a website that explicitly requires login sends the user to the login page. A null
        // website, for example after a timeout, opens the store main page.
        if (webSite != null && webSite.IsVisitMallNeedLogin) {
            timerHandler.sendEmptyMessage(MESSAGE_STARTLOGIN);
        } else {
            timerHandler.sendEmptyMessage(MESSAGE_STARTSTOREMAIN);
        }
    }

    /**
     * 检查角色
     */
    private void checkRole() {
        mTvProgress.setText("已加载90%");
        // Supplier logins fetch supplier setup data and fall back to the supplier main page if no
        // event arrives within 15 s; all other logins go to the store main page.
        if (Constants.IS_SUPPLIER_LOGIN) {
            GetCoreConfigService.startActionGetSupplierInitial(mContext);
            timerHandler.sendEmptyMessageDelayed(MESSAGE_STARTSUPPLIERMAIN, DELAY_TIME);
        } else {
            timerHandler.sendEmptyMessage(MESSAGE_STARTSTOREMAIN);
        }
    }

    /**
     * 获取主体信息反馈的廣播
     */
    @Subscribe
    public void onReceiveMessage(@NonNull InitProprietorSuccessEvent event) {
        // Each handler checks isFinishing so that a late event cannot restart the chain on a
        // screen that is already leaving. Here the proprietor is saved only on success, but the
        // login check runs either way.
        if (!isFinishing()) {
            //移除超时计时器，请求成功则更新定制标识
            timerHandler.removeMessages(MESSAGE_CHECKLOGIN);
            if (event.isSuccess) {
                mPresenter.updateCustomizedFlag(event.proprietor);
            }
            checkLogin();
        }
    }

    /**
     * 获取验证信息的广播
     */
    @Subscribe
    public void onReceiveMessage(@NonNull WebSite webSite) {
        if (!isFinishing()) {
            timerHandler.removeMessages(MESSAGE_CHECKWEBSITE);
            checkWebSite(webSite);
        }
    }


    /**
     * 登录广播信息反馈
     */
    @Subscribe
    public void onReceiveMessage(@NonNull LoginSuccessEvent event) {
        if (!isFinishing()) {
            //登录请求已返回，移除超时监听
            timerHandler.removeMessages(MESSAGE_CHECKROLE);
            // A failed login while a token is still saved clears that saved session before the
            // next screen is chosen.
            if (!event.isSuccess && !TextUtils.isEmpty(mPresenter.getToken())) {
                mPresenter.exitLogin();
            }
            if (!event.isSuccess) {
                // Customized builds use the cached website when there is one, or else fetch it
                // with the usual 15 s timeout. A timeout with nothing cached ends on the store
                // main page through checkWebSite.
                if (Constants.IS_CUSTOMIZED) {
                    WebSite webSite = mPresenter.getWebSite();
                    if (webSite == null) {
                        GetCoreConfigService.startActionGetWebSite(mContext);
                        timerHandler.sendEmptyMessageDelayed(MESSAGE_CHECKWEBSITE, DELAY_TIME);
                    } else {
                        checkWebSite(webSite);
                    }
                } else {
                    showToast("登录已失效，请重新登录");
                    startLoginActivity();
                }
            } else {
                checkRole();
            }
        }
    }

    /**
     * 厂商初始化信息广播的反馈
     */
    @Subscribe
    public void onReceiveMessage(@NonNull SupplierInitialSuccessEvent event) {
        if (!isFinishing()) {
            //移除超时计时器
            timerHandler.removeMessages(MESSAGE_STARTSUPPLIERMAIN);
            // Only a successful result whose supplierInitial has pCount 0 opens the supplier
            // initial page. A failure, a missing result or any other pCount, for example 3, opens
            // the supplier main page.
            if (event != null && event.isSuccess && event.supplierInitial != null
                    && event.supplierInitial.pCount == 0) {
                timerHandler.sendEmptyMessage(MESSAGE_STARTSUPPLIERINITIAL);
            } else {
                timerHandler.sendEmptyMessage(MESSAGE_STARTSUPPLIERMAIN);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否触发按键为back键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timerHandler != null) {
            // Every step code is removed so that no delayed timeout can start a screen after this
            // activity is destroyed.
            timerHandler.removeMessages(MESSAGE_GETROPRIETOR);
            timerHandler.removeMessages(MESSAGE_CHECKLOGIN);
            timerHandler.removeMessages(MESSAGE_CHECKWEBSITE);
            timerHandler.removeMessages(MESSAGE_STARTLOGIN);
            timerHandler.removeMessages(MESSAGE_CHECKROLE);
            timerHandler.removeMessages(MESSAGE_STARTSTOREMAIN);
            timerHandler.removeMessages(MESSAGE_STARTSUPPLIERMAIN);
            timerHandler.removeMessages(MESSAGE_STARTSUPPLIERINITIAL);
        }
        overridePendingTransition(R.anim.bottom_exit, 0);
    }

}
