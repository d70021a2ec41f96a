/*
 * Builds the settings screen: initView fills in the toolbar, push switch, cache size and app
 * version, and settingOnClick routes each row tap by view id to a sub-screen or an action.
 * Constants.IS_SUPPLIER_LOGIN splits behaviour throughout: it hides the pay-password row for
 * suppliers, hides the initial-products row for buyers, and picks the supplier or buyer screens
 * for password and account settings. The dialog field is shared by the update prompt and the
 * logout confirmation. isRegisterPgy records an update-check registration, so onDestroy can
 * dismiss whatever is open and unregister. Two EventBus handlers keep the supplier
 * initial-products row in step with a background count request.
 */
package com.example.ecrbtb.mvp.merchant;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import cn.jpush.android.api.JPushInterface;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.LoginStatusEvent;
import com.example.ecrbtb.event.SupplierInitialEvent;
import com.example.ecrbtb.event.SupplierInitialSuccessEvent;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.merchant.presenter.MerchantPresenter;
import com.example.ecrbtb.mvp.supplier.main.SupplierInitialActivity;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.service.GetMessageService;
import com.example.ecrbtb.service.UpdateService;
import com.example.ecrbtb.service.UserLoginService;
import com.example.ecrbtb.utils.CacheDataCleanManager;
import com.example.ecrbtb.utils.CommonUtils;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomInExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.nordenia.tint.SystemBarTintManager;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 系统设置界面
 */
