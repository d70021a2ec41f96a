/*
 * Shows a group-buy product, lets the user pick goods and quantities, and submits a group order.
 * The GroupProduct arrives through the intent, initView builds adapters and static widgets, and
 * initData asks GroupDetailPresenter for details. The presenter answers through
 * getGroupProductData (product, pictures, price rules, units) and getGroupGoodsData (goods), which
 * recompute the current price tier and redraw through initProductView. GroupType 1 shows a list
 * where every goods carries its own quantity; any other type shows a grid of spec buttons with one
 * selected goods edited by the CounterView. The buy button's state comes from initPayStatus plus
 * the presenter's limit answer in getGroupIsLimit, and login or order-submitted events reload the
 * details.
 */
package com.example.ecrbtb.mvp.group_list;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.example.ecrbtb.event.UpdateGroupSuccessEvent;
import com.example.ecrbtb.listener.IChangeCoutCallback;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.holder.NetworkImageHolderView;
import com.example.ecrbtb.mvp.group_list.adapter.GroupGoodsAdapter;
import com.example.ecrbtb.mvp.group_list.adapter.GroupParamPagerAdapter;
import com.example.ecrbtb.mvp.group_list.adapter.GroupRulesAdapter;
import com.example.ecrbtb.mvp.group_list.bean.GroupDetailResponse;
import com.example.ecrbtb.mvp.group_list.bean.GroupGoods;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.group_list.bean.GroupPriceRule;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.event.GroupProductParameterEvent;
import com.example.ecrbtb.mvp.group_list.presenter.GroupDetailPresenter;
import com.example.ecrbtb.mvp.group_list.view.IGroupDetailView;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.product_list.ProductListActivity;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CountDownView;
import com.example.ecrbtb.widget.CounterView;
import com.example.ecrbtb.widget.CustomViewPager;
import com.example.ecrbtb.widget.NonScrollGridView;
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

