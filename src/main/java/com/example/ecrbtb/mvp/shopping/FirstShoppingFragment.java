/*
 * Shows the purchase cart grouped by seller and keeps the selection, settlement count and total in
 * step with it. ShoppingPresenter loads the cart and calls back getShoppingData and
 * getDiscountData. ShoppingAdapter holds the rows and their check state. After every change to a
 * check, a quantity or a deletion, updateSettlementNum recomputes the count and total from the
 * selected lines. Changes to the cart badge and to product counts go out as EventBus events, and
 * login changes or cart updates made elsewhere come back the same way. Registration happens in
 * initView and is undone in onDestroyView.
 */
package com.example.ecrbtb.mvp.shopping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.LoginStatusEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.order.OrderActivity;
import com.example.ecrbtb.mvp.shopping.adapter.IShopListener;
import com.example.ecrbtb.mvp.shopping.adapter.ShoppingAdapter;
import com.example.ecrbtb.mvp.shopping.bean.CartPrice;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.example.ecrbtb.mvp.shopping.event.ShoppingCartEvent;
import com.example.ecrbtb.mvp.shopping.presenter.ShoppingPresenter;
import com.example.ecrbtb.mvp.shopping.view.IShoppingView;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.animation.FlipExit.FlipVerticalExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 进货车模块框架Fragment：按商家分组的购物车、全选、合计与结算
 */
public class FirstShoppingFragment extends BasePageFragment implements IShoppingView, IShopListener {

    /**
     * These views are injected by ButterKnife and released in onDestroyView, so they must not be
     * used after that point.
     */
    @InjectView(R.id.cart_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.recycler)
    RecyclerView mRvShoppingCart;
    @InjectView(R.id.cb_all)
    CheckBox mCbCheckAll;
    @InjectView(R.id.tv_totup)
    TextView mTvTotup;
    @InjectView(R.id.tv_settlement)
    TextView mTvSettlement;

    private ShoppingPresenter mPresenter;
    private ShoppingAdapter mAdapter;
    /**
     * The current row list given to the adapter. Each load replaces it instead of changing it, and
     * updateSettlementNum treats null or empty as an empty cart.
     */
    private List<MultiItemEntity> multiEntityList;
    /**
     * Mirrors the select-all box. The cb_all click toggles from this field rather than from the
     * box, so every path that sets the box also sets this field.
     */
    private boolean mIsAllSelected;

    public static FirstShoppingFragment newInstance() {
        Bundle args = new Bundle();
        FirstShoppingFragment fragment = new FirstShoppingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_shopping_first;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new ShoppingPresenter(this);
        return mPresenter;
    }

    @Override
    public Context getShoppingContext() {
        return _mActivity;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // This registration pairs with unregisterEventBus in onDestroyView; without it, the
        // @Subscribe handlers below never run.
        registerEventBus();
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRvShoppingCart.setLayoutManager(new LinearLayoutManager(_mActivity));
        // The list is created before the adapter, so the adapter never starts without a backing
        // list.
        multiEntityList = new ArrayList<>();
        mAdapter = new ShoppingAdapter(multiEntityList);
        mRvShoppingCart.setAdapter(mAdapter);
        mAdapter.openLoadAnimation(1);
        // isFirstOnly(false) makes the load animation run every time a row is bound, not only the
        // first time.
        mAdapter.isFirstOnly(false);
        mAdapter.setOnShopListener(this);
        mRvShoppingCart.addItemDecoration(new RecycleViewDivider(_mActivity,
                LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.tab_unselect)));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 1 = loading page: a running load is not started twice.
                if (getPageState() == 1) {
                    completeRefresh();
                } else {
                    // This is the same load as retry, but with the second flag set, as on the pull
                    // path. Its callbacks end the spinner through completeRefresh.
                    mPresenter.loadShoppingData(false, true);
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Cached cart first, then the server's.
        mPresenter.loadShoppingData(true, false);
    }

