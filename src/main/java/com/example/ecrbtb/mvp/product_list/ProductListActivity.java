/*
 * Shows a product list in a two-column grid with a search bar, three sort tabs, pull-to-refresh
 * and paged load-more, filtered by supplier, category, rule id and search key. Intent extras set
 * the filters. initData first shows the first-page list the presenter returns at once, and every
 * later reload goes through requestProductData, which picks the page and passes the current sort
 * key and order to ProductListPresenter. The presenter answers through the IProductListView
 * callbacks below, which replace or append adapter data and switch the page state. Cart changes
 * are posted over EventBus, and UpdateProductEvents from other classes update the count of the
 * matching item shown here.
 */
package com.example.ecrbtb.mvp.product_list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.SearchEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.category.adapter.IChangeProductListener;
import com.example.ecrbtb.mvp.category.adapter.ProductAdapter;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.GoodsActivity;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.group_list.GroupDetailActivity;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.pre_sale.PreSaleDetailActivity;
import com.example.ecrbtb.mvp.product_list.presenter.ProductListPresenter;
import com.example.ecrbtb.mvp.product_list.view.IProductListView;
import com.example.ecrbtb.mvp.search.SearchActivity;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.example.ecrbtb.mvp.shopping.event.ShoppingCartEvent;
import com.example.ecrbtb.utils.StringUtils;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductListActivity extends BaseActivity implements IProductListView {

    /**
     * These fields are filled by ProductListActivity$$ViewInjector from the listed IDs; initView
     * and every callback below use them directly.
     */
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.linear_search)
    LinearLayout mLinearSearch;
    @InjectView(R.id.et_search)
    EditText mEtSearch;
    @InjectView(R.id.iv_search_clear)
    ImageView mSearchClear;
    @InjectView(R.id.tv_supplier_name)
    TextView mTvSupplierName;
    @InjectView(R.id.list_tab)
    TabLayout mTabLayout;
    @InjectView(R.id.rv_content)
    RecyclerView mRvContent;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * Set in initPresenter; all data requests, price text and cart-count changes go through it.
     */
    private ProductListPresenter mPresenter;
    private ProductAdapter mProductAdapter;
    private GridLayoutManager mGridLayoutManager;
    /**
     * Filter ids default to 0, and processExtraData puts them back to 0 whenever the matching
     * extra is absent.
     */
    private int mSupplierId = 0;
    /**
     * Highest page loaded so far. requestProductData resets it to 1 for a fresh load, and only
     * requestDataSuucess advances it after a load-more succeeds, so a failed load-more asks for
     * the same page again.
     */
    private int mCurrentPage = 1;
    private int mCategoryId = 0;
    private int mRuleId = 0;
    private String mSearchKey = "";
    /**
     * Sort key and order are set by switchSortTab; the order is compared with "asc" to build the
     * ascending flag for each request.
     */
    private String mSortKey = "colligate";
    private String mOrderBy = "desc";
    /**
     * Index of the selected sort tab. A click on this tab toggles its order instead of selecting
     * it again.
     */
    private int lastTabIndex = 0;

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle("商品列表");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivityWithAnimaion();
            }
        });

        initTabLayout();
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // The adapter gets both a linear and a grid item layout; layout type 1 is paired with the
        // two-span GridLayoutManager set just below.
        mProductAdapter = new ProductAdapter(mContext, R.layout.item_linear_product,R.layout.item_grid_product, new ArrayList<Product>());
        mProductAdapter.setLayoutType(1);
        mRvContent.setLayoutManager(mGridLayoutManager = new GridLayoutManager(mContext, 2));
        mProductAdapter.openLoadAnimation(1);
        mProductAdapter.onAttachedToRecyclerView(mRvContent);
        // With false, the load animation plays each time an item comes into view, not only the
        // first time.
        mProductAdapter.isFirstOnly(false);
        mRvContent.setAdapter(mProductAdapter);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // page state 1: the loading page is showing
                if (getPageState() == 1) {
                    // Ends the pull spinner without starting a second request while the loading
                    // page is shown.
                    completRefreshing();
                }else {
                    // A pull reloads page 1 with isPull set, using the current filters and sort.
                    requestProductData(false,true);
                }
            }
        });

        mProductAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after mCurrentPage.
                requestProductData(true,false);
            }
        }) ;

        mProductAdapter.setOnChangeProductListener(new IChangeProductListener() {
            @Override
            public String getProductPrice(Product product) {
                // Price text comes from the presenter, so item views don't compute it themselves.
                return mPresenter.getProductPrice(product);
            }

            @Override
            public void startLoginActivity() {
                startActivity(new Intent(mContext, LoginActivity.class));
            }

            @Override
            public void startGoodsActivity(Product product) {
                Intent intent = new Intent(mContext, GoodsActivity.class);
                intent.putExtra("product_data", product);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_enter, 0);
            }

            @Override
            public void startDetailActivity(Product product, GroupProduct groupProduct, GroupProduct preSaleProduct) {
                // Group data takes precedence over pre-sale data, which takes precedence over the
                // plain product detail; each detail screen gets its own object under
                // "product_data".
                if (groupProduct != null) {
                    startActivityWithAnimation(new Intent(mContext, GroupDetailActivity.class).putExtra("product_data", groupProduct));
                } else if (preSaleProduct != null) {
                    startActivityWithAnimation(new Intent(mContext, PreSaleDetailActivity.class).putExtra("product_data", preSaleProduct));
                } else {
                    startDetail(product);
                }
            }

            @Override
            public void addProductNum(int position, View view, Product product, PanicBuyProduct panicProduct) {
                // The count is changed and the row redrawn with the "CartCount" payload only when
                // canChangeProductNum allows it; the payload lets the adapter rebind just that
                // part of the row.
                if (canChangeProductNum(product)) {
                    mPresenter.addOrSubProductNum(product, panicProduct, false);
                    mProductAdapter.notifyItemChanged(position,"CartCount");
                }
            }

            @Override
            public void changeProductNum(View view, Product product, PanicBuyProduct panicProduct, int subOrAddNum) {
                mPresenter.changeProductNum(product, panicProduct, subOrAddNum);
            }

            @Override
            public void cancelCollection(Product product, int position) {

            }

            @Override
            public boolean canChangeProductNum(Product product) {
                // Not logged in opens the login screen and returns false. Logged in but not a
                // single product (by IsSingle) opens the goods screen and returns false. Only a
                // logged-in single product returns true.
                boolean flag = false;
                if (!mPresenter.isLogin()) {
                    startLoginActivity();
                } else {
                    if (!mPresenter.isSingle(product.IsSingle)) {
                        startGoodsActivity(product);
                    } else {
                        flag = true;
                    }
                }
                return flag;
            }

            @Override
            public PanicBuyGoods getPanicGoods(PanicBuyProduct panicProduct, Product product) {
                // Panic-buy goods are looked up only for single products, keyed by GoodsId or by
                // ProductGoodsId when GoodsId is 0; other products get null.
                return mPresenter.isSingle(product.IsSingle) ? mPresenter.getPanicGoods(panicProduct, product.GoodsId != 0 ? product.GoodsId : product.ProductGoodsId) : null;
            }

        });

        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @SuppressLint("WrongConstant")
            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is visible only while the search box holds text.
                if(!TextUtils.isEmpty(editable.toString())){
                    mSearchClear.setVisibility(View.VISIBLE);
                }else{
                    mSearchClear.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds three fixed tabs (overall, sales, price) from a custom layout. Each tab's parent view
     * is tagged with its position and a starting order of "desc", and only the first tab's arrows
     * are drawn as descending at start. Clicks are taken on that parent view, so a click on the
     * tab that is already selected can still toggle the order.
     */
    private void initTabLayout() {
        List<String>  tabTitles = new ArrayList<>();
        tabTitles.add("综合");
        tabTitles.add("销量");
        tabTitles.add("价格");
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setCustomView(R.layout.item_sort_tab);
            TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
            textView.setText(tabTitles.get(i));
            if(i == 0){
                switchTabView(tab.getCustomView(), "desc");
            }
            if(tab.getCustomView() != null){
                // The tags go on the tab's clickable parent, not on the custom view; onTabSelected
                // reads them back from the same parent.
                View tabView = (View) tab.getCustomView().getParent();
                tabView.setTag(R.id.tag_position,i);
                tabView.setTag(R.id.tag_sort, "desc");
                tabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag(R.id.tag_position);
                        String sort = (String) v.getTag(R.id.tag_sort);
                        // toggle the sort order on every click
                        if(!TextUtils.isEmpty(sort) && !sort.equals("asc")){
                            v.setTag(R.id.tag_sort, "asc");
                        }else{
                            v.setTag(R.id.tag_sort, "desc");
                        }
                        // On the current tab, TabLayout would only report a reselect, which is
                        // ignored, so the arrows are redrawn and the request is made here.
                        if(pos == lastTabIndex){
                            switchTabView(v, (String) v.getTag(R.id.tag_sort));
                            switchSortTab(pos, (String) v.getTag(R.id.tag_sort));
                        }else{
                            // Selecting a different tab fires onTabSelected, which redraws the
                            // arrows and makes the request.
                            lastTabIndex = pos;
                            TabLayout.Tab tab = mTabLayout.getTabAt(pos);
                            if (tab != null) {
                                tab.select();
                            }
                        }

                    }
                });
            }
            mTabLayout.addTab(tab);
        }

        // Selecting a tab colours its title, draws the arrows from its sort tag and reloads with
        // that tab's key. Unselecting greys the title and both arrows.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                textView.setTextColor(getResources().getColor(R.color.colorAccent));
                if(tab.getCustomView() != null){
                    View tabView = (View) tab.getCustomView().getParent();
                    switchTabView(tabView, (String) tabView.getTag(R.id.tag_sort));
                    int tabPos = (int) tabView.getTag(R.id.tag_position);
                    String orderBy = (String) tabView.getTag(R.id.tag_sort);
                    switchSortTab(tabPos,orderBy);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                textView.setTextColor(getResources().getColor(R.color.blacktext));
                ImageView upImageView = (ImageView) tab.getCustomView().findViewById(R.id.sort_asc);
                upImageView.setImageResource(R.drawable.tab_up_triangle_unselected);
                ImageView downImageView = (ImageView) tab.getCustomView().findViewById(R.id.sort_desc);
                downImageView.setImageResource(R.drawable.tab_down_triangle_unselected);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Position 1 maps to "sells", 2 to "minprice", and 0 or any other value to "colligate". The
     * order is stored first, then page 1 is reloaded.
     */
    private void switchSortTab(int postion,String orderBy) {
        mOrderBy = orderBy;
        switch (postion) {
            case 1:
                mSortKey = "sells";
                break;
            case 2:
                mSortKey = "minprice";
                break;
            case 0:
            default:
                mSortKey = "colligate";
                break;
        }
        requestProductData(false,false);
    }

    private void switchTabView(View tabView,String orderBy) {
        // Any non-empty order other than "asc" highlights the down arrow; "asc", empty or null
        // highlights the up arrow.
        if(!TextUtils.isEmpty(orderBy) && !orderBy.equals("asc")) {
           ImageView upImageView = (ImageView) tabView.findViewById(R.id.sort_asc);
           upImageView.setImageResource(R.drawable.tab_up_triangle_unselected);
           ImageView downImageView = (ImageView) tabView.findViewById(R.id.sort_desc);
           downImageView.setImageResource(R.drawable.tab_down_triangle_selected);
       }else{
           ImageView upImageView = (ImageView) tabView.findViewById(R.id.sort_asc);
           upImageView.setImageResource(R.drawable.tab_up_triangle_selected);
           ImageView downImageView = (ImageView) tabView.findViewById(R.id.sort_desc);
           downImageView.setImageResource(R.drawable.tab_down_triangle_unselected);
       }
    }


    /**
     * Each missing extra resets its field to the default, so a new intent without "cid" clears the
     * previous category instead of keeping it. A null intent keeps every field as it was.
     */
    private void processExtraData(Intent intent){
        if (intent != null) {
            mSupplierId = intent.hasExtra("sid") ? intent.getIntExtra("sid", 0) : 0;
            mCategoryId = intent.hasExtra("cid") ? intent.getIntExtra("cid", 0) : 0;
            mRuleId = intent.hasExtra("crid") ? intent.getIntExtra("crid", 0) : 0;
            mSearchKey = intent.hasExtra("search") ? intent.getStringExtra("search") : "";
        }
    }
    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        processExtraData(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        // The search box shows the key before the first load starts.
        mEtSearch.setText(mSearchKey);
        loadFirstPageProductData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // This instance is reused: the extras are read again and the list reloads through
        // initData. The chosen sort tab and order stay as they were.
        super.onNewIntent(intent);
        processExtraData(intent);
        initData();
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
    }

    @Override
    protected BasePresenter initPresenter() {
        // The presenter is kept in mPresenter as well as returned to the base class.
        return mPresenter = new ProductListPresenter(getProductListContext(), this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_product_list;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    public Context getProductListContext() {
        return this;
    }

    private void loadFirstPageProductData() {
        // The presenter's immediate list for the category is shown if it has items, otherwise the
        // empty page. Either way a page-1 request follows, and its result replaces this list
        // through requestDataSuucess.
        List<Product> firstList =  mPresenter.initFirstPageProductData(mCategoryId);
        if (firstList != null && !firstList.isEmpty()) {
            mProductAdapter.setNewData(firstList);
        }else{
            showEmptyPage();
        }
        requestProductData(false,false);
    }


    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull SearchEvent event) {
        // A null or empty message becomes "", which clears the search.
        mSearchKey = StringUtils.isEmpty(event.msg)?"":event.msg;
        mEtSearch.setText(mSearchKey);
        requestProductData(false,false);
    }

    @Subscribe
    public void onReceiveMessage(@NonNull UpdateProductEvent event){
        // ignore events posted by this activity itself
        if(event.className == null || event.className.equals(getClass().getName())) return;
        // Only the first row with the same supplier and product id is updated. Both ProductNum and
        // CartCount take the new count, and the row is redrawn with the "CartCount" payload.
        List<Product> productList = mProductAdapter.getData();
        if(productList == null || productList.isEmpty()) return;
        for (int i = 0,len = productList.size(); i < len; i++) {
            Product product = productList.get(i);
            if(product.SupplierId == event.supplierId && product.ProductId == event.productId){
                product.ProductNum = event.productNum;
                product.CartCount = event.productNum;
                mProductAdapter.notifyItemChanged(i,"CartCount");
                break;
            }
        }
        // The load animation stays off until the next requestProductData turns it on again.
        mProductAdapter.closeLoadAnimation();
    }

    public void onSearchClick(View view) {
        // The clear icon empties the key and reloads page 1. A tap on the search field opens
        // SearchActivity with the current key.
        switch (view.getId()) {
            case R.id.iv_search_clear:
                mSearchKey = "";
                mEtSearch.setText(mSearchKey);
                requestProductData(false,false);
                break;

            case R.id.et_search:
                Intent searInent = new Intent(mContext, SearchActivity.class);
                searInent.putExtra("searchKey",mSearchKey);
                startActivity(searInent);
                break;

            default:
                break;
        }
    }


    /**
     * Example: after three pages a load-more asks for page 4 and leaves mCurrentPage at 3; any
     * other request sets mCurrentPage to 1 and asks for page 1. The ascending flag is true only
     * when mOrderBy lower-cased equals "asc".
     */
    public void requestProductData(boolean isLoadMore, boolean isPull) {
        mProductAdapter.openLoadAnimation(1);
        int pageIndex;
        if (isLoadMore) {
            pageIndex = mCurrentPage + 1;
        }else{
            pageIndex = mCurrentPage = 1;
        }
        mPresenter.requestProductListData(mSupplierId, mCategoryId, mRuleId, pageIndex, isLoadMore,mSearchKey, isPull,mSortKey,mOrderBy.toLowerCase().equals("asc"));
    }

    @Override
    public void showNetErrorPage() {
        showToast(getString(R.string.notnet_error));
        if (mProductAdapter != null && mProductAdapter.getItemCount() > 0) {
            showNormalPage();
        }else{
            showErrorPage();
        }
    }

    @Override
    public void showLoadMoreNetError() {
        showToast(getString(R.string.notnet_error));
        // The load-more footer is switched to failed 500 ms after the toast.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFailed();
            }
        }, 500);
    }

    @Override
    public void showEmptyPage() {
        // The adapter is cleared as well, so no earlier rows stay behind the empty page.
        mProductAdapter.setNewData(new ArrayList<Product>());
        showPageState(3);
    }

    @Override
    public void showMessage(String message) {
        showToast(message);

    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("数据同步中……");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void updateShoppingCart(int productId, int supplierId, int productNum, int offNum) {
        // Posts the cart offset, a cart reload, and the new count for this product. The last event
        // carries this class name so that this class's own UpdateProductEvent handler ignores it.
        EventBus.getDefault().post(new ShoppingCartEvent(offNum));
        EventBus.getDefault().post(new UpdateCartEvent());
        EventBus.getDefault().post(new UpdateProductEvent(getClass().getName(),supplierId,productId,productNum));
    }

    @Override
    public void showErrorPage() {
        showPageState(2);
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
    public void completRefreshing() {
        // Does nothing when no refresh is running, so the presenter can call it after any request.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreComplete() {
        // loadMoreComplete, loadMoreEnd and loadMoreFailed act only while the adapter is loading
        // more, so they do nothing when called idle.
        if (mProductAdapter.isLoading()) {
            mProductAdapter.loadMoreComplete();
        }
    }

    @Override
    public void loadMoreEnd() {
        if (mProductAdapter.isLoading()) {
            mProductAdapter.loadMoreEnd();
        }
    }

    @Override
    public void loadMoreFailed() {
        if (mProductAdapter.isLoading()) {
            mProductAdapter.loadMoreFail();
        }
    }

    @Override
    public void requestDataSuucess(List<Product> lists, boolean isLoadMore) {
        // A null result is treated as an empty list.
        if(lists == null){
            lists = new ArrayList<>();
        }
        if (isLoadMore) {
            // The page advances even when the list is empty; an empty load-more adds no rows.
            ++mCurrentPage;
            if (!lists.isEmpty()) {
                mProductAdapter.addData(lists);
            }
        } else {
            // A fresh load replaces all rows, then picks the normal or the empty page by the
            // resulting item count.
            mProductAdapter.setNewData(lists);
            if (mProductAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showEmptyPage();
            }
            // The supplier name comes from the first item. The label is shown only when
            // mSupplierId is above 0 and the name is non-empty. An empty name leaves the old label
            // text and search hint unchanged.
            String supplierName = lists != null && !lists.isEmpty() ? lists.get(0).SupplierName:"";
            mTvSupplierName.setVisibility(mSupplierId <= 0 || StringUtils.isEmpty(supplierName) ? View.GONE : View.VISIBLE);
            if(!StringUtils.isEmpty(supplierName)){
                mTvSupplierName.setText("供应商："+supplierName);
                mEtSearch.setHint(supplierName);
            }
        }

    }

    @Override
    public void requestDataFailed(String error, boolean isLoadMore) {
        showToast(error);
        // A failed load-more only shows the toast; the page state is left alone.
        if (!isLoadMore) {
            if (mProductAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showErrorPage();
            }
        }
    }

    @Override
    public void requestProductTagsSuucess(boolean isLoadMore, int pageIndex, int itemCount, List<Gift> gifts,
                                          List<GroupProduct> groupProducts, List<GroupProduct> preSaleProducts,
                                          List<PanicBuyProduct> panicBuyProducts, List<Promotion> promotions, List<Coupons> coupons) {
        // Tags are applied only when at least one of the six lists has entries.
        if ((gifts != null && !gifts.isEmpty()) || (groupProducts != null && !groupProducts.isEmpty()) ||
                (preSaleProducts != null && !preSaleProducts.isEmpty()) ||
                (panicBuyProducts != null && !panicBuyProducts.isEmpty()) ||
                (promotions != null && !promotions.isEmpty()) ||
                (coupons != null && !coupons.isEmpty())) {
            mProductAdapter.setProductTagDataList(isLoadMore, gifts, groupProducts, preSaleProducts, panicBuyProducts, promotions, coupons);
            // refresh only the items of the requested page (20 per page)
            mProductAdapter.notifyItemRangeChanged(pageIndex > 0 ? (pageIndex - 1) * 20 : 0, itemCount,"refresh");
        }
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // A retry reloads page 1 with the current filters and sort.
        requestProductData(false,false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sets the bottom exit animation after the base class has handled destroy.
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
