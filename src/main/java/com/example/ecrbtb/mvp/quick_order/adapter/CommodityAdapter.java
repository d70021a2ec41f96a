/*
 * Renders each product row of a quick-order list and keeps its cart counter in step with the
 * product's purchase limits. The tag lists passed to setProductTagDataList are matched against
 * each product when it is bound, and the matches drive the price, the counter bounds and the tag
 * icons. A full bind (convert) draws the image, name and stock text and then calls convertItem. A
 * payload-only bind calls convertItem alone. Counter changes and clicks go to the
 * IChangeProductListener, which also supplies normal prices and panic-buy goods, so it must be set
 * before any row is bound.
 */
package com.example.ecrbtb.mvp.quick_order.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.IChangeCoutCallback;
import com.example.ecrbtb.mvp.category.adapter.IChangeProductListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CounterView;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表
 */
public class CommodityAdapter extends BaseQuickAdapter<Product, BaseViewHolder> {
    /**
     * convertItem calls getPanicGoods and getProductPrice on this listener directly, so it must be
     * set before rows bind; the click and counter callbacks check it for null.
     */
    private IChangeProductListener mListener;
    private Context mContext;
    /**
     * These tag lists stay null until setProductTagDataList is called, and they are looked up per
     * product on every bind.
     */
    private List<Gift> mGiftList;
    private List<GroupProduct> mGroupProductList;//团购品
    private List<GroupProduct> mPreSaleProductList;//预售品
    private List<PanicBuyProduct> mPanicBuyProductList;
    private List<Promotion> mPromotionList;
    private List<Coupons> mCouponList;

