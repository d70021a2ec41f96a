/*
 * Hosts the main screen: a bottom tab bar built from a footbar list that the presenter filters,
 * where each tab's keyword picks one of five lazily created fragments, shown and hidden inside one
 * container. initData starts background services, and EventBus events then rebuild the bar, change
 * the cart badge, select a tab or hide the bar. mStateEnable is false from onSaveInstanceState or
 * onStop until the next onStart or onResume; while it is false, tab clicks are undone and
 * requested tabs wait for onResume, so no fragment transaction is committed after state is saved.
 * The screen also registers a network receiver, an update check and a storage permission request,
 * handles back-press exit, and releases these in onDestroy.
 */
package com.example.ecrbtb.mvp.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.PermissionsActivity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.BackToFirstFragmentEvent;
import com.example.ecrbtb.event.CategorySelectedEvent;
import com.example.ecrbtb.event.HomeFootBarEvent;
import com.example.ecrbtb.event.LoginStatusEvent;
import com.example.ecrbtb.event.ScanResultEvent;
import com.example.ecrbtb.event.TabControlEvent;
import com.example.ecrbtb.event.TabSelectedEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.listener.PermissionsResultListener;
import com.example.ecrbtb.mvp.category.FirstCategoryFragment;
import com.example.ecrbtb.mvp.home.bean.FootBar;
import com.example.ecrbtb.mvp.home.fragment.FirstHomeFragment;
import com.example.ecrbtb.mvp.home.presenter.HomePresenter;
import com.example.ecrbtb.mvp.home.view.IHomeView;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.merchant.fragment.FirstMerchantFragment;
import com.example.ecrbtb.mvp.quick_order.FirstQuickOrderFragment;
import com.example.ecrbtb.mvp.shopping.FirstShoppingFragment;
import com.example.ecrbtb.mvp.shopping.event.ShoppingCartEvent;
import com.example.ecrbtb.receiver.NetworkConnectChangedReceiver;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.service.GetMessageService;
import com.example.ecrbtb.service.UpdateService;
import com.example.ecrbtb.service.UserLoginService;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.example.ecrbtb.widget.BottomBar;
import com.example.ecrbtb.widget.BottomBarTab;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomInExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.nordenia.tint.SystemBarTintManager;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends PermissionsActivity implements IHomeView {

    /**
     * Used for the storage permission request and also checked in onActivityResult to pick out
     * scan results.
     */
    private static final int REQUECT_CODE_FILESTORAGE = 1;
    /**
     * Bundle key under which mCurrentTag, the class name of the shown fragment, is saved and read
     * back on recreation.
     */
    private static final String STATE_FRAGMENT_SHOW = "show_fragment";
    @InjectView(R.id.bottom_bar)
    BottomBar mBottomBar;
    @InjectView(R.id.bottom_layout)
    LinearLayout mBottomLayout;

    /**
     * Slots are fixed by tab kind: 0 home, 1 category, 2 quick order, 3 shopping, 4 merchant; they
     * are filled lazily by switchTab or refilled by findFragment after recreation.
     */
    private SupportFragment[] mFragments = new SupportFragment[5];
    /**
     * Class name of the fragment now shown; it is also the tag the fragment was added under, so
     * findFragment(mCurrentTag) returns it.
     */
    private String mCurrentTag = "";
    private NetworkConnectChangedReceiver mNetReceiver;
    private HomePresenter mHomePresenter;
    private List<FootBar> mFootBars;
    /**
     * Committing a fragment transaction after onSaveInstanceState throws IllegalStateException, so
     * tab changes check this flag first.
     */
    private boolean mStateEnable = true;
    // a tab asked for while this screen was stopped, selected when it is resumed
    private int mPendingTab = -1;
    /**
     * Category id from the latest CategorySelectedEvent; it is read only when the category
     * fragment is first created.
     */
    private int mCategoryId = 0;
    /**
     * 退出应用的时间
     */
    private long mExitTime = 0;

    @Override
    protected BasePresenter initPresenter() {
        mHomePresenter = new HomePresenter(this);
        return mHomePresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        //注册一个广播，用于监听网络状态
        registerNetReceiver();

        //检查更新，提示安装
        PgyUpdateManager.register(this, new UpdateManagerListener() {
            @Override
            public void onUpdateAvailable(final String result) {
                final AppBean appBean = getAppBeanFromString(result);
                // Offers the update only when its version differs from the one stored through
                // "ignore"; ignoring one version still lets a newer one be offered.
                if (!TextUtils.equals(mHomePresenter.getIgnoredVersion(), appBean.getVersionName())) {
                    final MaterialDialog dialog = new MaterialDialog(mContext);
                    // A release note longer than 60 characters is cut to its first 60 plus "...",
                    // e.g. a 100-character note shows 60; an empty note adds no line.
                    dialog.btnNum(2)
                            .title("版本更新")
                            .content("发现新版本V" + appBean.getVersionName() + "，你要更新到最新版本吗?" + (TextUtils.isEmpty(appBean.getReleaseNote()) ? "" : "\n更新内容：" + (appBean.getReleaseNote().length() > 60 ? appBean.getReleaseNote().substring(0, 60) + "..." : appBean.getReleaseNote())))
                            .btnText("忽略更新", "立即更新")
                            .showAnim(new ZoomInEnter())
                            .dismissAnim(new ZoomInExit())
                            .setCanceledOnTouchOutside(false);
                    dialog.setOnBtnClickL(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            // First button: stores this version name so later checks skip it.
                            mHomePresenter.setIgnoredVersion(appBean.getVersionName());
                        }
                    }, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            // Second button: passes the download URL and the raw update result to
                            // the download service.
                            UpdateService.startDownloadUpdateService(mContext, appBean.getDownloadURL(), result);
                        }
                    });
                    dialog.show();
                }
            }

            @Override
            public void onNoUpdateAvailable() {
            }
        });

        //检查权限
        checkPermissions(REQUECT_CODE_FILESTORAGE, new PermissionsResultListener() {
            @Override
            public void onSuccessful(int[] grantResults) {
            }

            @Override
            public void onFailure() {
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
        // First launch: builds and shows the fragment for the first tab; prePosition 0 means a
        // login redirect would leave tab 0 selected.
        if (savedInstanceState == null) {
            switchTab(0, 0);
        } else {
            // After recreation the fragment manager still holds the fragments under their
            // class-name tags; any slot with no such fragment stays null.
            mFragments[0] = findFragment(FirstHomeFragment.class.getName());
            mFragments[1] = findFragment(FirstCategoryFragment.class.getName());
            mFragments[2] = findFragment(FirstQuickOrderFragment.class.getName());
            mFragments[3] = findFragment(FirstShoppingFragment.class.getName());
            mFragments[4] = findFragment(FirstMerchantFragment.class.getName());

            //恢复 保存的状态
            String saveTag = savedInstanceState.getString(STATE_FRAGMENT_SHOW);
            // With no saved tag, the home fragment is shown.
            if (TextUtils.isEmpty(saveTag)) {
                saveTag = FirstHomeFragment.class.getName();
            }
            showFragment(saveTag);
        }
    }

    @Override
    protected void onStart() {
        // The flag is set before super so that anything run during start may switch tabs again.
        mStateEnable = true;
        super.onStart();
    }

    @Override
    protected void onResume() {
        mStateEnable = true;
        super.onResume();
        // Applies a tab requested by TabSelectedEvent while this screen was stopped, then clears
        // the request so it runs only once.
        if (mPendingTab >= 0) {
            setCurrentTab(mPendingTab);
            mPendingTab = -1;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //保存当前的状态
        outState.putString(STATE_FRAGMENT_SHOW, mCurrentTag);
        // Cleared before super, because transactions committed after this point would fail.
        mStateEnable = false;
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        mStateEnable = false;
        super.onStop();
    }

    @Override
    public Context getMainContext() {
        return this;
    }

    @Override
    protected void initData() {
        super.initData();
        initCoreConfig();
        initFootBar();
    }

    private void initFootBar() {
        // Starts from the presenter's default footbar list; a HomeFootBarEvent later replaces it
        // with the fetched list.
        mFootBars = mHomePresenter.screentFootBar(mHomePresenter.initFootBar());
        initBottomBar();
    }

    private void initBottomBar() {
        if (mFootBars != null) {
            // Clears old tabs so a rebuild from a new footbar list does not append duplicates.
            mBottomBar.clearItem();
            for (FootBar footBar : mFootBars) {
                BottomBarTab barTab = null;
                // The keyword picks the tab icons; an unknown keyword gets the home icons, and
                // switchTab then opens the home fragment.
                switch (footBar.Keyword) {
                    case "Home":
                        barTab = new BottomBarTab(getMainContext(), null, footBar.Name, R.drawable.ic_home_24dp, R.mipmap.home_select);
                        break;
                    case "Category":
                        barTab = new BottomBarTab(getMainContext(), null, footBar.Name, R.drawable.ic_category_24dp, R.mipmap.goods_divide_select);
                        break;
                    case "FastOrder":
                        barTab = new BottomBarTab(getMainContext(), null, footBar.Name, R.drawable.ic_quick_order_24dp, R.mipmap.quick_order_select);
                        break;
                    case "Cart":
                        barTab = new BottomBarTab(getMainContext(), null, footBar.Name, R.drawable.ic_cart_24dp, R.mipmap.cart_icon_select);
                        // Cart badge starts from the count the presenter has stored.
                        barTab.setUnreadCount(mHomePresenter.getShoppingCartNum());
                        break;
                    case "StoreCenter":
                        barTab = new BottomBarTab(getMainContext(), null, footBar.Name, R.drawable.ic_merchant_24dp, R.mipmap.user_center_select);
                        break;
                    default:
                        barTab = new BottomBarTab(getMainContext(), null, footBar.Name, R.drawable.ic_home_24dp, R.mipmap.home_select);
                        break;
                }
                if (barTab != null) {
                    if (!StringUtils.isEmpty(footBar.Keyword)) {
                        // switchTab reads this keyword back to pick a fragment, and setCartNum
                        // finds the cart tab by it.
                        barTab.setTag(footBar.Keyword);
                    }
                    mBottomBar.addItem(barTab);
                }
            }
        }
        mBottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                // When state is saved, the click is undone by reselecting the previous tab, so the
                // bar keeps matching the fragment that is still shown.
                if (mStateEnable) {
                    switchTab(position, prePosition);
                } else {
                    setCurrentTab(prePosition);
                }
            }

            @Override
            public void onTabUnselected(int position) {
            }

            @Override
            public void onTabReselected(int position) {
            }
        });
    }

    /**
     * Reads the tapped tab's keyword (home when the tag is missing), gates the login-only tabs,
     * creates that tab's fragment on first use and hands it to switchFragment.
     */
    public void switchTab(int position, int prePosition) {
        BottomBarTab barTab = mBottomBar.getItem(position);
        String tag;
        if (barTab.getTag() != null) {
            tag = barTab.getTag().toString();
        } else {
            tag = "Home";
        }
        // Quick order, cart and store center need a login: a logged-out user gets LoginActivity,
        // and the previous tab is reselected without changing the shown fragment.
        if (tag.equals("FastOrder") || tag.equals("Cart") || tag.equals("StoreCenter")) {
            if (!mHomePresenter.isLogin()) {
                startActivity(new Intent(getMainContext(), LoginActivity.class));
                setCurrentTab(prePosition);
                return;
            }
        }
        SupportFragment toFragment;
        // The switch is on the tag keyword, so two tabs with the same keyword share one fragment.
        switch (tag) {
            case "Home":
                if (mFragments[0] == null) {
                    mFragments[0] = FirstHomeFragment.newInstance();
                }
                toFragment = mFragments[0];
                break;
            case "Category":
                if (mFragments[1] == null) {
                    // mCategoryId is used only here, at first creation; later category selections
                    // do not reach an existing fragment.
                    mFragments[1] = FirstCategoryFragment.newInstance(mCategoryId);
                }
                toFragment = mFragments[1];
                break;
            case "FastOrder":
                if (mFragments[2] == null) {
                    mFragments[2] = FirstQuickOrderFragment.newInstance();
                }
                toFragment = mFragments[2];
                break;
            case "Cart":
                if (mFragments[3] == null) {
                    mFragments[3] = FirstShoppingFragment.newInstance();
                }
                toFragment = mFragments[3];
                break;
            case "StoreCenter":
                if (mFragments[4] == null) {
                    mFragments[4] = FirstMerchantFragment.newInstance();
                }
                toFragment = mFragments[4];
                break;
            default:
                if (mFragments[0] == null) {
                    mFragments[0] = FirstHomeFragment.newInstance();
                }
                toFragment = mFragments[0];
                break;
        }
        switchFragment(toFragment);
    }

    /**
     * 设置按钮状态
     */
    private void setCurrentTab(int position) {
        // An out-of-range position falls back to the first tab, e.g. position 4 with three tabs
        // selects tab 0.
        if (position >= mBottomBar.getItemSize()) {
            position = 0;
        }
        mBottomBar.setCurrentItem(position);
    }

    /**
     * Used on restore: shows the fragment whose class name equals tag and hides every other added
     * one; when nothing matches, mCurrentTag stays as it was and all added fragments are hidden.
     */
    public void showFragment(String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in, R.anim.slide_out);
        for (SupportFragment fragment : mFragments) {
            if (fragment != null) {
                String mTag = fragment.getClass().getName();
                if (mTag.equals(tag)) {
                    mCurrentTag = mTag;
                    transaction.show(fragment);
                } else if (fragment.isAdded()) {
                    transaction.hide(fragment);
                }
            }
        }
        transaction.commit();
    }

    public void switchFragment(SupportFragment showFragment) {
        // The fragment shown now is looked up by its tag, so mCurrentTag must be read before it is
        // overwritten.
        SupportFragment toFragment = findFragment(mCurrentTag);
        // Nothing to do when there is no target or the target is already shown.
        if (showFragment == null || toFragment == showFragment) {
            return;
        }
        mCurrentTag = showFragment.getClass().getName();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in, R.anim.slide_out);
        if (toFragment != null && toFragment.isAdded()) {
            transaction.hide(toFragment);
        }

        if (!showFragment.isAdded()) {
            // On first display the fragment is added under its class name, which lets findFragment
            // and the restore path locate it later.
            transaction.add(R.id.fl_container, showFragment, mCurrentTag);
        } else {
            transaction.show(showFragment);
        }
        transaction.commit();
    }

    /**
     * 网站配置信息
     */
    private void initCoreConfig() {
        // Starts background fetches of site settings, core config, footbar list and cart count,
        // the message service, and the user-login service; it runs again after each login event.
        GetCoreConfigService.startActionGetWebSite(mContext);
        GetCoreConfigService.startActionGetCoreConfig(mContext);
        GetCoreConfigService.startActionGetFootBar(mContext);
        GetCoreConfigService.startActionGetCartCount(mContext);
        GetMessageService.startActionGetMessage(mContext);
        UserLoginService.startActionUserLogin(mContext, true);
    }

    private void registerNetReceiver() {
        //注册网络状态广播监听
        mNetReceiver = new NetworkConnectChangedReceiver();
        IntentFilter filter = new IntentFilter();
        // Highest priority, so this receiver is called before lower-priority receivers of ordered
        // broadcasts.
        filter.setPriority(Integer.MAX_VALUE);
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mNetReceiver, filter);
    }

    private void setCartNum() {
        // Looks up the cart tab by its keyword tag; it is null when the footbar has no cart entry,
        // and then only the stored count changes.
        BottomBarTab cartBarTab = mBottomBar.getItem("Cart");
        if (cartBarTab != null) {
            cartBarTab.setUnreadCount(mHomePresenter.getShoppingCartNum());
        }
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull LoginStatusEvent event) {
        // Each event handler returns early once the activity is finishing, so no view or fragment
        // work runs during teardown.
        if (this.isFinishing()) return;
        if (event.isLogin) {
            // Logging in refetches config, footbar and cart count, which may rebuild the bar
            // through later events.
            initCoreConfig();
        }
    }

    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull HomeFootBarEvent event) {
        if (this.isFinishing()) return;
        mFootBars = mHomePresenter.screentFootBar(event.footBarList);
        initBottomBar();
        // After a rebuild, positions may no longer match the old tabs, so the first tab is
        // selected.
        setCurrentTab(0);
    }

    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull ShoppingCartEvent event) {
        if (this.isFinishing()) return;
        // A logged-out user always gets 0; a reset event sets the count, otherwise event.num is
        // added, e.g. stored 3 and num 2 give 5, num -1 gives 2.
        int cartNum = 0;
        if (mHomePresenter.isLogin()) {
            if (event.isReset) {
                cartNum = event.num;
            } else {
                cartNum = mHomePresenter.getShoppingCartNum() + event.num;
            }
        }
        mHomePresenter.saveShoppingCartNum(cartNum);
        setCartNum();
    }

    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onTabSelectedEvent(final TabSelectedEvent event) {
        if (this.isFinishing()) return;
        // A screen above this one asks for it before closing: stopped, this screen would refuse the
        // change and bounce between the two tabs, so the tab waits until it is resumed.
        if (!mStateEnable) {
            // Only the latest request is kept; an earlier pending tab is overwritten.
            mPendingTab = event.position;
            return;
        }
        // Posted so the tab changes after the current event delivery finishes rather than inside
        // it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                setCurrentTab(event.position);
            }
        });
    }

    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onTabControlEvent(final TabControlEvent event) {
        if (this.isFinishing()) return;
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Applies the event's visibility value, e.g. View.GONE hides the whole bottom
                // layout.
                mBottomLayout.setVisibility(event.visibility);
            }
        });
    }

    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onUpdateCartEvent(UpdateCartEvent event) {
        if (this.isFinishing()) return;
        // Sets entry 5 of the application's update-tab array to true.
        MyApplication.getInstance().setUpdateTabArray(5, true);
    }

    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull BackToFirstFragmentEvent event) {
        if (this.isFinishing()) return;
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Returns to the first tab on the next pass of the main loop.
                setCurrentTab(0);
            }
        });
    }

    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull CategorySelectedEvent event) {
        if (this.isFinishing()) return;
        mCategoryId = event.cid;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果
        if (requestCode == REQUECT_CODE_FILESTORAGE) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = null;
                if (data != null && (bundle = data.getExtras()) != null) {
                    // result_type 1 carries the decoded text and is broadcast as a
                    // ScanResultEvent, 2 shows a failure toast, and any other value is ignored.
                    if (bundle.getInt("result_type") == 1) {
                        String result = bundle.getString("result_string");
                        EventBus.getDefault().post(new ScanResultEvent(result));
                    } else if (bundle.getInt("result_type") == 2) {
                        ToastUtils.showNormalToast(this, "解析二维码失败");
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores auto-repeats from a held key. On the first tab, a press
        // within 2000 ms of the previous one exits; on any other tab, back returns to the first
        // tab.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (mBottomBar.getCurrentItemPosition() == 0) {
                long currentTime = System.currentTimeMillis();
                if ((currentTime - mExitTime) > 2000) {
                    showToast("再按一次退出程序");
                    mExitTime = currentTime;
                } else {
                    finish();
                    // After finish, the process is killed and the VM exits, ending any services
                    // still running in this process.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            } else {
                setCurrentTab(0);
            }
            // Back is consumed here, so the default back handling never closes the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with registerNetReceiver in initView; the null check covers teardown before the
        // receiver was registered.
        if (mNetReceiver != null) {
            unregisterReceiver(mNetReceiver);
        }
        // Stops the message service and the login alarm, and unregisters the update listener that
        // initView registered.
        GetMessageService.startActionCancelMessage(mContext);
        UserLoginService.startActionCancelAlarm(mContext);
        PgyUpdateManager.unregister();
    }
}
