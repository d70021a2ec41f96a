/*
 * Shows the user's past purchase orders in a paged pull-to-refresh list, backed by
 * PurchasePresenter through IPurchaseView, and lets an order be bought again. Loading follows the
 * same steps as the product list: requestPurchaseData picks the page, and requestDataSuucess
 * appends or replaces rows. It then compares the loaded order count with the server's total to
 * decide whether more pages exist. Buy-again results go out on EventBus, but this fragment does
 * not subscribe itself. initView reads mPresenter, so initPresenter must have run before it.
 */
package com.example.ecrbtb.mvp.quick_order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.TabSelectedEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.order_list.OrderDetailActivity;
import com.example.ecrbtb.mvp.quick_order.adapter.ILongPurchaseListener;
import com.example.ecrbtb.mvp.quick_order.adapter.LongPurchaseAdapter;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.quick_order.presenter.PurchasePresenter;
import com.example.ecrbtb.mvp.quick_order.view.IPurchaseView;
import com.example.ecrbtb.mvp.shopping.event.ShoppingCartEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LongOrderFragment
        extends BasePageFragment
        implements IPurchaseView {

    /**
     * Last page loaded successfully. A refresh resets it to 1, and only a successful load-more
     * increments it.
     */
    int mCurrentPage = 1;
    LongPurchaseAdapter mAdapter;
    RecyclerView mRecycler;
    SwipeRefreshLayout mRefreshLayout;
    PurchasePresenter mPresenter;

    public static LongOrderFragment newInstance() {
        Bundle args = new Bundle();
        LongOrderFragment fragment = new LongOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        // These views are looked up by id here, so they can only be used after initView.
        mRecycler = (RecyclerView) view.findViewById(R.id.recycler);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        mRecycler.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecycler.setAdapter(mAdapter = new LongPurchaseAdapter(mPresenter.getPurchaseOrderList()));
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.isFirstOnly(false);
        mAdapter.setLongPurchaseListener(new ILongPurchaseListener() {
            @Override
            public void onStartDetail(Order order) {
                Intent intent = new Intent(_mActivity,OrderDetailActivity.class);
                intent.putExtra("oder_data",order);
                startActivity(intent);
            }

            @Override
            public void onAgainBuy(Order order) {
                // An order that is null, has Id 0, or has no items shows a toast and sends no
                // request.
                if (order == null||order.Id == 0 ||order.OrderItems == null||order.OrderItems.isEmpty()){
                    showToast("获取订单数据异常,加入进货车失败");
                }else {
                    mPresenter.buyAgain(order);
                }
            }

            @Override
            public String getOrderItemPrice(OrderItem item) {
                return mPresenter.getOrderItemPrice(item);
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestPurchaseData(true,false);
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // page state 1 = loading
                if (getPageState() == 1){
                    completRefreshing();
                }else {
                    requestPurchaseData(false,true);
                }
            }
        });

        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Turns the fade-in back on after scrolling if it has been turned off.
                if (!mAdapter.getOpenAnimationEnable()) {
                    mAdapter.openLoadAnimation();
                }
            }
        });
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new PurchasePresenter( this);
        return mPresenter;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_quick_order_order;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public Context getPurchaseContext() {
        return _mActivity;
    }

    @Override
    public void requestDataSuucess(List<MultiItemEntity> purchaseList, int total, boolean isLoadMore) {

        // A null result is treated as an empty page. The counter below advances even when the page
        // is empty.
        if (purchaseList == null) purchaseList = new ArrayList<>();
        if (isLoadMore) {
            ++mCurrentPage;
            if (!purchaseList.isEmpty()) {
                mAdapter.addData(purchaseList);
            }
        } else {
            mAdapter.setNewData(purchaseList);
            if (mAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showEmptyPage();
            }
        }
        // Runs after both refresh and load-more, so the footer always reflects the new total.
        completLoadMore(total);

    }

    @Override
    public void requestDataFailed(String error, boolean isLoadMore) {
        showToast(error);
        if (!isLoadMore) {
            if (mAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showErrorPage();
            }
        } else {
            // Unlike a failed first page, a failed load-more marks the footer as failed so the
            // user can retry.
            loadMoreFailed();
        }
    }

    @Override
    public void updateShoppingCartNum(int offNum) {
        // Posts a tab selection with index 3 together with the cart-count and cart-refresh events.
        EventBus.getDefault().post(new TabSelectedEvent(3));
        EventBus.getDefault().post(new ShoppingCartEvent(offNum));
        EventBus.getDefault().post(new UpdateCartEvent());

    }

    @Override
    public void updateProductNum(int productId, int supplierId, int productNum) {
        // Tagged with this class name so subscribers can tell which screen changed the product
        // count.
        EventBus.getDefault().post(new UpdateProductEvent(getClass().getName(),supplierId, productId, productNum));
    }

    @Override
    public void showEmptyPage() {
        mAdapter.setNewData(new ArrayList<MultiItemEntity>());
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

    /**
     * Stops the refresh spinner. It then shows the normal page if rows remain, or the error page
     * if none do.
     */
    @Override
    public void showError(String error) {
        showToast(error);
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }

        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            showPageState(0);
        } else {
            showPageState(2);
        }
    }

    @Override
    public void showNetErrorPage() {
        showToast(getString(R.string.notnet_error));
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }

    @Override
    public void showErrorMessage(String error) {
        showToast(error);
    }

    @Override
    public void showSuccessMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void showLoadingDialog() {
         showSweetAlertDialog("数据同步中...");
    }

    @Override
    public void completRefreshing() {
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void completLoadMore(int total) {
        // Only items of view type 0 are counted. Example: 20 of them with a total of 45 leaves
        // load-more open, while 45 of 45 ends it. A null adapter also ends it.
        if (mAdapter != null && mAdapter.getItemCountByType(0) < total) {
            loadMoreComplete();
        } else {
            loadMoreEnd();
        }
    }

    @Override
    public void loadMoreComplete() {
        // These three call the adapter directly, with no check that a load-more is in progress.
        mAdapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd() {
        mAdapter.loadMoreEnd();
    }

    @Override
    public void loadMoreFailed() {
        mAdapter.loadMoreFail();
    }

    @Override
    public void showNetErrorToast() {
        showToast("亲,你的网络不给力哟!");
    }

    @Override
    public void showLoadMoreNetError() {
        showToast(getString(R.string.notnet_error));
        // Marks the load-more as failed 500 ms after the toast.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFailed();
            }
        }, 500);
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Reloads page 1 when flag 5 of the application's update array is set or the list is
        // empty, clearing the flag first.
        if (MyApplication.getInstance().getUpdateTabArray(5) || mAdapter.getItemCount() == 0) {
            MyApplication.getInstance().setUpdateTabArray(5, false);
            requestPurchaseData(false, false);
        }
    }

    public void requestPurchaseData(boolean isLoadMore,boolean isPull){
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // With mCurrentPage at 2, a load-more asks for page 3, and the counter moves only on
        // success. A refresh resets it and asks for page 1.
        int pageIndex = isLoadMore?(mCurrentPage + 1):(mCurrentPage = 1);
        mPresenter.requestPurchaseData(isLoadMore,isPull,pageIndex);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Retrying from the error page reloads from page 1.
        requestPurchaseData(false,false);
    }
}
