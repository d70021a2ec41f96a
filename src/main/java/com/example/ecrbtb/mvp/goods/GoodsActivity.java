/*
 * Shows one product's specifications as rows whose quantities can be edited, together with gifts,
 * promotions and panic-buy prices. From there the chosen quantities go to the cart or straight to
 * settlement. The product comes from the launching intent; initIntent must run before initView,
 * which reads it at once. initData then asks the presenter for the goods, which come back through
 * getGoodsData. The promotion and panic-buy callbacks each read the field the other sets, so the
 * promotion list gets the right visibility whichever arrives last. Quantity edits are written into
 * the Goods objects themselves, and onClick hands those objects to the presenter.
 */
package com.example.ecrbtb.mvp.goods;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.adapter.GiftsAdapter;
import com.example.ecrbtb.mvp.goods.adapter.GoodsAdapter;
import com.example.ecrbtb.mvp.goods.adapter.IGoodsAdapter;
import com.example.ecrbtb.mvp.goods.adapter.PromotionAdapter;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.goods.presenter.GoodsPresenter;
import com.example.ecrbtb.mvp.goods.view.IGoodsView;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.order.OrderActivity;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.product_list.ProductListActivity;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.example.ecrbtb.mvp.shopping.event.ShoppingCartEvent;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选规格：列出商品的各规格并可改数量，显示赠品、促销和抢购价，加入进货车或立即购买
 */
public class GoodsActivity extends BaseActivity implements IGoodsView {
    @InjectView(R.id.recycler)
    RecyclerView mRecycler;
    @InjectView(R.id.simple_view)
    SquareDraweeView mSimpleView;
    @InjectView(R.id.tv_name)
    TextView mTvName;
    @InjectView(R.id.tv_barcode)
    TextView mTvBarCode;
    @InjectView(R.id.rv_gift)
    RecyclerView mRvGifts;
    @InjectView(R.id.rv_promotion)
    RecyclerView mRvPromotion;
    @InjectView(R.id.tv_unit)
    TextView mTvUnit;
    @InjectView(R.id.tv_pay)
    TextView mTvPay;

    /**
     * Its data list holds the rows, with their edited counts, that the cart and buy actions send.
     */
    private GoodsAdapter mAdapter;
    private GiftsAdapter mGiftsAdapter;
    private PromotionAdapter mPromotionAdapter;
    /**
     * The same object that initPresenter returns; all data requests and price text go through it.
     */
    private GoodsPresenter mPresenter;

    /**
     * Its ProductNum is the cart count before this screen and is the base for the badge change in
     * addShoppingCart.
     */
    private Product mProduct;
    /**
     * Last lists delivered by the presenter; either may be null. promotionList is read again in
     * getPanicBuyData.
     */
    private List<Gift> giftList;
    private List<Promotion> promotionList;
    /**
     * Null until getPanicBuyData runs. While it is null or has no PanicGoods, promotions may show,
     * and the cart and buy calls receive it as it is.
     */
    private PanicBuyProduct panicBuyProduct;
    /**
     * Affects only the barcode row.
     */
    private boolean isScan = false;

