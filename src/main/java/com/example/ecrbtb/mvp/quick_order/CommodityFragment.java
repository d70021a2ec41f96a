/*
 * Shows a paged list of products in a pull-to-refresh RecyclerView, with CollectionPresenter doing
 * the requests and calling back through ICollectionView. Every load goes through
 * requestCommodityData, which picks the page number. The presenter's success or failure callbacks
 * then replace or append adapter rows and set the page state (0 normal, 1 loading, 2 error, 3
 * empty). Cart changes made from a row are broadcast on EventBus tagged with this class name, and
 * such events from other classes update the matching row. initView reads mPresenter, so it relies
 * on initPresenter having already run.
 */
package com.example.ecrbtb.mvp.quick_order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.InjectView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.category.adapter.IChangeProductListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.GoodsActivity;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.group_list.GroupDetailActivity;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.pre_sale.PreSaleDetailActivity;
import com.example.ecrbtb.mvp.quick_order.adapter.CommodityAdapter;
import com.example.ecrbtb.mvp.quick_order.presenter.CollectionPresenter;
import com.example.ecrbtb.mvp.quick_order.view.ICollectionView;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.example.ecrbtb.mvp.shopping.event.ShoppingCartEvent;
import com.example.ecrbtb.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CommodityFragment
        extends BasePageFragment
        implements ICollectionView {

    @InjectView(R.id.fl_root) FrameLayout mFlRoot;
    @InjectView(R.id.swipe_refresh) SwipeRefreshLayout mSwipeRefresh;
    @InjectView(R.id.recycler) RecyclerView mRecycler;

    private CommodityAdapter mAdapter;
    /**
     * Number of the last page that loaded successfully. A refresh resets it to 1, and a successful
     * load-more increments it.
     */
    private int mCurrentPage = 1;
    private CollectionPresenter mPresenter;

    public static CommodityFragment newInstance() {
        Bundle args = new Bundle();
        CommodityFragment fragment = new CommodityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected BasePresenter initPresenter() {
        return mPresenter = new CollectionPresenter(this);
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_quick_order_collection;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Registered here and unregistered in onDestroy, so onReceiveMessage only receives events
        // while the fragment exists.
        registerEventBus();
        //主题色
        mSwipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        //设置布局管理器
        mRecycler.setLayoutManager(new LinearLayoutManager(_mActivity));
        // The adapter is built on the list from mPresenter.getCommodityList(), which needs
        // mPresenter to be set already.
        mRecycler.setAdapter(mAdapter  = new CommodityAdapter(_mActivity,R.layout.item_commodity_product,mPresenter.getCommodityList()));
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // With false, the fade-in plays each time a row comes into view, not just the first time.
        mAdapter.isFirstOnly(false);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // page state 1 = loading
                if (getPageState() == 1){
                    // A pull during the full-page loading state starts no second request; it only
                    // stops the spinner so it does not hang.
                    completRefreshing();
                }else {
                    requestCommodityData(false,true);
                }
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestCommodityData(true,false);
            }
        });

        // onReceiveMessage closes the load animation for quiet row updates, and the next scroll
        // turns it back on here.
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!mAdapter.getOpenAnimationEnable()) {
                    mAdapter.openLoadAnimation();
                }
            }
        });

        mAdapter.setIAddProductListener(new IChangeProductListener() {
            @Override
            public String getProductPrice(Product product) {
                return mPresenter.getProductPrice(product);
            }

            @Override
            public void startLoginActivity() {
                startActivity(new Intent(_mActivity, LoginActivity.class));
            }

            @Override
            public void startGoodsActivity(Product product) {
                Intent intent = new Intent(_mActivity, GoodsActivity.class);
                intent.putExtra("product_data", product);
                _mActivity.startActivity(intent);
                _mActivity.overridePendingTransition(R.anim.bottom_enter, 0);
            }

            @Override
            public void startDetailActivity(Product product ,
                                            GroupProduct groupProduct,
                                            GroupProduct preSaleProduct) {
                // Group-buy data takes priority over pre-sale data; a plain product falls through
                // to startDetail.
                if (groupProduct != null) {
                    startActivity(new Intent(_mActivity, GroupDetailActivity.class)
                            .putExtra("product_data", groupProduct));
                } else if (preSaleProduct != null) {
                    startActivity(new Intent(_mActivity, PreSaleDetailActivity.class)
                            .putExtra("product_data", preSaleProduct));
                }else{
                    startDetail(product);
                }
            }

            @Override
            public void addProductNum(int position, View view, Product product,
                                      PanicBuyProduct panicProduct) {
                // When the user is logged out or the product is not single, this has already
                // opened another screen and the count is left unchanged.
                if (!canChangeProductNum(product)) return;
                // offNum is the quantity the presenter reports as added. The fly-to-cart animation
                // runs only when it is positive.
                int offNum = mPresenter.addOrSubProductNum(product, panicProduct, false);
                if (view != null && offNum > 0) {
                    CommonUtils.showAddnimation(_mActivity, view, offNum);
                }
                // The "CartCount" payload rebinds only the count part of the row.
                mAdapter.notifyItemChanged(position, "CartCount");
            }


            @Override
            public void changeProductNum(View view, Product product, PanicBuyProduct panicProduct,
                                         int subOrAddNum) {
                if (view != null && subOrAddNum > 0) {
                    CommonUtils.showAddnimation(_mActivity, view, subOrAddNum);
                }
                mPresenter.changeProductNum(product, panicProduct, subOrAddNum);
            }

            @Override
            public boolean canChangeProductNum(Product product) {
                boolean flag;
                // Login is checked before the single check, so a logged-out user always goes to
                // login first.
                if (!mPresenter.isLogin()) {
                    startLoginActivity();
                    flag = false;
                } else if (!mPresenter.isSingle(product.IsSingle)) {
                    startGoodsActivity(product);
                    flag = false;
                } else {
                    flag = true;
                }
                return flag;
            }

            @Override
            public void cancelCollection(Product product, int position) {

            }

            @Override
            public PanicBuyGoods getPanicGoods(PanicBuyProduct panicProduct, Product product) {
                // Only single products get panic-buy goods, looked up by GoodsId, or by
                // ProductGoodsId when GoodsId is 0. All other products get null.
                return mPresenter.isSingle(product.IsSingle) ? mPresenter.getPanicGoods(
                        panicProduct, product.GoodsId != 0 ? product.GoodsId : product.ProductGoodsId) : null;
            }
        });
    }

    @Override
    public Context getQuickContext() {
        return _mActivity;
    }


    /**
     * Page selection example: with mCurrentPage at 3, a load-more asks for page 4 but leaves
     * mCurrentPage at 3 until requestDataSuucess succeeds, so a failed attempt asks for 4 again. A
     * refresh sets mCurrentPage to 1 and asks for page 1.
     */
    public void requestCommodityData(boolean isLoadMore,boolean isPull){
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        int pageIndex = isLoadMore?(mCurrentPage + 1):(mCurrentPage = 1);
        mPresenter.requestCommodityData(isLoadMore,isPull,pageIndex);
    }

    @Override
    public void requestDataSuucess(List<Product> productList, boolean isLoadMore) {
        // A null result is treated as an empty page.
        if (productList == null) productList = new ArrayList<>();

        if (isLoadMore) {
            // The counter advances even when the page comes back empty, so the next load-more asks
            // for the page after it.
            ++mCurrentPage;
            if (!productList.isEmpty()) {
                mAdapter.addData(productList);
            }
        } else {
            // A refresh replaces all rows, and the page state then follows whether anything
            // arrived.
            mAdapter.setNewData(productList);
            if (mAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showEmptyPage();
            }
        }
    }

    @Override
    public void requestDataFailed(String error, boolean isLoadMore) {
        showToast(error);
        // A failed load-more leaves the page state alone. A failed first page shows the error page
        // only when no rows are already on screen.
        if (!isLoadMore) {
            if (mAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showErrorPage();
            }
        }
    }

    @Override
    public void showEmptyPage() {
        // The rows are cleared as well, so stale items cannot sit behind the empty state.
        mAdapter.setNewData(new ArrayList<Product>());
        showPageState(3);
    }

    @Override
    public void showLoadingPage() {
        showPageState(1);
    }

    @Override
    public void showErrorPage() {
       showPageState(2);
    }

    @Override
    public void showNormalPage() {
        showPageState(0);
    }

    @Override
    public void showNetErrorPage() {
        showToast(getString(R.string.notnet_error));
        // mAdapter is checked for null here, unlike most of the other callbacks.
        if (mAdapter != null && mAdapter.getItemCount() > 0){
            showNormalPage();
        }else {
            showErrorPage();
        }
    }

    @Override
    public void completRefreshing() {
        if (mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreComplete() {
        // These three only act while the adapter is loading more, so calls that arrive after a
        // plain refresh do nothing.
        if (mAdapter.isLoading()) {
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    public void loadMoreEnd() {
        if (mAdapter.isLoading()) {
            mAdapter.loadMoreEnd();
        }
    }

    @Override
    public void loadMoreFailed() {
        if (mAdapter.isLoading()) {
            mAdapter.loadMoreFail();
        }
    }

    @Override
    public void showLoadMoreNetError() {
        showToast(getString(R.string.notnet_error));
        // Marks the load-more as failed 500 ms after the toast, on a Handler made on the calling
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFailed();
            }
        }, 500);
    }

    @Override
    public void showCollectionResult(int position, String result) {
        dismissLoadingDialog();
        // Any result containing "-" counts as a failure, and "-11" sends the user to login. Other
        // results are parsed as an integer, and a positive value means the item was removed.
        if (result.contains("-")){
            if (result.equals("-11")){
                startActivity(new Intent(_mActivity, LoginActivity.class));
            } else {
                showToast("服务器响应失败");
            }
        }else {
            int resultId = Integer.parseInt(result);
            if (resultId > 0){
                // Removes the row by its position in the data, then redraws the whole list.
                mAdapter.getData().remove(position);
                mAdapter.notifyDataSetChanged();
                showToast("取消收藏成功!");
            }else {
                showToast("取消收藏失败!");
            }
        }
    }

    @Override
    public void showNetErrorToast() {
        showToast("亲,你的网络不给力哟!");
    }

    @Override
    public void showLoadingDialog() {
       showSweetAlertDialog("数据同步中...");
    }

    @Override
    public void dismissLoadingDialog() {
       dismissSweetAlertDialog();
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void updateShoppingCart(int productId, int supplierId, int productNum, int offNum) {
        EventBus.getDefault().post(new ShoppingCartEvent(offNum));
        EventBus.getDefault().post(new UpdateCartEvent());
        // The class name lets this fragment's own onReceiveMessage skip the event while other
        // screens update their rows.
        EventBus.getDefault().post(new UpdateProductEvent(getClass().getName(),supplierId, productId, productNum));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Reloads page 1 when flag 4 of the application's update array is set or the list is
        // empty, clearing the flag first so the reload happens once.
        if (MyApplication.getInstance().getUpdateTabArray(4) || mAdapter.getItemCount() == 0) {
            MyApplication.getInstance().setUpdateTabArray(4, false);
            requestCommodityData(false, false);
        }
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        requestCommodityData(false,false);
    }

    @Override
    public void requestProductTagsSuucess(boolean isLoadMore,int pageIndex, int itemCount, List<Gift> giftList, List<GroupProduct> groupList, List<GroupProduct> preSaleList, List<PanicBuyProduct> panicBuyList, List<Promotion> promotionList, List<Coupons> couponsList) {
        // Nothing is redrawn unless at least one tag list has entries.
        if ((giftList != null && !giftList.isEmpty()) ||
                (groupList != null && !groupList.isEmpty()) ||
                (preSaleList != null && !preSaleList.isEmpty()) ||
                (panicBuyList != null && !panicBuyList.isEmpty()) ||
                (promotionList != null && !promotionList.isEmpty()) ||
                (couponsList != null && !couponsList.isEmpty())) {
            mAdapter.setProductTagDataList(isLoadMore,giftList, groupList, preSaleList, panicBuyList, promotionList, couponsList);
            // pages hold 20 items each
            mAdapter.notifyItemRangeChanged( pageIndex > 0 ? (pageIndex - 1) * 20 : 0, itemCount, "refresh");
        }
    }


    @Subscribe
    public void onReceiveMessage(@NonNull UpdateProductEvent event) {
        // Events without a class name, or posted by this class, are ignored so a row is not
        // updated twice.
        if (event.className == null || event.className.equals(getClass().getName())) return;
        List<Product> productList = mAdapter.getData();
        if (productList == null || productList.isEmpty()) return;
        int i = 0;
        // Linear search by supplier and product id that stops at the first match. i tracks the
        // matching row's adapter position.
        for (Product product : productList) {
            if (product.SupplierId == event.supplierId && product.ProductId == event.productId) {
                product.ProductNum = event.productNum;
                product.CartCount = event.productNum;
                mAdapter.notifyItemChanged(i, "CartCount");
                break;
            }
            ++i;
        }
        // Turns off the load animation so the updated row does not fade in again.
        mAdapter.closeLoadAnimation();
    }
}