    /**
     * Example: "¥10.00+5积分" becomes "合计：¥10.00\n+5积分". Everything is first made black, and then
     * only the amount is made red.
     */
    private void setCartPrice(String cartPrice) {
        // "¥10.00+5积分" is shown as "¥10.00\n+5积分"; the amount after "合计：" is red.
        String totalPrice = "合计：";
        if (!TextUtils.isEmpty(cartPrice)) {
            // Only the parts before and after the first "+" are kept.
            if (cartPrice.contains("+"))
                cartPrice = cartPrice.split("\\+")[0] + "\n+" + cartPrice.split("\\+")[1];
        } else {
            // An empty or null price is shown as ¥0.00, so the label never ends with a bare "合计：".
            cartPrice = "¥0.00";
        }
        totalPrice += cartPrice;
        SpannableString totalPriceStr = new SpannableString(totalPrice);
        totalPriceStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_black)), 0,
                totalPriceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int lastIndex = totalPrice.length();
        if (totalPrice.contains("¥") && totalPrice.contains("+")) {
            // Continuing the example, "+" is at index 10 and the "\n" is at 9. lastIndex is 9, so
            // the red span [3, 9) covers exactly "¥10.00". Without a "¥", red runs to the end of
            // the text.
            lastIndex = totalPrice.lastIndexOf("+") - 1;
        }
        // The red span starts at index 3 because "合计：" takes up three characters.
        totalPriceStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_red)), 3,
                lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTotup.setText(totalPriceStr);
    }

    private void setSettlementNum(int num) {
        mTvSettlement.setText("结算(" + num + ")");
    }

    /**
     * Page states used in this class: 0 is normal, 1 is loading, 2 is error and 3 is empty. The
     * refresh listener checks for 1.
     */
    @Override
    public void showLoadingPage() {
        showPageState(1);
    }

    @Override
    public void showErrorPage() {
        // Rows already shown stay; the error page is only for an empty list.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showPageState(2);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void showEmptyPage() {
        // Selection, count and total are reset along with the rows, so nothing from the previous
        // cart stays on screen.
        multiEntityList = new ArrayList<>();
        mAdapter.setNewData(multiEntityList);
        mIsAllSelected = false;
        mCbCheckAll.setChecked(false);
        setSettlementNum(0);
        setCartPrice("");
        // An empty cart sets the badge to exactly 0.
        EventBus.getDefault().post(new ShoppingCartEvent(0, true));
        showPageState(3);
    }

    public void showNormalPage() {
        showPageState(0);
    }

    @Override
    public void showErrorMessage(String error) {
        showToast(error);
    }

    @Override
    public void showErrorToast(String error) {
        showToast(error);
    }

    @Override
    public void showNetErrorToast() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("数据同步中……");
    }

    @Override
    public void showLoadingDialog(String message) {
        showSweetAlertDialog(message);
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void completeRefresh() {
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void getShoppingData(List<Seller> sellers) {
        // cartNum stays 0 when there are no sellers. In that case multiEntityList is left as it
        // is, and updateSettlementNum decides the page from it.
        int cartNum = 0;
        if (sellers != null && !sellers.isEmpty()) {
            showNormalPage();
            multiEntityList = mPresenter.handlerMultiItemEntityData(sellers);
            mAdapter.setNewData(multiEntityList);
            // This is read from the adapter, because the loaded lines come with their own check
            // state.
            mIsAllSelected = mAdapter.isAllSelected();
            // The badge counts pieces, not rows.
            cartNum = multiEntityList.size() > 0 ? mAdapter.getAllNum() : 0;
        } else {
            mIsAllSelected = false;
        }
        mCbCheckAll.setChecked(mIsAllSelected);
        updateSettlementNum();
        // The two-argument event with true sets the badge to cartNum. The one-argument event in
        // addOrSubShoppingCart only adds an offset.
        EventBus.getDefault().post(new ShoppingCartEvent(cartNum, true));
    }

    @Override
    public void getDiscountData(HashMap<String, SpannableString> giftMap, List<Discount> discountList, List<Coupon> couponList) {
        // When all three collections are empty, the adapter and totals are left untouched.
        if ((giftMap != null && !giftMap.isEmpty())
                || (discountList != null && !discountList.isEmpty())
                || (couponList != null && !couponList.isEmpty())) {
            mAdapter.setDiscountData(giftMap, discountList, couponList);
            // The "refresh" payload asks for a partial rebind of every row instead of a full
            // rebuild.
            mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount(), "refresh");
            // Discounts change the line prices, so the total is worked out again.
            updateSettlementNum();
        }
    }

    @Override
    public void startOrderActivity(String json) {
        Intent intent = new Intent(_mActivity, OrderActivity.class);
        // The order data travels as a JSON string in the extra named oder_data.
        intent.putExtra("oder_data", json);
        startActivity(intent);
    }

    @Override
    public void deleteProdudtResult(Product product, int position) {
        showToast("删除成功");
        // A GoodsId of 0 falls back to ProductGoodsId to identify the goods being removed.
        mPresenter.deleteProduct(product.SupplierId, product.ProductId,
                product.GoodsId != 0 ? product.GoodsId : product.ProductGoodsId);
        // The negative ProductNum takes this line's pieces off the badge.
        addOrSubShoppingCart(product.ProductId, product.SupplierId,
                mPresenter.getProductNum(product.SupplierId, product.ProductId), -product.ProductNum);
        // Select-all is worked out again afterwards, because the removed line may have been the
        // only unchecked one.
        mAdapter.deleteCartProduct(product, position);
        mIsAllSelected = mAdapter.isAllSelected();
        mCbCheckAll.setChecked(mIsAllSelected);
        updateSettlementNum();
    }

    @Override
    public void notifyAdapterChanged(Product product, int position, int productNum, int offNum) {
        // The row is redrawn first, then the badge and product events are sent, and finally the
        // total is recomputed from the new quantity.
        mAdapter.updateItemChanged(product, position);
        addOrSubShoppingCart(product.ProductId, product.SupplierId, productNum, offNum);
        updateSettlementNum();
    }

    @Override
    public void updateSettlementNum() {
        // Only selected lines count; an empty cart shows the empty page.
        if (multiEntityList == null || multiEntityList.isEmpty()) {
            showEmptyPage();
            return;
        }
        List<CartPrice> priceList = new ArrayList<>();
        // Only checked lines are priced. Each one becomes a CartPrice, and the presenter adds them
        // into the total string.
        for (Product product : mAdapter.getSelectedData()) {
            // Rows not yet bound (off screen) have no price or discounts yet.
            product.priceStr = mPresenter.getProductPrice(product);
            product.discountList = mAdapter.getProductDiscounts(product);
            priceList.add(mPresenter.getCartPrice(product));
        }
        setSettlementNum(mAdapter.getSelectedNum());
        setCartPrice(mPresenter.getTotalPrice(priceList));
    }

    @Override
    public void receiveCoupons(Seller seller) {
        Intent intent = new Intent(_mActivity, CouponsActivity.class);
        // putExtra accepts the Seller only because it is Serializable or Parcelable.
        intent.putExtra("seller_data", seller);
        startActivity(intent);
        // The coupon page slides in from the bottom. An exit value of 0 gives the current screen
        // no exit animation.
        _mActivity.overridePendingTransition(R.anim.bottom_enter, 0);
    }

    @Override
    public String getProductPrice(Product product) {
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

    @Override
    public void addOrSubShoppingCart(int productId, int supplierId, int productNum, int offNum) {
        // The badge receives an offset, while product screens receive the absolute productNum,
        // tagged with this class's name as the source.
        EventBus.getDefault().post(new ShoppingCartEvent(offNum));
        EventBus.getDefault().post(new UpdateProductEvent(getClass().getName(), supplierId, productId, productNum));
    }

    @Override
    public void startDetailActivity(Product product) {
        startDetail(product);
    }

    @Override
    public void checkSelected(Product product, boolean isChecked) {
        // The presenter takes a list, so a single line is wrapped in one.
        List<Product> products = new ArrayList<>();
        products.add(product);
        mPresenter.updateCartIsChecked(products, isChecked);
        // The seller header's check state follows its lines before select-all is worked out.
        mAdapter.checkSellerSelected(product);
        updateAllSelected(isChecked);
    }

    @Override
    public void checkAllSelected(boolean isChecked) {
        // Every cart line is saved with the same check state. The adapter's own rows are expected
        // to be updated by the caller.
        mPresenter.updateCartIsChecked(mAdapter.getAllCartProducts(), isChecked);
        updateAllSelected(isChecked);
    }

    @Override
    public void updateAllSelected(boolean isChecked) {
        // A check fills the select-all box only when every line is selected; an uncheck clears it.
        if (isChecked) {
            if (mAdapter.isAllSelected()) {
                mCbCheckAll.setChecked(true);
                mIsAllSelected = true;
            }
        } else if (mCbCheckAll.isChecked()) {
            mCbCheckAll.setChecked(false);
            mIsAllSelected = false;
        }
        updateSettlementNum();
    }

    @Override
    public void changeProductNum(Product product, int subOrAddNum, int position) {
        // Changing a quantity also selects the line.
        product.IsChecked = true;
        // The line is checked before the quantity changes, so the new quantity is counted in the
        // next total.
        checkSelected(product, product.IsChecked);
        mPresenter.changeProductNum(product, subOrAddNum, position);
    }

    @Override
    public void showDeleteDialog(final Product product, final int position) {
        final MaterialDialog dialog = new MaterialDialog(_mActivity);
        dialog.btnNum(2).title("温馨提示").btnText("取消", "确定").content("你确定将此产品删除吗?")
                .showAnim(new FlipVerticalSwingEnter())
                .dismissAnim(new FlipVerticalExit()).show();
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                mPresenter.deleteProductOnPosition(product, position);
            }
        });
    }

    @OnClick({R.id.cb_all, R.id.tv_settlement})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cb_all:
                // The new state comes from the field, then goes to the adapter for the rows and to
                // the presenter to be saved, before the totals are recomputed.
                mIsAllSelected = !mIsAllSelected;
                mAdapter.setAllSelected(mIsAllSelected);
                mPresenter.updateCartIsChecked(mAdapter.getAllCartProducts(), mIsAllSelected);
                updateSettlementNum();
                break;
            case R.id.tv_settlement:
                // Settlement is refused when nothing is selected. Otherwise the selected lines go
                // to the presenter with the source tag "Cart".
                if (mAdapter.getSelectedNum() == 0) {
                    showToast(getString(R.string.empty_select_prodcut));
                } else {
                    mPresenter.commitSettlement(mAdapter.getSelectedData(), "Cart");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void retryLoading() {
        // A retry skips the cached cart (first flag false) and turns the load animation on again
        // for the rows that arrive.
        super.retryLoading();
        mAdapter.openLoadAnimation(1);
        mPresenter.loadShoppingData(false, false);
    }

    /**
     * Subscribers run on the main thread, so they can update the views directly.
     */
    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull LoginStatusEvent event) {
        // Another account has another cart; a logged-out user has none.
        if (event.isLogin) {
            mPresenter.loadShoppingData(false, false);
        } else {
            showEmptyPage();
        }
    }

    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull UpdateCartEvent event) {
        // Any change to the cart made elsewhere reloads the whole list.
        retryLoading();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration from initView, so events no longer reach a fragment whose views
        // are gone. ButterKnife.reset then clears the injected views.
        unregisterEventBus();
        ButterKnife.reset(this);
    }
}