    @Override
    protected void initView(ViewDataBinding bind) {
        // mProduct comes only from the "product_data" extra, so every read of it here throws if
        // the intent lacked that extra.
        CommonUtils.setDraweeViewImage(mSimpleView, mProduct.DefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
        mTvName.setText(mProduct.ProductName);
        String mConverUnit = CommonUtils.getUnitConversion(mProduct.AuxiliaryUnits, mProduct.Unit);
        // A null or whitespace-only conversion string hides the unit row completely, so it takes
        // no space in the layout.
        if (mConverUnit == null || TextUtils.isEmpty(mConverUnit.trim())) {
            mTvUnit.setText("");
            mTvUnit.setVisibility(View.GONE);
        } else {
            mTvUnit.setText("单位换算：" + mConverUnit);
            mTvUnit.setVisibility(View.VISIBLE);
        }
        // The barcode row is shown only for screens opened with scan_flag true.
        if (isScan && mProduct != null) {
            mTvBarCode.setText("（条码：" + mProduct.BarCode + "）");
            mTvBarCode.setVisibility(View.VISIBLE);
        }
        mTvPay.setVisibility(View.VISIBLE);

        // Auto-measure lets the manager size the list from its children, so these nested lists
        // wrap their content.
        LinearLayoutManager giftLayoutManager = new LinearLayoutManager(this);
        giftLayoutManager.setSmoothScrollbarEnabled(true);
        giftLayoutManager.setAutoMeasureEnabled(true);
        mRvGifts.setLayoutManager(giftLayoutManager);
        // Fixed size and disabled nested scrolling let these lists expand to full height inside
        // the outer scroll, leaving the page as the only scroller.
        mRvGifts.setHasFixedSize(true);
        mRvGifts.setNestedScrollingEnabled(false);
        // Starts empty; getGiftsData fills it once the presenter delivers gifts.
        mRvGifts.setAdapter(mGiftsAdapter = new GiftsAdapter(this, R.layout.item_goods_gift, new ArrayList<>()));

        LinearLayoutManager promotionLayoutManager = new LinearLayoutManager(this);
        promotionLayoutManager.setSmoothScrollbarEnabled(true);
        promotionLayoutManager.setAutoMeasureEnabled(true);
        mRvPromotion.setLayoutManager(promotionLayoutManager);
        mRvPromotion.setHasFixedSize(true);
        mRvPromotion.setNestedScrollingEnabled(false);
        mRvPromotion.setAdapter(mPromotionAdapter = new PromotionAdapter(this, R.layout.item_goods_promotion, new ArrayList<>()));
        mPromotionAdapter.setPromotionListener(new PromotionAdapter.IPromotionListener() {
            @Override
            public void startPromotionDetail(Promotion item) {
                Intent intent = new Intent(mContext, ProductListActivity.class);
                // Opens the product list filtered by the promotion id under the "crid" key.
                intent.putExtra("crid", item.Id);
                startActivityWithAnimation(intent);
            }
        });

        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The presenter's local goods for the product fill the list first; requestGoodsData in
        // initData then replaces them with the fetched list.
        mAdapter = new GoodsAdapter(this, R.layout.item_goods, mPresenter.getGoodsData(mProduct), mProduct.AuxiliaryUnits);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // getGoodsData writes into mAdapter, so this request must not start before initView has
        // created the adapter.
        super.initData();
        mPresenter.requestGoodsData(mProduct);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Needs the adapter made in initView. Price and price-rule text is delegated to the
        // presenter, and quantity changes come back through changeGoodsNum.
        mAdapter.setOnGoodsAdapterListener(new IGoodsAdapter() {
            @Override
            public String getGoodsPriceRules(Goods goods) {
                return mPresenter.getGoodsPriceRules(goods);
            }

            @Override
            public String getGoodsPrice(Goods goods) {
                return mPresenter.getGoodsPrice(mProduct, goods);
            }

            @Override
            public void changeGoodsNum(Goods goods, int goodsNum, int position) {
                // The count is written to the Goods object itself, so the cart total read in
                // onClick sees it even when no redraw happens.
                goods.GoodsNumber = goodsNum;
                // The redraw is skipped only while the list is both scrolling and computing
                // layout, because notifying then throws.
                if (mRecycler.getScrollState() == RecyclerView.SCROLL_STATE_IDLE || !mRecycler.isComputingLayout()) {
                    mAdapter.notifyItemChanged(position, goods);
                }
            }
        });
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // The hasExtra checks leave the defaults in place when an extra is missing: isScan stays
        // false and mProduct stays null.
        if (intent.hasExtra("scan_flag")) {
            isScan = intent.getBooleanExtra("scan_flag", false);
        }
        if (intent.hasExtra("product_data")) {
            mProduct = intent.getParcelableExtra("product_data");
        }
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
    }

    @Override
    protected BasePresenter initPresenter() {
        // Kept in mPresenter as well as returned, because initView, the listeners and onClick call
        // it directly.
        return mPresenter = new GoodsPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_goods;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_page;
    }

    @Override
    public void showLoadPage() {
        // Page states: 0 normal, 1 loading, 2 error, 3 empty.
        showPageState(1);
    }

    @Override
    public void showErrorPage() {
        showPageState(2);
    }

    @Override
    public void showEmptyPage() {
        // Clears the list first so that no stale goods remain behind the empty page.
        mAdapter.setNewData(new ArrayList<>());
        showPageState(3);
    }

    @Override
    public void showNormalPage() {
        showPageState(0);
    }

    @Override
    public Context getContext() {
        // Returns the activity itself, not the application context.
        return this;
    }

    @Override
    public void showServerError() {
        showToast(getString(R.string.server_error));
        // A server error leaves the empty page up rather than the error page.
        showEmptyPage();
    }

    @Override
    public void showEmptyNum() {
        showToast(getString(R.string.empty_num));
    }

    @Override
    public void showNetErrorToast() {
        showToast("客官,你的网络不给力哟!");
    }

    @Override
    public void showCommitDataLoad() {
        // Closed by dismissLoadingDialog, startOrderActivity or showResponseError, which all call
        // dismissSweetAlertDialog.
        showSweetAlertDialog("提交中...");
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
    public void addShoppingCart(int num) {
        // mProduct is read below, so it must be non-null here, as in initView.
        showToast("加入进货车成功");
        // The events below still post after finish(), which only ends the screen once this method
        // returns.
        finish();

        // Only the change is sent to the cart badge. Example: ProductNum 3 and num 5 post +2; num
        // 1 posts -2.
        int offsetNum = num - mProduct.ProductNum;
        EventBus.getDefault().post(new ShoppingCartEvent(offsetNum));
        // A second event with no payload, posted for cart listeners.
        EventBus.getDefault().post(new UpdateCartEvent());
        // Carries this class name as the sender, together with supplier, product and the new
        // count, so listeners can update that product's quantity.
        EventBus.getDefault().post(new UpdateProductEvent(getClass().getName(), mProduct.SupplierId, mProduct.ProductId, num));
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Repeats the initData request after a retry from the error page.
        mPresenter.requestGoodsData(mProduct);
    }

    @Override
    public void getGoodsData(List<Goods> goodsList) {
        // Null and empty replies are handled alike, returning before the adapter's data is
        // touched.
        if (goodsList == null || goodsList.isEmpty()) {
            showEmptyPage();
            return;
        }
        // The fetched list becomes the adapter's data, which onClick later reads and sends.
        mAdapter.setNewData(goodsList);
        showNormalPage();
    }

    @Override
    public void getPromotionData(List<Promotion> list) {
        // Stored before the empty check, so getPanicBuyData sees even a null or empty list.
        promotionList = list;
        if (promotionList == null || promotionList.isEmpty()) return;
        mPromotionAdapter.setNewData(promotionList);
        // A panic buy takes precedence, so promotions show only while no panic goods have
        // arrived.
        mRvPromotion.setVisibility(panicBuyProduct == null || panicBuyProduct.PanicGoods == null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getGiftsData(List<Gift> list) {
        giftList = list;
        // A null or empty delivery changes neither the list nor its visibility, so previously
        // shown gifts remain.
        if (giftList == null || giftList.isEmpty()) return;
        mGiftsAdapter.setNewData(giftList);
        mRvGifts.setVisibility(View.VISIBLE);
    }

    @Override
    public void getPanicBuyData(PanicBuyProduct panicBuy) {
        // Stored first so that a later getPromotionData can check for panic goods.
        panicBuyProduct = panicBuy;
        // Without panic goods, the promotion list's visibility falls back to whether any
        // promotions are loaded, whichever callback arrived first.
        if (panicBuyProduct == null || panicBuyProduct.PanicGoods == null) {
            mRvPromotion.setVisibility(promotionList != null && !promotionList.isEmpty() ? View.VISIBLE : View.GONE);
            return;
        }
        // Panic goods change the prices on every row, so the whole list is redrawn.
        mAdapter.setPanicGoods(panicBuyProduct.PanicGoods);
        mAdapter.notifyDataSetChanged();
        mRvPromotion.setVisibility(View.GONE);
    }

    @Override
    public void getCouponsData(List<Coupons> list) {

    }

    @Override
    public void startOrderActivity(String json) {
        // Closes the submit dialog from showCommitDataLoad before moving to the order screen.
        dismissSweetAlertDialog();
        Intent intent = new Intent(this, OrderActivity.class);
        // The extra key is spelled "oder_data"; OrderActivity has to read this exact key.
        intent.putExtra("oder_data", json);
        startActivity(intent);
    }

    @Override
    public void showResponseError(String error) {
        dismissSweetAlertDialog();
        showToast(error);
    }

    @OnClick({R.id.tv_cart, R.id.tv_pay, R.id.btn_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_pay: {
                // Buying at once settles the chosen goods without putting them in the cart.
                if (mAdapter.getGoodsNumber() == 0) {
                    showEmptyNum();
                } else if (!mPresenter.isLogin()) {
                    // Login opens on top without finishing this screen, so the chosen quantities
                    // are still here on return.
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    // panicBuyProduct may still be null here if its data never arrived.
                    mPresenter.commitSettlement(mAdapter.getData(), panicBuyProduct, "Buy");
                }
            }
            break;
            case R.id.tv_cart: {
                // A zero total stops the request with a toast, before any login check.
                if (mAdapter.getGoodsNumber() == 0) {
                    showEmptyNum();
                } else {
                    // Users who are not logged in are sent to login, and no cart update is made.
                    if (!mPresenter.isLogin()) {
                        startActivity(new Intent(mContext, LoginActivity.class));
                    } else {
                        // Unlike buy-now, this also passes mProduct; the new count later handed to
                        // addShoppingCart is compared with mProduct.ProductNum.
                        mPresenter.updateGoodsNum(mProduct, panicBuyProduct, mAdapter.getData());
                    }
                }
            }
            break;
            case R.id.btn_close: {
                finish();
            }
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
        // Applied on every finish, including the close button and adding to the cart, so the
        // screen always exits with the bottom slide animation.
        overridePendingTransition(0, R.anim.bottom_exit);
    }
}