public class SettingActivity extends BaseActivity {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.cb_message_push)
    CheckBox mCbMessagePush;
    @InjectView(R.id.tv_cache_size)
    TextView mTvCacheSize;
    @InjectView(R.id.tv_app_version)
    TextView mTvAppVersion;
    @InjectView(R.id.btn_exit_login)
    Button mBtnExitLogin;
    @InjectView(R.id.layout_paypass)
    LinearLayout mLayoutPayPass;
    @InjectView(R.id.layout_integral)
    LinearLayout mLayoutIntegral;
    @InjectView(R.id.layout_initial)
    LinearLayout mLayoutInitial;

    /**
     * Typed handle on the presenter created in initPresenter; logout calls exitLogin and
     * getWebSite on it.
     */
    private MerchantPresenter mPresenter;
    /**
     * Holds whichever MaterialDialog was built last, either the update prompt or the logout
     * confirmation. Each new dialog overwrites it, and onDestroy dismisses it if it is still
     * showing.
     */
    private MaterialDialog dialog;

    /**
     * Becomes true once an update check registers with PgyUpdateManager, so onDestroy only
     * unregisters after a registration has happened.
     */
    private boolean isRegisterPgy = false;



    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle(getString(R.string.sys_setting));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        // 设置消息推送状态
        mCbMessagePush.setChecked(!JPushInterface.isPushStopped(mContext));
        // 获取缓存数据
        mTvCacheSize.setText(CacheDataCleanManager.getTotalCacheSize(mContext));
        // 获取app版本号
        mTvAppVersion.setText("V" + CommonUtils.getAppVersionName(mContext));
        //设置消息推送开关
        mCbMessagePush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // The listener is attached after the initial setChecked, so restoring the saved push
            // state does not fire it or show a toast.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Resumes push only when the box was turned on while the SDK reports push as
                // stopped.
                if (isChecked && JPushInterface.isPushStopped(mContext)) {
                    JPushInterface.resumePush(mContext);
                    showToast("您已打开消息推送功能");
                } else if (!JPushInterface.isPushStopped(mContext)) {
                    JPushInterface.stopPush(mContext);
                    showToast("您已关闭消息推送功能");
                }
            }
        });
        // 是否是供应商
        mLayoutPayPass.setVisibility(Constants.IS_SUPPLIER_LOGIN ? View.GONE : View.VISIBLE);
        // 隐藏积分功能
        mLayoutIntegral.setVisibility(View.GONE);
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);

    }

    @Override
    protected void initData() {
        super.initData();
        // Only suppliers request the initial-product count. For them, the row's visibility is
        // decided in the SupplierInitialSuccessEvent handler below; buyers simply have the row
        // hidden here.
        if (Constants.IS_SUPPLIER_LOGIN){//是供应商才有该功能
            //获取初始化数量
            GetCoreConfigService.startActionGetSupplierInitial(mContext);
        }else{//买家隐藏
            mLayoutInitial.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        // Tints the status bar with the primary colour.
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);// 设置一个颜色给系统栏
        mTintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        // Assigns the field as well as returning it, so this class keeps a MerchantPresenter-typed
        // reference to the presenter.
        return mPresenter = new MerchantPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_setting;
    }

    @Override
    protected int getRootView() {
        return 0;
    }

    /**
     * Dispatches taps by view id, and any id not listed does nothing. Supplier and buyer logins
     * open different password and account-setting screens.
     */
    public void settingOnClick(View view) {
        switch (view.getId()) {
            case R.id.layout_change_pass:
                if (Constants.IS_SUPPLIER_LOGIN) {//跳转供应商修改密码
                    startActivityWithAnimation(new Intent(mContext, SupplierChangePassActivity.class));
                } else {//跳转买家修改密码
                    startActivityWithAnimation(new Intent(mContext, StoreChangePassActivity.class));
                }
                break;
            case R.id.layout_change_paypass:
                // Checks the login type again, even though initView already hides this row for
                // suppliers.
                if (!Constants.IS_SUPPLIER_LOGIN) {//买家专用
                    startActivityWithAnimation(new Intent(mContext, ChangePayPassActivity.class));
                }
                break;
            case R.id.layout_account_setting:
                if (Constants.IS_SUPPLIER_LOGIN) {//跳转供应商设置
                    startActivityWithAnimation(new Intent(mContext, SupplierSettingActivity.class));
                } else {//跳转买家设置
                    startActivityWithAnimation(new Intent(mContext, StoreSettingActivity.class));
                }
                break;
            case R.id.layout_product_initial://供应商初始化商品,只有供应商才能看到
                if (Constants.IS_SUPPLIER_LOGIN){
                    Intent initItent = new Intent(mContext, SupplierInitialActivity.class);
                    // Passes InitFlag = 1 as an int extra for SupplierInitialActivity.
                    initItent.putExtra("InitFlag",1);
                    startActivityWithAnimation(initItent);
                }
                break;
            case R.id.layout_clear_cache:
                CacheDataCleanManager.clearAllCache(mContext);
                // Shows a fixed label instead of recomputing the size; the real size is only shown
                // again when initView runs.
                mTvCacheSize.setText("已清理");
                break;
            case R.id.layout_update_app:
                // Both listener callbacks dismiss the progress dialog opened here. Each tap
                // registers a new listener with PgyUpdateManager.
                showSweetAlertDialog("检查更新中");
                PgyUpdateManager.register(this, new UpdateManagerListener() {
                    @Override
                    public void onNoUpdateAvailable() {
                        dismissSweetAlertDialog();
                        mTvAppVersion.setText("已是最新版本");
                        showToast("当前已经是最新版本了");
                    }

                    @Override
                    public void onUpdateAvailable(final String result) {
                        // 将新版本信息封装到AppBean中
                        final AppBean appBean = getAppBeanFromString(result);
                        dismissSweetAlertDialog();
                        mTvAppVersion.setText("发现新版本V" + appBean.getVersionName());
                        dialog = new MaterialDialog(mContext);
                        // Builds a two-button prompt whose text includes the release note, cut to
                        // 60 characters. For example, a 75-character note shows its first 60
                        // characters plus "...", and an empty or null note leaves out the
                        // update-content line.
                        dialog.btnNum(2)
                                .title("版本更新")
                                .content("发现新版本V" + appBean.getVersionName()
                                        + "，你要更新到最新版本吗?"
                                        + (TextUtils.isEmpty(appBean.getReleaseNote()) ? "" : ("\n" + "更新内容：" +
                                        (appBean.getReleaseNote().length() > 60 ? (appBean.getReleaseNote().substring(0, 60) + "...") : appBean.getReleaseNote().toString()))))
                                .btnText("暂不更新", "立即更新")
                                .showAnim(new ZoomInEnter()).dismissAnim(new ZoomInExit());
                        dialog.setOnBtnClickL(
                                new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        dialog.dismiss();
                                    }
                                },
                                new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        dialog.dismiss();
                                        // Hands both the download URL and the raw result string to
                                        // UpdateService for the download.
                                        UpdateService.startDownloadUpdateService(mContext, appBean.getDownloadURL(), result);
                                    }
                                });
                        dialog.show();
                    }
                });
                isRegisterPgy = true;
                break;
            case R.id.layout_about_app:
                startActivityWithAnimation(new Intent(mContext, AboutActivity.class));
                break;
            case R.id.btn_exit_login:
                // 退出登录弹窗
                showExitLoginDialog();
                break;

        }
    }

    /**
     * 显示退出登录确定窗口
     */
    public void showExitLoginDialog() {
        // Replaces the shared dialog field with the logout confirmation; only the second button
        // logs out.
        dialog = new MaterialDialog(mContext);
        dialog.btnNum(2).content("你确定要退出登录吗?")
                .btnText("取消", "确定")
                .showAnim(new ZoomInEnter()).dismissAnim(new ZoomInExit());
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        // The logout work runs 500 ms after the dialog is dismissed, on a Handler
                        // bound to the thread that handled the click.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // First cancels message fetching and the login alarm, then clears
                                // login state through the presenter. Only after that does
                                // LoginStatusEvent tell other subscribers the user is logged out.
                                GetMessageService.startActionCancelMessage(mContext);
                                UserLoginService.startActionCancelAlarm(mContext);
                                mPresenter.exitLogin();
                                // 通知退出登录
                                EventBus.getDefault().post(new LoginStatusEvent(false));
                                Intent mIntent;
                                // Read after exitLogin. In customized mode a null site leads to
                                // MainActivity.
                                WebSite webSite = mPresenter.getWebSite();
                                // Non-customized builds always go to the login screen. Customized
                                // builds go there only when the site requires login to visit the
                                // mall, and otherwise go to the home screen.
                                if (!Constants.IS_CUSTOMIZED || (Constants.IS_CUSTOMIZED && webSite != null && webSite.IsVisitMallNeedLogin)) {//非定制模式或强制登录,跳转登录页
                                    mIntent = new Intent(mContext, LoginActivity.class);
                                } else {//返回首页
                                    mIntent = new Intent(mContext, MainActivity.class);
                                }
                                // NEW_TASK with CLEAR_TASK starts the target as the root of a
                                // fresh task and drops this and the other activities in the old
                                // task, so Back cannot return to logged-in screens.
                                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivityWithAnimation(mIntent);
                                finishActivityWithAnimaion();
                            }
                        }, 500);
                    }
                });
        dialog.show();
    }

    @Subscribe
    public void onReceiveMessage(@NonNull SupplierInitialSuccessEvent event) {
        // Ignores events that arrive while the activity is finishing.
        if (!isFinishing()) {
            // Shows the initial-products row only for a successful result whose pCount is 0. For
            // example, pCount 3, a failed request or a missing supplierInitial all hide it.
            if (event != null && event.isSuccess && event.supplierInitial != null && event.supplierInitial.pCount == 0) {
                mLayoutInitial.setVisibility(View.VISIBLE);
            } else {
                mLayoutInitial.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe
    public void onReceiveMessage(@NonNull SupplierInitialEvent event) {
        if (!isFinishing()) {
            // When isInitial is set, rerunning initData repeats the supplier count request, or
            // just hides the row again for buyers.
            if (event.isInitial) {
                initData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the progress dialog and any shared MaterialDialog still showing, so neither
        // outlives the activity. The update listener is unregistered only if one was registered.
        dismissSweetAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (isRegisterPgy)
            PgyUpdateManager.unregister();
    }

}
