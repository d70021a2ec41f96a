/*
 * Shows one product: a picture banner, name and price, goods rows whose counts the user sets,
 * promotions, gifts, supplier coupons and a parameter table. The Product comes from the intent or
 * starts empty. initView builds every list from it, and initData asks GoodsPresenter for goods and
 * ParameterPresenter for parameters. The presenters answer through the IGoodsView and
 * IParameterView callbacks, which fill missing product fields from the first goods, swap adapter
 * data and decide which sections are visible. Clicks on collect, cart and pay go back to
 * GoodsPresenter, and a successful cart add is broadcast on EventBus.
 */
package com.example.ecrbtb.mvp.detail;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.adapter.DCouponsAdapter;
import com.example.ecrbtb.mvp.detail.adapter.DGiftsAdapter;
import com.example.ecrbtb.mvp.detail.adapter.DGoodsAdapter;
import com.example.ecrbtb.mvp.detail.adapter.DPromotionAdapter;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.detail.adapter.ParameterAdapter;
import com.example.ecrbtb.mvp.detail.bean.GroupParam;
import com.example.ecrbtb.mvp.detail.bean.ParamGroup;
import com.example.ecrbtb.mvp.detail.bean.ParamValue;
import com.example.ecrbtb.mvp.detail.bean.ProductParams;
import com.example.ecrbtb.mvp.detail.holder.NetworkImageHolderView;
import com.example.ecrbtb.mvp.detail.presenter.ParameterPresenter;
import com.example.ecrbtb.mvp.detail.view.IParameterView;
import com.example.ecrbtb.mvp.goods.adapter.IGoodsAdapter;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.goods.presenter.GoodsPresenter;
import com.example.ecrbtb.mvp.goods.view.IGoodsView;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.order.OrderActivity;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.product_list.ProductListActivity;
import com.example.ecrbtb.mvp.shopping.CouponsActivity;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.example.ecrbtb.mvp.shopping.event.ShoppingCartEvent;
import com.example.ecrbtb.utils.StringUtils;
import com.melsavan.imgbrowse.ImageBrowseActivity;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 商品详情：图片、规格与数量、促销、赠品、可领优惠券、参数，加入进货车或立即购买
 */
