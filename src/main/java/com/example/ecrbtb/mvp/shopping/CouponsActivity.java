/*
 * Shows one seller's coupons in a list and lets the user claim them, acting as the ICouponsView
 * for CouponsPresenter. The seller comes in as the "seller_data" Parcelable extra. initView asks
 * the presenter for that seller's coupons at once and forwards each row's claim tap, with its
 * position, to the presenter. When the presenter reports success through receiveSuccess, the
 * coupon's claimed count is raised, saved through the presenter and that row is redrawn. Every
 * finish, including the tv_close button, ends with the bottom_exit animation.
 */
package com.example.ecrbtb.mvp.shopping;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.shopping.adapter.CouponsAdapter;
import com.example.ecrbtb.mvp.shopping.adapter.ICouponListener;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.example.ecrbtb.mvp.shopping.presenter.CouponsPresenter;
import com.example.ecrbtb.mvp.shopping.view.ICouponsView;

import java.util.List;

/**
 * 说明：领取优惠券页面
 */
public class CouponsActivity extends BaseActivity implements ICouponsView {

    @InjectView(R.id.recycler)
    RecyclerView mRecycler;
    @InjectView(R.id.fl_page)
    FrameLayout mFlPage;
    @InjectView(R.id.tv_close)
    TextView mTvClose;
    /**
     * Created in initPresenter and used from initView onward, so initView needs initPresenter to
     * have run first.
     */
    private CouponsPresenter mPresenter;
    /**
     * Stays null when the intent has no "seller_data" extra, and is then passed as null to
     * getCouponsBySellerId.
     */
    private Seller seller;
    private List<Coupon> mCoupons;
    private CouponsAdapter mAdapter;

    @SuppressLint("WrongConstant")
    @Override
    protected void initView(ViewDataBinding bind) {

        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The coupons are read once here; whether the empty page or the list is shown depends on
        // this result, with null treated as empty.
        mCoupons = mPresenter.getCouponsBySellerId(seller);
        mAdapter = new CouponsAdapter(this, R.layout.item_coupon, mCoupons);
        // The position travels with the coupon so that receiveSuccess can refresh the same row
        // later.
        mAdapter.setListener(new ICouponListener() {
            @Override
            public void receiveCoupon(Coupon coupon,int position) {
                mPresenter.receiveCoupon(coupon,position);

            }
        });

        mRecycler.setAdapter(mAdapter);
        if (mCoupons==null|| mCoupons.isEmpty()){
            showEmptyPage();
        }else {

            // With coupons present, fl_page (also the page-state root from getRootView) is hidden
            // and the list made visible before switching to the normal state.
            mFlPage.setVisibility(View.GONE);
            mRecycler.setVisibility(View.VISIBLE);

            showNormalPage();
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);

        // hasExtra guards the read, so an intent without a seller leaves seller as it was.
        if (intent.hasExtra("seller_data")){
            seller = intent.getParcelableExtra("seller_data");
        }
    }

    @Override
    protected void getParcelableExtras(Parcelable p) {
        super.getParcelableExtras(p);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new CouponsPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {

        return R.layout.activity_coupons;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_page;
    }

    @Override
    public void showLoadingPage() {
        // Each page-state method passes its own fixed code to the base showPageState; these four
        // codes must keep matching what that method expects.
        showPageState(1);
    }

    @Override
    public void showNetErrorPage() {
        showPageState(2);
    }

    @Override
    public void showEmptyPage() {
        showPageState(3);
    }

    @Override
    public void showNormalPage() {
        showPageState(0);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showNetErrorToast() {
        showToast("客官,你的网络不给力哟!");
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("加载中……");
    }

    @Override
    public void dismissLoadingDialog() {

        dismissSweetAlertDialog();
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
    }

    @Override
    public void receiveSuccess(Coupon coupon ,int position , String couponId) {
        // PullCount is stored as a string, so it is parsed, raised by one and written back, e.g.
        // "4" becomes "5"; a non-numeric value makes Integer.parseInt throw NumberFormatException.
        coupon.PullCount= String.valueOf(Integer.parseInt(coupon.PullCount)+1);
        mPresenter.updateCoupon(coupon);
        // Passing the coupon as the payload asks the adapter to rebind only that row instead of
        // the whole list.
        mAdapter.notifyItemChanged(position,coupon);
        showToast("领取成功");
    }

    @Override
    public void showResponseError(String error) {

        showToast(error);
    }

    @OnClick({R.id.tv_close})
    public void onClick(View view) {
        // Only tv_close is bound to this handler, so the switch has just one case.
        switch (view.getId()) {

            case R.id.tv_close:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // No enter animation is used; the closing screen leaves with bottom_exit.
        overridePendingTransition(0, R.anim.bottom_exit);
    }
}
