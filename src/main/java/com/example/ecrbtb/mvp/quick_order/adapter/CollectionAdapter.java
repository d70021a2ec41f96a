/*
 * Shows saved products as rows with image, name, stock text, price, quantity counter and promotion
 * badges. Tag lists (gifts, group buys, pre-sales, panic buys, promotions, coupons) are stored by
 * setProductTagDataList and matched to each product through CommonUtils while binding.
 * IChangeProductListener supplies prices and panic-buy goods and receives quantity changes,
 * removals and detail-page requests. convert binds the image, name, stock and delete button, then
 * convertItem binds everything that depends on tags and counts; a refresh with a payload reruns
 * only convertItem.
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

public class CollectionAdapter extends BaseQuickAdapter<Product, BaseViewHolder> {

    private Context mContext;

    private List<Gift> mGiftList;
    private List<GroupProduct> mGroupProductList, mPreSaleProductList;
    private List<PanicBuyProduct> mPanicBuyProductList;
    private List<Promotion> mPromotionList;
    private List<Coupons> mCouponList;

    private IChangeProductListener mListener;

    public CollectionAdapter(Context context, int layoutResId, List<Product> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    /**
     * With isLoadMore each incoming list is appended to the stored one, created first if needed,
     * so every argument must be non-null or addAll throws. Otherwise the caller's list objects are
     * stored as they are, so a later load-more appends into those same lists.
     */
    public void setProductTagDataList(boolean isLoadMore, List<Gift> giftList, List<GroupProduct> groupProductList, List<GroupProduct> preSaleProductList
            , List<PanicBuyProduct> panicBuyProductList, List<Promotion> promotionList, List<Coupons> couponsList) {

        if (isLoadMore) {
            if (mGiftList == null)
                mGiftList = new ArrayList<>();
            mGiftList.addAll(giftList);
            if (mGroupProductList == null)
                mGroupProductList = new ArrayList<>();
            mGroupProductList.addAll(groupProductList);
            if (mPreSaleProductList == null)
                mPreSaleProductList = new ArrayList<>();
            mPreSaleProductList.addAll(preSaleProductList);
            if (mPanicBuyProductList == null)
                mPanicBuyProductList = new ArrayList<>();
            mPanicBuyProductList.addAll(panicBuyProductList);
            if (mPromotionList == null)
                mPromotionList = new ArrayList<>();
            mPromotionList.addAll(promotionList);
            if (mCouponList == null)
                mCouponList = new ArrayList<>();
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

    public void setIAddProductListener(IChangeProductListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Product item) {
        final SquareDraweeView draweeView = (SquareDraweeView) helper.getView(R.id.simple_view);
        CommonUtils.setDraweeViewImage(draweeView, item.DefaultPic, CommonUtils.dip2px(mContext, 70), CommonUtils.dip2px(mContext, 70));

        // A null or empty name becomes "", so the span range 0 to length stays valid.
        String name = "" + (!StringUtils.isEmpty(item.ProductName) ? item.ProductName : "");

        SpannableString nameStr = new SpannableString(name);
        nameStr.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_black)), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        helper.setText(R.id.tv_name, nameStr);
        helper.setText(R.id.tv_stock, item.StockText);
        helper.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time, so the index still matches after rows
                // above are removed.
                if (mListener != null) mListener.cancelCollection(item, helper.getAdapterPosition());
            }
        });
        convertItem(helper, item);
    }

    private void convertItem(final BaseViewHolder helper, final Product item) {
        final Gift getGift = CommonUtils.getGift(mGiftList, item);
        final GroupProduct getGroupProduct = CommonUtils.getGroup(mGroupProductList, item);
        final GroupProduct getPreSaleProduct = CommonUtils.getPreSale(mPreSaleProductList, item);
        final PanicBuyProduct getPanicBuyProduct = CommonUtils.getPanicBuy(mPanicBuyProductList, item);
        // mListener must be set before rows bind, as it is called here without a null check; a
        // non-null result switches minimum, maximum and step to panic-buy rules below.
        PanicBuyGoods panicBuyGoods = mListener.getPanicGoods(getPanicBuyProduct, item);
        final Promotion getPromotion = CommonUtils.getPromotion(mPromotionList, item);
        final Coupons getCoupons = CommonUtils.getCoupons(mCouponList, item);

        String price;
        // Price precedence: group buy, then pre-sale, then panic buy, and only with none of these
        // the listener's price, shown exactly as returned without the ¥ prefix.
        if (getGroupProduct == null && getPreSaleProduct == null) {
            if (getPanicBuyProduct != null) {
                price = "¥" + MoneyUtil.convertMoneyFormat(getPanicBuyProduct.Price);
            } else {
                price = mListener.getProductPrice(item);
            }
        } else {
            price = "¥" + MoneyUtil.convertMoneyFormat(getGroupProduct != null ? getGroupProduct.Price : getPreSaleProduct.Price);
        }
        helper.setText(R.id.tv_price, price);

        // Virtual stock is removed so the counter limit uses real stock, e.g. Stock 10 and
        // VirtualStock 4 give 6.
        double originalStock = item.Stock - item.VirtualStock;

        final CounterView counterView = helper.getView(R.id.cart_num);
        int minNum = 0;
        if (panicBuyGoods != null) {
            minNum = panicBuyGoods.MinQuantity;
        } else {
            if (item.MinQuantity > 0)
                minNum = item.MinQuantity;
            else
                minNum = 1;
        }

        int stock = 0;
        if (panicBuyGoods != null) {
            // Limit is the smaller of the per-buyer maximum and what remains: MaxQuantity 5,
            // Quantity 20, BuyQuantity 17 leave 3, and 5 < 3 is false, so stock is 3.
            if (panicBuyGoods.MaxQuantity < (panicBuyGoods.Quantity - panicBuyGoods.BuyQuantity)) {
                stock = panicBuyGoods.MaxQuantity;
            } else {
                stock = panicBuyGoods.Quantity - panicBuyGoods.BuyQuantity;
            }
        } else {
            // Real stock caps the counter only when positive and zero-stock buying is off;
            // otherwise Integer.MAX_VALUE leaves it effectively uncapped.
            if (originalStock > 0 && item.ZeroStockBuy == 0)
                stock = (int) originalStock;
            else
                stock = Integer.MAX_VALUE;
        }

        // Panic-buy rows always step by 1; other rows use Radix when positive.
        int radix = 1;
        if (panicBuyGoods == null && item.Radix > 0)
            radix = item.Radix;

        int newMinNum = CommonUtils.getMinimumBatch(minNum, radix);
        // The counter may reach 0, which is what brings back the add button, while the batch
        // number is the minimum adjusted by the radix.
        counterView.setMinValue(0);
        counterView.setBatchNumber(newMinNum);
        counterView.setUnit(item.Unit);
        counterView.setMaxValue(stock);
        counterView.setRadixValue(radix);
        counterView.setAuxiliaryUnits(item.AuxiliaryUnits);
        counterView.setCallback(new IChangeCoutCallback() {

            @Override
            public void changeCount(int number) {
                // The listener gets the change as a delta, e.g. ProductNum 2 and new number 5 give
                // +3; both counts are updated first.
                int subOrAddNum = number - item.ProductNum;
                item.ProductNum = number;
                item.CartCount = number;

                if (mListener != null)
                    mListener.changeProductNum(counterView.findViewById(R.id.et_count), item, getPanicBuyProduct, subOrAddNum);
            }

            @Override
            public boolean checkCanChange() {
                return mListener != null ? mListener.canChangeProductNum(item) : true;
            }
        });

        // Unavailable when unshelved, or when zero-stock buying is off and Stock is not positive
        // or below MinQuantity, e.g. Stock 3 with MinQuantity 5 shows the out-of-stock label. This
        // test uses Stock, not the virtual-adjusted value.
        if (item.Shelved == 0 || ((item.Stock <= 0 || item.Stock < item.MinQuantity) && item.ZeroStockBuy == 0)) {
            helper.setVisible(R.id.tv_stock, false);
            helper.setVisible(R.id.linear_num, false);
            helper.setVisible(R.id.tv_invalid, true);
            helper.setVisible(R.id.ic_invalid, true);
            helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.text_gray));
            helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.text_gray));
            if (item.Shelved == 0)
                helper.setText(R.id.tv_invalid, "已下架");
            else
                helper.setText(R.id.tv_invalid, "无货");
        } else {
            // ProductNum wins when positive, else CartCount; a count of 0 hides the counter and
            // shows the add button.
            counterView.setCountValue(item.ProductNum > 0 ? item.ProductNum : item.CartCount);
            helper.setVisible(R.id.tv_invalid, false);
            helper.setVisible(R.id.ic_invalid, false);
            if (counterView.getCountValue() <= 0) {
                helper.setVisible(R.id.cart_num, false);
                helper.setVisible(R.id.btn_add, true);
            } else {
                helper.setVisible(R.id.cart_num, true);
                helper.setVisible(R.id.btn_add, false);
            }
            helper.setVisible(R.id.tv_stock, true);
            // Group-buy and pre-sale rows hide the quantity controls even when available.
            helper.setVisible(R.id.linear_num, (getGroupProduct == null && getPreSaleProduct == null) ? true : false);
            helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.text_black));
            helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.text_red));
        }

        // Badges follow the price precedence: group buy hides pre-sale, both hide panic buy, and
        // all three hide promotion and coupon, while the gift badge stands alone. The badge
        // container shows whenever any tag matched.
        helper.setVisible(R.id.ic_gift, getGift != null ? true : false);
        helper.setVisible(R.id.ic_groupbuy, getGroupProduct != null ? true : false);
        helper.setVisible(R.id.ic_preSale, (getGroupProduct == null && getPreSaleProduct != null) ? true : false);
        helper.setVisible(R.id.ic_panicbuy, (getGroupProduct == null && getPreSaleProduct == null) && getPanicBuyProduct != null ? true : false);
        helper.setVisible(R.id.ic_promotion, (getGroupProduct == null && getPreSaleProduct == null) && getPanicBuyProduct == null && getPromotion != null ? true : false);
        helper.setVisible(R.id.ic_couppon, (getGroupProduct == null && getPreSaleProduct == null) && getPanicBuyProduct == null && getCoupons != null ? true : false);
        helper.setVisible(R.id.layout_ic_discount, getGift != null || getGroupProduct != null || getPreSaleProduct != null || getPanicBuyProduct != null || getPromotion != null || getCoupons != null ? true : false);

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
                // A matched panic buy is written onto the product as discount type 2 with its id
                // before the detail page opens; the name click does the same.
                if (mListener != null) {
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
            public void onClick(View v) {
                if (mListener != null) {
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
     * A non-empty payload reruns only convertItem, leaving image, name and delete handler as
     * bound, and skips positions past the data.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (mData != null && position < mData.size()) {
                convertItem(holder, mData.get(position));
            }
        }
    }
}
