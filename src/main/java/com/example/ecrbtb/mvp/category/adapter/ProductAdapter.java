/*
 * Binds Product rows in a list, showing price, a quantity counter with stock and promotion limits,
 * availability text and promotion badges, and forwards taps and count changes to an
 * IChangeProductListener. Promotion data lives in six lists set by setProductTagDataList, and
 * convertItem looks each product up in them on every bind. convert fills the image, name and stock
 * text and then calls convertItem. onBindViewHolder with a non-empty payload reruns only
 * convertItem, so a partial refresh updates price, counter and badges without reloading the image.
 * The listener must be set before any row is bound, because convertItem calls it for panic-buy
 * goods and price without a null check.
 */
package com.example.ecrbtb.mvp.category.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.IChangeCoutCallback;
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

public class ProductAdapter extends BaseQuickAdapter<Product, BaseViewHolder> {

    /**
     * The promotion lists stay null until setProductTagDataList runs, and the CommonUtils lookups
     * receive them as they are.
     */
    private List<Gift> mGiftList;//赠品促销信息

    private List<GroupProduct> mGroupProductList;//组合商品促销信息
    private List<GroupProduct> mPreSaleProductList;//预售商品促销信息
    private List<PanicBuyProduct> mPanicBuyProductList;//抢购商品促销信息
    private List<Promotion> mPromotionList;//优惠促销信息
    private List<Coupons> mCouponList;//优惠券促销信息

    /**
     * Supplies panic-buy goods and the fallback price, and receives count changes and taps.
     */
    private IChangeProductListener mListener;

    /**
     * The int text argument goes straight to the BaseQuickAdapter constructor with the layout, and
     * mContext is the inherited base-class field.
     */
    public ProductAdapter(Context context, int layoutResId, int text, List<Product> data) {
        super(layoutResId, text, data);
        this.mContext = context;
    }


    /**
     * With isMore true, each incoming list is appended to the stored one, which is created first
     * if it is null, so a further page adds its promotions. With isMore false, the given lists are
     * stored by reference and replace the earlier ones. Nothing is redrawn here, so callers
     * refresh the rows themselves.
     */
    public void setProductTagDataList(boolean isMore, List<Gift> giftList,
                                      List<GroupProduct> groupProductList, List<GroupProduct> preSaleProductList,
                                      List<PanicBuyProduct> panicBuyProductList, List<Promotion> promotionList, List<Coupons> couponsList) {
        if (isMore) {
            if (mGiftList == null) {
                mGiftList = new ArrayList<>();
            }
            mGiftList.addAll(giftList);
            if (mGroupProductList == null) {
                mGroupProductList = new ArrayList<>();
            }
            mGroupProductList.addAll(groupProductList);
            if (mPreSaleProductList == null) {
                mPreSaleProductList = new ArrayList<>();
            }
            mPreSaleProductList.addAll(preSaleProductList);
            if (mPanicBuyProductList == null) {
                mPanicBuyProductList = new ArrayList<>();
            }
            mPanicBuyProductList.addAll(panicBuyProductList);
            if (mPromotionList == null) {
                mPromotionList = new ArrayList<>();
            }
            mPromotionList.addAll(promotionList);
            if (mCouponList == null) {
                mCouponList = new ArrayList<>();
            }
            mCouponList.addAll(couponsList);
        } else {
            this.mGiftList = giftList;
            this.mGroupProductList = groupProductList;
            this.mPreSaleProductList = preSaleProductList;
            this.mPanicBuyProductList = panicBuyProductList;
            this.mPromotionList = promotionList;
            this.mCouponList = couponsList;
        }
    }


    public void setOnChangeProductListener(IChangeProductListener listener) {
        mListener = listener;
    }