    /**
     * The context is kept for colour resources and dp-to-pixel conversion when rows are bound.
     */
    public CommodityAdapter(Context context, int layoutResId, List<Product> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    /**
     * 设置商品标签列表数据
     */
    public void setProductTagDataList(boolean isLoadMore, List<Gift> giftList, List<GroupProduct> groupList,
                                         List<GroupProduct> preSaleList, List<PanicBuyProduct> panicBuyList,
                                         List<Promotion> promotionList, List<Coupons> couponsList) {
        // On load-more each list is created if needed and the new page is appended, so addAll
        // requires every argument to be non-null; otherwise the caller's lists replace the old
        // references outright.
        if (isLoadMore) {
            if (this.mGiftList == null) this.mGiftList = new ArrayList<>();
            this.mGiftList.addAll(giftList);
            if (this.mGroupProductList == null) this.mGroupProductList = new ArrayList<>();
            this.mGroupProductList.addAll(groupList);
            if (this.mPreSaleProductList == null) this.mPreSaleProductList = new ArrayList<>();
            this.mPreSaleProductList.addAll(preSaleList);
            if (this.mPanicBuyProductList == null) this.mPanicBuyProductList = new ArrayList<>();
            this.mPanicBuyProductList.addAll(panicBuyList);
            if (this.mPromotionList == null) this.mPromotionList = new ArrayList<>();
            this.mPromotionList.addAll(promotionList);
            if (this.mCouponList == null) this.mCouponList = new ArrayList<>();
            this.mCouponList.addAll(couponsList);

        } else {
            this.mGiftList = giftList;
            this.mGroupProductList = groupList;
            this.mPreSaleProductList = preSaleList;
            this.mPanicBuyProductList = panicBuyList;
            this.mPromotionList = promotionList;
            this.mCouponList = couponsList;
        }
    }

    public void setIAddProductListener(IChangeProductListener listener) {
        this.mListener = listener;
    }

    private void convertItem(BaseViewHolder helper, final Product item) {
        // Each lookup searches the matching tag list for an entry belonging to this product; a
        // null result means the product has no such tag.
        final Gift getGift = CommonUtils.getGift(mGiftList, item);
        final GroupProduct getGroupProduct = CommonUtils.getGroup(mGroupProductList, item);
        final GroupProduct getPreSaleProduct = CommonUtils.getPreSale(mPreSaleProductList, item);
        final PanicBuyProduct getPanicBuyProduct = CommonUtils.getPanicBuy(mPanicBuyProductList, item);
        final PanicBuyGoods panicBuyGoods = mListener.getPanicGoods(getPanicBuyProduct, item);
        final Promotion getPromotion = CommonUtils.getPromotion(mPromotionList, item);
        final Coupons getCoupons = CommonUtils.getCoupons(mCouponList, item);

        // Price priority is group-buy, then pre-sale, then panic-buy, then the listener's normal
        // price; for example, a product with both a pre-sale and a panic-buy entry shows the
        // pre-sale price.
        helper.setText(R.id.tv_price, getGroupProduct != null || getPreSaleProduct != null
                ? "¥" + MoneyUtil.convertMoneyFormat(getGroupProduct != null ? getGroupProduct.Price : getPreSaleProduct.Price)
                : getPanicBuyProduct != null ? "¥" + MoneyUtil.convertMoneyFormat(getPanicBuyProduct.Price) : mListener.getProductPrice(item));

        final CounterView counterView = helper.getView(R.id.cart_num);
        //计算安全库存
        double stock = item.Stock - item.VirtualStock;//商品库存
        //计算最小起订量下限值
        int minValue = panicBuyGoods != null ? panicBuyGoods.MinQuantity : item.MinQuantity > 0 ? item.MinQuantity : 1;
        //计算购物车上限值
        int maxValue = panicBuyGoods != null
                ? panicBuyGoods.MaxQuantity < (panicBuyGoods.Quantity - panicBuyGoods.BuyQuantity) ? panicBuyGoods.MaxQuantity : panicBuyGoods.Quantity - panicBuyGoods.BuyQuantity
                : item.ZeroStockBuy == 0 ? (stock > 0 ? (int) (stock) : 0) : Integer.MAX_VALUE;
        //计算最小递增量
        int radixValue = panicBuyGoods == null ? item.Radix > 0 ? item.Radix : 1 : 1;
        //计算最小起订量商品值
        int batchValue = CommonUtils.getMinimumBatch(minValue, radixValue);
        //设置最小起订量下限值[0]
        counterView.setMinValue(0);
        //设置最小起订量
        counterView.setBatchNumber(batchValue);
        //设置计量单位
        counterView.setUnit(item.Unit);
        //设置购物车上限值[maxValue]
        counterView.setMaxValue(maxValue);
        //设置最小递增量
        counterView.setRadixValue(radixValue);
        //设置辅助单位
        counterView.setAuxiliaryUnits(item.AuxiliaryUnits);

        // The callback captures this row's item and panic-buy match, so it has to be set again on
        // every bind.
        counterView.setCallback(new IChangeCoutCallback() {
            @Override
            public void changeCount(int value) {
                //获取加减差值
                int offset = value - (item.ProductNum > 0 ? item.ProductNum : item.CartCount);
                // Both counts are overwritten before the listener runs, so the next change is
                // measured from this value.
                item.ProductNum = value;
                item.CartCount = value;
                if (mListener != null)
                    mListener.changeProductNum(counterView.findViewById(R.id.et_count), item, getPanicBuyProduct, offset);
            }

            @Override
            public boolean checkCanChange() {
                // Without a listener, changes are always allowed.
                return mListener != null ? mListener.canChangeProductNum(item) : true;
            }
        });

        //判断是否下架或无货
        if (item.Shelved == 0
                || ((item.Stock <= 0 || item.Stock < item.MinQuantity) && item.ZeroStockBuy == 0)) {
            helper.setVisible(R.id.tv_stock, false);
            helper.setVisible(R.id.linear_num, false);//List视图文字描述
            helper.setVisible(R.id.tv_invalid, true);
            helper.setVisible(R.id.ic_invalid, true);
            helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.text_gray));
            helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.text_gray));
            // When a product is both off-shelf and out of stock, the off-shelf text wins.
            if (item.Shelved == 0) {
                helper.setText(R.id.tv_invalid, "已下架");
            } else {
                helper.setText(R.id.tv_invalid, "无货");
            }
        } else {
            //设置购物车数量
            counterView.setCountValue(item.ProductNum > 0 ? item.ProductNum : item.CartCount);
            helper.setVisible(R.id.tv_invalid, false);
            helper.setVisible(R.id.ic_invalid, false);
            // A count of 0 or less shows the add button in place of the counter.
            if (counterView.getCountValue() <= 0) {
                helper.setVisible(R.id.cart_num, false);
                helper.setVisible(R.id.btn_add, true);
            } else {
                helper.setVisible(R.id.cart_num, true);
                helper.setVisible(R.id.btn_add, false);
            }
            helper.setVisible(R.id.tv_stock, true);
            // The text description row is hidden for group-buy and pre-sale items.
            helper.setVisible(R.id.linear_num, getGroupProduct == null && getPreSaleProduct == null);//List视图文字描述
            helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.text_black));
            helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.text_red));
        }

        // Only one of the group, pre-sale and panic-buy icons shows, in that priority order.
        // Promotion and coupon icons can both show, but only when none of those three apply. The
        // gift icon is independent of the others.
        helper.setVisible(R.id.ic_gift, getGift != null);
        helper.setVisible(R.id.ic_groupbuy, getGroupProduct != null);
        helper.setVisible(R.id.ic_preSale, getGroupProduct == null && getPreSaleProduct != null);
        helper.setVisible(R.id.ic_panicbuy, getGroupProduct == null && getPreSaleProduct == null && getPanicBuyProduct != null);
        helper.setVisible(R.id.ic_promotion, getGroupProduct == null && getPreSaleProduct == null && getPanicBuyProduct == null && getPromotion != null);
        helper.setVisible(R.id.ic_couppon, getGroupProduct == null && getPreSaleProduct == null && getPanicBuyProduct == null && getCoupons != null);
        // The icon container is shown whenever any tag matched.
        helper.setVisible(R.id.layout_ic_discount, getGift != null || getGroupProduct != null
                || getPreSaleProduct != null || getPanicBuyProduct != null || getPromotion != null || getCoupons != null);
        // The listener receives the adapter position at click time, not the position at bind time.
        helper.setOnClickListener(R.id.btn_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.addProductNum(helper.getAdapterPosition(), v, item, getPanicBuyProduct);
            }
        });

        helper.setOnClickListener(R.id.simple_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Before the detail page opens, the item itself is marked as a panic buy with
                    // that entry's id, so the mark stays on the product object.
                    if (getPanicBuyProduct != null) {
                        item.DiscountType = 2;//设置为抢购类型
                        item.DiscountId = getPanicBuyProduct.Id;//设置抢购ID
                    }
                    mListener.startDetailActivity(item, getGroupProduct, getPreSaleProduct);
                }
            }
        });

        helper.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This mirrors the image click: tapping the name also marks panic-buy items before
                // opening the detail page.
                if (mListener != null) {
                    if (getPanicBuyProduct != null) {
                        item.DiscountType = 2;//设置为抢购类型
                        item.DiscountId = getPanicBuyProduct.Id;//设置抢购ID
                    }
                    mListener.startDetailActivity(item, getGroupProduct, getPreSaleProduct);
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, final Product item) {
        //商品图片
        SquareDraweeView draweeView = helper.getView(R.id.simple_view);
        // The image is requested at 70dp square, converted to pixels.
        CommonUtils.setDraweeViewImage(draweeView, item.DefaultPic, CommonUtils.dip2px(mContext, 70), CommonUtils.dip2px(mContext, 70));

        // A null or empty product name becomes an empty string, so the span range below is never
        // negative.
        String value = !StringUtils.isEmpty(item.ProductName)
                ? "" + item.ProductName : "";

        SpannableString productStr = new SpannableString(value);
        productStr.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_black)),
                0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //商品名称
        helper.setText(R.id.tv_name, productStr);

        //库存量
        helper.setText(R.id.tv_stock, item.StockText);
        //设置价格、购物车数量及标签
        convertItem(helper, item);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // Without payloads this does a full bind through convert; with payloads only price,
        // counter and tags are refreshed, and the image and name are left as they are.
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // 防止数据源越界
            if (mData != null && position < mData.size()) {
                // The size check skips positions that are no longer in the data, for example after
                // the list has shrunk.
                convertItem(holder, mData.get(position));
            }
        }
    }
}
