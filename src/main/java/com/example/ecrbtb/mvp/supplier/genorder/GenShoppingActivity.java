/*
 * Shows the cart used when ordering on behalf of a customer store: a tabbed pager, plus a slide-up
 * cart panel with a selectable product list, a select-all box, a total price and a settle button.
 * GenShoppingPresenter is built with this activity as its view, and its results arrive through the
 * IGenerationOrderView methods here. ShoppingAdapter calls the IShopListener methods when rows are
 * checked, deleted or change quantity. After any change of selection or contents,
 * updateSettlementNum recomputes the selected count and the total from the adapter and the
 * presenter. The cart badge follows ShoppingCartEvent: reset events set it, other events add a
 * delta, and the presenter saves each result.
 */
package com.example.ecrbtb.mvp.supplier.genorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.ScanResultEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.shopping.adapter.IShopListener;
import com.example.ecrbtb.mvp.shopping.adapter.ShoppingAdapter;
import com.example.ecrbtb.mvp.shopping.bean.CartPrice;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.example.ecrbtb.mvp.shopping.event.ShoppingCartEvent;
import com.example.ecrbtb.mvp.supplier.genorder.adapter.TabFragmentAdapter;
import com.example.ecrbtb.mvp.supplier.genorder.presenter.GenShoppingPresenter;
import com.example.ecrbtb.mvp.supplier.genorder.view.IGenerationOrderView;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.animation.FlipExit.FlipVerticalExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 代下单中的购物车
 */