public class DetailActivity extends BaseActivity implements IParameterView, IGoodsView {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.banner)
    ConvenientBanner mBanner;
    @InjectView(R.id.tv_name)
    TextView mTvName;
    @InjectView(R.id.tv_price)
    TextView mTvPrice;
    @InjectView(R.id.rv_promotion)
    RecyclerView mRvPromotion;
    @InjectView(R.id.rv_gift)
    RecyclerView mRvGift;
    @InjectView(R.id.rv_coupon)
    RecyclerView mRvCoupon;
    @InjectView(R.id.rv_goods)
    RecyclerView mRvGoods;
    @InjectView(R.id.rv_param)
    RecyclerView mRvParam;
    @InjectView(R.id.tv_collection)
    TextView mTvCollection;

    /**
     * Labels of the basic parameters, in the order ParameterPresenter.getParameterData gives them.
     */
    private String[] mParamNames = {"品牌", "型号", "分类", "条码", "单位", "重量(kg)"};

    private GoodsPresenter mGoodsPresenter;
    private ParameterPresenter mParamPresenter;
    private DGoodsAdapter mGoodsAdapter;
    private DGiftsAdapter mGiftsAdapter;
    private DPromotionAdapter mPromotionAdapter;
    private DCouponsAdapter mCouponsAdapter;
    private ParameterAdapter mParamAdapter;

    /**
     * Shared by every callback. initIntent guarantees it is never null, and fillProduct,
     * showCollectionResult and addShoppingCart change it in place.
     */
    private Product mProduct;
    /**
     * Null until the parameter answer for this product arrives; getParameterRows then adds its
     * extended and grouped rows.
     */
    private ProductParams mProductParams;
    /**
     * Non-null only while a panic buy with goods applies; it hides promotions and is passed to the
     * cart and settlement requests.
     */
    private PanicBuyProduct mPanicBuyProduct;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_detail;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        if (intent.hasExtra("product_data")) {
            mProduct = intent.getParcelableExtra("product_data");
        }
        // Opened from a web link only the ids are known; the rest comes with the goods.
        if (mProduct == null) {
            mProduct = new Product();
        }
    }

    @Override
    protected BasePresenter initPresenter() {
        // GoodsPresenter is the one returned to the base class; the parameter presenter is kept
        // only in this field.
        mParamPresenter = new ParameterPresenter(this);
        mGoodsPresenter = new GoodsPresenter(this);
        return mGoodsPresenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Context getParameterContext() {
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
        mToolbar.setTitle(getString(R.string.goods_detail));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        // Each vertical list gets its own manager from newListManager, and nested scrolling is off
        // so the lists move with the page.
        mRvGoods.setLayoutManager(newListManager());
        mRvGoods.setNestedScrollingEnabled(false);
        // The first rows are what the presenter derives from the intent product; getGoodsData
        // later replaces them.
        mGoodsAdapter = new DGoodsAdapter(this, R.layout.item_detail_goods, mGoodsPresenter.getGoodsData(mProduct));
        mGoodsAdapter.setAuxiliaryUnits(mProduct.AuxiliaryUnits);
        mGoodsAdapter.setOnGoodsAdapterListener(new IGoodsAdapter() {
            @Override
            public void changeGoodsNum(Goods goods, int num, int pos) {
                // The chosen count stays on the goods until it is sent to the cart.
                goods.GoodsNumber = num;
                // RecyclerView throws when notified during layout, so in that case only the count
                // on the goods is set and it shows at the next bind.
                if (!mRvGoods.isComputingLayout()) {
                    mGoodsAdapter.notifyItemChanged(pos, goods);
                }
            }

            @Override
            public String getGoodsPrice(Goods goods) {
                return mGoodsPresenter.getGoodsPrice(mProduct, goods);
            }

            @Override
            public String getGoodsPriceRules(Goods goods) {
                return mGoodsPresenter.getGoodsPriceRules(goods);
            }
        });
        mRvGoods.setAdapter(mGoodsAdapter);

        mRvPromotion.setLayoutManager(newListManager());
        mRvPromotion.setNestedScrollingEnabled(false);
        mRvPromotion.setAdapter(mPromotionAdapter = new DPromotionAdapter(this, R.layout.item_detail_promotion, mProduct, new ArrayList<Promotion>()));
        mPromotionAdapter.setPromotionListener(new DPromotionAdapter.IPromotionListener() {
            @Override
            public void startPromotionDetail(Promotion promotion) {
                // The products of a promotion are listed under its id as "crid".
                Intent intent = new Intent(mContext, ProductListActivity.class);
                intent.putExtra("crid", promotion.Id);
                startActivityWithAnimation(intent);
            }
        });

        mRvGift.setLayoutManager(newListManager());
        mRvGift.setNestedScrollingEnabled(false);
        mRvGift.setAdapter(mGiftsAdapter = new DGiftsAdapter(this, R.layout.item_detail_gift, new ArrayList<Gift>()));

        mRvCoupon.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Coupons start from those the application already holds, filtered by this supplier;
        // getCouponsData filters again later.
        mRvCoupon.setAdapter(mCouponsAdapter = new DCouponsAdapter(this, R.layout.item_detail_coupon, getSupplierCoupons()));
        mCouponsAdapter.setItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Coupons of this supplier are claimed on the coupon screen.
                if (!mGoodsPresenter.isLogin()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                Seller seller = new Seller();
                seller.Id = mProduct.SupplierId;
                seller.Name = mProduct.SupplierName;
                Intent intent = new Intent(mContext, CouponsActivity.class);
                intent.putExtra("seller_data", seller);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_enter, 0);
            }
        });
        // The strip stays hidden while the supplier has no coupons.
        mRvCoupon.setVisibility(mCouponsAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);

        mRvParam.setLayoutManager(newListManager());
        mRvParam.setNestedScrollingEnabled(false);
        // At this point only basic parameters exist; extended and grouped rows join when
        // getProductParams answers.
        mRvParam.setAdapter(mParamAdapter = new ParameterAdapter(this, getParameterRows()));

        // Shown now with the intent data, and again after the goods fill the gaps.
        showProductInfo();
    }

    private LinearLayoutManager newListManager() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Auto measure lets each list report its full height inside the page.
        manager.setAutoMeasureEnabled(true);
        return manager;
    }

    @Override
    protected void initData() {
        super.initData();
        // Goods and parameters are requested side by side, so their answers may come in either
        // order.
        mGoodsPresenter.requestGoodsData(mProduct);
        mParamPresenter.requestParamData(mProduct);
    }

    /**
     * Name, pictures and price as far as the product carries them.
     */
    private void showProductInfo() {
        mTvName.setText(StringUtils.isEmpty(mProduct.ProductName) ? "" : mProduct.ProductName);
        showCollection();
        // The price is that of the first goods row; with no rows the text stays as it was.
        if (mGoodsAdapter.getItemCount() > 0) {
            mTvPrice.setText(mGoodsAdapter.getItem(0) != null ? mGoodsPresenter.getGoodsPrice(mProduct, mGoodsAdapter.getItem(0)) : "");
        }
        // Example: Pics "a.jpg, ,b.jpg" gives [a.jpg, b.jpg]. DefaultPic stands in only when no
        // usable entry exists, and an empty list shows no page. A fresh list is built on each call
        // because the click listener captures it.
        final ArrayList<String> pics = new ArrayList<>();
        if (!StringUtils.isEmpty(mProduct.Pics)) {
            for (String pic : mProduct.Pics.split(",")) {
                if (!TextUtils.isEmpty(pic.trim())) {
                    pics.add(pic.trim());
                }
            }
        }
        if (pics.isEmpty() && !StringUtils.isEmpty(mProduct.DefaultPic)) {
            pics.add(mProduct.DefaultPic);
        }
        // This method runs more than once, so turning stops before new pages are set. It restarts,
        // every 5000 ms, only when there are two or more pictures.
        mBanner.stopTurning();
        mBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, pics).setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent(mContext, ImageBrowseActivity.class);
                        intent.putStringArrayListExtra("images", pics);
                        intent.putExtra("position", position);
                        startActivityWithAnimation(intent);
                    }
                });
        if (pics.size() > 1) {
            mBanner.startTurning(5000);
        }
    }

    /**
     * Basic parameters first (empty ones left out), then the extended ones, then each group under
     * its title.
     */
    private List<MultiItemEntity> getParameterRows() {
        List<MultiItemEntity> rows = new ArrayList<>();
        List<String> values = mParamPresenter.getParameterData(mProduct);
        // Both lengths bound the loop, so a shorter value list drops trailing labels instead of
        // overrunning. An empty value, such as a missing bar code, gives no row.
        for (int i = 0; i < mParamNames.length && i < values.size(); i++) {
            if (!StringUtils.isEmpty(values.get(i))) {
                ParamValue value = new ParamValue();
                value.Name = mParamNames[i];
                value.Value = values.get(i);
                rows.add(value);
            }
        }
        if (mProductParams != null && mProductParams.Extends != null) {
            // Extended rows go in as they came. Each group adds a ParamGroup title row followed by
            // its values, and a group without values shows the title alone.
            rows.addAll(mProductParams.Extends);
        }
        if (mProductParams != null && mProductParams.Params != null) {
            for (GroupParam groupParam : mProductParams.Params) {
                ParamGroup group = new ParamGroup();
                group.GroupName = groupParam.GroupName;
                rows.add(group);
                if (groupParam.Values != null) {
                    rows.addAll(groupParam.Values);
                }
            }
        }
        return rows;
    }

    /**
     * Coupons the app holds whose FKId lists this supplier.
     */
    private List<Coupon> getSupplierCoupons() {
        List<Coupon> coupons = new ArrayList<>();
        // Matches whole ids only: FKId "12,5" lists supplier 5, while "15" does not. A missing
        // application list gives an empty result.
        List<Coupon> all = MyApplication.getInstance().getCouponsList();
        if (all != null) {
            String supplierId = String.valueOf(mProduct.SupplierId);
            for (Coupon coupon : all) {
                if (coupon.FKId != null && Arrays.asList(coupon.FKId.split(",")).contains(supplierId)) {
                    coupons.add(coupon);
                }
            }
        }
        return coupons;
    }

    /**
     * Fills what a product opened by its ids lacks from its first goods.
     */
    private void fillProduct(Goods goods) {
        // Only empty text fields, and a weight of zero or less, are filled, so values from the
        // intent always win.
        if (StringUtils.isEmpty(mProduct.ProductName)) mProduct.ProductName = goods.ProductName;
        if (StringUtils.isEmpty(mProduct.DefaultPic)) mProduct.DefaultPic = goods.DefaultPic;
        if (StringUtils.isEmpty(mProduct.BarCode)) mProduct.BarCode = goods.BarCode;
        if (StringUtils.isEmpty(mProduct.Unit)) mProduct.Unit = goods.Unit;
        if (StringUtils.isEmpty(mProduct.SupplierName)) mProduct.SupplierName = goods.SupplierName;
        if (mProduct.Weight <= 0) mProduct.Weight = goods.Weight;
        if (StringUtils.isEmpty(mProduct.Pics)) mProduct.Pics = goods.Pics;
        if (StringUtils.isEmpty(mProduct.BrandName)) mProduct.BrandName = goods.BrandName;
        if (StringUtils.isEmpty(mProduct.TypeName)) mProduct.TypeName = goods.TypeName;
        if (StringUtils.isEmpty(mProduct.CategoryName)) mProduct.CategoryName = goods.CategoryName;
    }

    @Override
    public void getGoodsData(List<Goods> goodsList) {
        // No goods means nothing can be bought, so the empty page replaces the screen.
        if (goodsList == null || goodsList.isEmpty()) {
            showEmptyPage();
            return;
        }
        // The product is filled first because the price, the banner and the parameter rows read
        // its fields.
        fillProduct(goodsList.get(0));
        mGoodsAdapter.setNewData(goodsList);
        showProductInfo();
        mParamAdapter.setNewData(getParameterRows());
        showNormalPage();
    }

    @Override
    public void getProductParams(ProductParams productParams) {
        // A late answer for another product is not shown.
        if (productParams != null && productParams.ProductId == mProduct.ProductId) {
            mProductParams = productParams;
            mParamAdapter.setNewData(getParameterRows());
        }
    }

    @Override
    public void getPromotionData(List<Promotion> list) {
        // An empty answer keeps whatever was shown. Whichever of this and getPanicBuyData arrives
        // last settles visibility, so a panic buy present now hides the promotions just set.
        if (list == null || list.isEmpty()) return;
        mPromotionAdapter.setNewData(list);
        // A panic buy replaces the promotions.
        mRvPromotion.setVisibility(mPanicBuyProduct == null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getGiftsData(List<Gift> list) {
        if (list == null || list.isEmpty()) return;
        mGiftsAdapter.setNewData(list);
        mRvGift.setVisibility(View.VISIBLE);
    }

    @Override
    public void getPanicBuyData(PanicBuyProduct panicBuy) {
        mPanicBuyProduct = panicBuy;
        // A panic buy without goods counts as none, and the promotions reappear if any were
        // loaded.
        if (mPanicBuyProduct == null || mPanicBuyProduct.PanicGoods == null) {
            mPanicBuyProduct = null;
            mRvPromotion.setVisibility(mPromotionAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
            return;
        }
        // Panic prices and limits change every goods row.
        mGoodsAdapter.setPanicGoods(mPanicBuyProduct.PanicGoods);
        mGoodsAdapter.notifyDataSetChanged();
        mRvPromotion.setVisibility(View.GONE);
    }

    @Override
    public void getCouponsData(List<Coupons> list) {
        // The supplier's coupons have just been fetched.
        mCouponsAdapter.setNewData(getSupplierCoupons());
        mRvCoupon.setVisibility(mCouponsAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private void showCollection() {
        // A FavoriteId above 0 marks the product as collected.
        Drawable drawableTop = getResources().getDrawable(mProduct.FavoriteId > 0 ? R.mipmap.ic_collected : R.mipmap.ic_collection);
        // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's own
        // size.
        drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
        mTvCollection.setCompoundDrawables(null, drawableTop, null, null);
        mTvCollection.setText(mProduct.FavoriteId > 0 ? "已收藏" : "收藏");
    }

    private void showCollectionResult(String result, boolean isCollection) {
        // As the pre-sale detail reads it: "-11" asks for a login, another "-" code failed, else the id.
        if (result.contains("-")) {
            if (result.equals("-11")) {
                startActivityWithAnimation(new Intent(this, LoginActivity.class));
            } else {
                showToast("服务器响应失败");
            }
        } else if (Integer.parseInt(result) > 0) {
            // On success the application flags entry 2 of its update-tab array, and FavoriteId
            // takes the returned id on collect or 0 on removal. Example: collecting with answer
            // "57" sets FavoriteId to 57, while an answer of "0" shows the failure toast.
            MyApplication.getInstance().setUpdateTabArray(2, true);
            mProduct.FavoriteId = isCollection ? Integer.parseInt(result) : 0;
            showCollection();
            showToast(isCollection ? "商品收藏成功" : "取消收藏成功");
        } else {
            showToast(isCollection ? "商品收藏失败" : "取消收藏失败");
        }
    }

    @Override
    public void addShoppingCart(int num) {
        showToast("加入进货车成功");
        // The badge gets the change, other lists the new count.
        int offsetNum = num - mProduct.ProductNum;
        mProduct.ProductNum = num;
        EventBus.getDefault().post(new ShoppingCartEvent(offsetNum));
        EventBus.getDefault().post(new UpdateCartEvent());
        // Carries this class's name along with the supplier, the product and the new count.
        EventBus.getDefault().post(new UpdateProductEvent(getClass().getName(), mProduct.SupplierId, mProduct.ProductId, num));
    }

    @Override
    public void startOrderActivity(String json) {
        // Closes the dialog opened by showCommitDataLoad before leaving.
        dismissSweetAlertDialog();
        Intent intent = new Intent(this, OrderActivity.class);
        // OrderActivity reads this extra under the same key, spelled as here.
        intent.putExtra("oder_data", json);
        startActivity(intent);
    }

    @OnClick({R.id.tv_cart, R.id.tv_pay, R.id.tv_collection})
    public void onClick(View view) {
        if (view.getId() == R.id.tv_collection) {
            if (!mGoodsPresenter.isLogin()) {
                startActivity(new Intent(mContext, LoginActivity.class));
            } else {
                // isCollection is true when nothing is collected yet. It is captured so the answer
                // is read for the action that was asked, even if FavoriteId changes meanwhile.
                final boolean isCollection = mProduct.FavoriteId <= 0;
                mGoodsPresenter.requestCollection(isCollection, mProduct, new MyResponseListener<String>() {
                    @Override
                    public void onResponse(String result) {
                        showCollectionResult(result, isCollection);
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
            }
            return;
        }
        // Cart and pay need a nonzero total count, checked before login; collecting skips both
        // checks.
        if (mGoodsAdapter.getGoodsNumber() == 0) {
            showEmptyNum();
            return;
        }
        if (!mGoodsPresenter.isLogin()) {
            startActivity(new Intent(mContext, LoginActivity.class));
            return;
        }
        switch (view.getId()) {
            case R.id.tv_cart:
                // The current panic buy, possibly null, goes with both the cart and the settlement
                // requests.
                mGoodsPresenter.updateGoodsNum(mProduct, mPanicBuyProduct, mGoodsAdapter.getData());
                break;
            case R.id.tv_pay:
                mGoodsPresenter.commitSettlement(mGoodsAdapter.getData(), mPanicBuyProduct, "Buy");
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoadPage() {
        // For showPageState, 0 is normal, 1 loading, 2 error and 3 empty.
        showPageState(1);
    }

    @Override
    public void showErrorPage() {
        showPageState(2);
    }

    @Override
    public void showEmptyPage() {
        showPageState(3);
    }

    @Override
    public void showNormalPage() {
        showPageState(0);
    }

    @Override
    public void showServerError() {
        showToast(getString(R.string.server_error));
        // Goods already shown stay visible; the error page appears only when there is nothing to
        // keep.
        if (mGoodsAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }

    @Override
    public void showEmptyNum() {
        showToast(getString(R.string.empty_num));
    }

    @Override
    public void showNetErrorToast() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showCommitDataLoad() {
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
    public void showResponseError(String error) {
        dismissSweetAlertDialog();
        showToast(error);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Only the goods are fetched again; the parameters keep their earlier answer.
        mGoodsPresenter.requestGoodsData(mProduct);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the banner's timer so turning does not go on after the screen is gone.
        mBanner.stopTurning();
    }
}