    /**
     * Sets every promotion-dependent view of a row: price, counter limits, counter callback,
     * availability, badges and click handlers. Full binds and payload refreshes share it, and
     * recycled holders rely on it to set each view in both branches. Badges follow the same
     * precedence as price: a group badge hides pre-sale, both hide panic-buy, and those three hide
     * the promotion and coupon badges, while the gift badge shows on its own.
     */
    private void convertItem(final BaseViewHolder helper, final Product item) {
        //检查是否以参加促销活动
        final Gift getGift = CommonUtils.getGift(mGiftList, item);
        final GroupProduct getGroupProduct = CommonUtils.getGroup(mGroupProductList, item);
        final GroupProduct getPreSaleProduct = CommonUtils.getPreSale(mPreSaleProductList, item);
        final PanicBuyProduct getPanicBuyProduct = CommonUtils.getPanicBuy(mPanicBuyProductList, item);
        // The listener receives the matched PanicBuyProduct, possibly null, together with the
        // item, and its result drives the quantity limits below.
        final PanicBuyGoods panicBuyGoods = mListener.getPanicGoods(getPanicBuyProduct, item);
        final Promotion getPromotion = CommonUtils.getPromotion(mPromotionList, item);
        final Coupons getCoupons = CommonUtils.getCoupons(mCouponList, item);

        String price;
        // Price precedence is group, then pre-sale, then panic-buy, then whatever text the
        // listener builds for the plain product. Only the first three branches add the ¥ sign
        // here.
        if (getGroupProduct != null || getPreSaleProduct != null) {
            price = "¥" + MoneyUtil.convertMoneyFormat(getGroupProduct != null ? getGroupProduct.Price : getPreSaleProduct.Price);
        } else {
            //判断有无抢购促销
            if (getPanicBuyProduct != null) {
                price = "¥" + MoneyUtil.convertMoneyFormat(getPanicBuyProduct.Price);
            } else {
                price = mListener.getProductPrice(item);
            }
        }
        helper.setText(R.id.tv_price, price);

        //计算剩余库存
        double surplusStock = item.Stock - item.VirtualStock;
        final CounterView counterView = (CounterView) helper.getView(R.id.cart_num);
        //需要改的最小值 抢购时和阶梯价格最小值
        int minQuantity;
        //小于0则为1
        //阶梯起订量
        if (panicBuyGoods != null) {
            // During a panic buy, its MinQuantity is used as is. Otherwise item.MinQuantity is
            // used, falling back to 1 when it is zero or negative.
            minQuantity = panicBuyGoods.MinQuantity;
        } else {
            if (item.MinQuantity > 0) {
                minQuantity = item.MinQuantity;
            } else {
                minQuantity = 1;
            }
        }
        //需要改的最大值
        int maxQuantity;

        if (panicBuyGoods != null) {
            // The panic-buy cap is the smaller of MaxQuantity and the remaining quota Quantity -
            // BuyQuantity. For example, MaxQuantity 5, Quantity 20 and BuyQuantity 18 give 2.
            if (panicBuyGoods.MaxQuantity < (panicBuyGoods.Quantity - panicBuyGoods.BuyQuantity)) {
                maxQuantity = panicBuyGoods.MaxQuantity;
            } else {
                maxQuantity = panicBuyGoods.Quantity - panicBuyGoods.BuyQuantity;
            }
        } else {
            //不是抢购 ZeroStockBuy = 0 为不允许超卖
            if (item.ZeroStockBuy == 0) {
                // When overselling is off, the cap is Stock - VirtualStock, truncated to int and
                // floored at 0. For example, 10 - 3.5 = 6.5 gives 6, and 2 - 5 gives 0.
                maxQuantity = surplusStock > 0 ? (int) surplusStock : 0;
            } else {
                maxQuantity = Integer.MAX_VALUE;
            }
        }

        int radix;
        // The product's Radix step applies only outside a panic buy and only when it is positive;
        // otherwise the counter steps by 1.
        if (panicBuyGoods == null && item.Radix > 0) {
            //如果非抢购是使用最小配货倍数
            radix = item.Radix;
        } else {
            radix = 1;
        }

        // CommonUtils derives the batch number from the minimum quantity and the radix; the
        // counter's own minimum is still set to 0 separately.
        int batchNum = CommonUtils.getMinimumBatch(minQuantity, radix);

        counterView.setMinValue(0);
        counterView.setBatchNumber(batchNum);
        counterView.setUnit(item.Unit);
        counterView.setMaxValue(maxQuantity);
        counterView.setRadixValue(radix);
        counterView.setAuxiliaryUnits(item.AuxiliaryUnits);

        // A new callback is set on every bind, so it refers to the item and panic-buy match
        // currently bound to this holder.
        counterView.setCallback(new IChangeCoutCallback() {
            @Override
            public void changeCount(int count) {
                // The delta is measured against ProductNum if positive, else CartCount, before
                // both are overwritten. For example, CartCount 3 and a new count 5 give +2, and a
                // new count 0 gives -3.
                int subOrAddNum = count - (item.ProductNum > 0 ? item.ProductNum : item.CartCount);
                item.ProductNum = count;
                item.CartCount = count;
                if (null != mListener) {
                    mListener.changeProductNum(counterView.findViewById(R.id.et_count), item, getPanicBuyProduct, subOrAddNum);
                }
            }

            @Override
            public boolean checkCanChange() {
                // Without a listener, every change is allowed.
                if (null != mListener) {
                    return mListener.canChangeProductNum(item);
                }
                return true;
            }
        });

        // An off-shelf product (Shelved 0), or any Status or SupplierStatus other than 1, hides
        // the quantity area and shows 已下架. This check comes before the stock check.
        if (item.Shelved == 0 || item.Status != 1 || item.SupplierStatus != 1) {
            helper.setVisible(R.id.linear_num, false);
            helper.setVisible(R.id.tv_no_stock, true);
            helper.setText(R.id.tv_no_stock, "已下架");
        } else if ((item.Stock <= 0 || item.Stock < item.MinQuantity) && item.ZeroStockBuy == 0) {
            helper.setVisible(R.id.linear_num, false);
            helper.setVisible(R.id.tv_no_stock, true);
            helper.setText(R.id.tv_no_stock, "无货");
        } else {
            //购买数量
            counterView.setCountValue(item.ProductNum > 0 ? item.ProductNum : item.CartCount);
            if (counterView.getCountValue() <= 0) {
                helper.setVisible(R.id.cart_num, false);
                helper.setVisible(R.id.btn_add, true);
            } else {
                helper.setVisible(R.id.cart_num, true);
                helper.setVisible(R.id.btn_add, false);
            }
            // Group and pre-sale products keep the quantity area hidden even when they are in
            // stock.
            helper.setVisible(R.id.linear_num, !(getGroupProduct != null || getPreSaleProduct != null));
            helper.setVisible(R.id.tv_no_stock, false);
        }


        //赠品
        helper.setVisible(R.id.ic_gift, getGift != null);
        //组合
        helper.setVisible(R.id.ic_groupbuy, getGroupProduct != null);
        //预售
        helper.setVisible(R.id.ic_preSale, getGroupProduct == null && getPreSaleProduct != null);
        //抢购
        helper.setVisible(R.id.ic_panicbuy, getGroupProduct == null && getPreSaleProduct == null && getPanicBuyProduct != null);
        //优惠
        helper.setVisible(R.id.ic_promotion, getGroupProduct == null && getPreSaleProduct == null && getPanicBuyProduct == null && getPromotion != null);

        //优惠券
        helper.setVisible(R.id.ic_couppon, getGroupProduct == null && getPreSaleProduct == null && getPanicBuyProduct == null && getCoupons != null);

        //是否显示促销标签区域
        helper.setVisible(R.id.layout_ic_discount, getGift != null || getGroupProduct != null || getPreSaleProduct != null || getPanicBuyProduct != null || getPromotion != null || getCoupons != null);
        helper.setOnClickListener(R.id.btn_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // getAdapterPosition is read at click time, so it gives the row's current
                    // position, not the position it had when it was bound.
                    mListener.addProductNum(helper.getAdapterPosition(), v, item, getPanicBuyProduct);
                }
            }
        });

        helper.setOnClickListener(R.id.simple_view, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mListener) {
                    // Before opening details, a panic-buy product is tagged with DiscountType 2
                    // and the panic-buy Id on the Product itself, and that change stays on the
                    // Product. The image and the name lead to the same call.
                    if (getPanicBuyProduct != null) {
                        item.DiscountType = 2;
                        item.DiscountId = getPanicBuyProduct.Id;
                    }
                    mListener.startDetailActivity(item, getGroupProduct, getPreSaleProduct);
                }
            }
        });

        helper.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mListener) {
                    if (getPanicBuyProduct != null) {
                        item.DiscountType = 2;
                        item.DiscountId = getPanicBuyProduct.Id;
                    }
                    mListener.startDetailActivity(item, getGroupProduct, getPreSaleProduct);
                }
            }
        });

    }


    /**
     * Full bind: loads DefaultPic into a 70dp square, sets the name coloured text_black through a
     * span, and sets the stock text. structureSpec is always empty here, so the name is just
     * ProductName, or empty when ProductName is empty.
     */
    @Override
    protected void convert(BaseViewHolder helper, Product item) {

        SquareDraweeView draweeView = (SquareDraweeView) helper.getView(R.id.simple_view);
        CommonUtils.setDraweeViewImage(draweeView, item.DefaultPic, CommonUtils.dip2px(mContext, 70), CommonUtils.dip2px(mContext, 70));

        String structureSpec = "";

        String name = structureSpec + (StringUtils.isEmpty(item.ProductName) ? "" : item.ProductName);

        SpannableString productName = new SpannableString(name);
        ForegroundColorSpan nameColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_black));
        productName.setSpan(nameColorSpan, 0, name.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_name, productName);
        helper.setText(R.id.tv_stock, item.StockText);

        convertItem(helper, item);

    }


    @Override
    public void onBindViewHolder(final BaseViewHolder helper, int positions, List<Object> payloads) {
        // A non-empty payload means a partial refresh: only convertItem runs, skipping image and
        // name, and only for positions inside mData. Otherwise the base class performs the full
        // bind, which calls convert.
        if (payloads != null && !payloads.isEmpty()) {
            if (mData != null && positions < mData.size()) {
                convertItem(helper, mData.get(positions));
            }
        } else {
            super.onBindViewHolder(helper, positions);
        }
    }



}