public class GenShoppingActivity extends BaseActivity implements IGenerationOrderView,
        IShopListener {
    /**
     * ButterKnife assigns these from R.layout.activity_gen_shopping through the companion injector
     * and nulls them in reset, so they are null before injection.
     */
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.tab)
    TabLayout mTabLayout;
    @InjectView(R.id.viewpager)
    ViewPager mViewPager;
    @InjectView(R.id.layout_bottom_bar)
    LinearLayout mLayoutBottom;
    @InjectView(R.id.layout_shopping_cart)
    RelativeLayout mLayoutShopping;
    @InjectView(R.id.tv_store_name)
    TextView mTvStoreName;
    @InjectView(R.id.cb_all)
    CheckBox mCbCheckAll;
    @InjectView(R.id.cart_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.recycler)
    RecyclerView mRvShoppingCart;
    @InjectView(R.id.btn_cart)
    ImageButton mBtnCart;
    @InjectView(R.id.tv_cart_num)
    TextView mTvCartNum;
    @InjectView(R.id.tv_totup)
    TextView mTvTotup;
    @InjectView(R.id.tv_settlement)
    TextView mTvSettlement;

    /**
     * Created in initPresenter; initView, initData and every list and click handler use it, so
     * initPresenter has to run before them.
     */
    private GenShoppingPresenter mPresenter;
    /**
     * Customer store passed in the "store_data" extra; stays null when that extra is absent.
     */
    private Store mStore;
    private ShoppingAdapter mAdapter;
    private Animation mShowAnimation;
    private Animation mHiddenAnimation;
    /**
     * Backing list of the adapter rows; it is replaced rather than cleared on each load and on
     * empty, and updateSettlementNum treats null or empty as an empty cart.
     */
    private List<MultiItemEntity> multiEntityList;
    /**
     * Mirrors the select-all checkbox; onClick toggles this flag instead of reading the box, so
     * every path that sets the box also sets the flag.
     */
    private boolean mIsAllSelected;
    /**
     * Makes only the first initData call load the cart; later loads come from a pull to refresh,
     * retryLoading or UpdateCartEvent.
     */
    private boolean isInitLoad = true;

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        if (intent.hasExtra("store_data")) {
            mStore = intent.getParcelableExtra("store_data");
        }
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle("代下单");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        // Uses the store's Name, falling back to ShopName when Name is empty; a null store leaves
        // only the "客户：" prefix.
        mTvStoreName.setText("客户：" + (mStore != null ?
                (!StringUtils.isEmpty(mStore.Name) ? mStore.Name : mStore.ShopName) : ""));
        initTabLayout();
        initCartView();
        initCartNum();
    }

    private void initTabLayout() {
        // setupWithViewPager fills the tabs from the adapter's pages, and an offscreen limit of 2
        // keeps neighbouring pages alive so switching tabs does not recreate their fragments.
        mTabLayout.addTab(mTabLayout.newTab());
        mTabLayout.addTab(mTabLayout.newTab());
        mViewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager()));
        mViewPager.setOffscreenPageLimit(2);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void initCartView() {
        //设置颜色
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRvShoppingCart.setLayoutManager(manager);
        multiEntityList = new ArrayList<>();
        mAdapter = new ShoppingAdapter(multiEntityList);
        mRvShoppingCart.setAdapter(mAdapter);
        mAdapter.openLoadAnimation(1);
        // With isFirstOnly(false), rows replay the load animation every time they scroll into
        // view, not only the first time.
        mAdapter.isFirstOnly(false);
        mAdapter.setOnShopListener(this);

        mRvShoppingCart.addItemDecoration(
                new RecycleViewDivider(mContext,
                        LinearLayoutManager.HORIZONTAL, 1,
                        getResources().getColor(R.color.tab_unselect)));
        //设置刷新监听
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // State 1 is the loading page that showLoadingPage sets.
                int pageState = getPageState();
                // 加载中时不重复加载
                if (pageState == 1) {
                    completeRefresh();
                } else {
                    mPresenter.loadShoppingData(false, true);
                }
            }
        });
    }

    private void initCartNum() {
        // Reads the count the presenter saved earlier, as written by the ShoppingCartEvent
        // handler, so the badge appears before the cart has loaded.
        int cartNum = mPresenter.getShoppingCartNum();
        setCartNum(cartNum);
    }

    private void setCartNum(int cartNum) {
        mTvCartNum.setText(String.valueOf(cartNum));
        // A count of zero or below hides the badge.
        mTvCartNum.setVisibility(cartNum > 0 ? View.VISIBLE : View.GONE);
    }

    public void setCartPrice(String cartPrice) {
        String totalPrice = "合计：";
        // Null or empty input shows "¥0.00". A price containing "+" is split onto two lines at the
        // first "+".
        if (!TextUtils.isEmpty(cartPrice)) {
            if (cartPrice.contains("+"))
                cartPrice = cartPrice.split("\\+")[0] + "\n+" + cartPrice.split("\\+")[1];
        } else {
            cartPrice = "¥0.00";
        }

        totalPrice += cartPrice;
        SpannableString totalPriceStr = new SpannableString(totalPrice);
        totalPriceStr.setSpan(new ForegroundColorSpan(getResources().getColor(
                        R.color.text_black)), 0,
                totalPriceStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Red runs from index 3, just past the three-character label, to the end of the text; when
        // the text has both "¥" and "+", it stops before the newline. For "¥10.00+5" the text is
        // "合计：¥10.00\n+5", lastIndexOf("+") is 10, and lastIndex is 9, so indices 3 to 8
        // ("¥10.00") are red and "\n+5" stays black.
        int lastIndex = totalPrice.length();
        if (totalPrice.contains("¥") && totalPrice.contains("+")) {
            lastIndex = totalPrice.lastIndexOf("+") - 1;
        }
        totalPriceStr.setSpan(new ForegroundColorSpan(getResources().getColor(
                        R.color.text_red)), 3,
                lastIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTotup.setText(totalPriceStr);
    }

    public void setSettlementNum(int num) {
        mTvSettlement.setText("选好了(" + num + ")");
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initData() {
        super.initData();
        GetCoreConfigService.startActionGetCartCount(mContext);
        if (isInitLoad) {
            mPresenter.loadShoppingData(isInitLoad, false);
            isInitLoad = false;
        }
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new GenShoppingPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_gen_shopping;
    }

    @Override
    public Context getGenerationOrderContext() {
        return mContext;
    }

    @Override
    public void showLoadingPage() {
        showPageState(1);
    }

    @Override
    public void showErrorPage() {
        // When a later load fails and rows are already shown, they stay visible; the error page
        // appears only when there is nothing to show.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showPageState(2);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void showEmptyPage() {
        // Resets everything the panel shows. The list becomes a new empty list, select-all goes
        // off, the settle count drops to 0 and the price shows "¥0.00". A reset ShoppingCartEvent
        // of 0 also sets the badge and the saved count to 0.
        multiEntityList = new ArrayList<>();
        mAdapter.setNewData(multiEntityList);

        int cartNum = 0;
        mIsAllSelected = false;
        mCbCheckAll.setChecked(mIsAllSelected);
        setSettlementNum(cartNum);
        setCartPrice("");
        EventBus.getDefault().post(new ShoppingCartEvent(cartNum, true));
        showPageState(3,
                getString(R.string.empty_shopping_cart), R.drawable.ic_cart_empty);
    }

    @Override
    public void showErrorMessage(String error) {
        showToast(error);
    }

    @Override
    public void showNormalPage() {
        showPageState(0);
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
    public void completeRefresh() {
        // The null and isRefreshing checks let this be called after any load, including loads that
        // were not started by a pull.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void getShoppingData(List<Seller> lists) {
        int cartNum = 0;
        // On a non-empty result, the presenter flattens the sellers into adapter rows. Select-all
        // then follows whether the adapter reports every product selected, and cartNum takes the
        // adapter's total quantity. A null or empty result goes through showEmptyPage.
        if (lists != null && !lists.isEmpty()) {
            showNormalPage();
            multiEntityList = mPresenter.handlerMultiItemEntityData(lists);
            mAdapter.setNewData(multiEntityList);
            mIsAllSelected = mAdapter.isAllSelected();
            cartNum = multiEntityList.size() > 0 ? mAdapter.getAllNum() : 0;

        } else {
            showEmptyPage();
            mIsAllSelected = false;
        }
        mCbCheckAll.setChecked(mIsAllSelected);
        updateSettlementNum();
        // Posted as a reset event, so the badge is set to this total rather than adjusted by it.
        EventBus.getDefault().post(new ShoppingCartEvent(cartNum, true));
    }

    @Override
    public void showNetErrorToast() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showLoadingDialog(String message) {
        showSweetAlertDialog(message);
    }

    @Override
    public void showErrorToast(String error) {
        showToast(error);
    }

    @Override
    public void startOrderActivity(String json) {
        Intent intent = new Intent(mContext, GenOrderActivity.class);
        intent.putExtra("oder_data", json);
        startActivityWithAnimation(intent);
    }

    @Override
    public void deleteProdudtResult(Product product, int position) {
        showToast("删除成功");
        //确定的时候进行删除操作
        mPresenter.deleteProduct(product.SupplierId, product.ProductId,
                product.GoodsId != 0 ? product.GoodsId : product.ProductGoodsId);
        // Posts -ProductNum as the badge delta, so a product with 3 units lowers the badge by 3.
        // The row is removed afterwards, and select-all and the totals are derived again.
        addOrSubShoppingCart(product.ProductId, product.SupplierId,
                mPresenter.getProductNum(product.SupplierId, product.ProductId),
                -product.ProductNum);
        mAdapter.deleteCartProduct(product, position);
        mIsAllSelected = mAdapter.isAllSelected();
        mCbCheckAll.setChecked(mIsAllSelected);
        //结算列表更改
        updateSettlementNum();
    }

    @Override
    public void notifyAdapterChanged(Product product, int position, int productNum, int offNum) {
        // offNum goes out as the badge delta, and productNum goes to UpdateProductEvent as the
        // product's quantity.
        mAdapter.updateItemChanged(product, position);
        //更新购物车中商品的数量
        addOrSubShoppingCart(product.ProductId, product.SupplierId, productNum, offNum);
        //获取结算数据
        updateSettlementNum();
    }

    @Override
    public void updateSettlementNum() {
        // Counts and prices only the selected products. Each one has its current price string and
        // discount list written back onto the Product, then gets a CartPrice. The presenter totals
        // that list into the string that setCartPrice shows. A null or empty row list shows the
        // empty page instead.
        int num = 0;
        List<CartPrice> priceList = new ArrayList<>();
        boolean isEmpty = false;
        if (multiEntityList != null && !multiEntityList.isEmpty()) {
            num = mAdapter.getSelectedNum();
            List<Product> selectedProducts = mAdapter.getSelectedData();
            for (Product product : selectedProducts) {
                // Rows of the closed cart are not bound, so they have no price or discounts yet.
                product.priceStr = mPresenter.getProductPrice(product);
                product.discountList = mAdapter.getProductDiscounts(product);
                priceList.add(mPresenter.getCartPrice(product));
            }
        } else {
            isEmpty = true;
        }

        if (isEmpty) {
            showEmptyPage();
        } else {
            setSettlementNum(num);
            setCartPrice(mPresenter.getTotalPrice(priceList));
        }
    }


    @Override
    public void receiveCoupons(Seller seller) {

    }

    @Override
    public void getDiscountData(HashMap<String, SpannableString> giftMap,
                                List<Discount> discountList, List<Coupon> couponList) {
        // Refreshes only when the gift map, the discount list or the coupon list has entries; the
        // "refresh" payload lets the adapter rebind the rows in place.
        if ((giftMap != null && !giftMap.isEmpty())
                || (discountList != null && !discountList.isEmpty())
                || (couponList != null && !couponList.isEmpty())) {
            mAdapter.setDiscountData(giftMap, discountList, couponList);
            mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount(), "refresh");
            // Discounts change the line prices, so the total is worked out again.
            updateSettlementNum();
        }
    }

    @Override
    public String getProductPrice(Product product) {
        // These delegate to the presenter, so the adapter prices its rows with the same rules used
        // for the totals.
        return mPresenter.getProductPrice(product);
    }

    @Override
    public String getProductPriceRules(Product product) {
        return mPresenter.getProductPriceRules(product);
    }

    @Override
    public List<String> calculateDiscount(Product product, Discount discount) {
        return mPresenter.calculateDiscount(product, discount);
    }

    @OnClick({R.id.cb_all, R.id.btn_cart, R.id.tv_settlement, R.id.layout_shopping_blank,
            R.id.btn_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cb_all:
                // Flips the stored flag, applies it to every row and saves it through the
                // presenter. Turning it off sets the count to 0 and the price to "¥0.00" directly,
                // without recomputing.
                mIsAllSelected = !mIsAllSelected;
                mAdapter.setAllSelected(mIsAllSelected);
                List<Product> products = mAdapter.getAllCartProducts();
                mPresenter.updateCartIsChecked(products, mIsAllSelected);
                if (mIsAllSelected) {
                    updateSettlementNum();
                } else {
                    setSettlementNum(0);
                    setCartPrice("");
                }
                break;

            case R.id.tv_settlement:
                // Sends the selected products to the presenter with the source "Cart"; with
                // nothing selected, it only shows a toast.
                int num = mAdapter.getSelectedNum();
                if (num == 0) {
                    showToast(R.string.empty_select_prodcut);
                } else {
                    mPresenter.commitSettlement(mAdapter.getSelectedData(), "Cart");
                }
                break;

            case R.id.layout_shopping_blank:
                // The blank area only closes the panel, whereas the cart and close buttons toggle
                // it.
                closeShoppingView();
                break;

            case R.id.btn_close:
            case R.id.btn_cart:
                switchShowAndHidden();
                break;

            default:
                break;
        }
    }

    private void switchShowAndHidden() {
        // The panel's visibility is the only state kept: when VISIBLE it closes, otherwise it
        // opens.
        if (mLayoutShopping.getVisibility() == View.VISIBLE) {
            closeShoppingView();
        } else {
            openShoppingView();
        }
    }

    private void openShoppingView() {
        // Each animation is loaded once, on first use, and reused afterwards.
        if (mShowAnimation == null) {
            mShowAnimation = AnimationUtils.loadAnimation(mContext,
                    R.anim.bottom_enter);
        }
        mLayoutShopping.startAnimation(mShowAnimation);
        mLayoutShopping.setVisibility(View.VISIBLE);
    }

    private void closeShoppingView() {
        if (mHiddenAnimation == null) {
            mHiddenAnimation = AnimationUtils.loadAnimation(mContext,
                    R.anim.bottom_exit);
        }
        mLayoutShopping.startAnimation(mHiddenAnimation);
        mLayoutShopping.setVisibility(View.GONE);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Turns the row load animation back on before reloading through the presenter;
        // UpdateCartEvent also ends up here.
        mAdapter.openLoadAnimation(1);
        mPresenter.loadShoppingData(false, false);
    }

    @Override
    public void addOrSubShoppingCart(int productId, int supplierId, int productNum, int offNum) {
        //更新购物车中商品的数量
        EventBus.getDefault().post(new ShoppingCartEvent(offNum));
        //更新商品列表中商品购物数量
        EventBus.getDefault().post(new UpdateProductEvent(
                getClass().getName(), supplierId, productId, productNum));
    }

    @Override
    public void startDetailActivity(Product product) {

    }

    @Override
    public void checkSelected(Product product, boolean isChecked) {
        // Saves the one product's checked state and lets the adapter update that product's seller
        // box. updateAllSelected then adjusts select-all and recomputes the totals.
        List<Product> products = new ArrayList<>();
        products.add(product);
        mPresenter.updateCartIsChecked(products, isChecked);
        mAdapter.checkSellerSelected(product);
        updateAllSelected(isChecked);
    }

    @Override
    public void checkAllSelected(boolean isChecked) {
        // Saves isChecked for every product the adapter holds, then updates select-all and the
        // totals.
        List<Product> products = mAdapter.getAllCartProducts();
        mPresenter.updateCartIsChecked(products, isChecked);
        updateAllSelected(isChecked);
    }

    @Override
    public void updateAllSelected(boolean isChecked) {
        // Checking a row sets select-all only once the adapter reports every product selected;
        // unchecking any row clears it. The totals are recomputed in both cases.
        if (isChecked) {
            if (mAdapter.isAllSelected()) {
                mCbCheckAll.setChecked(true);
                mIsAllSelected = true;
            }
        } else {
            if (mCbCheckAll.isChecked()) {
                mCbCheckAll.setChecked(false);
                mIsAllSelected = false;
            }
        }
        //更新结算数据
        updateSettlementNum();
    }

    @Override
    public void changeProductNum(Product product, int subOrAddNum, int position) {
        // Marks the product checked before its quantity changes, so any product whose quantity
        // changes is always counted in the settlement.
        product.IsChecked = true;
        checkSelected(product, product.IsChecked);
        mPresenter.changeProductNum(product, subOrAddNum, position);
    }

    @Override
    public void showDeleteDialog(final Product product, final int position) {
        final MaterialDialog dialog = new MaterialDialog(mContext);
        dialog.btnNum(2).title("温馨提示").btnText("取消", "确定").content("你确定将此产品删除吗?")
                .showAnim(new FlipVerticalSwingEnter())
                .dismissAnim(new FlipVerticalExit()).show();
        // Cancel only closes the dialog; confirm closes it and asks the presenter to delete the
        // product at position.
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                //确定的时候进行删除操作
                mPresenter.deleteProductOnPosition(product, position);
            }
        });
    }

    /**
     * 更新购物车数量
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull ShoppingCartEvent event) {
        // Reset events set the count outright; other events add num to the saved count, so a saved
        // 5 with num -2 gives 3. The result is shown and saved. Priority 100 delivers this before
        // lower-priority subscribers on the main thread.
        int cartNum;
        if (event.isReset) {
            cartNum = event.num;
        } else {
            cartNum = mPresenter.getShoppingCartNum() + event.num;
        }
        setCartNum(cartNum);
        mPresenter.saveShoppingCartNum(cartNum);
    }

    /**
     * 购物车有改变时重新加载
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull UpdateCartEvent event) {
        // Reloads the cart through retryLoading, which also re-enables the row animation.
        retryLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with RESULT_OK and non-null extras is handled. result_type 1 forwards
        // result_string in a ScanResultEvent, result_type 2 shows a QR parse failure toast, and
        // any other type is ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    EventBus.getDefault().post(new ScanResultEvent(result));
                } else if (bundle.getInt("result_type") == 2) {
                    ToastUtils.showNormalToast(this, "解析二维码失败");
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls the presenter's exitStoreLogin after the base teardown, then sets the bottom_exit
        // transition.
        mPresenter.exitStoreLogin();
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
