/*
 * Shows a supplier's goods, split into an on-shelf and an off-shelf tab, filtered by a category
 * column and a search box. The presenter loads categories, goods pages and per-tab counts, and
 * answers through the view callbacks such as getCategorySuccess, getGoodsData and getGoodsNum.
 * Every goods request goes through requestGoodsListData with the shared filter state mCategoryId,
 * searchKey, listType and mCurrentPage. Each tab keeps its own cached list and page number, so
 * switching tabs can show earlier results without a new request. Load-more adds one page, and a
 * failed load-more rolls that page back.
 */
package com.example.ecrbtb.mvp.supplier.goods;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateGoodsListSuccessEvent;
import com.example.ecrbtb.mvp.category.adapter.CategoryTypeAdapter;
import com.example.ecrbtb.mvp.category.adapter.IOnClickColumnListener;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.supplier.goods.adapter.GoodsAdapter;
import com.example.ecrbtb.mvp.supplier.goods.adapter.IGoodsListener;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsListResponse;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsNum;
import com.example.ecrbtb.mvp.supplier.goods.presenter.GoodsListPresenter;
import com.example.ecrbtb.mvp.supplier.goods.view.IGoodsListView;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商品列表
 */
public class GoodsListActivity extends BaseActivity implements IGoodsListView {

    //上下架 TabLayout
    @InjectView(R.id.updown_tab) TabLayout mTabLayout;

    /**
     * The navigation icon on this toolbar closes the screen with the exit animation.
     */
    @InjectView(R.id.toolbar) Toolbar mToolbar;

    //类别
    @InjectView(R.id.rv_category) RecyclerView mRvCategory;

    //商品
    @InjectView(R.id.rv_content) RecyclerView mRvContent;

    //下拉刷新
    @InjectView(R.id.swipe_refresh) SwipeRefreshLayout mRefreshLayout;

    //搜索框
    @InjectView(R.id.edt_search) EditText mEdtSearch;

    @InjectView(R.id.iv_search_clear) ImageView mSearchClear;

    @InjectView(R.id.btn_search) ImageButton mBtnSearch;

    /**
     * Created in initPresenter; initView already reads category data from it, so it must exist
     * before initView runs.
     */
    private GoodsListPresenter mPresenter;

    private CategoryTypeAdapter mCategoryTypeAdapter;

    private GoodsAdapter mGoodsAdapter;

    /**
     * Kept so the category adapter can be given it along with the id to select.
     */
    private LinearLayoutManager categoryLayoutManager;

    /**
     * Sent with every goods and count request; search and clear set it back to 0.
     */
    private int mCategoryId = 0;

    /**
     * Trimmed search text sent with each request; empty when no search is active.
     */
    private String searchKey = "";

    /**
     * Replaced on a first-page load and appended to on load-more while the selling tab is shown.
     */
    private List<Product> mSellingProductList;  //上架的商品

    /**
     * Stays null until the off-shelf tab first gets data or a retry creates it.
     */
    private List<Product> mShelvedProductList;  //下架的商品

    /**
     * Always holds the tag of the selected tab, so it is either "selling" or "onlineorshelved"; it
     * is passed to the presenter as the list type.
     */
    private String listType = "selling";        //上下架状态

    /**
     * 1-based page of the tab now shown; reset to 1 on every non-load-more request.
     */
    private int mCurrentPage = 1;

    /**
     * Page reached by the tab that is not selected, swapped with mCurrentPage on a tab change.
     */
    private int mOtherTabPage = 1;

