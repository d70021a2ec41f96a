/*
 * Shows one presale product: banner, name, prices, countdown, unit conversion, a list of goods
 * with quantities and parameter tabs, and handles collecting and buying. The product first arrives
 * as a parcel in the launching intent, so the screen can be drawn at once; initData then asks
 * PreSaleDetailPresenter for full details, and the view callbacks getGroupProductData and
 * getGroupGoodsData replace mGroupProduct, refill the goods rows and redraw through
 * initProductView. The buy button's state is set in two steps, initPayStatus and then, for a
 * logged-in user with purchase rights, initGroupStatus reached through getGroupIsLimit. The end of
 * a countdown, a login change and a submitted order all reload the details through initDetailData.
 */
package com.example.ecrbtb.mvp.pre_sale;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.ToxicBakery.viewpager.transforms.ZoomOutTranformer;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.GroupOrderSubmitSuccessEvent;
import com.example.ecrbtb.event.LoginStatusEvent;
import com.example.ecrbtb.event.UpdatePreSaleSuccessEvent;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.holder.NetworkImageHolderView;
import com.example.ecrbtb.mvp.group_list.GroupOrderActivity;
import com.example.ecrbtb.mvp.group_list.adapter.GroupParamPagerAdapter;
import com.example.ecrbtb.mvp.group_list.bean.GroupDetailResponse;
import com.example.ecrbtb.mvp.group_list.bean.GroupGoods;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.group_list.bean.GroupPriceRule;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.event.GroupProductParameterEvent;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.pre_sale.adapter.PreSaleGoodsAdapter;
import com.example.ecrbtb.mvp.pre_sale.presenter.PreSaleDetailPresenter;
import com.example.ecrbtb.mvp.pre_sale.view.IPreSaleDetailView;
import com.example.ecrbtb.mvp.product_list.ProductListActivity;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CountDownView;
import com.example.ecrbtb.widget.CustomViewPager;
import com.nordenia.tint.SystemBarTintManager;
import com.melsavan.imgbrowse.ImageBrowseActivity;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PreSaleDetailActivity extends BaseActivity implements IPreSaleDetailView {
    @InjectView(R.id.banner)
    ConvenientBanner mBanner;
    @InjectView(R.id.tv_name)
    TextView mTvName;
    @InjectView(R.id.tv_presale)
    TextView mTvPreSale;
    @InjectView(R.id.tv_start_time)
    TextView mTvStartTime;
    @InjectView(R.id.layout_earnest)
    LinearLayout mLayoutEarnest;
    @InjectView(R.id.tv_earnest)
    TextView mTvEarnest;
    @InjectView(R.id.tv_price)
    TextView mTvPrice;
    @InjectView(R.id.tv_preprice)
    TextView mTvPrePrice;
    @InjectView(R.id.tv_delivery_time)
    TextView mTvDeliveryTime;
    @InjectView(R.id.layout_delivery_time)
    LinearLayout mLayoutDeliveryTime;
    @InjectView(R.id.tv_unit)
    TextView mTvUnitConvert;
    @InjectView(R.id.tv_spec)
    TextView mTvSpec;
    @InjectView(R.id.rv_rules)
    RecyclerView mRvRules;
    @InjectView(R.id.tv_supplier_name)
    TextView mTvSupplierName;
    @InjectView(R.id.tv_settletype)
    TextView mTvSettleType;
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.net_scroll)
    NestedScrollView mNestedScrollView;
    @InjectView(R.id.param_tab)
    TabLayout mTabParam;
    @InjectView(R.id.param_viewpager)
    CustomViewPager mViewPagerParam;
    @InjectView(R.id.tv_collection)
    TextView mTvCollection;
    @InjectView(R.id.tv_more_presale)
    TextView mTvMorePreSale;
    @InjectView(R.id.tv_pay)
    TextView mTvPay;

    /**
     * Holds the goods rows whose GoodsNumber values tv_pay counts and submits.
     */
    private PreSaleGoodsAdapter mGoodsAdapter;
    private PreSaleDetailPresenter mPresenter;
    /**
     * The current countdown; startCountDown replaces it and onDestroy cancels it.
     */
    private CountDownView countDownView;
    /**
     * The product shown: first the intent's parcel, then the first GroupProduct of each detail
     * response.
     */
    private GroupProduct mGroupProduct;
    private WebSite webSite;
    /**
     * Built from mGroupProduct by getProductByGroupProduct; onClick reads only its SupplierId to
     * open the supplier's product list or shop page.
     */
    private Product mProduct;
    /**
     * Auxiliary units from the last detail response; the unit conversion line appears only when
     * there are more than one.
     */
    private List<AuxiliaryUnit> mAuxiliaryUnits;
    private List<GroupPriceRule> mGroupPriceRules;
    /**
     * Whether the product is collected; initProductView sets it from FavoriteId > 0 and onClick
     * flips it before each collection request.
     */
    private boolean mIsCollection = false;

    @Override
    protected void initView(ViewDataBinding bind) {
        // Read once; when the site has a SiteName it is shown as the supplier instead of the
        // response's ShopName.
        webSite = MyApplication.getInstance().getWebSite();

        // Transition names let a shared-element transition from the launching screen animate into
        // the banner and the name.
        ViewCompat.setTransitionName(mBanner, getString(R.string.transition_image));
        ViewCompat.setTransitionName(mTvName, getString(R.string.transition_text));

        initImageLoader();

        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        // The rules list sits inside mNestedScrollView, so nested scrolling is off and
        // auto-measure is on, letting the list take its full height and scroll with the page.
        LinearLayoutManager rulesLayoutManager = new LinearLayoutManager(this);
        rulesLayoutManager.setSmoothScrollbarEnabled(true);
        rulesLayoutManager.setAutoMeasureEnabled(true);
        mRvRules.setLayoutManager(rulesLayoutManager);
        mRvRules.setHasFixedSize(true);
        mRvRules.setNestedScrollingEnabled(false);
        mRvRules.setAdapter(mGoodsAdapter = new PreSaleGoodsAdapter(this, R.layout.item_detail_rules, new ArrayList<GroupGoods>()));
        mGoodsAdapter.setGroupGoodsAdapterListener(new PreSaleGoodsAdapter.IPreSaleGoodsAdapter() {
            @Override
            public double getGroupGoodsPrice(GroupGoods goods) {
                // The presenter computes the price and it is also written back onto the goods
                // item, so the item carries the price it was shown with.
                goods.SalesPrice = mPresenter.getGroupGoodsPrice(goods);
                return goods.SalesPrice;
            }

            @Override
            public String getGroupGoodsPriceRules(GroupGoods goods) {
                // mGroupProduct.Unit is read at call time, so after a detail reload the rules text
                // uses the new product's unit.
                return mPresenter.getGoodsPriceRules(goods, mGroupProduct.Unit);
            }

            @Override
            public void changeGroupGoodsQuantity(GroupGoods goods, int quantity, int position) {
                // The quantity is stored on the item itself; tv_pay later reads these items from
                // the adapter to check and submit the order.
                goods.GoodsNumber = quantity;
                // 列表空闲或未在计算布局时才刷新该项
                if (mRvRules.getScrollState() == RecyclerView.SCROLL_STATE_IDLE || !mRvRules.isComputingLayout()) {
                    // Passing goods as payload asks for a partial rebind of just this row rather
                    // than a full rebind.
                    mGoodsAdapter.notifyItemChanged(position, goods);
                }
            }
        });

        // mGroupProduct here is what initIntent parsed; with no product_data extra it is null and
        // initProductView below does nothing.
        mGoodsAdapter.setGroupProduct(mGroupProduct);

        mTabParam.addTab(mTabParam.newTab());
        mTabParam.addTab(mTabParam.newTab());
        // The pager adapter gets the intent's product; a reloaded product is posted afterwards as
        // GroupProductParameterEvent in getGroupProductData.
        mViewPagerParam.setAdapter(new GroupParamPagerAdapter(getSupportFragmentManager(), mGroupProduct));
        mViewPagerParam.setOffscreenPageLimit(2);
        mViewPagerParam.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // CustomViewPager's size can depend on the page shown, so a new layout pass is
                // requested on every page change.
                mViewPagerParam.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTabParam.setupWithViewPager(mViewPagerParam);

        // The sales price is shown struck through beside the presale price; setFlags replaces the
        // paint's flags, so anti-aliasing is set again together with strike-through.
        mTvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        initProductView();
    }

    /**
     * Redraws every product-dependent view from mGroupProduct; called once from initView with the
     * intent's data and again after each detail response.
     */
    private void initProductView() {
        if (mGroupProduct != null) {
            mToolbar.setTitle(mGroupProduct.ProductName);
            // Name and promotion title are joined into one text, with a null or empty part
            // becoming ""; the whole text is gray and the title part red. Example: a 6-character
            // name and a 4-character title give red on indexes 6 to 10.
            SpannableString productNameSpan = new SpannableString((!StringUtils.isEmpty(mGroupProduct.ProductName) ? mGroupProduct.ProductName : "")
                    + (!StringUtils.isEmpty(mGroupProduct.PromotionTitle) ? mGroupProduct.PromotionTitle : ""));
            if (productNameSpan != null && productNameSpan.length() > 0) {
                productNameSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, productNameSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!StringUtils.isEmpty(mGroupProduct.PromotionTitle)) {
                    productNameSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")),
                            (!StringUtils.isEmpty(mGroupProduct.ProductName) ? mGroupProduct.ProductName.length() : 0),
                            productNameSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            mTvName.setText(productNameSpan);

            mTvEarnest.setText("¥" + MoneyUtil.convertMoneyFormat(mGroupProduct.Earnest));
            mTvPrice.setText("¥" + MoneyUtil.convertMoneyFormat(mGroupProduct.SalesPrice));
            // Equal MinPrice and MaxPrice show one presale price; otherwise a range from min to
            // max is shown.
            if (mGroupProduct.MinPrice == mGroupProduct.MaxPrice) {
                mTvPrePrice.setText("¥" + MoneyUtil.convertMoneyFormat(mGroupProduct.MinPrice));
            } else {
                mTvPrePrice.setText("¥" + MoneyUtil.convertMoneyFormat(mGroupProduct.MinPrice) +
                        " ~ ¥" + MoneyUtil.convertMoneyFormat(mGroupProduct.MaxPrice));
            }
            mTvDeliveryTime.setText(mGroupProduct.Remark);
            // The earnest row shows only for GroupType 2; the delivery row hides when Remark is
            // empty.
            mLayoutEarnest.setVisibility(mGroupProduct.GroupType == 2 ? View.VISIBLE : View.GONE);
            mLayoutDeliveryTime.setVisibility(StringUtils.isEmpty(mGroupProduct.Remark) ? View.GONE : View.VISIBLE);

            // A positive GroupStatus counts down to the start or the end; status 0 shows
            // StatusContent if there is any and otherwise keeps the text already there.
            if (mGroupProduct.GroupStatus > 0) {
                startCountDown();
            } else {
                if (!StringUtils.isEmpty(mGroupProduct.StatusContent)) {
                    mTvStartTime.setText(mGroupProduct.StatusContent);
                }
            }

            // A conversion line needs at least two units; the base unit falls back to the literal
            // 件 when the product has no Unit.
            if (mAuxiliaryUnits != null && mAuxiliaryUnits.size() > 1) {
                String mConverUnit = CommonUtils.getUnitConversion(mAuxiliaryUnits, StringUtils.isEmpty(mGroupProduct.Unit) ? "件" : mGroupProduct.Unit);
                mTvUnitConvert.setText("单位换算：" + mConverUnit);
                mTvUnitConvert.setVisibility(View.VISIBLE);
            } else {
                mTvUnitConvert.setText("");
                mTvUnitConvert.setVisibility(View.GONE);
            }

            if (mGroupProduct.FavoriteId > 0) {
                mIsCollection = true;
            } else {
                mIsCollection = false;
            }
            // Bounds are set from the drawable's minimum size because setCompoundDrawables, unlike
            // setCompoundDrawablesWithIntrinsicBounds, uses the bounds already on the drawable.
            Drawable drawableTop = getResources().getDrawable(mIsCollection ? R.mipmap.ic_collected : R.mipmap.ic_collection);
            drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
            mTvCollection.setCompoundDrawables(null, drawableTop, null, null);

            // The presenter decides whether the user may buy before the button state is chosen.
            initPayStatus(mPresenter.isCanBuy(mGroupProduct));
        }
    }

    /**
     * Chooses the buy button's text and colors by GroupStatus: 0 ended, 1 starting soon, anything
     * else on sale. Ended and upcoming stay clickable so onClick can show a toast for that state;
     * on sale, a logged-out user sees a login prompt and a user without purchase rights a gray,
     * non-clickable button.
     */
    private void initPayStatus(boolean isCanBuy) {
        if (mGroupProduct.GroupStatus == 0) {
            mTvPay.setText("已结束");
            mTvPay.setTextColor(getResources().getColor(R.color.text_gray));
            mTvPay.setBackgroundColor(getResources().getColor(R.color.text_gray_bg));
            mTvPay.setClickable(true);
        } else if (mGroupProduct.GroupStatus == 1) {
            mTvPay.setText("即将开始");
            mTvPay.setTextColor(getResources().getColor(R.color.white));
            mTvPay.setBackgroundColor(getResources().getColor(R.color.text_red));
            mTvPay.setClickable(true);
        } else {
            if (!mPresenter.isLogin()) {
                mTvPay.setText(getString(R.string.not_login));
                mTvPay.setTextColor(getResources().getColor(R.color.white));
                mTvPay.setBackgroundColor(getResources().getColor(R.color.text_red));
                mTvPay.setClickable(true);
            } else if (!isCanBuy) {
                mTvPay.setText(getString(R.string.no_authority_purchase));
                mTvPay.setTextColor(getResources().getColor(R.color.text_gray));
                mTvPay.setBackgroundColor(getResources().getColor(R.color.text_gray_bg));
                mTvPay.setClickable(false);
            } else {
                // For a logged-in user with rights the button is left as it is here; the
                // presenter's limit check answers through getGroupIsLimit, which calls
                // initGroupStatus.
                mPresenter.isLimit(mGroupProduct);
            }
        }
    }

    /**
     * isLimit true means the purchase amount limit is reached, so the button turns gray and
     * non-clickable; otherwise it becomes the red buy-now button.
     */
    private void initGroupStatus(boolean isLimit) {
        if(isLimit){
            mTvPay.setText(getString(R.string.amount_of_purchase));
            mTvPay.setTextColor(getResources().getColor(R.color.text_gray));
            mTvPay.setBackgroundColor(getResources().getColor(R.color.text_gray_bg));
            mTvPay.setClickable(false);
        } else {
            mTvPay.setText("立即购买");
            mTvPay.setTextColor(getResources().getColor(R.color.white));
            mTvPay.setBackgroundColor(getResources().getColor(R.color.text_red));
            mTvPay.setClickable(true);
        }
    }

    /**
     * Nothing is requested without a product, because the request is built from mGroupProduct.
     */
    private void initDetailData() {
        if (mGroupProduct != null) {
            mPresenter.requestDetailData(mGroupProduct);
        }
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // mProduct is derived right away so the supplier links work before the details arrive.
        if (intent.hasExtra("product_data")) {
            mGroupProduct = intent.getParcelableExtra("product_data");
            mProduct = getProductByGroupProduct(mGroupProduct);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        initDetailData();
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        // The presenter is kept in mPresenter as well as returned, because the adapter listener,
        // onClick and initPayStatus call it directly.
        return mPresenter = new PreSaleDetailPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_presale_detail;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    public Context getPreSaleDetailContext() {
        return mContext;
    }

    @Override
    public void showNetError() {
        showNetErrorToast();
        showErrorPage();
    }

    @Override
    public void showServerError() {
        showToast(getString(R.string.server_error));
        showErrorPage();
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        initDetailData();
    }

    /**
     * Only the first GroupProduct of the response is used; a null or empty list keeps the current
     * product. The banner is replaced only when Pics is non-empty, and the adapter gets units and
     * product before initProductView redraws the header.
     */
    @Override
    public void getGroupProductData(GroupDetailResponse detailResponse) {
        if (detailResponse.GroupProduct != null && !detailResponse.GroupProduct.isEmpty()) {
            mGroupProduct = detailResponse.GroupProduct.get(0);
            mProduct = getProductByGroupProduct(mGroupProduct);
        }

        if (detailResponse.Pics != null && !detailResponse.Pics.isEmpty()) {
            setGroupProductBanner(mPresenter.getGroupProductBanner(detailResponse.Pics));
        }
        mAuxiliaryUnits = detailResponse.AuxiliaryUnit;
        mGroupPriceRules = detailResponse.Pricerules;
        if (mGoodsAdapter != null) {
            mGoodsAdapter.setAuxiliaryUnits(detailResponse.AuxiliaryUnit);
            mGoodsAdapter.setGroupProduct(mGroupProduct);
        }

        mTvSupplierName.setText(webSite != null && !TextUtils.isEmpty(webSite.SiteName) ? webSite.SiteName : detailResponse.ShopName);
        mTvSettleType.setText("");
        initProductView();
        // Posted after mGroupProduct is updated, so any subscriber receives the product just
        // loaded.
        EventBus.getDefault().post(new GroupProductParameterEvent(mGroupProduct));
    }

    @Override
    public void getGroupGoodsData(List<GroupGoods> groupGoods, boolean isMultiSpec) {
        // A null or empty goods list keeps the rows already shown; a new list also scrolls the
        // page back to the top.
        if (groupGoods != null && !groupGoods.isEmpty()) {
            mGoodsAdapter.setNewData(groupGoods);
            mNestedScrollView.smoothScrollTo(0, 0);
        }

        // The spec label shows only when the presenter reports several specifications.
        mTvSpec.setVisibility(isMultiSpec ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getGroupIsLimit(boolean isLimit) {
       initGroupStatus(isLimit);
    }

    /**
     * The same bannerList is given to the banner pages and the click handler, so the image browser
     * opens at the tapped position in that list.
     */
    public void setGroupProductBanner(final ArrayList<String> bannerList) {
        mBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, bannerList)
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                .setPageTransformer(new ZoomOutTranformer())
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // 点击 ，跳转到图片浏览界面
                        Intent intent = new Intent(mContext, ImageBrowseActivity.class);
                        intent.putStringArrayListExtra("images", bannerList);
                        intent.putExtra("position", position);
                        startActivityWithAnimation(intent);
                    }
                });

        // Pages turn every 5000 ms only with two or more images; onStop stops the turning.
        if (bannerList.size() > 1) {
            mBanner.startTurning(5000);
        }
    }

    /**
     * Any running countdown is cancelled first so two timers never write to mTvStartTime. The
     * target is BeginTime when GroupStatus is 1 and EndTime otherwise, measured from now, so a
     * time already past gives zero or less and the timer is created but not started.
     */
    public void startCountDown() {
        if (countDownView != null) {
            countDownView.cancel();
        }

        long distancemMillis = DateUtils.getDateTimeDistance(DateUtils.getCurrentDateAndTime(),
                DateUtils.dateToString4((mGroupProduct.GroupStatus == 1 ? mGroupProduct.BeginTime : mGroupProduct.EndTime)));

        countDownView = new CountDownView(distancemMillis, 1000, mTvStartTime);
        countDownView.setCountDownTimeListener(new CountDownView.CountDownTimeListener() {
                    @Override
                    public SpannableString getSpannableStringByMillisTime(long millisTime) {
                        // The text is 剩余, then the formatted remaining time, then 开售 while waiting
                        // to start or 结束 while running; all of it is first colored gray.
                        String timeExpend = "剩余" + DateUtils.getTimeExpend(millisTime) + (mGroupProduct.GroupStatus == 1 ? "开售" : "结束");
                        SpannableString millisTimeSpan = new SpannableString(timeExpend);
                        millisTimeSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, timeExpend.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // Matches numbers starting with a non-zero digit, or decimals below one
                        // ending in a non-zero digit, so a lone 0 and leading zeros stay gray: in
                        // 05 only 5 is red, in 12 both digits are.
                        Pattern p = Pattern.compile("([1-9]\\d*\\.?\\d*)|(0\\.\\d*[1-9])");
                        Matcher m = p.matcher(timeExpend);
                        String group;
                        int thisIndex;
                        int fromIndex = 0;
                        while (m.find()) {
                            group = m.group();
                            // Searching from the end of the previous match finds this match's own
                            // position even when the same digits repeat, so each occurrence gets
                            // its own red span.
                            thisIndex = timeExpend.indexOf(group, fromIndex);
                            fromIndex = thisIndex + group.length();
                            millisTimeSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), thisIndex, fromIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        return millisTimeSpan;
                    }

                    @Override
                    public void onTimerFinishe() {
                        // When the countdown ends the details are reloaded, so the status the
                        // server now reports redraws the button and countdown.
                        initDetailData();
                    }
                });

        if (distancemMillis > 0) {
            countDownView.start();
        }
    }

    /**
     * Always returns a Product, left empty when groupProduct is null. SupplierId and FKId both
     * come from FKId, and ProductNum from ActualQuantity.
     */
    private Product getProductByGroupProduct(GroupProduct groupProduct) {
        Product mProduct = new Product();
        if (groupProduct != null) {
            mProduct.Id = groupProduct.ProductId;
            mProduct.SupplierId = groupProduct.FKId;
            mProduct.FKId = groupProduct.FKId;
            mProduct.FKFlag = groupProduct.FKFlag;
            mProduct.ProductId = groupProduct.ProductId;
            mProduct.ProductName = groupProduct.ProductName;
            mProduct.DefaultPic = groupProduct.DefaultPic;
            mProduct.Unit = groupProduct.Unit;
            mProduct.Intro = groupProduct.Intro;

            mProduct.BrandName = groupProduct.brandname;
            mProduct.BarCode = groupProduct.barcode;
            mProduct.Stock = groupProduct.Stock;
            mProduct.FavoriteId = groupProduct.FavoriteId;
            mProduct.Weight = groupProduct.weight;

            mProduct.SalesPrice = groupProduct.SalesPrice;
            mProduct.MinPrice = groupProduct.MinPrice;
            mProduct.MaxPrice = groupProduct.MaxPrice;
            mProduct.ProductNum = groupProduct.ActualQuantity;

            mProduct.Status = groupProduct.Status;
        }
        return mProduct;
    }

    /**
     * Page state codes used here: 1 loading, 0 normal, 2 error.
     */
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
    public void showNetErrorToast() {
        showToast("亲,你的网络不给力哟!");
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("加载中...");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    /**
     * The loading dialog is closed before the order screen opens; the order travels under the
     * extra key oder_data.
     */
    @Override
    public void confirmGroupOrder(GroupOrder groupOrder) {
        dismissLoadingDialog();
        Intent intent = new Intent(this, GroupOrderActivity.class);
        intent.putExtra("oder_data", groupOrder);
        startActivityWithAnimation(intent);
    }

    @Override
    public void showResponseError(String error) {
        dismissLoadingDialog();
        showToast(error);
    }

    /**
     * A result containing a minus sign is an error, and -11 sends the user to log in. Any other
     * result must parse as an integer, since parseInt throws on other text; a value above zero
     * means success and zero or less a failed collect or uncollect.
     */
    @Override
    public void showCollectionResult(String result, final boolean isCollection) {
        dismissLoadingDialog();
        if (result.contains("-")) {
            if (result.equals("-11")) {
                startActivityWithAnimation(new Intent(this, LoginActivity.class));
            } else {
                showToast("服务器响应失败");
            }
        } else {
            final int favoriteId = Integer.parseInt(result);
            if (favoriteId > 0) {
                // On success the favorite id is kept when collecting and reset to 0 when
                // uncollecting, so the next tap sends the matching FavoriteId.
                mGroupProduct.FavoriteId = isCollection ? favoriteId : 0;

                // Flags tab index 2 in MyApplication's update array as needing a refresh.
                MyApplication.getInstance().setUpdateTabArray(2, true);
                Drawable drawableTop = getResources().getDrawable(mIsCollection ? R.mipmap.ic_collected : R.mipmap.ic_collection);
                drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
                if (isCollection) {
                    mTvCollection.setCompoundDrawables(null, drawableTop, null, null);
                    // The update listener scales the label from 1 to 1.5 and back over 500 ms; the
                    // second listener turns the label off at the animation's start and on again at
                    // its end.
                    ValueAnimator animator = ValueAnimator.ofFloat(1, 1.5f, 1);
                    animator.setDuration(500);
                    animator.start();
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            mTvCollection.setScaleX(value);
                            mTvCollection.setScaleY(value);
                        }
                    });
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            mTvCollection.setEnabled(false);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            mTvCollection.setEnabled(true);
                        }
                    });
                    showToast("商品收藏成功");
                } else {
                    mTvCollection.setCompoundDrawables(null, drawableTop, null, null);
                    showToast("取消收藏成功");
                }
            } else {
                if (isCollection) {
                    showToast("商品收藏失败");
                } else {
                    showToast("取消收藏失败");
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Page turning stops whenever the screen is no longer visible.
        mBanner.stopTurning();
    }

    /**
     * Configures the process-wide ImageLoader singleton: memory and disk caching, an empty-page
     * image for empty URIs, MD5 disk file names, lower thread priority, one size per image in
     * memory, and last-in-first-out order so the newest requests load first.
     */
    private void initImageLoader() {
        DisplayImageOptions imagesOption = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty_page)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(imagesOption)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Handles the five views wired in the injector, told apart by id.
     */
    @OnClick({R.id.tv_collection, R.id.tv_pay, R.id.tv_more_presale, R.id.layout_all_product, R.id.layout_in_shop})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_collection:
                if (!mPresenter.isLogin()) {
                    startActivityWithAnimation(new Intent(mContext, LoginActivity.class));
                } else {
                    // The flag is flipped before the request and the new value is sent, so true
                    // asks to collect and false to remove the current FavoriteId.
                    mIsCollection = !mIsCollection;
                    mPresenter.requestCollection(mIsCollection, mGroupProduct.FKId, mGroupProduct.ProductId, mGroupProduct.FavoriteId);
                }
                break;
            case R.id.tv_pay:
                if (!mPresenter.isLogin()) {
                    startActivityWithAnimation(new Intent(mContext, LoginActivity.class));
                } else {
                    // Same status codes as initPayStatus: ended and upcoming only show a toast. On
                    // sale, the product must have both ProductStatus 1 and Shelved 1 to be bought.
                    if (mGroupProduct.GroupStatus == 0) {
                        showToast("预售已结束！");
                    } else if (mGroupProduct.GroupStatus == 1) {
                        showToast((!StringUtils.isEmpty(mGroupProduct.StatusContent) ? mGroupProduct.StatusContent : "预售即将开始") + "，敬请关注！");
                    } else {
                        if (mGroupProduct.ProductStatus == 1 && mGroupProduct.Shelved == 1) {
                            List<GroupGoods> goodsList = mGoodsAdapter.getData();
                            // A total quantity of zero over all rows stops here with an
                            // empty-order toast.
                            if (mPresenter.getGoodsNumber(goodsList) == 0) {
                                showToast(R.string.empty_order);
                                return;
                            }
                            // checkGroupQuantity is negative below the minimum, positive above the
                            // maximum and zero when the total fits; only zero goes on to submit.
                            int checkQuantity = mPresenter.checkGroupQuantity(mGroupProduct, goodsList);
                            if (checkQuantity < 0) {
                                showToast("拼团数量不满足最小购买数量");
                                return;
                            } else if (checkQuantity > 0) {
                                showToast("拼团数量不满足最大购买数量");
                                return;
                            }
                            mPresenter.commitPreSaleOrderData(mGroupProduct, goodsList);
                        } else {
                            showToast("该商品已经下架或删除，暂不能购买！");
                        }
                    }
                }
                break;
            case R.id.layout_all_product:
                Intent allItent = new Intent(mContext, ProductListActivity.class);
                // SupplierId is the group product's FKId, copied over in getProductByGroupProduct.
                allItent.putExtra("sid", mProduct.SupplierId);
                startActivityWithAnimation(allItent);
                break;
            case R.id.layout_in_shop:
                // The supplier page URL carries the supplier id as sid and is handed to
                // startWebUrlOrActivity.
                startWebUrlOrActivity(Constants.BASE_URL + "Supplier/Default.aspx?sid=" + mProduct.SupplierId);
                break;
            case R.id.tv_more_presale:
                // UpdatePreSaleSuccessEvent is posted before the list opens, and this screen
                // finishes so it is not left under the list.
                EventBus.getDefault().post(new UpdatePreSaleSuccessEvent());
                startActivityWithAnimation(new Intent(mContext, PreSaleListActivity.class));
                finishActivityWithAnimaion();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and returns true so the exit uses the custom animation; other keys
        // get the default handling.
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishActivityWithAnimaion();
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    /**
     * Both subscriptions run on the main thread with priority 1 and reload the details, since a
     * login change or a submitted order changes buy rights and limits.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull LoginStatusEvent event) {
        initDetailData();
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull GroupOrderSubmitSuccessEvent event) {
        initDetailData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the countdown stops it from updating mTvStartTime after the screen is
        // destroyed.
        if (countDownView != null) {
            countDownView.cancel();
        }
        // bottom_exit is passed as the enter animation and 0, meaning none, as the exit animation.
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
