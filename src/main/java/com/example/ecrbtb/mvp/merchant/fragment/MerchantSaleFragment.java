/*
 * Shows the sales side of the store page as a grid of shortcuts, built by getSaleData from three
 * parallel arrays of labels, web paths and icons. The resale order and return counts become badges
 * on the sales-order and return entries. The dealer-centre entry is left out unless a Dealer with
 * a nonzero Id is held. Counts come from the application cache when the tab becomes visible or
 * from EventBus StoreMainCount events, and dealer data is requested from the presenter; every
 * arrival rebuilds merchantList and the adapter data together.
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

public class MerchantSaleFragment extends BasePageFragment implements IMerchantView
{
    /**
     * Injected by ButterKnife from the layout named in getResourceId; released by
     * ButterKnife.reset in onDestroy.
     */
    @InjectView(R.id.gridview) GridView mGridView;
    private MerchantContentAdapter mAdapter;
    /**
     * Null until dealer data is stored; while it is null or its Id is 0, the dealer-centre entry
     * is hidden.
     */
    private Dealer mDealer;
    private MerchantPresenter mPresenter;
    /**
     * Holds exactly what the adapter shows, because taps look entries up by position here. The
     * dealer entry is last, so hiding it never moves the other entries.
     */
    private List<Merchant> merchantList;

    /**
     * Filled from OrderResaleCount and RetreatResaleCount; either one left at 0 means its entry
     * shows no badge.
     */
    private int orderCount = 0;
    private int retreatCount = 0;

    // 销售店铺名称
    private String[] mSaleNames = {"销售订单", "销售收入", "返修/退换货",
            "零售会员", "预览店铺", "申请提现", "核销", "线下收款", "经销中心"};
    // 销售跳转的Url
    private String[] mSaleUrl = {"WebStore/Order/List.aspx", "WebStore/Finance/InCome.aspx", "WebStore/Order/Retreat.aspx",
            "WebStore/Passport/List.aspx", "Store/Default.aspx?sid=",
            "WebStore/Finance/Withdraw.aspx?withdrawRole=0", "WebStore/Order/Extract.aspx",
            "WebStore/Finance/ReceiveCash.aspx", "Dealer/Default.aspx"};
    // 销售图标
    private int[] mSaleIcons = {R.mipmap.ic_store_order, R.mipmap.ic_store_income, R.mipmap.ic_store_retreat,
            R.mipmap.ic_store_members, R.mipmap.ic_store_preview, R.mipmap.ic_store_applycash, R.mipmap.ic_store_writeoff,
            R.mipmap.ic_store_gathering, R.mipmap.ic_store_dealer};

    public static MerchantSaleFragment newInstance()
    {
        Bundle args = new Bundle();
        MerchantSaleFragment fragment = new MerchantSaleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter initPresenter()
    {
        // Stored so the tap handler, onSupportVisible and the login handler can reach the
        // presenter.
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
        // Paired with unregisterEventBus in onDestroy; both onReceiveMessage handlers depend on
        // this registration.
        registerEventBus();

        mGridView.setFocusable(false);
        mGridView.setSelection(0);

        mAdapter = new MerchantContentAdapter(_mActivity, new ArrayList<Merchant>());
        mAdapter.setMerchantListener(new MerchantContentAdapter.IMerchantClickListener()
        {
            @Override
            public void startMerchantWebActivity(int position)
            {
                // When logged out, every tap opens LoginActivity, whichever entry it was.
                if (!mPresenter.isLogin())
                {
                    startActivity(new Intent(_mActivity, LoginActivity.class));
                } else
                {
                    Merchant merchant = merchantList.get(position);
                    String url = merchant.Url;
                    // Only the store-preview entry ends in "sid="; with store id 7 it becomes
                    // "Store/Default.aspx?sid=7", then BASE_URL is put in front.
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
    private void  getStoreOrderCount(StoreMainCount storeMainCount)
    {
        // With a null argument the old counts are kept, but the list is still rebuilt and handed
        // to the adapter.
        if(null!=storeMainCount) {
            orderCount = storeMainCount.OrderResaleCount;
            retreatCount = storeMainCount.RetreatResaleCount;
        }
        merchantList = getSaleData();
        mAdapter.setMerchantList(merchantList);
    }

    @Override
    public void getDealerData(Dealer dealer)
    {
        // Stored before rebuilding, because getSaleData reads mDealer; the normal page is then
        // shown, which replaces any loading or error state.
        mDealer = dealer;
        merchantList = getSaleData();
        mAdapter.setMerchantList(merchantList);
        showNormalPage();
    }

    @Override
    public void getCreditData(Credit credit)
    {

    }

    @Override
    protected void initData()
    {
        super.initData();
    }

    @Override
    public void onSupportVisible()
    {
        super.onSupportVisible();
        // Flag 6 is cleared first, so the refresh runs once per time it is set. Cached counts are
        // applied right away, and dealer data is fetched again.
        if (MyApplication.getInstance().getUpdateTabArray(6))
        {
            MyApplication.getInstance().setUpdateTabArray(6, false);
            getStoreOrderCount(MyApplication.getInstance().getStoreMainCount());
            mPresenter.getDealerData();
        }
    }

    private List<Merchant> getSaleData()
    {
        List<Merchant> merchants = new ArrayList<Merchant>();
        // The loop length comes from mSaleNames, so mSaleIcons and mSaleUrl must match it in
        // length and order. With orderCount 4, retreatCount 2 and no dealer, the grid has eight
        // entries: "销售订单" shows 4 and "返修/退换货" shows 2.
        for (int i = 0; i < mSaleNames.length; i++) {
            Merchant merchant = new Merchant();
            merchant.Name = mSaleNames[i];
            merchant.Icon = mSaleIcons[i];
            merchant.Url = mSaleUrl[i];

            if(orderCount>0&&merchant.Name.equals("销售订单"))
                merchant.Count = orderCount;

            if(retreatCount>0&&merchant.Name.equals("返修/退换货"))
                merchant.Count = retreatCount;

            // 不是经销商时隐藏"经销中心"入口
            if ((null == mDealer || mDealer.Id == 0) && merchant.Name.equals("经销中心")) {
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
        // Empties only the adapter; merchantList still holds the last built entries.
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
     * Delivered on the main thread because it rebuilds the adapter; priority 100 puts it ahead of
     * lower-priority subscribers.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull StoreMainCount storeMainCount)
    {
        getStoreOrderCount(storeMainCount);
    }

    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull LoginStatusEvent loginStatusEvent)
    {
        // Dealer data is fetched again only on login; a logout event does nothing here.
        if (loginStatusEvent.isLogin)
        {
            mPresenter.getDealerData();
        }
    }
}