    /**
     * Plain tab titles kept so getGoodsNum can add counts and know where the count text starts.
     */
    private List<String> tabTitles;

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new GoodsListPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_goods_list;
    }

    @Override
    protected void initView(final ViewDataBinding bind) {
        // Title text for the screen.
        mToolbar.setTitle("\u5546\u54c1\u5217\u8868");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        // Tabs are built before the list adapter exists, which works because a tab listener only
        // fires on later user selection.
        initTabLayout();
        //是否显示清除按钮
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @SuppressLint("WrongConstant")
            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the box holds text.
                if ((!TextUtils.isEmpty(s.toString()))) {
                    mSearchClear.setVisibility(View.VISIBLE);
                } else {
                    mSearchClear.setVisibility(View.GONE);
                }
            }
        });
        //软键盘动作触发搜索按钮
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions come with a null event, so the key check guards for null; a hardware
                // Enter key counts as a search too.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs the search through the button's click path, so it reaches
                            // onClick with the btn_search id.
                            mBtnSearch.performClick();
                        }
                    });
                    // Returning true consumes the action, so the keyboard does no default action
                    // of its own.
                    return true;
                }
                return false;
            }
        });
        //类别列表
        mRvCategory.setLayoutManager(categoryLayoutManager = new LinearLayoutManager(mContext));
        // Seeded with the presenter's current category data, which may be empty on the first open.
        mCategoryTypeAdapter = new CategoryTypeAdapter(mPresenter.getCategoryMultiData());
        mRvCategory.setAdapter(mCategoryTypeAdapter);
        mRvCategory.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.white)));
        //类别 item 点击事件监听
        mCategoryTypeAdapter.setOnClickColumnListener(new IOnClickColumnListener() {
            @Override
            public void onClickColumnListener(Category category, boolean isClear) {
                // A category tap sets the filter and reloads page 1 of the current tab; with
                // isClear the search text is also wiped.
                mCategoryId = category.Id;
                if (isClear) {
                    searchKey = "";
                    mEdtSearch.setText(searchKey);
                }
                requestGoodsListData(false, false);
            }
        });
        // The column stays hidden until getCategorySuccess or the category error handler shows it.
        if (mCategoryTypeAdapter.getItemCount() == 0) {
            mRvCategory.setVisibility(View.GONE);
        }
        //下拉刷新
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page state 1 is the loading page (see showLoadingPage), so a pull during loading
                // just stops the spinner.
                if (getPageState() == 1) {
                    completeRefresh();
                } else if (mCategoryTypeAdapter.getItemCount() > 0) {
                    // With categories present, page 1 is reloaded as a pull refresh; without them,
                    // the categories are requested again.
                    requestGoodsListData(false, true);
                } else {
                    mPresenter.requestCategoryData(false);
                }
            }
        });
        //列表内容
        mRvContent.setLayoutManager(new LinearLayoutManager(mContext));
        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Turns the list animation back on at the first scroll if it had been switched
                // off.
                if (!mGoodsAdapter.getOpenAnimationEnable()) {
                    mGoodsAdapter.openLoadAnimation();
                }
            }
        });
        // The adapter starts on the selling list, since listType is "selling" here; only
        // mSellingProductList is created at this point.
        mRvContent.setAdapter(mGoodsAdapter = new GoodsAdapter(mContext, R.layout.item_supplier_goods, listType.equals("selling") ? (mSellingProductList = new ArrayList<>()) : (mShelvedProductList = new ArrayList<>())));
        mRvContent.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.tab_unselect)));
        mGoodsAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // Items animate each time they appear, not only the first time.
        mGoodsAdapter.isFirstOnly(false);
        mGoodsAdapter.setGoodsListener(new IGoodsListener() {
            @Override
            public String getProductPrice(Product product) {
                return mPresenter.getProductPrice(product);
            }

            @Override
            public void startDetailActivity(Product product) {
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                // The product travels as the "product_data" extra, so Product must be Serializable
                // or Parcelable for this overload.
                intent.putExtra("product_data", product);
                startActivityWithAnimation(intent);
            }
        });
        // Marks loading as ended with the footer hidden, so no load-more fires before the first
        // page; getGoodsData turns it back on.
        mGoodsAdapter.loadMoreEnd(true);
        mGoodsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the next page of the current tab.
                requestGoodsListData(true, false);
            }
        });
    }

    /**
     * 初始化tab
     */
    private void initTabLayout() {
        tabTitles = new ArrayList<>();
        tabTitles.add("\u4e0a \u67b6");
        tabTitles.add("\u4e0b \u67b6");
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // The tags become listType on selection and are sent as the list type to the presenter.
        mTabLayout.addTab(mTabLayout.newTab().setText(tabTitles.get(0)).setTag("selling"));
        mTabLayout.addTab(mTabLayout.newTab().setText(tabTitles.get(1)).setTag("onlineorshelved"));
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                listType = tab.getTag().toString();
                // Swaps the two tabs' page numbers. Example: selling at page 3, off-shelf at 1;
                // switching to off-shelf sets mCurrentPage 1 and mOtherTabPage 3, and switching
                // back restores 3.
                int page = mOtherTabPage;
                mOtherTabPage = mCurrentPage;
                mCurrentPage = page;
                if (listType.equals("selling")) {
                    //如果在售商品列表有数据，则显示列表数据，不用再请求网络
                    if (mSellingProductList != null && !mSellingProductList.isEmpty()){
                        // The cached list is shown again; page and filters are not re-sent, so
                        // results from an earlier filter can show until the next request.
                        mGoodsAdapter.setNewData(mSellingProductList);
                    } else {
                        //否则进行网络请求
                        requestGoodsListData(false, false);
                    }

                } else {
                    //如果下架商品列表有数据，则显示列表数据，不用再请求网络
                    if (mShelvedProductList != null && !mShelvedProductList.isEmpty()) {
                        mGoodsAdapter.setNewData(mShelvedProductList);
                    } else {
                        //否则进行网络请求
                        requestGoodsListData(false, false);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        // Tints the status bar in the primary color.
        SystemBarTintManager tintManager = new SystemBarTintManager(GoodsListActivity.this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initData() {
        super.initData();
        // Only categories are requested here; goods requests come from category taps, tab
        // switches, refresh, load-more and the update event.
        mPresenter.requestCategoryData(false); //加载类别数据
    }

    @Override
    public void getGoodsData(GoodsListResponse goodsList, boolean isLoadMore) {
        List<Product> plist;
        // A null response or null Data becomes an empty list, so the list and page handling below
        // still work.
        if (goodsList == null || goodsList.Data == null) {
            plist = new ArrayList<>();
        } else {
            plist = goodsList.Data;
        }
        //设置数据
        if (isLoadMore) {
            if (listType.equals("selling")) {
                mSellingProductList.addAll(plist);
                mGoodsAdapter.setNewData(mSellingProductList);
            } else {
                mShelvedProductList.addAll(plist);
                mGoodsAdapter.setNewData(mShelvedProductList);
            }
        } else {
            if (listType.equals("selling")) {
                mSellingProductList = plist;
                mGoodsAdapter.setNewData(mSellingProductList);
            } else {
                mShelvedProductList = plist;
                mGoodsAdapter.setNewData(mShelvedProductList);
            }
        }
        //设置上拉加载状态
        if (goodsList != null && mGoodsAdapter.getData().size() >= goodsList.TotalCount) {
            mGoodsAdapter.loadMoreEnd();
        } else {
            if (isLoadMore) {
                mGoodsAdapter.loadMoreComplete();
            } else {
                // A first page turns load-more back on after the loadMoreEnd(true) in initView.
                mGoodsAdapter.setEnableLoadMore(true);
            }
        }
        //设置页面状态
        if (mGoodsAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showEmptyPage();
        }
    }

    @OnClick({R.id.iv_search_clear, R.id.btn_search, R.id.layout_bottom_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_bottom_add:    //增加商品
                startActivityWithAnimation(new Intent(mContext, AddGoodsActivity.class));
                break;
            case R.id.btn_search:    //搜索商品
                // Search clears the category filter and takes the trimmed text; this branch sends
                // no goods request itself, only updates the category selection.
                mCategoryId = 0;
                searchKey = mEdtSearch.getText().toString().trim();
                mCategoryTypeAdapter.setC0ItemCheckedById(mCategoryId, categoryLayoutManager);
                break;
            case R.id.iv_search_clear:  //清除搜索框
                // Clearing also resets the category to 0 and empties the box, which hides the
                // clear icon through the text watcher.
                mCategoryId = 0;
                searchKey = "";
                mEdtSearch.setText(searchKey);
                mCategoryTypeAdapter.setC0ItemCheckedById(mCategoryId, categoryLayoutManager);
                break;
            default:
                break;
        }
    }

    @Override
    public Context getGoodsContext() {
        return mContext;
    }

    @Override
    protected void retryLoading() {
        // Gives the current tab a fresh empty list and reloads the categories, as on the first
        // open.
        super.retryLoading();
        mGoodsAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mGoodsAdapter.setNewData(listType.equals("selling") ? (mSellingProductList = new ArrayList<Product>()) : (mShelvedProductList = new ArrayList<Product>()));
        mPresenter.requestCategoryData(false); //加载类别数据
    }

    @Override
    public void showNetErrorPage() {
        // Items already on screen stay visible; the error page shows only when the list is empty
        // or not built yet.
        if (mGoodsAdapter != null && mGoodsAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showPageState(2);
        }
    }

    @Override
    public void showLoadMoreNetError() {
        showToast(getString(R.string.notnet_error));
        // After a 500 ms delay, loadMoreFail rolls the page back and puts the footer into its
        // failed state.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFail();
            }
        }, 500);
    }

    @Override
    public void showLoadCategoryNetError() {
        showToast(getString(R.string.notnet_error));
        // Without categories the column hides and the empty page shows; otherwise the current list
        // stays.
        if (mCategoryTypeAdapter == null || mCategoryTypeAdapter.getItemCount() <= 0) {
            mRvCategory.setVisibility(View.GONE);
            showEmptyPage();
        } else {
            mRvCategory.setVisibility(View.VISIBLE);
            showNormalPage();
        }
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showError(String error) {
        showToast(error);
    }

    @Override
    public void showEmptyPage() {
        // State 3 is the empty page, shown with the no-goods message.
        showPageState(3, getString(R.string.empty_goods_data));
    }

    @Override
    public void showLoadingPage() {
        showPageState(1);
    }

    @Override
    public void showNormalPage() {
        showPageState(0);
    }

    @Override
    public void showErrorPage() {
        showPageState(2);
    }

    @Override
    public void completeRefresh() {
        // Stops the spinner only if a refresh is running; the null check covers calls made before
        // the views are bound.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreComplete(boolean isEnd) {
        // isEnd hides further load-more; otherwise loading can continue.
        if (isEnd) {
            mGoodsAdapter.loadMoreEnd();
        } else {
            mGoodsAdapter.loadMoreComplete();
        }
    }

    @Override
    public void loadMoreFail() {
        // The failed page is asked for again on retry.
        if (mCurrentPage > 1) {
            // Example: a load-more to page 3 fails, the page goes back to 2, and the next attempt
            // asks for 3 again; page 1 is never lowered.
            mCurrentPage--;
        }
        mGoodsAdapter.loadMoreFail();
    }

    @Override
    public void showLoadingDialog(String msg) {
        showSweetAlertDialog(msg);
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Applies the bottom exit animation once the activity is destroyed.
        overridePendingTransition(R.anim.bottom_exit, 0);
    }

    @Override
    public void getCategorySuccess(List<MultiItemEntity> lists) {
        // The new categories replace the old ones before the count decides whether the column
        // shows.
        mCategoryTypeAdapter.setNewData(lists);
        if (mCategoryTypeAdapter != null && mCategoryTypeAdapter.getItemCount() > 0) {
            mRvCategory.setVisibility(View.VISIBLE);
            showNormalPage();
            //选中当前类别
            mCategoryTypeAdapter.setC0ItemCheckedById(mCategoryId, categoryLayoutManager);
        } else {
            mRvCategory.setVisibility(View.GONE);
            showEmptyPage();
        }
    }

    @Override
    public void getGoodsNum(GoodsNum goodsNum) {
        if (goodsNum != null) {
            //设置上下架商品的数量
            SpannableString upStr = new SpannableString(tabTitles.get(0) + "(" + goodsNum.OnSaleCount + ")");
            upStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gray)), tabTitles.get(0).length(), upStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            upStr.setSpan(new AbsoluteSizeSpan(14, true), tabTitles.get(0).length(), upStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Tab 0 is the on-shelf tab and tab 1 the off-shelf tab, matching the order in
            // initTabLayout.
            mTabLayout.getTabAt(0).setText(upStr);
            SpannableString downStr = new SpannableString(tabTitles.get(1) + "(" + goodsNum.UnShelveCount + ")");
            downStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gray)), tabTitles.get(1).length(), downStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            downStr.setSpan(new AbsoluteSizeSpan(14, true), tabTitles.get(1).length(), downStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTabLayout.getTabAt(1).setText(downStr);
        }
    }

    //更新商品列表事件
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull UpdateGoodsListSuccessEvent event) {
        //重新加载列表
        requestGoodsListData(false, false);
    }

    /**
     * 请求商品列表数据
     * @param isLoadMore 是否加载更多
     * @param isPull 是否下拉刷新
     */
    private void requestGoodsListData(boolean isLoadMore, boolean isPull) {
        // Each load-more call adds a page; a failed load-more rolls it back in loadMoreFail.
        if (isLoadMore) {
            // Load-more moves to the next page; any other request starts again at page 1, and the
            // counts are requested with the same category and search text each time.
            mCurrentPage++;
        } else {
            mCurrentPage = 1;
        }
        //加载商品列表数据
        mPresenter.getGoodsListData(listType, mCategoryId, searchKey, mCurrentPage, isLoadMore, isPull);
        //加载各种商品数量
        mPresenter.getGoodsNumData(mCategoryId, searchKey);
    }
}