public class GroupDetailActivity extends BaseActivity implements IGroupDetailView {
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.banner)
    ConvenientBanner mBanner;
    @InjectView(R.id.tv_name)
    TextView mTvName;
    @InjectView(R.id.tv_group)
    TextView mTvGroup;
    @InjectView(R.id.tv_start_time)
    TextView mTvStartTime;
    @InjectView(R.id.tv_earnest)
    TextView mTvEarnest;
    @InjectView(R.id.tv_price)
    TextView mTvPrice;
    @InjectView(R.id.tv_group_price)
    TextView mTvGroupPrice;
    @InjectView(R.id.tv_min_quantity)
    TextView mTvMinQuantity;
    @InjectView(R.id.tv_group_info)
    TextView mTvGroupInfo;
    @InjectView(R.id.layout_rv_rules)
    RelativeLayout mLayoutRvRules;
    @InjectView(R.id.rv_rules)
    RecyclerView mRvRules;
    @InjectView(R.id.layout_rv_spec)
    LinearLayout mLayoutRvSpec;
    @InjectView(R.id.layout_grid_rules)
    LinearLayout mLayoutGridRules;
    @InjectView(R.id.tv_spec)
    TextView mTvSpec;
    @InjectView(R.id.rv_spec)
    RecyclerView mRvSpec;
    @InjectView(R.id.grid_rules)
    NonScrollGridView mGridGoodsRules;
    @InjectView(R.id.goods_quantity)
    CounterView mCvGoodsQuantity;
    @InjectView(R.id.tv_unstock)
    TextView mTvUnStok;
    @InjectView(R.id.tv_goods_stock)
    TextView mTvGoodsStok;
    @InjectView(R.id.tv_min_batch)
    TextView mTvMinBatch;
    @InjectView(R.id.tv_unit_convert)
    TextView mTvUnitConvert;
    @InjectView(R.id.net_scroll)
    NestedScrollView mNestedScrollView;
    @InjectView(R.id.tv_supplier_name)
    TextView mTvSupplierName;
    @InjectView(R.id.tv_settletype)
    TextView mTvSettleType;
    @InjectView(R.id.param_tab)
    TabLayout mTabParam;
    @InjectView(R.id.param_viewpager)
    CustomViewPager mViewPagerParam;
    @InjectView(R.id.tv_more_group)
    TextView mTvMoreGroup;
    @InjectView(R.id.tv_share)
    TextView mTvShare;
    @InjectView(R.id.tv_alone_buy)
    TextView mTvAloneBuy;
    @InjectView(R.id.tv_group_buy)
    TextView mTvGroupBuy;


    /**
     * Assigned in initPresenter. initProductView, initPayStatus and onClick all dereference it.
     */
    private GroupDetailPresenter mPresenter;
    private GroupRulesAdapter mRulesAdapter;
    private GroupGoodsAdapter mGoodsAdapter;
    /**
     * Grid adapter built in initView that reads mGroupGoods directly. Replacing that list and
     * calling notifyDataSetChanged is enough to redraw the spec buttons.
     */
    private BaseAdapter mAdapter;
    /**
     * Set first from the intent, then replaced by the first product in each detail response.
     * NowPrice, ToNextQuantity and NextPrice are overwritten by getNowPriceByGroupProduct before
     * drawing.
     */
    private GroupProduct mGroupProduct;
    private List<GroupPriceRule> mGroupPriceRules;
    /**
     * The goods chosen in grid mode. Reloads keep it by matching Id and ProductId, and its
     * GroupItemId picks which details are requested.
     */
    public GroupGoods mSelectGoods;
    private List<GroupGoods> mGroupGoods;
    private List<AuxiliaryUnit> mAuxiliaryUnits;
    /**
     * Chosen by the presenter from mAuxiliaryUnits. When present, its Translated value is the
     * counter's step instead of the goods' Radix.
     */
    private AuxiliaryUnit minAuxiliaryUnit;
    private WebSite webSite;
    private CountDownView countDownView;
    /**
     * Plain Product copy of mGroupProduct, used for the single-purchase detail page and for the
     * supplier links.
     */
    private Product mProduct;


    /**
     * Uses mGroupProduct from the intent, when it is set, to seed the rules adapter, the list
     * adapter and the first drawing of the product. initProductView then calls mPresenter, so the
     * presenter must already exist if a product is present.
     */
    @Override
    protected void initView(ViewDataBinding binding) {
        webSite = MyApplication.getInstance().getWebSite();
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
        //初始化范围价格
        mRulesAdapter = new GroupRulesAdapter(mContext, R.layout.item_group_rules, R.layout.item_group_rules, mGroupPriceRules = new ArrayList<>());
        mRulesAdapter.setLayoutType(1);
        mRvRules.setLayoutManager(new GridLayoutManager(mContext, 3));
        mRulesAdapter.openLoadAnimation(1);
        mRulesAdapter.onAttachedToRecyclerView(mRvRules);
        mRulesAdapter.isFirstOnly(false);
        mRulesAdapter.setGroupProduct(mGroupProduct);
        mRvRules.setAdapter(mRulesAdapter);
        //初始化商品详情标签
        mTabParam.addTab(mTabParam.newTab());
        mTabParam.addTab(mTabParam.newTab());
        // The pager adapter only receives the product known at this point. Later data is broadcast
        // as GroupProductParameterEvent at the end of getGroupProductData.
        mViewPagerParam.setAdapter(new GroupParamPagerAdapter(getSupportFragmentManager(), mGroupProduct));
        mViewPagerParam.setOffscreenPageLimit(2);
        mViewPagerParam.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Asks the CustomViewPager to measure and lay out again after a page switch.
                mViewPagerParam.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //初始化商品多规格
        LinearLayoutManager rulesLayoutManager = new LinearLayoutManager(this);
        rulesLayoutManager.setSmoothScrollbarEnabled(true);
        rulesLayoutManager.setAutoMeasureEnabled(true);
        mRvSpec.setLayoutManager(rulesLayoutManager);
        mRvSpec.setHasFixedSize(true);
        // With nested scrolling off, the spec list moves with the outer NestedScrollView instead
        // of scrolling on its own.
        mRvSpec.setNestedScrollingEnabled(false);
        mRvSpec.setAdapter(mGoodsAdapter = new GroupGoodsAdapter(this, R.layout.item_detail_rules, new ArrayList<>()));
        mGoodsAdapter.setGroupGoodsAdapterListener(new GroupGoodsAdapter.IGroupGoodsAdapter() {
            @Override
            public void changeGroupGoodsQuantity(GroupGoods goods, int quantity, int position) {
                goods.GoodsNumber = quantity;
                // The notify is skipped only when the list is both scrolling and computing layout,
                // because RecyclerView rejects change notifications during layout computation. The
                // quantity is stored on goods either way, so the later order still sees it.
                if (mRvSpec.getScrollState() == RecyclerView.SCROLL_STATE_IDLE || !mRvSpec.isComputingLayout()) {
                    mGoodsAdapter.notifyItemChanged(position, goods);
                }
            }
        });
        mGoodsAdapter.setGroupProduct(mGroupProduct);
        //初始化商品选择多规格
        mGridGoodsRules.setAdapter(mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mGroupGoods != null ? mGroupGoods.size() : 0;
            }

            @Override
            public Object getItem(int position) {
                return mGroupGoods != null ? mGroupGoods.get(position) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final GroupGoods groupGoods = mGroupGoods.get(position);
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_paymodel, parent, false);
                Button payModelBtn = (Button) view.findViewById(R.id.btn_paymodel);
                payModelBtn.setText(groupGoods.SpecValue);
                // The checked goods gets red text and the clicked background; every other goods
                // gets grey text and the plain background.
                if (groupGoods.IsChecked) {
                    payModelBtn.setTextColor(Color.parseColor("#ff4242"));
                    payModelBtn.setBackgroundResource(R.mipmap.ic_button_click_bg);
                } else {
                    payModelBtn.setTextColor(Color.parseColor("#393939"));
                    payModelBtn.setBackgroundResource(R.mipmap.ic_button_bg);
                }
                payModelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured per row. The click selects that goods, reloads its
                        // details and redraws the grid.
                        switchGroupGoods(mGroupGoods, position);
                    }
                });
                return view;
            }
        });
        mTabParam.setupWithViewPager(mViewPagerParam);
        // Strikes through the regular price so it reads as the crossed-out price beside the group
        // price.
        mTvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        initProductView();
    }

    /**
     * Draws every product-derived text and visibility from mGroupProduct, mAuxiliaryUnits and the
     * presenter. It does nothing while mGroupProduct is null, and it is called again after every
     * detail response.
     */
    private void initProductView() {
        if (mGroupProduct != null) {
            mToolbar.setTitle(mGroupProduct.ProductName);
            // The promotion title is appended to the name and coloured red from the name's length
            // onward. Example: name "Tea" and title "Sale" give grey over 0–7 and red over 3–7.
            SpannableString productNameSpan = new SpannableString(mGroupProduct.ProductName + (!StringUtils.isEmpty(mGroupProduct.PromotionTitle) ? mGroupProduct.PromotionTitle : ""));
            if (productNameSpan != null && productNameSpan.length() > 0) {
                productNameSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, productNameSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!StringUtils.isEmpty(mGroupProduct.PromotionTitle)) {
                    productNameSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), !StringUtils.isEmpty(mGroupProduct.ProductName) ? mGroupProduct.ProductName.length() : 0, productNameSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            mTvName.setText(productNameSpan);
            mTvEarnest.setText("¥" + MoneyUtil.convertMoneyFormat(mGroupProduct.Earnest));
            mTvPrice.setText("¥" + MoneyUtil.convertMoneyFormat(mGroupProduct.SalesPrice));
            mTvGroupPrice.setText("¥" + MoneyUtil.convertMoneyFormat(mGroupProduct.NowPrice));
            // Renders as "（N unit成团）", with the unit defaulting to 件 when the product has none.
            mTvMinQuantity.setText("（" + mGroupProduct.GroupQuantity + (StringUtils.isEmpty(mGroupProduct.Unit) ? "件" : mGroupProduct.Unit) + "成团）");
            // A positive status starts a live countdown, to BeginTime when status is 1 and to
            // EndTime otherwise. Status 0 shows StatusContent instead, when there is one.
            if (mGroupProduct.GroupStatus > 0) {
                startCountDown();
            } else if (!StringUtils.isEmpty(mGroupProduct.StatusContent)) {
                mTvStartTime.setText(mGroupProduct.StatusContent);
            }
            StringBuffer grouInfoBuffer = new StringBuffer("已拼" + mGroupProduct.ActualQuantity + (StringUtils.isEmpty(mGroupProduct.Unit) ? "件" : mGroupProduct.Unit));
            // Three wordings are possible. Group reached with a further tier: "再拼X…价格降至". Group
            // reached at the last tier: "当前拼团价". Group not yet reached: "再拼X…享受拼团价". Example: 8
            // joined, GroupQuantity 10, ToNextQuantity 2 gives "已拼8件，再拼2件，享受拼团价¥…".
            if (mGroupProduct.ActualQuantity >= mGroupProduct.GroupQuantity) {
                if (mGroupProduct.ToNextQuantity > 0) {
                    grouInfoBuffer.append("，再拼" + mGroupProduct.ToNextQuantity + (StringUtils.isEmpty(mGroupProduct.Unit) ? "件" : mGroupProduct.Unit) + "，价格降至¥" + MoneyUtil.convertMoneyFormat(mGroupProduct.NextPrice));
                } else {
                    grouInfoBuffer.append("，当前拼团价¥" + MoneyUtil.convertMoneyFormat(mGroupProduct.NowPrice));
                }
            } else {
                grouInfoBuffer.append("，再拼" + mGroupProduct.ToNextQuantity + (StringUtils.isEmpty(mGroupProduct.Unit) ? "件" : mGroupProduct.Unit) + "，享受拼团价¥" + MoneyUtil.convertMoneyFormat(mGroupProduct.NextPrice));
            }
            SpannableString grouInfoSpan = new SpannableString(grouInfoBuffer);
            grouInfoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, grouInfoBuffer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Marks every ¥ sign and number red. Matches come left to right, so indexOf from the
            // end of the previous match finds each match's own position. In "已拼8件，再拼2件…" the 8,
            // the 2, the ¥ and the price are highlighted in turn.
            Pattern p = Pattern.compile("(¥)|([0-9]\\d*\\.?\\d*)|(0\\.\\d*[0-9])");
            Matcher m = p.matcher(grouInfoBuffer);
            int fromIndex = 0;
            while (m.find()) {
                String group = m.group();
                int thisIndex = grouInfoBuffer.indexOf(group, fromIndex);
                fromIndex = thisIndex + group.length();
                grouInfoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), thisIndex, fromIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mTvGroupInfo.setText(grouInfoSpan);
            // Type 1 shows the per-goods quantity list; any other type shows the spec grid with
            // the single counter.
            if (mGroupProduct.GroupType == 1) {
                mLayoutRvSpec.setVisibility(View.VISIBLE);
                mLayoutGridRules.setVisibility(View.GONE);
            } else {
                mLayoutGridRules.setVisibility(View.VISIBLE);
                mLayoutRvSpec.setVisibility(View.GONE);
            }
            // A BuyMinQuantity of zero or less is shown as 1.
            mTvMinBatch.setText((mGroupProduct.BuyMinQuantity > 0 ? mGroupProduct.BuyMinQuantity : 1) + (StringUtils.isEmpty(mGroupProduct.Unit) ? "件" : mGroupProduct.Unit));
            // The conversion line appears only when there is more than one auxiliary unit;
            // otherwise the text is cleared.
            if (mAuxiliaryUnits != null && mAuxiliaryUnits.size() > 1) {
                String mConverUnit = CommonUtils.getUnitConversion(mAuxiliaryUnits, StringUtils.isEmpty(mGroupProduct.Unit) ? "件" : mGroupProduct.Unit);
                mTvUnitConvert.setText("单位换算：" + mConverUnit);
            } else {
                mTvUnitConvert.setText("");
            }
            initPayStatus(mPresenter.isCanBuy(mGroupProduct));
        }
    }

    /**
     * Checks run in a fixed order: ended (0), upcoming (1), not logged in, no purchase right.
     * Otherwise the presenter's limit check runs and its answer returns through getGroupIsLimit to
     * initGroupStatus. Ended and upcoming stay clickable so onClick can show a toast, while
     * no-right disables the button.
     */
    private void initPayStatus(boolean isCanBuy) {
        if (mGroupProduct.GroupStatus == 0) {
            //已结束
            mTvGroupBuy.setText("已结束");
            mTvGroupBuy.setTextColor(getResources().getColor(R.color.text_gray));
            mTvGroupBuy.setBackgroundColor(getResources().getColor(R.color.text_gray_bg));
            mTvGroupBuy.setClickable(true);
        } else if (mGroupProduct.GroupStatus == 1) {
            //即将开始
            mTvGroupBuy.setText("即将开始");
            mTvGroupBuy.setTextColor(getResources().getColor(R.color.white));
            mTvGroupBuy.setBackgroundColor(getResources().getColor(R.color.text_red));
            mTvGroupBuy.setClickable(true);
        } else if (!mPresenter.isLogin()) {
            //未登录
            mTvGroupBuy.setText(getString(R.string.not_login));
            mTvGroupBuy.setTextColor(getResources().getColor(R.color.white));
            mTvGroupBuy.setBackgroundColor(getResources().getColor(R.color.text_red));
            mTvGroupBuy.setClickable(true);
        } else if (!isCanBuy) {
            //无购买权限
            mTvGroupBuy.setText(getString(R.string.no_authority_purchase));
            mTvGroupBuy.setTextColor(getResources().getColor(R.color.text_gray));
            mTvGroupBuy.setBackgroundColor(getResources().getColor(R.color.text_gray_bg));
            mTvGroupBuy.setClickable(false);
        } else {
            //正常 检查是否限购
            mPresenter.isLimit(mGroupProduct);
        }
    }


    /**
     * Final step of the buy button state, reached only from the presenter's limit answer. The
     * limited case greys the button out and makes it unclickable.
     */
    private void initGroupStatus(boolean isLimit) {
        if (isLimit) {
            //达到限购数量
            mTvGroupBuy.setText(getString(R.string.amount_of_purchase));
            mTvGroupBuy.setTextColor(getResources().getColor(R.color.text_gray));
            mTvGroupBuy.setBackgroundColor(getResources().getColor(R.color.text_gray_bg));
            mTvGroupBuy.setClickable(false);
        } else {
            //未达到限购数量
            mTvGroupBuy.setText("一键拼团");
            mTvGroupBuy.setTextColor(getResources().getColor(R.color.white));
            mTvGroupBuy.setBackgroundColor(getResources().getColor(R.color.text_red));
            mTvGroupBuy.setClickable(true);
        }

    }

    /**
     * Configures the single counter for mSelectGoods in grid mode. mSelectGoods and mGroupProduct
     * must both be non-null, because both are dereferenced here.
     */
    private void initGoodsQuantity() {
        //初始化数量选择控件
        //计入预估价的最小数量 = 拼团商品的最小起购数量
        int billMinBatch = (mGroupProduct != null && mGroupProduct.BuyMinQuantity > 0 ? mGroupProduct.BuyMinQuantity : 1);
        //计入预估价的最大数量
        //a.拼团商品没有设置最大数量 取拼团库存量
        //a.拼团商品设置了最大数量     取拼团最大购买量
        int billMaxBatch = (mGroupProduct != null && mGroupProduct.BuyMaxQuantity > 0 && mGroupProduct.BuyMaxQuantity < mSelectGoods.GroupStock ? mGroupProduct.BuyMaxQuantity : mSelectGoods.GroupStock);
        // The step is the smallest auxiliary unit's Translated value, else the goods' Radix when
        // positive, else 1.
        int radix = minAuxiliaryUnit != null ? minAuxiliaryUnit.Translated : (mSelectGoods.Radix > 0 ? mSelectGoods.Radix : 1);
        int minBatch = CommonUtils.getMinimumBatch(billMinBatch, radix);
        mCvGoodsQuantity.setMinValue(0);
        mCvGoodsQuantity.setBatchNumber(minBatch);
        mCvGoodsQuantity.setMaxValue(billMaxBatch);
        mCvGoodsQuantity.setRadixValue(radix);
        mCvGoodsQuantity.setUnit(StringUtils.isEmpty(mGroupProduct.Unit) ? "件" : mGroupProduct.Unit);
        mCvGoodsQuantity.setAuxiliaryUnits(mAuxiliaryUnits);
        mCvGoodsQuantity.setCallback(new IChangeCoutCallback() {
            @Override
            public void changeCount(int count) {
                // Writing the count back into mSelectGoods is what onClick later submits for
                // grid-mode orders.
                mSelectGoods.GoodsNumber = count;
            }

            @Override
            public boolean checkCanChange() {
                return true;
            }
        });
        mTvGoodsStok.setText("库存:" + mSelectGoods.GroupStock + (StringUtils.isEmpty(mGroupProduct.Unit) ? "件" : mGroupProduct.Unit));
        // Treated as out of stock when stock is zero or less, or below the minimum batch. Example:
        // BuyMinQuantity 5 with stock 3 hides the counter, shows the unstock label and resets the
        // count to 0.
        if (mSelectGoods.GroupStock <= 0 || (billMinBatch > 0 && mSelectGoods.GroupStock < billMinBatch)) {
            mTvUnStok.setVisibility(View.VISIBLE);
            mCvGoodsQuantity.setVisibility(View.GONE);
            mCvGoodsQuantity.setCountValue(0);
        } else {
            mCvGoodsQuantity.setVisibility(View.VISIBLE);
            mTvUnStok.setVisibility(View.GONE);
            mCvGoodsQuantity.setCountValue(mSelectGoods != null ? mSelectGoods.GoodsNumber : 0);
        }
    }

    /**
     * Checks only the goods at position and makes it mSelectGoods, then requests details for its
     * GroupItemId and redraws the grid. A position outside the list unchecks everything and leaves
     * mSelectGoods unchanged.
     */
    public void switchGroupGoods(List<GroupGoods> datas, int position) {
        for (int i = 0; i < datas.size(); i++) {
            if (i == position) {
                datas.get(i).IsChecked = true;
                mSelectGoods = datas.get(i);
            } else {
                datas.get(i).IsChecked = false;
            }
        }
        initDetailData();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // The product is optional in the intent. Without "product_data", mGroupProduct stays null
        // and initDetailData sends no request.
        if (intent.hasExtra("product_data")) {
            mGroupProduct = intent.getParcelableExtra("product_data");
            mProduct = getProductByGroupProduct(mGroupProduct);
        }
    }

    /**
     * Requests details for the selected goods' GroupItemId when one is selected, otherwise for the
     * product's own GroupItemId. Nothing is sent while mGroupProduct is null.
     */
    private void initDetailData() {
        if (mGroupProduct != null)
            mPresenter.requestDetailData(mGroupProduct, mSelectGoods != null ? mSelectGoods.GroupItemId : mGroupProduct.GroupItemId);
    }

    @Override
    protected void initData() {
        super.initData();
        initDetailData();
    }

    /**
     * Maps the group product onto a Product for the single-purchase and supplier screens. A null
     * input returns an empty Product, and both SupplierId and FKId come from FKId.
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
     * Finds the price tier for ActualQuantity and stores NowPrice, the quantity still needed for
     * the next tier, and that tier's price. Rules are scanned in list order and the first match
     * wins; a MaxQuantity of 0 means the tier has no upper bound. Nothing changes when the rule
     * list is null or empty.
     */
    private void getNowPriceByGroupProduct(GroupProduct groupProduct, List<GroupPriceRule> pricerules) {
        if (groupProduct != null && pricerules != null && !pricerules.isEmpty()) {
            //拼团数量
            int groupactualquantity = groupProduct.ActualQuantity;

            // Defaults to the first rule, so a quantity below every range gets the first price,
            // with that rule's own minimum as the next target.
            GroupPriceRule minPriceRule = pricerules.get(0);

            double nowprice = minPriceRule.Price;
            int toNextQuantity = minPriceRule.MinQuantity;
            double nextPrice = minPriceRule.Price;

            int i = 0;
            for (GroupPriceRule price : pricerules) {
                //最小数量
                int mixguantity = price.MinQuantity;
                //最大数量
                int maxguantity = price.MaxQuantity;
                //当取值在区间时
                if ((mixguantity < groupactualquantity && groupactualquantity < maxguantity)
                        //最小取值
                        || groupactualquantity == mixguantity
                    //最大取值
                        || (groupactualquantity == maxguantity && maxguantity != 0)
                    //取值大于最小区间
                        || (mixguantity < groupactualquantity && maxguantity == 0)
                ) {
                    nowprice = price.Price;
                    //判断是否最后一个
                    if (i < pricerules.size() - 1) {
                        GroupPriceRule nextPriceRule = pricerules.get(i + 1);
                        toNextQuantity = nextPriceRule.MinQuantity;
                        nextPrice = nextPriceRule.Price;
                    } else {
                        toNextQuantity = 0;
                    }
                    break;
                }
                i++;
            }
            groupProduct.NowPrice = nowprice;
            // A target of 0 marks the last tier and zeroes both values. Otherwise the remaining
            // count is the target minus the quantity already joined.
            groupProduct.ToNextQuantity = toNextQuantity == 0 ? 0 : toNextQuantity - groupactualquantity;
            groupProduct.NextPrice = toNextQuantity == 0 ? 0 : nextPrice;
        }
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        //透明状态栏
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        // 自定义颜色
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        // Also stores the presenter in mPresenter for the view code to use.
        return mPresenter = new GroupDetailPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_group_detail;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    public Context getGroupDetailContext() {
        return mContext;
    }

    @Override
    public void showNetError() {
        // Both error callbacks first show a toast, then switch to the error page, where
        // retryLoading can request again.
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
        // Retrying repeats the same request as initData, honouring the currently selected goods.
        initDetailData();
    }

    /**
     * Order matters. The product and rules are replaced and the price tier computed before
     * initProductView draws the texts. The event is posted last so the parameter pages receive the
     * final product.
     */
    @Override
    public void getGroupProductData(GroupDetailResponse detailResponse) {

        // When the response carries no product, the previous product and its Product copy stay in
        // use.
        if (detailResponse.GroupProduct != null && !detailResponse.GroupProduct.isEmpty()) {
            mGroupProduct = detailResponse.GroupProduct.get(0);
            mProduct = getProductByGroupProduct(mGroupProduct);
        }
        if (detailResponse.Pics != null && !detailResponse.Pics.isEmpty()) {
            setGroupProductBanner(mPresenter.getGroupProductBanner(detailResponse.Pics));
        }
        mAuxiliaryUnits = detailResponse.AuxiliaryUnit;
        mGroupPriceRules = detailResponse.Pricerules;
        minAuxiliaryUnit = mPresenter.getMinAuxiliaryUnit(mAuxiliaryUnits);
        if (mRulesAdapter != null) {
            mRulesAdapter.setGroupProduct(mGroupProduct);
            mRulesAdapter.setNewData(mGroupPriceRules);
        }
        // The tier row is shown only when there is more than one price rule.
        mLayoutRvRules.setVisibility(mGroupPriceRules != null && mGroupPriceRules.size() > 1 ? View.VISIBLE : View.GONE);
        //设置拼团时的实际拼团价
        getNowPriceByGroupProduct(mGroupProduct,mGroupPriceRules);
        if (mGoodsAdapter != null) {
            mGoodsAdapter.setAuxiliaryUnits(mAuxiliaryUnits,minAuxiliaryUnit);
            mGoodsAdapter.setGroupProduct(mGroupProduct);
        }
        // The site name is preferred when configured, and the shop name from the response is used
        // otherwise.
        mTvSupplierName.setText(webSite != null && !TextUtils.isEmpty(webSite.SiteName) ? webSite.SiteName : detailResponse.ShopName);
        mTvSettleType.setText("");
        initProductView();
        EventBus.getDefault().post(new GroupProductParameterEvent(mGroupProduct));
    }

    /**
     * List mode hands the goods to the adapter. Grid mode selects the first goods on the first
     * load, then re-checks the goods whose Id and ProductId match the current selection and adopts
     * that fresh object, so stock and numbers come from the new data. When nothing matches,
     * mSelectGoods keeps the old object and no button is checked.
     */
    @Override
    public void getGroupGoodsData(List<GroupGoods> groupGoods, boolean isMultiSpec) {
        mGroupGoods = groupGoods;
        if (mGroupGoods != null && !mGroupGoods.isEmpty()) {
            if (mGroupProduct.GroupType == 1) {
                mGoodsAdapter.setNewData(mGroupGoods);
            } else {
                if (mSelectGoods == null) {
                    mSelectGoods = mGroupGoods.get(0);
                }
                for (GroupGoods goods : groupGoods) {
                    if ((goods.Id == mSelectGoods.Id)
                            && goods.ProductId == mSelectGoods.ProductId) {
                        goods.IsChecked = true;
                        mSelectGoods = goods;
                    } else {
                        goods.IsChecked = false;
                    }
                }
                initGoodsQuantity();
                mAdapter.notifyDataSetChanged();
            }
            // Scrolls back to the top whenever new goods arrive.
            mNestedScrollView.smoothScrollTo(0, 0);

        }
        // The spec label follows the presenter's flag even when the goods list is empty.
        mTvSpec.setVisibility(isMultiSpec ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getGroupIsLimit(boolean isLimit) {
        initGroupStatus(isLimit);
    }


    /**
     * Clicking a banner page opens the image browser with the full list and the clicked position.
     * Automatic turning every 5000 ms starts only when there is more than one picture.
     */
    public void setGroupProductBanner(final ArrayList<String> bannerList) {
        // 默认网络图片集合
        mBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, bannerList).setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                .setPageTransformer(new ZoomOutTranformer()).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext, ImageBrowseActivity.class);
                intent.putStringArrayListExtra("images", bannerList);
                intent.putExtra("position", position);
                startActivityWithAnimation(intent);
            }
        });
        //设置可以轮播
        if (bannerList.size() > 1) {
            mBanner.startTurning(5000);
        }
    }

    /**
     * Replaces any running timer so only one countdown writes into mTvStartTime. It counts to
     * BeginTime for an upcoming group and to EndTime otherwise, ticking once per 1000 ms.
     */
    public void startCountDown() {
        if (countDownView != null) {
            countDownView.cancel();
        }
        long distancemMillis = DateUtils.getDateTimeDistance(DateUtils.getCurrentDateAndTime(), DateUtils.dateToString4(mGroupProduct.GroupStatus == 1 ? mGroupProduct.BeginTime : mGroupProduct.EndTime));
        countDownView = new CountDownView(distancemMillis, 1000, mTvStartTime);
        countDownView.setCountDownTimeListener(new CountDownView.CountDownTimeListener() {
            @Override
            public SpannableString getSpannableStringByMillisTime(long millisTime) {
                String timeExpend = "剩余" + DateUtils.getTimeExpend(millisTime) + (mGroupProduct.GroupStatus == 1 ? "开团" : "结束");
                SpannableString millisTimeSpan = new SpannableString(timeExpend);
                millisTimeSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, timeExpend.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Highlights numbers that start with a non-zero digit, so in "05" only the 5 turns
                // red and "00" stays grey.
                Pattern p = Pattern.compile("([1-9]\\d*\\.?\\d*)|(0\\.\\d*[1-9])");
                Matcher m = p.matcher(timeExpend);
                int fromIndex = 0;
                while (m.find()) {
                    String group = m.group();
                    int thisIndex = timeExpend.indexOf(group, fromIndex);
                    fromIndex = thisIndex + group.length();
                    millisTimeSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), thisIndex, fromIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                return millisTimeSpan;
            }

            @Override
            public void onTimerFinishe() {
                // When time runs out the details are requested again, so the status, texts and buy
                // button refresh.
                initDetailData();
            }
        });
        // A distance of zero or less leaves the timer created but not started.
        if (distancemMillis > 0) {
            countDownView.start();
        }
    }

    @Override
    public void showLoadingPage() {
        // Page state codes passed to the base class: 1 is loading, 0 is normal content, 2 is the
        // error page.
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
     * Opens the order confirmation screen with the presenter's order under the extra key
     * "oder_data".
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

    @Override
    protected void onStop() {
        super.onStop();
        // Stops banner auto-turning while the screen is not visible.
        mBanner.stopTurning();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so it no longer fires ticks or reloads for a destroyed screen.
        if (countDownView != null) {
            countDownView.cancel();
        }
        overridePendingTransition(R.anim.bottom_exit, 0);
    }


    /**
     * Configures the global ImageLoader with memory and disk caching, a placeholder for empty
     * URIs, MD5 file names on disk and LIFO task order, so the most recently requested images load
     * first.
     */
    private void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty_page)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        //Application 全局Context
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);

    }

    /**
     * One handler for every bound click, dispatched on the view id.
     */
    @OnClick({R.id.tv_more_group, R.id.tv_share, R.id.tv_alone_buy, R.id.tv_group_buy, R.id.layout_all_product, R.id.layout_in_shop})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_more_group:
                // The event is posted before the group list opens, and this screen then finishes.
                EventBus.getDefault().post(new UpdateGroupSuccessEvent());
                startActivityWithAnimation(new Intent(mContext, GroupListActivity.class));
                finishActivityWithAnimaion();
                break;
            case R.id.tv_share:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, mGroupProduct.ProductName);
                // The share text is the name, a newline and the share URL. BASE_URL is prefixed
                // unless the URL already contains it, and the URL part is empty when there is
                // none.
                shareIntent.putExtra(Intent.EXTRA_TEXT, mGroupProduct.ProductName + "\n" + (!TextUtils.isEmpty(mGroupProduct.ShareUrl) ? (mGroupProduct.ShareUrl.contains(Constants.BASE_URL) ? mGroupProduct.ShareUrl : Constants.BASE_URL + mGroupProduct.ShareUrl) : ""));
                shareIntent.setType("text/plain");
                //设置分享列表的标题，并且每次都显示分享列表
                startActivity(Intent.createChooser(shareIntent, "分享到"));
                break;
            case R.id.tv_alone_buy:
                startDetail(mProduct);
                break;
            // Checks run in this order: login, ended, upcoming, on sale (ProductStatus 1 and
            // Shelved 1). The goods are then collected: all list goods for type 1, only the
            // selected goods for type 2. The presenter's quantity check returns a negative value
            // below the minimum, a positive value above the maximum, and 0 to submit. The result
            // comes back in confirmGroupOrder or showResponseError.
            case R.id.tv_group_buy:
                if (!mPresenter.isLogin()) {
                    startActivityWithAnimation(new Intent(mContext, LoginActivity.class));
                    return;
                }
                if (mGroupProduct.GroupStatus == 0) {
                    showToast("活动已结束！");
                    return;
                }
                if (mGroupProduct.GroupStatus == 1) {
                    showToast((!StringUtils.isEmpty(mGroupProduct.StatusContent) ? mGroupProduct.StatusContent : "活动即将开始") + "，敬请关注！");
                    return;
                }
                if (mGroupProduct.ProductStatus == 1 && mGroupProduct.Shelved == 1) {
                    List<GroupGoods> goodsList = new ArrayList<>();
                    if (mGroupProduct.GroupType == 1 && mGoodsAdapter != null) {
                        goodsList.addAll(mGoodsAdapter.getData());
                    } else if (mGroupProduct.GroupType == 2 && mSelectGoods != null) {
                        goodsList.add(mSelectGoods);
                    }
                    if (mPresenter.getGoodsNumber(goodsList) == 0) {
                        showToast(R.string.empty_order);
                        return;
                    }
                    int checkQuantity = mPresenter.checkGroupQuantity(mGroupProduct, goodsList);
                    if (checkQuantity < 0) {
                        showToast("拼团数量不满足最小购买数量");
                        return;
                    } else if (checkQuantity > 0) {
                        showToast("拼团数量不满足最大购买数量");
                        return;
                    }
                    mPresenter.commitGroupOrderData(mGroupProduct, goodsList);
                } else {
                    showToast("该商品已经下架或删除，暂不能购买！");
                }
                break;
            case R.id.layout_all_product:
                Intent allItent = new Intent(mContext, ProductListActivity.class);
                // Both supplier links use SupplierId from mProduct, which getProductByGroupProduct
                // fills from FKId.
                allItent.putExtra("sid", mProduct.SupplierId);
                startActivityWithAnimation(allItent);
                break;
            case R.id.layout_in_shop:
                startWebUrlOrActivity(Constants.BASE_URL + "Supplier/Default.aspx?sid=" + mProduct.SupplierId);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isonKeyDown;
        // Back always finishes with the exit animation and consumes the key. Every other key goes
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivityWithAnimaion();
            isonKeyDown = true;
        } else {
            isonKeyDown = super.onKeyDown(keyCode, event);
        }
        return isonKeyDown;
    }


    /**
     * A login change reloads the details on the main thread, so permissions, limits and prices are
     * fetched again for the new account.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull LoginStatusEvent event) {
        initDetailData();
    }

    /**
     * After a group order is submitted, the details are reloaded so joined quantity, tier and
     * limit show the new state.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull GroupOrderSubmitSuccessEvent event) {
        initDetailData();
    }

}
