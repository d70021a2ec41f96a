/*
 * Runs a supplier catalog screen: a column list of categories beside a searchable, sortable, paged
 * product list with cart quantity controls. Loading starts with a category request, and
 * requestCategorySuccess fills the column adapter and seeds the first product page through
 * initProductData. After that, column clicks, search, sort tabs, pull-to-refresh and load-more all
 * go through requestProductData, which sends the shared fields mCategoryId, mSearchKey, mSortKey,
 * mOrderBy and mCurrentPage to CategoryPresenter. Results come back through the ICategoryView
 * callbacks, which replace or append adapter data and choose a page state. Cart changes go out as
 * EventBus posts, and UpdateProductEvent posts from other screens update the matching rows.
 */
package com.example.ecrbtb.mvp.supplier.genorder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.category.adapter.CategoryTypeAdapter;
import com.example.ecrbtb.mvp.category.adapter.IChangeProductListener;
import com.example.ecrbtb.mvp.category.adapter.IOnClickColumnListener;
import com.example.ecrbtb.mvp.category.adapter.ProductAdapter;
import com.example.ecrbtb.mvp.category.bean.Attribute;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.presenter.CategoryPresenter;
import com.example.ecrbtb.mvp.category.view.ICategoryView;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.example.ecrbtb.mvp.shopping.event.ShoppingCartEvent;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CategoryFragment extends BasePageFragment implements ICategoryView {
    /**
     * Last product page that was received. A fresh request resets it to 1, and it grows only when
     * a load-more result arrives, so a failed load-more asks for the same next page again.
     */
    private int mCurrentPage = 1;
    private int mCategoryId = 0;
    private String mSearchKey = "";
    /**
     * Sort key and order sent with every product request. Only switchSortTab changes them, and the
     * defaults match the first tab, which is drawn with its down arrow.
     */
    private String mSortKey = "colligate";
    private String mOrderBy = "desc";
    /**
     * Tab whose arrows flip on a repeat click. It starts at 0 to match the first tab.
     */
    private int lastTabIndex = 0;

    @InjectView(R.id.et_search)
    EditText mEtSearch;
    @InjectView(R.id.btn_search)
    ImageButton mBtnSearch;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.rv_type)
    RecyclerView mRvType;
    @InjectView(R.id.rv_content)
    RecyclerView mRvContent;
    @InjectView(R.id.sort_tab)
    TabLayout mTabLayout;
    @InjectView(R.id.iv_search_clear)
    ImageView mSearchClear;

    private CategoryPresenter mPresenter;
    private ProductAdapter mProductAdapter;
    private CategoryTypeAdapter mCategoryTypeAdapter;
    private LinearLayoutManager typeLinearLayoutManager;

    /**
     * Never reassigned here, so every request sends 0 as the brand filter.
     */
    private int brandId = 0;

    public static CategoryFragment newInstance() {
        Bundle args = new Bundle();
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new CategoryPresenter(_mActivity, this);
        return mPresenter;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_category;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        registerEventBus();
        initTabLayout();

        // The layout manager is kept so setC0ItemCheckedById can position the column list when it
        // re-marks the checked category.
        mRvType.setLayoutManager(typeLinearLayoutManager = new LinearLayoutManager(_mActivity));
        mCategoryTypeAdapter = new CategoryTypeAdapter(new ArrayList<MultiItemEntity>());
        mRvType.setAdapter(mCategoryTypeAdapter);

        mRvType.addItemDecoration(new RecycleViewDivider(_mActivity, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.white)));
        mCategoryTypeAdapter.setOnClickColumnListener(new IOnClickColumnListener() {
            @Override
            public void onClickColumnListener(Category columnItem, boolean isClear) {
                // A column click selects that category and always asks for page 1 without the pull
                // flag. When isClear is set, the saved and shown search text are emptied as well,
                // so the request filters by category alone.
                mCategoryId = columnItem.Id;
                //如果需要清除搜索框的数据，就将保存的搜索内容也清空
                if (isClear) {
                    mSearchKey = "";
                    mEtSearch.setText(mSearchKey);
                }
                requestProductData(false, false);
            }
        });
        // The adapter was just created empty, so the column list always starts hidden until a
        // category result shows it.
        if (mCategoryTypeAdapter.getItemCount() == 0) {
            mRvType.setVisibility(View.GONE);
        }

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        mProductAdapter = new ProductAdapter(_mActivity, R.layout.item_linear_product, R.layout.item_grid_product, new ArrayList<Product>());

        mRvContent.setLayoutManager(new LinearLayoutManager(_mActivity));

        mProductAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mProductAdapter.isFirstOnly(false);
        mRvContent.setAdapter(mProductAdapter);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // 1: loading page state
                if (getPageState() == 1) {
                    completRefreshing();
                } else if (mCategoryTypeAdapter.getItemCount() > 0) {
                    requestProductData(false, true);
                } else {
                    mPresenter.requestCategoryData(true);
                }
            }
        });

        mProductAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for page mCurrentPage + 1; see requestProductData.
                requestProductData(true, false);
            }
        });
        mProductAdapter.setOnChangeProductListener(new IChangeProductListener() {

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
                Intent intent = new Intent(_mActivity, GenGoodsActivity.class);
                intent.putExtra("product_data", product);
                startActivity(intent);
                _mActivity.overridePendingTransition(R.anim.bottom_enter, 0);
            }

            @Override
            public void startDetailActivity(Product product, GroupProduct groupProduct, GroupProduct preSaleProduct) {
            }

            @Override
            public void addProductNum(int position, View view, Product product, PanicBuyProduct panicBuyGoods) {
                // canChangeProductNum may open the login or goods screen and return false, and
                // then nothing changes. The fly-to-cart animation needs a source view and a
                // positive count. The row is rebound with the "CartCount" payload so only that
                // part redraws.
                if (canChangeProductNum(product)) {
                    int num = mPresenter.addOrSubProductNum(product, panicBuyGoods, false);
                    if (view != null && num > 0) {
                        CommonUtils.showAddnimation(_mActivity, view, _mActivity.findViewById(R.id.btn_cart), num);
                    }
                    mProductAdapter.notifyItemChanged(position, "CartCount");
                }
            }

            @Override
            public void changeProductNum(final View view, Product product, PanicBuyProduct panicBuyGoods, int num) {
                // Unlike addProductNum, this path does not run the login or single-product check
                // before changing the count.
                if (view != null && num > 0) {
                    CommonUtils.showAddnimation(_mActivity, view, _mActivity.findViewById(R.id.btn_cart), num);
                }
                mPresenter.changeProductNum(product, panicBuyGoods, num);

            }


            @Override
            public void cancelCollection(Product bean, int position) {

            }

            @Override
            public boolean canChangeProductNum(Product product) {
                // Login is checked before the single-product test. A product the presenter does
                // not treat as single opens GenGoodsActivity instead of changing the count.
                if (!mPresenter.isLogin()) {
                    startLoginActivity();
                    return false;
                }
                if (!mPresenter.isSingle(product.IsSingle)) {
                    startGoodsActivity(product);
                    return false;
                }
                return true;
            }

            @Override
            public PanicBuyGoods getPanicGoods(PanicBuyProduct panicBuyProduct, Product product) {
                // Looks up goods by GoodsId, or by ProductGoodsId when GoodsId is 0. Products that
                // are not single get null.
                return mPresenter.isSingle(product.IsSingle) ? mPresenter.getPanicGoods(panicBuyProduct,
                        product.GoodsId != 0 ? product.GoodsId : product.ProductGoodsId)
                        : null;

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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the box holds text, including text typed but not
                // yet searched.
                if (!TextUtils.isEmpty(s.toString())) {
                    mSearchClear.setVisibility(View.VISIBLE);
                } else {
                    mSearchClear.setVisibility(View.GONE);
                }
            }
        });

        mSearchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the category to 0 and empties the saved and shown search text, then has
                // the column adapter re-mark its checked item for id 0. No request is sent
                // directly from this handler.
                mCategoryId = 0;
                mSearchKey = "";
                mEtSearch.setText(mSearchKey);
                mCategoryTypeAdapter.setC0ItemCheckedById(mCategoryId, typeLinearLayoutManager);
            }
        });
    }

    /**
     * 初始化顶部排序Tab
     */
    private void initTabLayout() {
        List<String> mTabTiTles = new ArrayList<>();
        mTabTiTles.add("综合");
        mTabTiTles.add("销量");
        mTabTiTles.add("价格");
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Each tab gets the custom sort view. Its click listener is set on the tab's parent view,
        // whose tags hold the tab position and a current order that starts as "desc".
        for (int i = 0; i < mTabTiTles.size(); i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setCustomView(R.layout.item_sort_tab);
            TextView tabview = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
            tabview.setText(mTabTiTles.get(i));
            // Only the first tab is drawn with the down arrow at start, matching the default
            // mOrderBy of "desc".
            if (i == 0) {
                switchTabView(tab.getCustomView(), "desc");
            }

            if (null != tab.getCustomView()) {
                View tabView = (View) tab.getCustomView().getParent();
                tabView.setTag(R.id.tag_position, i);
                tabView.setTag(R.id.tag_sort, "desc");
                tabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 当前选择仍是之前位置，则再点击切换排序
                        int tag = (int) v.getTag(R.id.tag_position);
                        // Each click flips the stored order first: empty or "asc" becomes "desc",
                        // anything else becomes "asc". On the current tab the flipped order is
                        // drawn and requested at once. On another tab only lastTabIndex is set and
                        // the tab selected, and onTabSelected then uses the flipped tag. Example:
                        // the first click on tab 1 turns "desc" into "asc", so it opens ascending
                        // by sales. A second click flips it back to "desc" and requests again.
                        String sort = (String) v.getTag(R.id.tag_sort);
                        if (TextUtils.isEmpty(sort) || sort.equals("asc"))
                            v.setTag(R.id.tag_sort, "desc");
                        else
                            v.setTag(R.id.tag_sort, "asc");
                        if (tag == lastTabIndex) {
                            switchTabView(v, (String) v.getTag(R.id.tag_sort));
                            switchSortTab(tag, (String) v.getTag(R.id.tag_sort));
                        } else {
                            lastTabIndex = tag;
                            TabLayout.Tab tempTab = mTabLayout.getTabAt((Integer) v.getTag(R.id.tag_position));
                            if (tempTab != null)
                                tempTab.select();
                        }

                    }
                });
            }

            mTabLayout.addTab(tab);
        }
        // The listener is set after every tab has been added, so the automatic selection of the
        // first tab during addTab sends no request.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                if (null != tab.getCustomView()) {
                    View tabView = (View) tab.getCustomView().getParent();
                    switchTabView(tabView, (String) tabView.getTag(R.id.tag_sort));
                    switchSortTab((int) tabView.getTag(R.id.tag_position), (String) tabView.getTag(R.id.tag_sort));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Only the colours and arrows are reset. The tab's stored order stays, and it is
                // flipped again on the next click.
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                textView.setTextColor(getResources().getColor(R.color.blacktext));
                ((ImageView) ((tab.getCustomView()).findViewById(R.id.sort_asc))).setImageResource(R.drawable.tab_up_triangle_unselected);
                ((ImageView) ((tab.getCustomView()).findViewById(R.id.sort_desc))).setImageResource(R.drawable.tab_down_triangle_unselected);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * 排序变化
     */
    private void switchSortTab(int postion, String sort) {
        // Maps tab position to a server sort key: 1 is "sells", 2 is "minprice", and any other
        // position is "colligate". Every sort change reloads from page 1.
        mOrderBy = sort;
        switch (postion) {
            case 1:
                mSortKey = "sells";
                break;
            case 2:
                mSortKey = "minprice";
                break;
            default:
                mSortKey = "colligate";
                break;
        }
        requestProductData(false, false);
    }

    private void switchTabView(View tabView, String sort) {
        // An empty or "asc" order highlights the up arrow, and any other value highlights the down
        // arrow.
        if (TextUtils.isEmpty(sort) || sort.equals("asc")) {
            ((ImageView) (tabView.findViewById(R.id.sort_asc))).setImageResource(R.drawable.tab_up_triangle_selected1);
            ((ImageView) tabView.findViewById(R.id.sort_desc)).setImageResource(R.drawable.tab_down_triangle_unselected);
        } else {
            ((ImageView) (tabView.findViewById(R.id.sort_asc))).setImageResource(R.drawable.tab_up_triangle_unselected);
            ((ImageView) tabView.findViewById(R.id.sort_desc)).setImageResource(R.drawable.tab_down_triangle_selected1);
        }

    }


    @Override
    protected void initData() {
        super.initData();
        // Only categories are requested here. The first product page follows from
        // requestCategorySuccess or requestCategoryFailed.
        mPresenter.requestCategoryData(false);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the injected views and unregisters the EventBus subscriber that initView
        // registered.
        ButterKnife.reset(this);
        unregisterEventBus();
    }

    @Override
    public void showLoadMoreNetError() {
        showToast(getString(R.string.notnet_error));
        // The load-more failure is reported 500 ms after the toast. loadMoreFailed acts only if
        // the adapter is still loading by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFailed();
            }
        }, 500);

    }

    @Override
    public void showNetErrorPage() {
        showToast(getString(R.string.notnet_error));
        // A network error keeps the existing list on screen when it has rows, and shows the error
        // page only when nothing is loaded.
        if (mProductAdapter != null && mProductAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }

    }

    @Override
    public void showLoadCategoryNetError() {
        showToast(getString(R.string.notnet_error));
        if (mCategoryTypeAdapter != null && mCategoryTypeAdapter.getItemCount() > 0) {
            mRvType.setVisibility(View.VISIBLE);
            showNormalPage();
        } else {
            mRvType.setVisibility(View.GONE);
            showEmptyPage();
        }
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
    public void showEmptyPage() {
        // The products are cleared before state 3 is shown, so the empty page never sits over old
        // rows. This file uses state 0 for normal, 1 for loading, 2 for error and 3 for empty.
        mProductAdapter.setNewData(new ArrayList<Product>());
        showPageState(3);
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
        // Each guard lets these callbacks be called even when no refresh or load-more is running.
        if (mRefreshLayout.isRefreshing())
            mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void loadMoreComplete() {
        if (mProductAdapter.isLoading())
            mProductAdapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd() {
        if (mProductAdapter.isLoading())
            mProductAdapter.loadMoreEnd();
    }

    @Override
    public void loadMoreFailed() {
        if (mProductAdapter.isLoading())
            mProductAdapter.loadMoreFail();
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // A retry restarts the whole chain from the category request, as initData does.
        mPresenter.requestCategoryData(false);
    }


    @Override
    public void updateShoppingCart(int productId, int supplierId, int productNum, int offNum) {
        // Three posts go out: the count change for the cart badge, a general cart update, and a
        // product update tagged with this class name. The tag lets onReceiveMessage here skip the
        // screen's own change.
        EventBus.getDefault().post(new ShoppingCartEvent(offNum));

        EventBus.getDefault().post(new UpdateCartEvent());

        EventBus.getDefault().post(new UpdateProductEvent(getClass().getName(), supplierId, productId, productNum));
    }

    /**
     * 请求列表数据
     */
    private void requestProductData(boolean isLoadMore, boolean isPull) {
        mProductAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // A fresh request sets mCurrentPage to 1 at once, while load-more leaves it and asks for
        // the next page. Example: after pages 1 and 2, mCurrentPage is 2 and load-more asks for 3.
        // If that fails, the value stays 2, so the next try asks for 3 again.
        int pageIndex = 1;
        if (isLoadMore) {
            pageIndex = mCurrentPage + 1;
        } else {
            mCurrentPage = pageIndex;
        }
        // The ascending flag is true only when mOrderBy equals "asc", ignoring case.
        mPresenter.requestProductData(mPresenter.getSupplierId(), mCategoryId, pageIndex, isLoadMore, mSearchKey, isPull, null, null, brandId, null, true, mSortKey, mOrderBy.toLowerCase().equals("asc"));
    }

    /**
     * 初始化数据
     */
    public void initProductData() {
        // Rebuilds page 1 from the presenter's first-page data for the current category and shows
        // the empty page when there is none. It then re-marks the matching column.
        mCurrentPage = 1;
        List<Product> temps = mPresenter.initFirstPageProductData(mCategoryId);
        if (temps != null && !temps.isEmpty()) {
            mProductAdapter.setNewData(temps);
        } else {
            showEmptyPage();
        }
        mCategoryTypeAdapter.setC0ItemCheckedById(mCategoryId, typeLinearLayoutManager);
    }

    //请求分类数据
    @Override
    public void requestCategorySuccess(List<MultiItemEntity> res) {
        // When categories arrive, the product list is seeded and the column list shown. With no
        // categories, the column list is hidden and the empty page shown.
        mCategoryTypeAdapter.setNewData(res);
        if (mCategoryTypeAdapter != null && mCategoryTypeAdapter.getItemCount() > 0) {
            initProductData();
            mRvType.setVisibility(View.VISIBLE);
            showNormalPage();
        } else {
            mRvType.setVisibility(View.GONE);
            showEmptyPage();
        }
    }

    @Override
    public void requestCategoryFailed(String error) {
        showToast(error);
        // On failure, columns already loaded are kept and the product list rebuilt from them. With
        // no columns, the error page is shown.
        if (mCategoryTypeAdapter != null && mCategoryTypeAdapter.getItemCount() > 0) {
            initProductData();
            showNormalPage();
        } else {
            mRvType.setVisibility(View.GONE);
            showErrorPage();
        }
    }

    /**
     * 请求筛选数据
     */
    @Override
    public void requestScreentDate(List<Attribute> res) {

    }

    /**
     * 请求商品列表
     */
    @Override
    public void requestDataSuucess(List<Product> res, boolean isLoadMore) {
        // A null result counts as an empty page. Load-more raises mCurrentPage even when the page
        // is empty. A fresh result replaces the list and picks the normal or empty state from the
        // new count.
        if (res == null) {
            res = new ArrayList<>();
        }
        if (isLoadMore) {
            mCurrentPage++;
            if (!res.isEmpty()) {

                mProductAdapter.addData(res);
            }

        } else {
            mProductAdapter.setNewData(res);
            if (mProductAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showEmptyPage();
            }


        }
    }

    @Override
    public void requestDataFailed(String error, boolean isLoadMore) {
        showToast(error);
        // A failed load-more leaves the page state alone, because the list already on screen stays
        // valid.
        if (!isLoadMore) {
            if (mProductAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showErrorPage();
            }
        }
    }

    //处理商品修饰信息（赠品、拼团、预售等）
    @Override
    public void requestProductTagsSuucess(boolean isLoadMore, int pageIndex, int itemCount, List<Gift> gifts, List<GroupProduct> groups, List<GroupProduct> preSales, List<PanicBuyProduct> panicBuys, List<Promotion> promotions, List<Coupons> coupons) {
        // Tags are applied only when at least one list is non-empty. The refresh range assumes 20
        // rows per page: pageIndex 3 starts at row 40 and covers itemCount rows, and a pageIndex
        // of 0 or less starts at row 0.
        if ((gifts != null && !gifts.isEmpty()) || (groups != null && !groups.isEmpty()) || (preSales != null && !preSales.isEmpty()) || (panicBuys != null && !panicBuys.isEmpty()) || (promotions != null && !promotions.isEmpty()) || (coupons != null && !coupons.isEmpty())) {
            mProductAdapter.setProductTagDataList(isLoadMore, gifts, groups, preSales, panicBuys, promotions, coupons);
            mProductAdapter.notifyItemRangeChanged(pageIndex > 0 ? (pageIndex - 1) * 20 : 0, itemCount, "refresh");
        }
    }

    @OnClick(R.id.btn_search)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                // Search drops the category filter and saves the trimmed text, then re-marks the
                // column for id 0. No request is sent directly from here.
                mCategoryId = 0;
                mSearchKey = mEtSearch.getText().toString().trim();
                mCategoryTypeAdapter.setC0ItemCheckedById(mCategoryId, typeLinearLayoutManager);
                break;
        }
    }

    @Subscribe
    public void onReceiveMessage(@NonNull UpdateProductEvent event) {
        //当事件不是当前界面传递的，需要刷新列表
        if (event.className != null && !event.className.equals(getClass().getName())) {
            List<Product> productList = mProductAdapter.getData();
            if (productList != null && !productList.isEmpty()) {
                int position = 0;
                for (Product product : productList) {
                    if (product.SupplierId == event.supplierId && product.ProductId == event.productId) {
                        product.ProductNum = event.productNum;
                        product.CartCount = event.productNum;
                        mProductAdapter.notifyItemChanged(position, "CartCount");
                        break;
                    }
                    position++;
                }
                mProductAdapter.closeLoadAnimation();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
