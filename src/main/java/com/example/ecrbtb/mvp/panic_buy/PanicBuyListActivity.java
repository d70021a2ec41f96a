/*
 * Shows the panic-buy list with pull-to-refresh and load-more paging through
 * PanicBuyListPresenter, which reports back through IPanicBuyListView. Every request goes through
 * requestPanicBuyData, which takes its page from mCurrentPage. Results land in requestDataSuucess
 * or the error callbacks; these set the adapter's load-more state and pick a page state: 0 normal,
 * 1 loading, 2 error or 3 empty. Tapping a row opens the goods screen for that product as a
 * panic-buy discount. The adapter's timers are cancelled in onStop, and the rows are bound again
 * in onRestart.
 */
package com.example.ecrbtb.mvp.panic_buy;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.InjectView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.goods.GoodsActivity;
import com.example.ecrbtb.mvp.panic_buy.adapter.PanicBuyListAdapter;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.panic_buy.presenter.PanicBuyListPresenter;
import com.example.ecrbtb.mvp.panic_buy.view.IPanicBuyListView;
import com.example.ecrbtb.mvp.supplier.order.bean.ListDataResponse;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 限时抢购列表
 */
public class PanicBuyListActivity extends BaseActivity implements IPanicBuyListView {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.rv_content)
    RecyclerView mRvContent;

    private PanicBuyListPresenter mPresenter;
    private PanicBuyListAdapter mAdapter;
    /**
     * Last page loaded; only a successful load-more moves it on.
     */
    private int mCurrentPage = 1;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_panic_buy_list;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected BasePresenter initPresenter() {
        // Keeps the typed presenter for requests while also returning it to the base class.
        mPresenter = new PanicBuyListPresenter(this);
        return mPresenter;
    }

    @Override
    public Context getPanicBuyContext() {
        return this;
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle("限时抢购");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 1 = loading page
                if (getPageState() == 1) {
                    // During the full-page first load, a pull only stops the spinner, so no second
                    // page-1 request is started on top of it.
                    completRefreshing();
                } else {
                    requestPanicBuyData(false, true);
                }
            }
        });
        mRvContent.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new PanicBuyListAdapter(mContext, R.layout.item_panic_buy, new ArrayList<PanicBuyProduct>());
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // Rows animate every time they appear, not only the first time.
        mAdapter.isFirstOnly(false);
        mRvContent.setAdapter(mAdapter);
        mRvContent.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1,
                getResources().getColor(R.color.tab_unselect)));
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestPanicBuyData(true, false);
            }
        });
        mAdapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // The goods screen sells the product at the panic-buy price.
                PanicBuyProduct panicBuy = mAdapter.getItem(postion);
                Product product = new Product();
                product.ProductId = panicBuy.ProductId;
                product.SupplierId = panicBuy.FKId;
                product.ProductName = panicBuy.ProductName;
                product.DefaultPic = panicBuy.ImgSrc;
                // The product carries DiscountType 2 with the panic buy's Id as DiscountId, and
                // FKId becomes its SupplierId.
                product.DiscountType = 2;
                product.DiscountId = panicBuy.Id;
                startActivityWithAnimation(new Intent(mContext, GoodsActivity.class).putExtra("product_data", product));
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The first load asks for page 1 as neither a load-more nor a pull.
        requestPanicBuyData(false, false);
    }

    /**
     * Load-more asks for the page after the last one loaded; anything else starts at page 1.
     * All panic buys are listed in their set order.
     */
    private void requestPanicBuyData(boolean isLoadMore, boolean isPull) {
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        int pageIndex;
        if (isLoadMore) {
            // Example: with mCurrentPage at 1, the request asks for page 2, and the field becomes
            // 2 only in requestDataSuucess. A failed request that is retried therefore asks for
            // page 2 again.
            pageIndex = mCurrentPage + 1;
        } else {
            mCurrentPage = 1;
            pageIndex = mCurrentPage;
        }
        mPresenter.requestPanicBuyListData(0, pageIndex, "", "Reorder", "asc", isLoadMore, isPull);
    }

    @Override
    public void requestDataSuucess(ListDataResponse<PanicBuyProduct> data, boolean isLoadMore) {
        // A null response or a null data list counts as an empty page.
        List<PanicBuyProduct> lists = data != null && data.data != null ? data.data : new ArrayList<PanicBuyProduct>();
        if (isLoadMore) {
            // The page counter moves only here, on a successful load-more, before the rows are
            // appended.
            mCurrentPage++;
            mAdapter.addData(lists);
        } else {
            mAdapter.setNewPanicBuyList(lists);
        }
        // Paging stops once everything the server counts is shown.
        if (data != null && mAdapter.getData().size() < data.count) {
            // Example: a count of 25 with 20 rows shown keeps load-more open, and once the next
            // page brings the total to 25, paging ends. A null response always ends paging.
            mAdapter.loadMoreComplete();
        } else {
            mAdapter.loadMoreEnd();
        }
        // showEmptyPage also clears the adapter, which is already empty at this point.
        if (mAdapter.getData().isEmpty()) {
            showEmptyPage();
        } else {
            showNormalPage();
        }
    }

    @Override
    public void requestDataFailed(String error, boolean isLoadMore) {
        showToast(error);
        // A failed load-more only shows the toast here. A failed first load or refresh keeps
        // existing rows visible and shows the error page only when there are none.
        if (!isLoadMore) {
            if (mAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showErrorPage();
            }
        }
    }

    @Override
    public void showNetErrorPage() {
        showToast(getString(R.string.notnet_error));
        // Rows already shown stay visible; the error page appears only when the adapter is empty.
        if (mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }

    @Override
    public void showLoadMoreNetError() {
        showToast(getString(R.string.notnet_error));
        // loadMoreFailed runs 500 ms later through a Handler on the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFailed();
            }
        }, 500);
    }

    @Override
    public void loadMoreFailed() {
        // Marks load-more as failed only while the adapter is still loading, so a late call after
        // the state has changed does nothing.
        if (mAdapter.isLoading()) {
            mAdapter.loadMoreFail();
        }
    }

    @Override
    public void completRefreshing() {
        // Does nothing when no refresh is running.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showLoadingPage() {
        showPageState(1);
    }

    public void showEmptyPage() {
        // Clears the adapter so no stale rows remain behind the empty page.
        mAdapter.setNewPanicBuyList(new ArrayList<PanicBuyProduct>());
        showPageState(3);
    }

    public void showErrorPage() {
        showPageState(2);
    }

    public void showNormalPage() {
        showPageState(0);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Retry starts again from page 1 as a first load.
        requestPanicBuyData(false, false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rows are bound again so the countdowns stopped in onStop run on.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAdapter != null) {
            // Timers are cancelled every time the screen stops, which is why onRestart binds the
            // rows again.
            mAdapter.cancelAllTimers();
        }
    }
}
