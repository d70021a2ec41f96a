/*
 * Product catalogue page with a category column, a product list with sort tabs, a search box and a
 * filter drawer. Every product request is built in requestProductData from fields: category,
 * search key, page, filters, sort key and direction. The column, tab, search and filter handlers
 * change those fields first. CategoryPresenter does the loading and reports back through the
 * ICategoryView methods, which choose the page state and append or replace rows. Cart changes are
 * posted on EventBus, cart changes posted by other screens are applied to matching rows, and the
 * subscription lasts from initView to onDestroyView.
 */
package com.example.ecrbtb.mvp.category;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import com.example.ecrbtb.event.CategorySelectedEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.category.adapter.CategoryTypeAdapter;
import com.example.ecrbtb.mvp.category.adapter.IChangeCheckedListener;
import com.example.ecrbtb.mvp.category.adapter.IChangeProductListener;
import com.example.ecrbtb.mvp.category.adapter.IOnClickColumnListener;
import com.example.ecrbtb.mvp.category.adapter.ProductAdapter;
import com.example.ecrbtb.mvp.category.adapter.ScreentAdapter;
import com.example.ecrbtb.mvp.category.bean.Attribute;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.PriceScreen;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.presenter.CategoryPresenter;
import com.example.ecrbtb.mvp.category.view.ICategoryView;
import com.example.ecrbtb.mvp.goods.GoodsActivity;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.group_list.GroupDetailActivity;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.pre_sale.PreSaleDetailActivity;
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

/**
 * 商品分类模块框架Fragment：分类列、排序、搜索、筛选与分类商品
 */
public class FirstCategoryFragment extends BasePageFragment implements ICategoryView {

