/*
 * Drives the supplier home screen: a header with logo, names and an unread-message dot, today's
 * figures, and a grid of nine module tiles that open native screens or a web page. initView reads
 * cached counts and the current supplier before it builds the tiles. It also registers a network
 * receiver, the update check and a storage permission request. initData starts the supplier load
 * and the service actions, and onResume refetches statistics. Presenter callbacks and EventBus
 * subscribers replace mSupplier or mainCount and then redraw the header or rebuild the tiles.
 */
package com.example.ecrbtb.mvp.supplier.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.ViewDataBinding;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.PermissionsActivity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.NewMessageEvent;
import com.example.ecrbtb.event.UpdateSupplierEvent;
import com.example.ecrbtb.listener.PermissionsResultListener;
import com.example.ecrbtb.mvp.info_list.InfoListActivity;
import com.example.ecrbtb.mvp.login.bean.Supplier;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.merchant.SettingActivity;
import com.example.ecrbtb.mvp.merchant.adpter.MerchantContentAdapter;
import com.example.ecrbtb.mvp.merchant.bean.Merchant;
import com.example.ecrbtb.mvp.supplier.dealings.DealingsActivity;
import com.example.ecrbtb.mvp.supplier.goods.GoodsListActivity;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierBaseInfo;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierMainCount;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierStatistics;
import com.example.ecrbtb.mvp.supplier.main.presenter.SupplierMainPresenter;
import com.example.ecrbtb.mvp.supplier.main.view.ISupplierMainView;
import com.example.ecrbtb.mvp.supplier.order.SupplierOrderListActivity;
import com.example.ecrbtb.mvp.supplier.retreat.SupplierRetreatListActivity;
import com.example.ecrbtb.mvp.supplier.store.StoreListActivity;
import com.example.ecrbtb.receiver.NetworkConnectChangedReceiver;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.service.GetMessageService;
import com.example.ecrbtb.service.UpdateService;
import com.example.ecrbtb.service.UserLoginService;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.NonScrollGridView;
import com.example.ecrbtb.widget.SquareDraweeView;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomInExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.nordenia.tint.SystemBarTintManager;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SupplierMainActivity extends PermissionsActivity implements ISupplierMainView {

    @InjectView(R.id.btn_setting)
    ImageButton settingBtn;
    @InjectView(R.id.btn_msg)
    ImageButton messageBtn;
    @InjectView(R.id.iv_message)
    ImageView mIvMessage;

    @InjectView(R.id.simple_view)
    SquareDraweeView mDraweeView;
    @InjectView(R.id.tv_supplier)
    TextView mTvSupplierName;
    @InjectView(R.id.tv_account)
    TextView mTvAccount;

    @InjectView(R.id.layout_software)
    LinearLayout mLayoutSoftware;
    @InjectView(R.id.tv_software_name)
    TextView mTvSoftwareName;
    @InjectView(R.id.tv_expire_time)
    TextView mTvExpireTime;

    @InjectView(R.id.tv_deal_amount)
    TextView mTvDealAmount;
    @InjectView(R.id.tv_deal_order)
    TextView mTvDealOrder;
    @InjectView(R.id.tv_add_customer)
    TextView mTvAddCustomer;

    @InjectView(R.id.gridview)
    NonScrollGridView mGridView;
    /**
     * Holds the list last handed to the adapter. Click positions are looked up here, so it is
     * reassigned together with the adapter data.
     */
    private List<Merchant> merchantList;
    private MerchantContentAdapter mAdapter;

    private NetworkConnectChangedReceiver mNetReceiver;

    private SupplierMainCount mainCount;
    private Supplier mSupplier;
    private SupplierMainPresenter mPresenter;


    /**
     * getMerchantData reads labels, paths and icons at the same index, so all three arrays must
     * keep nine entries in one order. Clicks are dispatched by comparing against these exact
     * labels.
     */
    private String[] allModelNames = new String[]{"客 户", "商 品", "订 单", "退换货",
            "收 款", "代下单", "对 账", "商 城", "邀 请"};

    /**
     * Index 7 ends in an open sid parameter that getMerchantData completes with the supplier Id.
     * The paths at indexes 0 and 4 are never opened as web pages, because both tiles go to native
     * screens.
     */
    private String[] allModelUrls = new String[]{"WebSupplier/Store/List.aspx", "WebSupplier/Product/List.aspx", "WebSupplier/Order/List.aspx", "WebSupplier/Order/Retreat.aspx",
            "WebSupplier/Store/List.aspx", "WebSupplier/Retail/StoreList.aspx", "WebSupplier/Store/Dealings.aspx", "supplier/default.aspx?sid=",
            "WebSupplier/Customer/Invitation.aspx"};

    private int[] allModelIcons = new int[]{
            R.mipmap.ic_supplier_custom, R.mipmap.ic_supplier_goods,
            R.mipmap.ic_supplier_order, R.mipmap.ic_supplier_retreat,
            R.mipmap.ic_supplier_collect, R.mipmap.ic_supplier_genorder,
            R.mipmap.ic_supplier_reconciliation, R.mipmap.ic_supplier_preview, R.mipmap.ic_supplier_invitation
    };

    /**
     * 动态权限请求标识
     */
    private static final int REQUECT_CODE_FILESTORAGE = 1;


    /**
     * Kept in mPresenter as well as returned, because this class calls the presenter directly.
     */
    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new SupplierMainPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_supplier_main;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }


    @Override
    protected void initView(ViewDataBinding binding) {
        // 设置广播
        rigesterReceiver();

        // These must be read before getMerchantData runs below, since it uses them for the order
        // and return counts and the shop sid. If mSupplier is still null, the shop path stays
        // without an Id until the tiles are rebuilt.
        mainCount = MyApplication.getInstance().getSupplierMainCount();

        mSupplier = mPresenter.getSupplier();

        mGridView.setFocusable(false);
        mGridView.setSelection(0);
        mAdapter = new MerchantContentAdapter(mContext, merchantList = getMerchantData());
        mAdapter.setMerchantListener(new MerchantContentAdapter.IMerchantClickListener() {
            @Override
            public void startMerchantWebActivity(int position) {
                // Matches by label, not position. Labels 0 to 6 open native screens, and any other
                // label falls through to the web page.
                Merchant merchant = merchantList.get(position);
                if (merchant.Name.equals(allModelNames[0])) {
                    startActivityWithAnimation(new Intent(mContext, StoreListActivity.class));
                } else if (merchant.Name.equals(allModelNames[1])) {
                    startActivityWithAnimation(new Intent(mContext, GoodsListActivity.class));
                } else if (merchant.Name.equals(allModelNames[2])) {
                    startActivityWithAnimation(new Intent(mContext, SupplierOrderListActivity.class));
                } else if (merchant.Name.equals(allModelNames[3])) {
                    startActivityWithAnimation(new Intent(mContext, SupplierRetreatListActivity.class));
                } else if (merchant.Name.equals(allModelNames[4])) {
                    // Collection and order-on-behalf reuse the customer list, told apart by
                    // store_list_flag 1 or 2. The plain customer tile sends no flag.
                    startActivityWithAnimation(new Intent(mContext, StoreListActivity.class).putExtra("store_list_flag", 1));
                } else if (merchant.Name.equals(allModelNames[5])) {
                    startActivityWithAnimation(new Intent(mContext, StoreListActivity.class).putExtra("store_list_flag", 2));
                } else if (merchant.Name.equals(allModelNames[6])) {
                    startActivityWithAnimation(new Intent(mContext, DealingsActivity.class));
                } else {
                    // For example, the invitation tile at position 8 opens BASE_URL followed by
                    // WebSupplier/Customer/Invitation.aspx, with merchant_flag false.
                    Intent intent = new Intent(mContext, MerchantWebActivity.class);
                    intent.putExtra("merchant_flag", false);
                    intent.putExtra("merchant_url", Constants.BASE_URL + ((Merchant) mAdapter.getItem(position)).Url);
                    startActivityWithAnimation(intent);

                }
            }
        });

        mGridView.setAdapter(mAdapter);

        initTitleView();

        // 设置蒲公英更新
        PgyUpdateManager.register(this, new UpdateManagerListener() {

            @Override
            public void onUpdateAvailable(final String result) {
                /* 将新版本信息封装到AppBean中 */
                final AppBean appBean = getAppBeanFromString(result);


                // Skipped when this version name equals the one stored by the ignore button, so a
                // declined release stays hidden until a new version name arrives.
                if (!TextUtils.equals(mPresenter.getIgnoredVersion(), appBean.getVersionName())) {

                    final MaterialDialog dialog = new MaterialDialog(mContext);
                    // A release note over 60 characters is cut to 60 plus an ellipsis, so a
                    // 100-character note shows 63 characters. An empty note drops the whole
                    // content line. A touch outside the dialog cannot close it.
                    dialog.btnNum(2).title("版本更新").
                            content("发现新版本V" + appBean.getVersionName() + "，" + "你要更新到最新版本吗?"
                                    + (TextUtils.isEmpty(appBean.getReleaseNote()) ? ""
                                    : "\n更新内容：" + (appBean.getReleaseNote().length() > 60
                                    ? appBean.getReleaseNote().substring(0, 60) + "..." : appBean.getReleaseNote()))).
                            btnText("忽略更新", "立即更新").showAnim(new ZoomInEnter()).
                            dismissAnim(new ZoomInExit()).setCanceledOnTouchOutside(false);
                    dialog.setOnBtnClickL(
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                    // Stores this version name so the check above suppresses it
                                    // next time.
                                    mPresenter.setIgnoredVersion(appBean.getVersionName());
                                }
                            },
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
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


        // Requests storage read and write under code 1. Both outcomes are ignored, so the screen
        // runs on either way.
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
        tintManager.setStatusBarTintResource(R.color.colorPrimary); // 设置上方状态栏颜色
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so returning from another screen refreshes today's figures through
        // getSupplierStatistics.
        mPresenter.getSupplierStatistics();

    }

    @Override
    protected void initData() {
        super.initData();
        // 获取供应商信息
        mPresenter.getSupplierInfo();

        GetCoreConfigService.startActionGetWebSite(mContext);
        GetCoreConfigService.startActionGetCoreConfig(mContext);

        GetCoreConfigService.startActionGetMainOrderCount(mContext);

        GetMessageService.startActionGetMessage(mContext);

        UserLoginService.startActionUserLogin(mContext, true);
    }

    /**
     * Builds one Merchant per label. Only index 2 takes OrderWholesaleCount and only index 3 takes
     * RetreatWholesaleCount, and only when mainCount is set. Index 7 gets the supplier Id
     * appended: an Id of 42 gives supplier/default.aspx?sid=42.
     */
    private List<Merchant> getMerchantData() {

        List<Merchant> lists = new ArrayList<>();
        for (int i = 0; i < allModelNames.length; i++) {
            Merchant merchant = new Merchant();
            merchant.Name = allModelNames[i];
            merchant.Icon = allModelIcons[i];
            merchant.Url = allModelUrls[i];

            if (mainCount != null && i == 2)
                merchant.Count = mainCount.OrderWholesaleCount;

            if (mainCount != null && i == 3)
                merchant.Count = mainCount.RetreatWholesaleCount;

            if (mSupplier != null && i == 7)
                merchant.Url = merchant.Url + mSupplier.Id;

            lists.add(merchant);

        }

        return lists;
    }

    /**
     * The dot shows only for a stored message count above zero. Each name line falls back to the
     * other, so with an empty supplier Name both lines show the manager name. With a null
     * supplier, the logo and names are left untouched. The software block is hidden on every call.
     */
    private void initTitleView() {
        mIvMessage.setVisibility(mPresenter.getMessageCount() > 0 ? View.VISIBLE : View.GONE);
        if (mSupplier != null) {
            if (!TextUtils.isEmpty(mSupplier.Logo))
                CommonUtils.setDraweeViewImage(mDraweeView, mSupplier.Logo);

            String userName = mPresenter.getManagerName();
            mTvSupplierName.setText(TextUtils.isEmpty(mSupplier.Name) ? userName : mSupplier.Name);
            mTvAccount.setText(TextUtils.isEmpty(userName) ? mSupplier.Name : userName);

        }
        mLayoutSoftware.setVisibility(View.GONE);

    }

    @Override
    public Context getMainContext() {
        return mContext;
    }


    /**
     * Redraws the header only. The tiles are not rebuilt here, so the shop path keeps its old sid
     * until the next SupplierMainCount event.
     */
    @Override
    public void getSupplierInfo(Supplier supplier) {
        this.mSupplier = supplier;
        initTitleView();
    }

    @Override
    public void getSupplierBaseInfo(SupplierBaseInfo baseInfo) {

        // A null result keeps the previous texts. Otherwise the expiry text is the formatted date,
        // a space, then Days followed by the day suffix.
        if (baseInfo != null) {
            mTvSoftwareName.setText(baseInfo.SoftwareName);
            mTvExpireTime.setText(DateUtils.dateToString6(baseInfo.ExpireTime) + " " + baseInfo.Days + "天");
        }

    }

    @Override
    public void getSupplierStatistics(SupplierStatistics statistics) {

        if (statistics != null) {
            mTvDealAmount.setText(MoneyUtil.convertMoneyFormat(statistics.TodayOrderAmount));
            mTvDealOrder.setText(String.valueOf(statistics.TodayOrderCount));
            mTvAddCustomer.setText(String.valueOf(statistics.TodayStoreCount));
        }
    }

    /**
     * Stores the counts before rebuilding so that getMerchantData uses them. Reassigning
     * merchantList with the adapter data keeps click positions aligned with the shown tiles.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onReceiveMessage(@NonNull SupplierMainCount event) {

        mainCount = event;
        mAdapter.setMerchantList(merchantList = getMerchantData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onReceiveMessage(@NonNull UpdateSupplierEvent event) {
        this.mSupplier = event.supplier;
        initTitleView();
    }

    /**
     * This subscriber uses EventBus's default posting thread mode, unlike the two above. The
     * isFinishing check stops updates once the activity is closing.
     */
    @Subscribe
    public void onReceiveMessage(@NonNull NewMessageEvent event) {
        if (!isFinishing())
            mIvMessage.setVisibility(event.messageCount > 0 ? View.VISIBLE : View.GONE);
    }


    /**
     * Uses plain startActivity, unlike the tiles, which use startActivityWithAnimation.
     */
    @OnClick({R.id.btn_setting, R.id.btn_msg})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_setting:
                Intent intent = new Intent(mContext, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_msg:
                Intent msgListIntent = new Intent(mContext, InfoListActivity.class);
                startActivity(msgListIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Starting at 0 makes the first back press always show the hint.
     */
    private long mExitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Repeat events from a held key are ignored. For example, a press at 10,000 ms stores
        // 10,000 and shows the hint. A press at 11,500 ms is within 2,000 ms and exits, while one
        // at 12,500 ms shows the hint again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - mExitTime) > 2 * 1000) {
                showToast("再按一次退出程序");
                mExitTime = currentTime;
            } else {
                // The login alarm is cancelled before the process is killed.
                UserLoginService.startActionCancelAlarm(mContext);
                finishActivityWithAnimaion();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
            // Consumes the back press, so the default finish does not run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Uses the highest filter priority for Wi-Fi, network-state and connectivity changes. The
     * receiver is kept so that onDestroy can unregister it.
     */
    private void rigesterReceiver() {
        mNetReceiver = new NetworkConnectChangedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(Integer.MAX_VALUE);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetReceiver, filter);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if the receiver was created, then stops the message and alarm actions
        // and releases the update listener.
        if (mNetReceiver != null)
            unregisterReceiver(mNetReceiver);

        GetMessageService.startActionCancelMessage(mContext);

        UserLoginService.startActionCancelAlarm(mContext);

        PgyUpdateManager.unregister();
    }

}
