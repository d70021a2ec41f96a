/*
 * Shows the purchase side of the store page as a grid of shortcuts. getManagerData builds the
 * entries from three parallel arrays of labels, web paths and icons, puts the wholesale order
 * count on the order entry, and leaves out the credit entry unless a credit with a nonzero Id is
 * held. The list is rebuilt when counts arrive, either from the application cache on becoming
 * visible or as an EventBus StoreMainCount, and when a credit result comes back. Each rebuild
 * replaces merchantList and the adapter data together, so tap positions match.
 */
package com.example.ecrbtb.mvp.merchant.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.LoginStatusEvent;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.merchant.adpter.MerchantContentAdapter;
import com.example.ecrbtb.mvp.merchant.bean.Credit;
import com.example.ecrbtb.mvp.merchant.bean.Dealer;
import com.example.ecrbtb.mvp.merchant.bean.Merchant;
import com.example.ecrbtb.mvp.merchant.bean.StoreMainCount;
import com.example.ecrbtb.mvp.merchant.presenter.MerchantPresenter;
import com.example.ecrbtb.mvp.merchant.view.IMerchantView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MerchantPurchaseFragment extends BasePageFragment implements IMerchantView
{

    /**
     * Bound by ButterKnife from the layout returned by getResourceId; the binding is reset in
     * onDestroy.
     */
    @InjectView(R.id.gridview) GridView mGridView;
    private MerchantContentAdapter mAdapter;
    /**
     * Null until the first rebuild; it must be the same list the adapter shows, because taps are
     * resolved by position here and not in the arrays.
     */
    private List<Merchant> merchantList;
    private MerchantPresenter mPresenter;
    /**
     * Stays null until a credit result is stored; while it is null or its Id is 0 the credit entry
     * is left out.
     */
    private Credit mCredit;

    /**
     * Taken from StoreMainCount.OrderWholesaleCount; 0 leaves the order entry without a count.
     */
    private int orderCount = 0;
    private int retreatCount = 0;

    // 采购店铺名称
    private String[] mManagerNames = {"采购订单", "我的退换货", "采购授信",
            "采购积分", "我的优惠券", "预存款", "欠款订单", "我的拼团", "我的预售"};
    // 采购跳转的Url
    private String[] mManagerUrl = {"WebStore/Supplier/OrderList.aspx", "WebStore/Supplier/Retreat.aspx", "WebStore/Credit/MyCredit.aspx",
            "WebStore/Integral/MyIntegral.aspx", "WebStore/Market/MyCouponList.aspx",
            "WebStore/Finance/Recharge.aspx", "WebStore/Supplier/Arrears.aspx",
            "Webstore/Supplier/GroupOrderList.aspx?flag=1","Webstore/Supplier/GroupOrderList.aspx?flag=2"};
    // 采购图标
    private int[] mPurchaseIcons = {R.mipmap.ic_store_purchase, R.mipmap.ic_store_retreat, R.mipmap.ic_store_credit,
            R.mipmap.ic_store_integral, R.mipmap.ic_store_coupons, R.mipmap.ic_store_predeposit,
            R.mipmap.ic_store_arrears, R.mipmap.ic_store_mygroup, R.mipmap.ic_store_mypresale};

    public static MerchantPurchaseFragment newInstance()
    {
        Bundle args = new Bundle();
        MerchantPurchaseFragment fragment = new MerchantPurchaseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter initPresenter()
    {
        // Kept in a field as well as returned, because the tap handler, the visibility check and
        // the login handler all call it directly.
        mPresenter = new MerchantPresenter(this);
        return mPresenter;
    }

    @Override
    public Context getMerchantContext()
    {
        return _mActivity;
    }

    @Override
    protected void initView(View view)
    {
        super.initView(view);
        // Registered here and unregistered in onDestroy, so the onReceiveMessage handlers only run
        // between those two points.
        registerEventBus();

        mGridView.setFocusable(false);
        mGridView.setSelection(0);

        mAdapter = new MerchantContentAdapter(_mActivity, new ArrayList<Merchant>());
        mAdapter.setMerchantListener(new MerchantContentAdapter.IMerchantClickListener()
        {
            @Override
            public void startMerchantWebActivity(int position)
            {
                // Login is checked at tap time and not when the grid is built, so entries stay
                // visible while logged out and open LoginActivity instead.
                if (!mPresenter.isLogin())
                {
                    startActivity(new Intent(_mActivity, LoginActivity.class));
                } else
                {
                    Merchant merchant = merchantList.get(position);
                    String url = merchant.Url;
                    // A path ending in the sid query gets the store id appended; with id 12,
                    // "Store/Default.aspx?sid=" becomes "Store/Default.aspx?sid=12" before
                    // BASE_URL is put in front.
                    if (url.contains("Store/Default.aspx?sid="))
                    {
                        url = url + mPresenter.getStoreId();
                    }
                    startWebUrlOrActivity(Constants.BASE_URL + url);
                }
            }
        });
        mGridView.setAdapter(mAdapter);
    }

    @Override
    public void onSupportVisible()
    {
        super.onSupportVisible();
        // Flag 7 is cleared before reloading, so returning to this tab reloads again only after
        // something sets it once more. Cached counts are applied at once, and credit is requested
        // again.
        if (MyApplication.getInstance().getUpdateTabArray(7))
        {
            MyApplication.getInstance().setUpdateTabArray(7, false);
            getRetreatCount(MyApplication.getInstance().getStoreMainCount());
            mPresenter.getCreditData();
        }
    }

    private void getRetreatCount(StoreMainCount storeMainCount)
    {
        // A null count object keeps the previous counts but still rebuilds, so the grid is filled
        // before any counts exist.
        if (null != storeMainCount) {
            orderCount = storeMainCount.OrderWholesaleCount;
            retreatCount =  storeMainCount.RetreatWholesaleCount;
        }
        merchantList = getManagerData();
        mAdapter.setMerchantList(merchantList);
    }

    @Override
    public void getCreditData(Credit credit)
    {
        // Stored before the rebuild, because getManagerData reads mCredit to decide whether to
        // include the credit entry.
        mCredit = credit;
        merchantList = getManagerData();
        mAdapter.setMerchantList(merchantList);
    }

    @Override
    public void getDealerData(Dealer dealer)
    {

    }

    /**
     * The loop length comes from the names array, so the url and icon arrays need at least as many
     * items, in the same order. With orderCount 3 and no credit, the nine definitions give eight
     * entries: the first shows 3, and every entry after the dropped credit one moves up one
     * position.
     */
    private List<Merchant> getManagerData()
    {
        List<Merchant> merchants = new ArrayList<Merchant>();
        for (int i = 0; i < mManagerNames.length; i++) {
            Merchant merchant = new Merchant();
            merchant.Name = mManagerNames[i];
            merchant.Icon = mPurchaseIcons[i];
            merchant.Url = mManagerUrl[i];

            if(orderCount > 0 && merchant.Name.equals("采购订单"))
                merchant.Count = orderCount;

            // 没有授信时隐藏"采购授信"入口
            if ((null == mCredit || mCredit.Id == 0) && merchant.Name.equals("采购授信")) {
                continue;
            } else {
                merchants.add(merchant);
            }
        }
        return merchants;
    }

    @Override
    public int getResourceId()
    {
        return R.layout.fragment_merchat_gongge;
    }

    /**
     * 获取StatusLayoutManager的替换View ID
     *
     */
    @Override
    protected int getRootView()
    {
        return R.id.lr_root;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unregisterEventBus();
        ButterKnife.reset(this);
    }

    @Override
    public void showNetErrorToast()
    {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showError(String msg)
    {
        showToast(msg);
    }

    @Override
    public void showErrorPage(String msg)
    {
        showToast(msg);
        showPageState(2);
    }

    @Override
    public void showEmptyPage()
    {
        // Clears only the adapter data; merchantList keeps its previous entries.
        mAdapter.setMerchantList(new ArrayList<Merchant>());
        showPageState(3);
    }

    @Override
    public void showLoadingPage()
    {
        showPageState(1);
    }

    @Override
    public void showNormalPage()
    {
        showPageState(0);
    }

    /**
     * Runs on the main thread because it updates the adapter; priority 100 puts it ahead of
     * lower-priority subscribers to the same event.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull StoreMainCount storeMainCount)
    {
        getRetreatCount(storeMainCount);
    }

    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull LoginStatusEvent loginStatusEvent)
    {
        // Only a login reloads the credit; a logout leaves the grid as it is.
        if (loginStatusEvent.isLogin)
        {
            mPresenter.getCreditData();
        }
    }
}