    @InjectView(R.id.sort_tab)
    TabLayout mTabLayout;
    @InjectView(R.id.rv_type)
    RecyclerView mRvType;
    @InjectView(R.id.rv_content)
    RecyclerView mRvContent;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.et_search)
    EditText mEtSearch;
    @InjectView(R.id.iv_search_clear)
    ImageView mSearchClear;
    @InjectView(R.id.btn_search)
    ImageButton mBtnSearch;
    @InjectView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @InjectView(R.id.tv_screen)
    TextView mTvScreen;
    @InjectView(R.id.rv_screen)
    RecyclerView mRvScreen;

    /**
     * Page of the last successful product load. Every non-load-more request and initProductData
     * reset it to 1.
     */
    private int mCurrentPage = 1;
    /**
     * Category sent with product requests. It starts at 0, and search and the search clear icon
     * set it back to 0.
     */
    private int mCategoryId = 0;
    /**
     * Trimmed search text sent with product requests. The clear icon, a CategorySelectedEvent or a
     * column click with isClear empties it.
     */
    private String mSearchKey = "";

    private CategoryTypeAdapter mColumnAdapter;
    private ProductAdapter mProductAdapter;
    private CategoryPresenter mPresenter;
    /**
     * Sort key and direction sent with product requests. switchSortTab sets both from the tab
     * picked.
     */
    private String mSortKey = "colligate";
    private String mOrderBy = "desc";
    /**
     * Index of the tab the click handler treats as current, used to tell a repeat click from a
     * switch to another tab.
     */
    private int lastTabIndex = 0;
    /**
     * Kept so that setC0ItemCheckedById can be given the column list's layout manager.
     */
    private LinearLayoutManager typeLinearLayoutManager;

    /**
     * Filter values taken from the drawer on confirm. clearScreen restores these starting values.
     */
    private int brandId = 0;
    private ScreentAdapter mScreentAdapter;
    private String mMinPrice = null;
    private String mMaxPrice = null;
    private List<Attribute> mAttributes = null;
    /**
     * True at start and after clearScreen. The confirm button takes the drawer's stock option.
     */
    private boolean mIsShowNoStock = true;

    /**
     * The starting category travels in the fragment arguments, so it is still there when the
     * fragment is re-created.
     */
    public static FirstCategoryFragment newInstance(int categoryId) {
        Bundle args = new Bundle();
        args.putInt("category_id", categoryId);
        FirstCategoryFragment fragment = new FirstCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
        // The category the main screen asked for is the first one selected.
        if (getArguments() != null) {
            // A missing key gives category 0.
            mCategoryId = getArguments().getInt("category_id", 0);
        }
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new CategoryPresenter(_mActivity, this);
        return mPresenter;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_category_first;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Subscribes for CategorySelectedEvent and UpdateProductEvent. onDestroyView unsubscribes.
        registerEventBus();

        // The tab and filter views are built first, because the column click handler below calls
        // clearScreen, which uses mScreentAdapter.
        initTabLayout();
        initScreenView();

        //初始化分类
        mRvType.setLayoutManager(typeLinearLayoutManager = new LinearLayoutManager(_mActivity));
        // The column list starts with what the presenter returns now. requestCategorySuccess
        // replaces it later.
        mRvType.setAdapter(mColumnAdapter = new CategoryTypeAdapter(mPresenter.getCategoryMultiData()));
        mRvType.addItemDecoration(new RecycleViewDivider(_mActivity, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.white)));
        mColumnAdapter.setOnClickColumnListener(new IOnClickColumnListener() {
            @Override
            public void onClickColumnListener(Category category, boolean isClear) {
                // A column click always switches category. The search key is kept unless isClear
                // is set, so a search can be narrowed to one category.
                mCategoryId = category.Id;
                if (isClear) {
                    mSearchKey = "";
                    mEtSearch.setText(mSearchKey);
                }
                // Filters belong to a category, so they are cleared and fetched for the new one.
                clearScreen();
                // Filters are fetched only for a positive category id. Id 0 or below empties the
                // drawer list.
                if (category.Id > 0) {
                    // The filter attributes for the new category arrive later through
                    // requestScreentDate.
                    mPresenter.requestScreentDate(category);
                } else {
                    mScreentAdapter.updateAttributeList(new ArrayList<Attribute>());
                }
                // Restarts at page 1 for the new category, keeping the current sort tab and
                // direction.
                requestProductData(false, false);
            }
        });
        // Without categories the column list stays hidden until a category request succeeds.
        if (mColumnAdapter.getItemCount() == 0) {
            mRvType.setVisibility(View.GONE);
        }

        //初始化分类商品
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // The adapter is given both a linear row layout and a grid row layout.
        mProductAdapter = new ProductAdapter(_mActivity, R.layout.item_linear_product, R.layout.item_grid_product, new ArrayList<Product>());
        mRvContent.setLayoutManager(new LinearLayoutManager(_mActivity));
        mProductAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mProductAdapter.isFirstOnly(false);
        mRvContent.setAdapter(mProductAdapter);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 1: page is loading
                if (getPageState() == 1) {
                    completRefreshing();
                    return;
                }
                //如果没数据，下拉刷新分类
                if (mColumnAdapter.getItemCount() > 0) {
                    // With categories present, a pull reloads page 1 of products. Otherwise it
                    // retries the category list, whose success then loads the products.
                    requestProductData(false, true);
                } else {
                    mPresenter.requestCategoryData(true);
                }
            }
        });
        mProductAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for mCurrentPage + 1 with the current category, filters and sort.
                requestProductData(true, false);
            }
        });

        mProductAdapter.setOnChangeProductListener(new IChangeProductListener() {
            @Override
            public String getProductPrice(Product bean) {
                // The presenter formats the price text that the adapter shows.
                return mPresenter.getProductPrice(bean);
            }

            @Override
            public void cancelCollection(Product bean, int adapterPosition) {

            }

            // Returns false and opens another screen instead: the login screen when not logged in,
            // or the goods screen when the product is not single. Callers only change quantities
            // on true.
            @Override
            public boolean canChangeProductNum(Product bean) {
                boolean isCanCart = false;
                if (!mPresenter.isLogin()) {
                    startLoginActivity();
                    return isCanCart;
                } else if (!mPresenter.isSingle(bean.IsSingle)) {
                    //是套餐(去商品详情)
                    startGoodsActivity(bean);
                    return isCanCart;
                }
                return true;
            }

            @Override
            public void startLoginActivity() {
                startActivity(new Intent(_mActivity, LoginActivity.class));
            }

            @Override
            public void startGoodsActivity(Product bean) {
                Intent intent = new Intent(_mActivity, GoodsActivity.class);
                // The whole product goes into the intent as an extra, which requires Product to be
                // Parcelable or Serializable.
                intent.putExtra("product_data", bean);
                _mActivity.startActivity(intent);
                // The goods screen slides in from the bottom, and no exit animation is given (0).
                _mActivity.overridePendingTransition(R.anim.bottom_enter, 0);
            }

            @Override
            public void startDetailActivity(Product bean, GroupProduct groupProduct, GroupProduct preSaleProduct) {
                // A group-buy product opens its detail page first, then a pre-sale product. Only
                // when both are null does the plain detail page open.
                if (groupProduct != null) {
                    startActivity(new Intent(_mActivity, GroupDetailActivity.class).putExtra("product_data", groupProduct));
                    return;
                }
                if (preSaleProduct != null) {
                    startActivity(new Intent(_mActivity, PreSaleDetailActivity.class).putExtra("product_data", preSaleProduct));
                    return;
                }
                startDetail(bean);
            }

            @Override
            public void addProductNum(int position, View view, Product bean, PanicBuyProduct panicBuyProduct) {
                if (canChangeProductNum(bean)) {
                    int offNum = mPresenter.addOrSubProductNum(bean, panicBuyProduct, false);
                    // The add animation runs only when a view was given and the count actually
                    // grew.
                    if (view != null && offNum > 0) {
                        CommonUtils.showAddnimation(_mActivity, view, offNum);
                    }
                    // The "CartCount" payload lets the adapter update only the count part of the
                    // row.
                    mProductAdapter.notifyItemChanged(position, "CartCount");
                }
            }


            @Override
            public void changeProductNum(View view, Product bean, PanicBuyProduct panicBuyProduct, int uporDown) {
                // The animation runs only for a positive uporDown, which is also the count it
                // shows. The presenter receives the change either way.
                if (view != null && uporDown > 0) {
                    CommonUtils.showAddnimation(_mActivity, view, uporDown);
                }
                mPresenter.changeProductNum(bean, panicBuyProduct, uporDown);
            }

            @Override
            public PanicBuyGoods getPanicGoods(PanicBuyProduct panicBuyProduct, Product bean) {
                // For example, GoodsId 0 with ProductGoodsId 15 looks up panic-buy goods for 15.
                if (mPresenter.isSingle(bean.IsSingle)) {
                    // Uses GoodsId, and ProductGoodsId when GoodsId is 0. Products that are not
                    // single never get panic-buy goods.
                    return mPresenter.getPanicGoods(panicBuyProduct, bean.GoodsId != 0 ? bean.GoodsId : bean.ProductGoodsId);
                }
                return null;
            }
        });

        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Goes through the search button's click so the keyboard action follows the
                    // same debounced path as a tap.
                    _mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mBtnSearch.performClick();
                        }
                    });
                    // Returning true consumes the search, send or Enter action. Other editor
                    // actions keep their default handling.
                    return true;
                }
                return false;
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
                // The clear icon is visible only while the box holds text.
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
                // Clearing the search also drops back to category 0 before reselecting it in the
                // column list.
                mCategoryId = 0;
                mSearchKey = "";
                mEtSearch.setText(mSearchKey);
                mColumnAdapter.setC0ItemCheckedById(mCategoryId, typeLinearLayoutManager);
            }
        });
    }

    private void initScreenView() {
        mRvScreen.setLayoutManager(new LinearLayoutManager(_mActivity));
        // Starts with no filter attributes. requestScreentDate fills it for each category.
        mRvScreen.setAdapter(mScreentAdapter = new ScreentAdapter(_mActivity, R.layout.item_screen_attribute, new ArrayList<Attribute>()));
        mScreentAdapter.setOnChangeCheckedListener(new IChangeCheckedListener() {
            @Override
            public void onChangeCheckedListener(boolean isAllChecked) {
                // The filter button is marked while any filter is picked.
                mTvScreen.setTextColor(getResources().getColor(isAllChecked ? R.color.colorAccent : R.color.blacktext));
            }
        });
    }

    /**
     * Drops every filter so the next request lists the whole category.
     */
    private void clearScreen() {
        brandId = 0;
        mMinPrice = null;
        mMaxPrice = null;
        mAttributes = null;
        mIsShowNoStock = true;
        // The views follow the fields: the drawer's picks and the filter button's highlight are
        // reset too.
        mScreentAdapter.clearScreenCandidate();
        mTvScreen.setTextColor(getResources().getColor(R.color.blacktext));
    }

    private void initTabLayout() {
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add("综合");
        tabTitles.add("销量");
        tabTitles.add("价格");
        //sort_tab
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            // Each tab uses a custom view that holds the title and the up and down arrows.
            tab.setCustomView(R.layout.item_sort_tab);
            TextView tvTab = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
            tvTab.setText(tabTitles.get(i));
            // Only the first tab shows the descending arrow at start, matching the initial
            // mSortKey "colligate" and mOrderBy "desc".
            if (i == 0) {
                switchTabView(tab.getCustomView(), "desc");
            }
            if (tab.getCustomView() != null) {
                View tabView = (View) tab.getCustomView().getParent();
                // Position and sort direction live in view tags on the tab's parent view. The
                // click handler and onTabSelected both read them back from there.
                tabView.setTag(R.id.tag_position, i);
                tabView.setTag(R.id.tag_sort, "desc");
                tabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = (int) view.getTag(R.id.tag_position);
                        // Flips the direction stored on the tab view. Any non-empty value other
                        // than "asc" becomes "asc", and "asc", empty or null becomes "desc". The
                        // flip happens before the position check, so it applies to the clicked tab
                        // either way.
                        if (!TextUtils.isEmpty((String) view.getTag(R.id.tag_sort)) && !((String) view.getTag(R.id.tag_sort)).equals("asc")) {
                            view.setTag(R.id.tag_sort, "asc");
                        } else {
                            view.setTag(R.id.tag_sort, "desc");
                        }
                        // Clicking the already current tab only flips the arrows and re-requests.
                        // Clicking another tab selects it, and onTabSelected then issues the
                        // request using the direction just stored on it.
                        if (pos == lastTabIndex) {
                            switchTabView(view, (String) view.getTag(R.id.tag_sort));
                            switchSortTab(pos, (String) view.getTag(R.id.tag_sort));
                        } else {
                            lastTabIndex = pos;
                            TabLayout.Tab tab = mTabLayout.getTabAt(pos);
                            if (tab != null) {
                                tab.select();
                            }
                        }
                    }
                });
            }
            // All tabs are added before the selection listener is attached, so the automatic
            // selection of the first tab sends no product request.
            mTabLayout.addTab(tab);
        }
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tvTab = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                tvTab.setTextColor(getResources().getColor(R.color.colorAccent));
                if (tab.getCustomView() != null) {
                    View tabView = (View) tab.getCustomView().getParent();
                    // For example, tab 2 storing "asc" draws the up arrow and requests products
                    // sorted by minprice, ascending.
                    switchTabView(tabView, (String) tabView.getTag(R.id.tag_sort));
                    switchSortTab((int) tabView.getTag(R.id.tag_position), (String) tabView.getTag(R.id.tag_sort));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Resets the title colour and greys both arrows. The stored direction stays on the
                // tab view for its next selection.
                TextView tvTab = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                tvTab.setTextColor(getResources().getColor(R.color.blacktext));
                ImageView asc = (ImageView) tab.getCustomView().findViewById(R.id.sort_asc);
                asc.setImageResource(R.drawable.tab_up_triangle_unselected);
                ImageView desc = (ImageView) tab.getCustomView().findViewById(R.id.sort_desc);
                desc.setImageResource(R.drawable.tab_down_triangle_unselected);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void switchSortTab(int postion, String orderBy) {
        // The direction is stored as given. requestProductData turns it into a boolean.
        this.mOrderBy = orderBy;
        // Position 1 sorts by "sells" and 2 by "minprice". Any other position, including 0, falls
        // back to "colligate".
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
        // Any sort change restarts the list at page 1.
        requestProductData(false, false);
    }

    private void switchTabView(View tabView, String orderBy) {
        // An empty direction is drawn as ascending, the same way the click toggle treats it.
        if (TextUtils.isEmpty(orderBy) || orderBy.equals("asc")) {
            ImageView asc = (ImageView) tabView.findViewById(R.id.sort_asc);
            asc.setImageResource(R.drawable.tab_up_triangle_selected);
            ImageView desc = (ImageView) tabView.findViewById(R.id.sort_desc);
            desc.setImageResource(R.drawable.tab_down_triangle_unselected);
        } else {
            ImageView asc = (ImageView) tabView.findViewById(R.id.sort_asc);
            asc.setImageResource(R.drawable.tab_up_triangle_unselected);
            ImageView desc = (ImageView) tabView.findViewById(R.id.sort_desc);
            desc.setImageResource(R.drawable.tab_down_triangle_selected);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The stored categories are on screen already; the server's replace them and select the
        // category the main screen asked for.
        mPresenter.requestCategoryData(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are released before unsubscribing, so an event arriving in between sees null view
        // fields.
        ButterKnife.reset(this);
        unregisterEventBus();
    }

    @Override
    public void showLoadMoreNetError() {
        showToast(getString(R.string.notnet_error));
        // The failure state is set 500 ms after the toast, on a handler bound to the calling
        // thread's looper.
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
        // An existing list stays visible after a network error. The error page is shown only when
        // nothing is loaded.
        if (mProductAdapter != null && mProductAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }

    @Override
    public void showLoadCategoryNetError() {
        showToast(getString(R.string.notnet_error));
        // Without any categories the column list is hidden and the empty page is shown rather than
        // an error page.
        if (mColumnAdapter != null && mColumnAdapter.getItemCount() > 0) {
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

    /**
     * The page state numbers used here are 0 normal, 1 loading, 2 error and 3 empty.
     */
    @Override
    public void showEmptyPage() {
        // Old rows are cleared first, so the empty page never sits over earlier products.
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
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Each load-more ending below is applied only while the adapter is still loading.
     */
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
        if (mProductAdapter.isLoading()) {
            mProductAdapter.loadMoreFail();
        }
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // A retry starts from the category list, whose result then loads the products.
        mPresenter.requestCategoryData(false);
    }

    @Override
    public void updateShoppingCart(int productId, int supplierId, int productNum, int offNum) {
        // ShoppingCartEvent carries the change amount and UpdateCartEvent carries nothing. Only
        // UpdateProductEvent holds the new quantity.
        EventBus.getDefault().post(new ShoppingCartEvent(offNum));
        EventBus.getDefault().post(new UpdateCartEvent());
        // The class name travels with the event so onReceiveMessage can recognise and skip its own
        // posts.
        EventBus.getDefault().post(new UpdateProductEvent(FirstCategoryFragment.this.getClass().getName(), supplierId, productId, productNum));
    }

    /**
     * A load-more asks for mCurrentPage + 1. mCurrentPage itself only advances in
     * requestDataSuucess, so a failed load-more asks for the same page again next time. Any other
     * request resets to page 1.
     */
    private void requestProductData(boolean isLoadMore, boolean isPullReset) {
        mProductAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        int pageIndex = 0;
        if (isLoadMore) {
            // For example, mCurrentPage 3 gives a request for page 4.
            pageIndex = mCurrentPage + 1;
        } else {
            mCurrentPage = 1;
            pageIndex = mCurrentPage;
        }
        // The last argument is true only when mOrderBy is "asc", compared case-insensitively.
        // Every other value, including "desc", sends false. Category, search key, brand, sort key
        // and order are all read from fields, so they must be set before calling.
        mPresenter.requestProductData(0, mCategoryId, pageIndex, isLoadMore, mSearchKey, isPullReset, mMinPrice, mMaxPrice, brandId, mAttributes, mIsShowNoStock, mSortKey, mOrderBy.toLowerCase().equals("asc") ? true : false);
    }

    public void initProductData() {
        // Reset here because this first page comes straight from the presenter, not through
        // requestDataSuucess.
        mCurrentPage = 1;
        // Fills the first page from the presenter synchronously, then marks the current category
        // as checked in the column list.
        List<Product> lists = mPresenter.initFirstPageProductData(mCategoryId);

        // A null or empty first page shows the empty page, which also clears the list.
        if (lists != null && !lists.isEmpty()) {
            mProductAdapter.setNewData(lists);
        } else {
            showEmptyPage();
        }

        mColumnAdapter.setC0ItemCheckedById(mCategoryId, typeLinearLayoutManager);
    }

    @Override
    public void requestCategorySuccess(List<MultiItemEntity> lists) {
        // The new categories are set first. An empty list hides the column list, otherwise
        // products for the current category are loaded from initProductData.
        mColumnAdapter.setNewData(lists);
        if (mColumnAdapter == null || mColumnAdapter.getItemCount() <= 0) {
            mRvType.setVisibility(View.GONE);
            showEmptyPage();
        } else {
            initProductData();
            mRvType.setVisibility(View.VISIBLE);
            showNormalPage();
        }
    }

    @Override
    public void requestCategoryFailed(String error) {
        showToast(error);
        // On failure categories that are already loaded are kept and their products reinitialised.
        // The error page is shown only when no categories exist.
        if (mColumnAdapter == null || mColumnAdapter.getItemCount() <= 0) {
            mRvType.setVisibility(View.GONE);
            showErrorPage();
        } else {
            initProductData();
            showNormalPage();
        }
    }

    @Override
    public void requestScreentDate(List<Attribute> dataList) {
        // A null list clears the drawer's attributes.
        mScreentAdapter.updateAttributeList(dataList != null ? dataList : new ArrayList<Attribute>());
    }

    @Override
    public void requestProductTagsSuucess(boolean isLoadMore, int currentPage, int currentPageSize, List<Gift> gifts, List<GroupProduct> groupProducts, List<GroupProduct> preSaleProducts, List<PanicBuyProduct> panicBuyProducts, List<Promotion> promotions, List<Coupons> coupons) {
        // Tags are pushed to the adapter only when at least one tag list has entries, so an
        // all-empty answer leaves the existing tags and rows untouched.
        if ((gifts != null && !gifts.isEmpty())
                || (groupProducts != null && !groupProducts.isEmpty())
                || (preSaleProducts != null && !preSaleProducts.isEmpty())
                || (panicBuyProducts != null && !panicBuyProducts.isEmpty())
                || (promotions != null && !promotions.isEmpty())
                || (coupons != null && !coupons.isEmpty())) {
            mProductAdapter.setProductTagDataList(isLoadMore, gifts, groupProducts, preSaleProducts, panicBuyProducts, promotions, coupons);
            // Assumes 20 products per page: with currentPage 3 and currentPageSize 20, rows 40 to
            // 59 are refreshed with the "refresh" payload. Page 0 or below starts at row 0.
            mProductAdapter.notifyItemRangeChanged(currentPage > 0 ? (currentPage - 1) * 20 : 0, currentPageSize, "refresh");
        }
    }

    @Override
    public void requestDataSuucess(List<Product> lists, boolean isLoadMore) {
        // A null result is treated as an empty list, so a first-page null shows the empty page.
        if (lists == null) {
            lists = new ArrayList<>();
        }
        if (isLoadMore) {
            // The page counter moves even when the returned page is empty. Page state is not
            // changed on load-more, so an empty extra page keeps the current list visible.
            mCurrentPage++;
            if (lists != null && !lists.isEmpty()) {
                mProductAdapter.addData(lists);
            }
        } else {
            // A first page or refresh replaces the whole list. The normal or empty page is chosen
            // by the resulting item count.
            mProductAdapter.setNewData(lists);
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
        // Page state is left alone for a failed load-more. Only the toast appears.
        if (!isLoadMore) {
            if (mProductAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showErrorPage();
            }
        }
    }

    @OnClick({R.id.btn_search, R.id.tv_screen, R.id.btn_reset, R.id.btn_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_screen:
                // The drawer opens only when the current category has filters.
                if (mScreentAdapter.getItemCount() > 0) {
                    mDrawerLayout.openDrawer(GravityCompat.END);
                } else {
                    showToast("当前分类没有筛选条件");
                }
                break;
            case R.id.btn_reset:
                clearScreen();
                break;
            case R.id.btn_confirm:
                // The picked brand, price range, attributes and stock option go with every
                // request until the category changes.
                brandId = mScreentAdapter.getCheckedBrandId();
                // With no price range picked, both bounds go back to null.
                PriceScreen priceScreen = mScreentAdapter.getCheckedPriceScreen();
                mMinPrice = priceScreen != null ? priceScreen.MinPrice : null;
                mMaxPrice = priceScreen != null ? priceScreen.MaxPrice : null;
                mAttributes = mScreentAdapter.getCheckedAttribute();
                mIsShowNoStock = mScreentAdapter.getCheckedShowNoStock();
                mDrawerLayout.closeDrawer(GravityCompat.END);
                // Requests page 1 with the new filters and the current sort.
                requestProductData(false, false);
                break;
            case R.id.btn_search:
                // Searching resets the category to 0. No product request is sent directly here;
                // only the search key and the column selection are updated.
                mCategoryId = 0;
                // The text is trimmed, so a search of only spaces is stored as an empty key.
                mSearchKey = mEtSearch.getText().toString().trim();
                mColumnAdapter.setC0ItemCheckedById(mCategoryId, typeLinearLayoutManager);
                break;
            default:
                break;
        }
    }

    /**
     * A web link with a cid selects that category, dropping any search word, once this page exists
     * (before, the main screen hands the cid to newInstance).
     */
    @Subscribe
    public void onReceiveMessage(@NonNull CategorySelectedEvent event) {
        mCategoryId = event.cid;
        mSearchKey = "";
        mEtSearch.setText(mSearchKey);
        // Only the column selection changes here. No product request is sent directly.
        mColumnAdapter.setC0ItemCheckedById(mCategoryId, typeLinearLayoutManager);
    }

    @Subscribe
    public void onReceiveMessage(@NonNull UpdateProductEvent item) {
        // Ignores events without a sender and events this class posted itself in
        // updateShoppingCart, so its own changes are not applied twice.
        if (item.className == null || (item.className != null && item.className.equals(getClass().getName()))) {
            return;
        }
        List<Product> dataList = mProductAdapter.getData();
        // An empty list has nothing to update.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        // position counts rows up to the match, giving the index for the partial redraw.
        int position = 0;
        // Only the first product matching both supplier and product id is updated.
        for (Product product : dataList) {
            if (product.SupplierId == item.supplierId && product.ProductId == item.productId) {
                // ProductNum and CartCount both take the posted quantity, and the "CartCount"
                // payload redraws only that part of the row.
                product.ProductNum = item.productNum;
                product.CartCount = item.productNum;
                mProductAdapter.notifyItemChanged(position, "CartCount");
                break;
            }
            position++;
        }
        // Stops the load animation so updated rows do not fade in again. requestProductData turns
        // it back on.
        mProductAdapter.closeLoadAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
