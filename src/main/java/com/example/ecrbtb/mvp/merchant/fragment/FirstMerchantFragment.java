/*
 * Shows the merchant centre header and a tabbed pager. initView wires the settings and message
 * buttons, fills store name, logo and account from locally stored data via MerchantPresenter, and
 * builds the pager, which holds only the purchase page. Event bus subscriptions refresh the header
 * on UpdateStoreEvent and the unread dot on NewMessageEvent. Each time the fragment becomes
 * visible it asks GetCoreConfigService to refresh order counts, and the registration made in
 * initView is undone in onDestroy.
 */
package com.example.ecrbtb.mvp.merchant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.NewMessageEvent;
import com.example.ecrbtb.event.UpdateStoreEvent;
import com.example.ecrbtb.mvp.info_list.InfoListActivity;
import com.example.ecrbtb.mvp.login.bean.Manager;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.merchant.SettingActivity;
import com.example.ecrbtb.mvp.merchant.adpter.MerchantPageAdapter;
import com.example.ecrbtb.mvp.merchant.presenter.MerchantPresenter;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.Subscribe;

/**
 * 商户中心模块框架Fragment
 */
public class FirstMerchantFragment extends BasePageFragment {
	
	@InjectView(R.id.btn_setting) ImageButton settingBtn;
	@InjectView(R.id.btn_msg) ImageButton messageBtn;
	@InjectView(R.id.iv_message) ImageView mIvMessage;

	@InjectView(R.id.simple_view)
	SquareDraweeView userHead;
	@InjectView(R.id.tv_store)
	TextView mTvStoreName;
	@InjectView(R.id.tv_account)
	TextView mTvUserAccount;

	@InjectView(R.id.tab)
	TabLayout mTab;
	@InjectView(R.id.viewpager)
	ViewPager mViewPager;
	
	/**
	 * Set in initPresenter and read by loadHeaderData, so it must exist before initView runs.
	 */
	private MerchantPresenter mPresenter;

	/**
	 * These are parallel lists: title i belongs to fragment i, and their size drives the tab count
	 * and the offscreen limit.
	 */
	private List<String> mTabArray;
	private List<SupportFragment> mFragments;

	public static FirstMerchantFragment newInstance() {

		Bundle args = new Bundle();
		FirstMerchantFragment fragment = new FirstMerchantFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getRootView() {
		// Returns a container id, not a layout; the layout comes from getResourceId.
		return R.id.fl_container;
	}

	@Override
	protected BasePresenter initPresenter() {
		mPresenter = new MerchantPresenter(_mActivity);
		return mPresenter;
	}

	@Override
	public int getResourceId() {
		return R.layout.fragment_merchant_first;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		// Needed for the two @Subscribe handlers to receive events, and must stay paired with
		// unregisterEventBus in onDestroy.
		registerEventBus();

		/**设置按钮*/
		settingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(_mActivity, SettingActivity.class);
				startActivity(intent);
			}
		});
		
		/**消息列表*/
		messageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(_mActivity, InfoListActivity.class);
				startActivity(intent);
			}
		});
		
		/**从本地获取店铺名称、用户头像、账号*/
		loadHeaderData();
		
		/**切换Tab*/
		setupTabIcons();

		// With a single page the tab bar is hidden, though it stays linked to the pager.
		mTab.setVisibility(View.GONE);
	}

	@Override
	public void initData() {
		super.initData();
	}
	
	@Override
	public void onSupportVisible() {
		// Runs on each return to this fragment, so order counts are refetched every time it is
		// shown.
		super.onSupportVisible();
		/**获取订单数量*/
		GetCoreConfigService.startActionGetMainOrderCount(_mActivity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterEventBus();
		// Clears the injected views through the injector's reset.
		ButterKnife.reset(this);
	}

	
	/**从本地刷新店铺名称/用户头像/账号*/
	private void loadHeaderData(){
		/**未读消息*/
		mIvMessage.setVisibility(mPresenter.getMessageCount() > 0 ? View.VISIBLE : View.GONE);
		/**头像、店铺名称*/
		Store localStore = mPresenter.getStoreById();
		// A missing store leaves whatever name and logo were shown before.
		if (localStore != null) {
			mTvStoreName.setText(localStore.Name);
			CommonUtils.setDraweeViewImage(userHead, localStore.Logo);
		}
		/**账号*/
		Manager localManager = mPresenter.getManagerById();
		// An absent manager or an empty user name keeps the previous account text.
		if (localManager != null && !TextUtils.isEmpty(localManager.UserName)) {
			mTvUserAccount.setText(localManager.UserName);
		}
	}

	private void setupTabIcons() {
		mTabArray = new ArrayList<>();
		mFragments = new ArrayList<>();
		mTabArray.add(getString(R.string.purchas_manage));
		mFragments.add(MerchantPurchaseFragment.newInstance());

		for (int i = 0; i < mTabArray.size(); i++) {
			mTab.addTab(mTab.newTab());
		}
		mViewPager.setAdapter(new MerchantPageAdapter(getChildFragmentManager(), mTabArray, mFragments));
		// The limit equals the page count, here 1, so every page stays alive while swiping.
		mViewPager.setOffscreenPageLimit(mTabArray.size());
		mTab.setupWithViewPager(mViewPager);
	}

	/**当店铺和账号信息更新后，发送本方法*/
	@Subscribe
	public void onReceiveMessage(@NonNull UpdateStoreEvent event) {
		// Events that arrive while the activity is finishing are ignored, so no views on a closing
		// screen are updated.
		if(!_mActivity.isFinishing()){
			loadHeaderData();
		}
	}

	/**当有新消息时，发送本方法*/
	@Subscribe
	public void onReceiveMessage(@NonNull NewMessageEvent event) {
		if(!_mActivity.isFinishing()){
			// The event's count replaces the stored one for the dot, and 0 or less hides it.
			mIvMessage.setVisibility(event.messageCount > 0 ? View.VISIBLE : View.GONE);
		}
	}
  
}
