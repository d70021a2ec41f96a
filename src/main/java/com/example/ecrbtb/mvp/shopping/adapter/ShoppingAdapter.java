/*
 * Binds a shopping cart list in which each seller header row is expected to be followed directly
 * by that seller's product rows, and keeps the checked state of sellers and products in step. A
 * full bind runs convert for the parts tied to the row itself, then convertItem for checkboxes,
 * price, quantity, gifts and promotions; a bind with a payload such as "Checked" or "CartCount"
 * runs only convertItem. Prices, price rules and promotion texts come from the IShopListener,
 * while the gift map, discount list and coupon list given to setDiscountData are matched against
 * each row at bind time. User actions change the Seller and Product objects in place and report to
 * the listener, and the query methods scan the whole data list.
 */
package com.example.ecrbtb.mvp.shopping.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.IChangeCoutCallback;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CounterView;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShoppingAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * View type of a seller header row; the layout for it is registered in the constructor, and
     * item entities must report this value to be cast to Seller.
     */
    public static final int TYPE_SHOPPING_SELLER = 0;

    /**
     * View type of a product row; entities reporting it are cast to Product throughout the
     * adapter.
     */
    public static final int TYPE_SHOPPING_CONTENT = 1;

    /**
     * Receiver of every user action and the source of price and promotion texts; each call site
     * checks it for null except the promotion text lookup in convertItem.
     */
    private IShopListener mListener;

    public void setOnShopListener(IShopListener listener) {
        this.mListener = listener;
    }

    /**
     * Gift text per product, keyed by the product's GoodsId written as a decimal string, for
     * example 42 becomes "42".
     */
    private HashMap<String, SpannableString> giftMap;

    /**
     * All promotions for the cart; getProductDiscounts filters it per product on each bind.
     */
    private List<Discount> discountList;

    /**
     * All coupons for the cart; getCouponsBySellerId filters it by seller to decide whether the
     * coupon label shows.
     */
    private List<Coupon> couponList;

    /**
     * Maps each view type to its row layout so the base adapter inflates the right view for
     * sellers and products.
     */
    public ShoppingAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_SHOPPING_SELLER, R.layout.item_shopping_seller);
        addItemType(TYPE_SHOPPING_CONTENT, R.layout.item_shopping_content);
    }

    /**
     * Stores the three references as given; they take effect on the next bind of each row, since
     * convertItem reads them every time it runs.
     */
    public void setDiscountData(HashMap<String, SpannableString> giftMap,
                                List<Discount> discountList,
                                List<Coupon> couponList) {
        this.giftMap = giftMap;
        this.discountList = discountList;
        this.couponList = couponList;
    }

    /**
     * 有些UI在onBindViewHolder和onBindViewHolder(payloads)里都需要
     */
    private void convertItem(final BaseViewHolder helper, MultiItemEntity item){
        // Both cases set every view they touch on both branches, because recycled holders keep
        // whatever the previous row left in them.
        switch (helper.getItemViewType()) {
            case TYPE_SHOPPING_SELLER:
                final Seller seller = (Seller) item;
                if(seller.IsChecked) {
                    ((CheckBox) helper.getView(R.id.seller_check)).setChecked(true);
                }else{
                    ((CheckBox) helper.getView(R.id.seller_check)).setChecked(false);
                }
                // The list is never null, so only emptiness decides whether the coupon label is
                // shown; the click handler repeats the check and does nothing for a seller without
                // coupons.
                final List<Coupon> sellerCoupons = getCouponsBySellerId(seller.Id);
                if(sellerCoupons != null && !sellerCoupons.isEmpty()){
                    helper.setVisible(R.id.tv_coupon, true);
                }else{
                    helper.setVisible(R.id.tv_coupon, false);
                }
                helper.setOnClickListener(R.id.tv_coupon, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null && sellerCoupons != null && !sellerCoupons.isEmpty()) {
                            mListener.receiveCoupons(seller);
                        }
                    }
                });
                break;
            case TYPE_SHOPPING_CONTENT:
                final Product product = (Product) item;
                //获取商品是否选中
                if (product.IsChecked) {
                    ((CheckBox) helper.getView(R.id.cb_check)).setChecked(true);
                } else {
                    ((CheckBox) helper.getView(R.id.cb_check)).setChecked(false);
                }
                // The listener's results are stored on the product, so with no listener the texts
                // from an earlier bind are shown again.
                if (mListener != null) {
                    //显示单个商品的促销金额和差价金额
                    product.priceStr = mListener.getProductPrice(product);
                    //显示差价适用规则
                    product.priceRuleStr = mListener.getProductPriceRules(product);
                }
                helper.setText(R.id.tv_price, product.priceStr);
                // An empty or null rule text hides the whole price rule area rather than showing a
                // blank line.
                if (!TextUtils.isEmpty(product.priceRuleStr)) {
                    helper.setVisible(R.id.pr_layout, true);
                } else {
                    helper.setVisible(R.id.pr_layout, false);
                }
                helper.setText(R.id.tv_PriceRules, product.priceRuleStr);
                //设置购物车中各商品的数量
                CounterView counterView = (CounterView) helper.getView(R.id.cart_num);
                // A missing or non-positive minimum quantity or radix is treated as 1 before the
                // batch size is computed, and that batch is used both as the counter's minimum and
                // its step.
                int minBatch = CommonUtils.getMinimumBatch(product.MinQuantity > 0 ? product.MinQuantity : 1,
                        product.Radix > 0 ? product.Radix : 1);
                counterView.setMinValue(minBatch);
                counterView.setBatchNumber(minBatch);
                counterView.setUnit(product.Unit);
                // Zero-stock buying lifts the upper bound to Integer.MAX_VALUE, except for
                // DiscountType 2 products, which stay capped at the stock cast to int.
                counterView.setMaxValue((product.ZeroStockBuy == 1 && product.DiscountType != 2) ? Integer.MAX_VALUE : (int) product.Stock);
                counterView.setRadixValue(product.Radix > 0 ? product.Radix : 1);
                counterView.setAuxiliaryUnits(product.AuxiliaryUnits);
                // Replaced on every bind so the callback always refers to the product now shown in
                // this recycled counter.
                counterView.setCallback(new IChangeCoutCallback() {
                    @Override
                    public boolean checkCanChange() {
                        return true;
                    }
                    @Override
                    public void changeCount(int num) {
                        // The listener receives the change rather than the total: going from 3 to
                        // 5 gives an updateNum of 2, and going from 5 to 3 gives -2.
                        int updateNum = num - product.ProductNum;
                        // Both count fields are updated before the listener is told, so anything
                        // it reads from the product already holds the new quantity.
                        product.ProductNum = num;
                        product.CartCount = num;
                        if (mListener != null) {
                            mListener.changeProductNum(product, updateNum, helper.getAdapterPosition());
                        }
                    }
                });
                //判断商品是否有效
                if ((product.Shelved == 0 || product.Stock == 0) && product.ZeroStockBuy == 0) {
                    // A row counts as invalid when it is off the shelf or out of stock and
                    // zero-stock buying is off; its counter and checkbox are hidden so it can't be
                    // changed or selected.
                    counterView.setVisibility(View.GONE);
                    helper.setVisible(R.id.cb_check, false);
                    helper.setVisible(R.id.tv_invalid, true);
                    helper.setVisible(R.id.ic_invalid, true);
                    helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.text_gray));
                    helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.text_gray));
                    // Stock is tested first, so a product that is both off the shelf and out of
                    // stock shows the stock message.
                    if (product.Stock == 0) {
                        helper.setText(R.id.tv_invalid, "库存不足");
                    } else if (product.Shelved == 0) {
                        helper.setText(R.id.tv_invalid, "该商品已下架");
                    }
                    // The hidden counter is reset to 1 so a stale quantity from a recycled row is
                    // not kept in it.
                    counterView.setCountValue(1);
                } else {
                    counterView.setVisibility(View.VISIBLE);
                    helper.setVisible(R.id.cb_check, true);
                    helper.setVisible(R.id.tv_invalid, false);
                    helper.setVisible(R.id.ic_invalid, false);
                    helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.text_black));
                    helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.text_red));
                    // A quantity of zero or less is shown as 1.
                    counterView.setCountValue(product.ProductNum > 0 ? product.ProductNum : 1);
                }
                /****************单个商品赠品规则展示*********************************************/
                if (giftMap != null) {
                    // Looked up on each bind so new gift data takes effect; when giftMap is null
                    // the product keeps the gift text it already had.
                    product.giftStr = giftMap.get(String.format("%1$d", product.GoodsId));
                }
                SpannableString giftStr = product.giftStr;
                // A null gift text hides the gift area, while an empty SpannableString would still
                // show it.
                helper.setVisible(R.id.gift_layout, giftStr != null);
                ((TextView) helper.getView(R.id.product_gift)).setText(giftStr);
                /*****************单个商品各类促销规则展示****************************************/
                product.discountList = getProductDiscounts(product);
                LinearLayout discountLayout = (LinearLayout) helper.getView(R.id.discount_layout);
                // The promotion rows are built by hand, so the old ones must be cleared first or a
                // recycled view would keep adding rows.
                discountLayout.removeAllViews();
                //特价商品优惠规则在购物车不显示
                if (product.DiscountType != 2 && product.discountList != null && !product.discountList.isEmpty()) {
                    // Each matching discount adds a 1-pixel divider with a bottom margin of 10,
                    // then one text row per string from calculateDiscount; a null result adds only
                    // the divider.
                    helper.setVisible(R.id.discount_layout, true);
                    for (Discount discount : product.discountList) {
                        View dividView = new View(mContext);
                        dividView.setBackgroundColor(mContext.getResources().getColor(R.color.tab_unselect));
                        LinearLayout.LayoutParams dividParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                        dividParams.setMargins(0, 0, 0, 10);
                        discountLayout.addView(dividView, dividParams);
                        List<String> promotStrList = mListener.calculateDiscount(product, discount);
                        if (promotStrList != null) {
                            for (String promotStr : promotStrList) {
                                String discountStr = "▪" + promotStr;
                                SpannableString discountSpan = new SpannableString(discountStr);
                                // Size and grey colour cover the whole line, then the bullet at
                                // index 0 is painted red over the grey.
                                discountSpan.setSpan(new AbsoluteSizeSpan(28), 0, discountStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                discountSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, discountStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                discountSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                //字符串带有数字的，将其变成红色
                                int fromIndex = 0;
                                // Matches numbers that start with 1 to 9 and may have a decimal
                                // part, or decimals below 1 such as 0.5, so that a lone 0 is left
                                // grey.
                                Pattern p = Pattern.compile("([1-9]\\d*\\.?\\d*)|(0\\.\\d*[1-9])");
                                Matcher m = p.matcher(discountStr);
                                while (m.find()) {
                                    String group = m.group();
                                    // Searching from the end of the previous match keeps repeats
                                    // apart: in "▪100 and 10" the second match "10" is found after
                                    // "100" instead of inside it.
                                    int thisIndex = discountStr.indexOf(group, fromIndex);
                                    fromIndex = thisIndex + group.length();
                                    discountSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), thisIndex, fromIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                TextView discountView = new TextView(mContext);
                                discountView.setText(discountSpan);
                                LinearLayout.LayoutParams discountParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                discountParams.setMargins(0, 10, 0, 10);
                                discountLayout.addView(discountView, discountParams);
                            }
                        }
                    }
                } else {
                    helper.setVisible(R.id.discount_layout, false);
                }
                break;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Only the full bind reaches this method; it sets texts, dividers and click handlers that
        // no payload update needs, then hands over to convertItem at the end.
        switch (helper.getItemViewType()) {
            case TYPE_SHOPPING_SELLER:
                final Seller seller = (Seller) item;
                // The divider above a seller is hidden for the first row, so the list does not
                // open with a gap.
                if (helper.getAdapterPosition() == 0) {
                    helper.setVisible(R.id.seller_divide, false);
                } else {
                    helper.setVisible(R.id.seller_divide, true);
                }
                // For SettleType 1 the site name is shown with the "自营" suffix, and the seller's
                // own name is used when no site or site name is available.
                if (seller.SettleType == 1) {
                    WebSite webSite = MyApplication.getInstance().getWebSite();
                    String siteName = "";
                    if (webSite != null && !TextUtils.isEmpty(webSite.SiteName)) {
                        siteName = webSite.SiteName;
                    } else {
                        siteName = seller.Name;
                    }
                    helper.setText(R.id.seller_check, siteName + " - " + "自营");
                } else {
                    helper.setText(R.id.seller_check, seller.Name);
                }
                helper.setOnClickListener(R.id.seller_check, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The new seller state is copied to the seller's sellable products only;
                        // unsellable ones keep their current checked state.
                        seller.IsChecked = !seller.IsChecked;
                        int categoryPostion = helper.getAdapterPosition();
                        int sellerProductCount = getSellerProductCount(seller.Id);
                        // Visits the rows just after the header, as many as the seller has
                        // products anywhere in the list, so it relies on those products sitting
                        // directly below their header.
                        for (int i = categoryPostion + 1; i <= categoryPostion + sellerProductCount; i++) {
                            MultiItemEntity itemEntity = (MultiItemEntity) mData.get(i);
                            if(itemEntity.getItemType() == TYPE_SHOPPING_CONTENT){
                                Product itemProduct = (Product) itemEntity;
                                if(itemProduct.Shelved != 0 && itemProduct.Stock != 0
                                        || itemProduct.ZeroStockBuy == 1) {
                                    itemProduct.IsChecked = seller.IsChecked;
                                }
                            }
                        }
                        if (mListener != null) {
                            mListener.checkAllSelected(seller.IsChecked);
                        }
                        // Refreshes the header and its products with the "Checked" payload, so
                        // only convertItem reruns for them.
                        notifyItemRangeChanged(categoryPostion, sellerProductCount + 1, "Checked");
                    }
                });
                break;
            case TYPE_SHOPPING_CONTENT:
                final Product product = (Product) item;
                // Read at bind time for the divider decision below; click handlers read the
                // position again when tapped, since it can change after removals.
                int position = helper.getAdapterPosition();
                SquareDraweeView draweeView = (SquareDraweeView) helper.getView(R.id.simple_view);
                CommonUtils.setDraweeViewImage(draweeView, product.DefaultPic,
                        CommonUtils.dip2px(mContext, 70), CommonUtils.dip2px(mContext, 70));
                // DiscountType 2 products get the "[特价]" prefix, and a missing name leaves just
                // the prefix or an empty string.
                String productName = (product.DiscountType == 2 ? "[特价]" : "") +
                        (!StringUtils.isEmpty(product.ProductName) ? product.ProductName : "");
                SpannableString ProductNameStr = new SpannableString(productName);
                ProductNameStr.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_black)), 0, productName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (product.DiscountType == 2) {
                    // The red span covers indexes 0 to 4, exactly the four characters of the
                    // prefix.
                    ProductNameStr.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_red)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                helper.setText(R.id.tv_name, ProductNameStr);
                // A spec of "无" or "-" is shown as an empty string, the same as a missing one.
                helper.setText(R.id.tv_spec, !StringUtils.isEmpty(product.SpecValue)
                        && !product.SpecValue.equals("无") && !product.SpecValue.equals("-") ? product.SpecValue : "");
                // The divider under a product is hidden when it is the last row or the next row is
                // a seller header, so only products within one seller are separated.
                if (position == getItemCount() - 1 || (position < getItemCount() - 1 && mData.get(position + 1).getItemType() == TYPE_SHOPPING_SELLER)) {
                    helper.setVisible(R.id.item_divide, false);
                } else {
                    helper.setVisible(R.id.item_divide, true);
                }
                helper.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.showDeleteDialog(product, helper.getAdapterPosition());
                        }
                    }
                });
                helper.setOnClickListener(R.id.cb_check, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps on an unsellable product change nothing and are not reported to the
                        // listener.
                        if(product.Shelved != 0 && product.Stock != 0
                                || product.ZeroStockBuy == 1) {
                            product.IsChecked = !product.IsChecked;
                            if (mListener != null) {
                                mListener.checkSelected(product, product.IsChecked);
                            }
                        }
                    }
                });
                helper.setOnClickListener(R.id.simple_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.startDetailActivity(product);
                        }
                    }
                });
                helper.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.startDetailActivity(product);
                        }
                    }
                });
                break;
        }
        // Runs after the row-only setup so that a full bind and a payload bind leave the same
        // checkbox, price and promotion state.
        convertItem(helper, item);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder helper, int position, List<Object> payloads) {
        // Without payloads the full bind runs; with any payload, such as "Checked" or "CartCount",
        // only convertItem reruns on the existing views.
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(helper, position);
        } else {
            // A position outside the current data, which a payload can carry after a removal, is
            // skipped.
            if (mData != null && position < mData.size()) {
                convertItem(helper, mData.get(position));
            }
        }
    }

    /**
     * Returns a new list, empty rather than null when nothing matches; a discount applies only
     * when its FKId equals the product's FKId.
     */
    public List<Discount> getProductDiscounts(Product product) {
        List<Discount> discounts = new ArrayList<>();
        if (discountList != null) {
            for (Discount discount : discountList) {
                if (product.FKId == discount.FKId) {
                    String goodsIds = discount.GoodsIds;
                    String categories = discount.Categories;
                    String brandIds = discount.Brands;
                    // Only the first non-empty list among goods, categories and brands is tested,
                    // so a discount with both goods and categories is matched by goods alone.
                    if (!TextUtils.isEmpty(goodsIds)) {
                        String[] goodsIdArry = goodsIds.split(",");
                        // GoodsId is used when positive, otherwise ProductGoodsId; the lookup
                        // compares its decimal string with each comma-separated entry.
                        int i = product.GoodsId > 0 ? product.GoodsId : product.ProductGoodsId;
                        if (goodsIdArry != null && goodsIdArry.length > 0
                                && CommonUtils.useArraysBinarySearch(goodsIdArry, String.valueOf(i))) {
                            discounts.add(discount);
                        }
                    } else if (!TextUtils.isEmpty(categories)) {
                        String[] categorieArry = categories.split(",");
                        // CategoryId is used when positive, otherwise CId.
                        int i = product.CategoryId > 0 ? product.CategoryId : product.CId;
                        if (categorieArry != null && categorieArry.length > 0
                                && CommonUtils.useArraysBinarySearch(categorieArry, String.valueOf(i))) {
                            discounts.add(discount);
                        }
                    } else if (!TextUtils.isEmpty(brandIds)) {
                        String[] brandsArry = brandIds.split(",");
                        if (brandsArry != null && brandsArry.length > 0
                                && CommonUtils.useArraysBinarySearch(brandsArry, String.valueOf(product.BrandId))) {
                            discounts.add(discount);
                        }
                    }
                }
            }
        }
        return discounts;
    }

    /**
     * Returns a new list, empty when couponList is null or no coupon names the seller; a coupon's
     * FKId is a comma-separated list of seller ids.
     */
    public List<Coupon> getCouponsBySellerId(int sellerId) {
        List<Coupon> sellerCoups = new ArrayList<>();
        if (couponList != null) {
            for (Coupon coupon : couponList) {
                // FKId must be non-null here, since split is called on it directly.
                String[] fkIdArry = coupon.FKId.split(",");
                if (fkIdArry != null && fkIdArry.length > 0
                        && CommonUtils.useArraysBinarySearch(fkIdArry, String.valueOf(sellerId))) {
                    sellerCoups.add(coupon);
                }
            }
        }
        return sellerCoups;
    }

    /**
     * Replaces the row at that position and rebinds it with the "CartCount" payload, so only
     * convertItem reruns for it.
     */
    public void updateItemChanged(Product product, int position) {
        getData().set(position, product);
        notifyItemChanged(position, "CartCount");
    }

    /**
     * Removes the product row first, so the seller counts below no longer include it.
     */
    public void deleteCartProduct(Product product, int position) {
        if (position >= 0 && position < getItemCount()) {
            remove(position);
        }
        // Nothing more happens when the product's SupplierId has no seller header in the list.
        int sellerPosition = getSellerPosition(product.SupplierId);
        if (sellerPosition >= 0) {
            int sellerProductCount = getSellerProductCount(product.SupplierId);
            // When products are left, the header's checked state is recomputed from them, since
            // removing the only unchecked product can make the seller fully checked.
            if (sellerProductCount > 0 && getItemViewType(sellerPosition) == TYPE_SHOPPING_SELLER) {
                Seller seller = (Seller) getItem(sellerPosition);
                boolean isSellerCheckedAll = isSellerCheckedAll(product.SupplierId);
                if (seller.IsChecked != isSellerCheckedAll) {
                    seller.IsChecked = isSellerCheckedAll;
                    notifyItemChanged(sellerPosition, "Checked");
                }
            } else {
                // A seller with no products left loses its header row too.
                remove(sellerPosition);
            }
        }
    }

    /**
     * Returns product rows in list order, including unsellable ones.
     */
    public List<Product> getAllCartProducts() {
        List<Product> products = new ArrayList<>();
        for (MultiItemEntity itemEntity : mData) {
            if (itemEntity.getItemType() == TYPE_SHOPPING_CONTENT) {
                Product product = (Product) itemEntity;
                products.add(product);
            }
        }
        return products;
    }

    /**
     * Counts product rows for the seller across the whole list, sellable or not; 0 when the seller
     * has none.
     */
    public int getSellerProductCount(int sellerId) {
        int num = 0;
        for (MultiItemEntity itemEntity : mData) {
            if (itemEntity.getItemType() == TYPE_SHOPPING_CONTENT) {
                Product product = (Product) itemEntity;
                if (product.SupplierId == sellerId) {
                    num++;
                }
            }
        }
        return num;
    }

    /**
     * Returns the position of the first seller header with this id, or -1 when there is none.
     */
    public int getSellerPosition(int sellerId) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).getItemType() == TYPE_SHOPPING_SELLER) {
                Seller seller = (Seller) getItem(i);
                if (seller.Id == sellerId) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Call after a product's checked state changes, so that its seller header agrees with it.
     */
    public void checkSellerSelected(Product product) {
        int sellerPosition = getSellerPosition(product.SupplierId);
        if (sellerPosition > -1) {
            boolean isUpdate = false;
            Seller seller = (Seller) getItem(sellerPosition);
            // Checking a product checks the seller only when every sellable product of that seller
            // is checked; unchecking any product unchecks the seller.
            if (product.IsChecked) {
                if (isSellerCheckedAll(product.SupplierId)) {
                    isUpdate = true;
                    seller.IsChecked = true;
                }
            } else {
                if (seller.IsChecked) {
                    isUpdate = true;
                    seller.IsChecked = false;
                }
            }
            // The header is refreshed only when its state actually changed.
            if (isUpdate) {
                notifyItemChanged(sellerPosition, "Checked");
            }
        }
    }

    /**
     * Returns true for a seller with no sellable products, because products that can't be selected
     * are skipped.
     */
    public boolean isSellerCheckedAll(int sellerId) {
        boolean isCheckedAll = true;
        for (MultiItemEntity itemEntity : mData) {
            if (itemEntity.getItemType() != TYPE_SHOPPING_CONTENT) continue;
            Product product = (Product) itemEntity;
            if (product.SupplierId == sellerId) {
                if((product.Shelved != 0 && product.Stock != 0
                        || product.ZeroStockBuy == 1) && !product.IsChecked) {
                    isCheckedAll = false;
                    break;
                }
            }
        }
        return isCheckedAll;
    }

    /**
     * Seller headers always take the new state, while unsellable products keep theirs.
     */
    public void setAllSelected(boolean isSelected) {
        for (MultiItemEntity itemEntity : mData) {
            if(itemEntity.getItemType() == TYPE_SHOPPING_SELLER){
                Seller seller = (Seller) itemEntity;
                seller.IsChecked = isSelected;
            }else if (itemEntity.getItemType() == TYPE_SHOPPING_CONTENT) {
                Product product = (Product) itemEntity;
                if(product.Shelved != 0 && product.Stock != 0
                        || product.ZeroStockBuy == 1) {
                    product.IsChecked = isSelected;
                }
            }
        }
        // Refreshes every row with the "Checked" payload, so only convertItem reruns.
        notifyItemRangeChanged(0, getItemCount(), "Checked");
    }

    /**
     * Sums quantities, not rows: two checked sellable products with quantities 3 and 2 give 5.
     */
    public int getSelectedNum() {
        int num = 0;
        for (MultiItemEntity itemEntity : mData) {
            if (itemEntity.getItemType() == TYPE_SHOPPING_CONTENT) {
                Product product = (Product) itemEntity;
                if((product.Shelved != 0 && product.Stock != 0
                        || product.ZeroStockBuy == 1) && product.IsChecked) {
                    num += product.ProductNum;
                }
            }
        }
        return num;
    }

    /**
     * Returns checked products in list order, leaving out any that are unsellable even if still
     * marked checked.
     */
    public List<Product> getSelectedData() {
        List<Product> datas = new ArrayList<>();
        for (MultiItemEntity itemEntity : mData) {
            if (itemEntity.getItemType() == TYPE_SHOPPING_CONTENT) {
                Product product = (Product) itemEntity;
                if((product.Shelved != 0 && product.Stock != 0
                        || product.ZeroStockBuy == 1) && product.IsChecked) {
                    datas.add(product);
                }
            }
        }
        return datas;
    }

    /**
     * Sums quantities of all sellable products, checked or not.
     */
    public int getAllNum() {
        int num = 0;
        for (MultiItemEntity itemEntity : mData) {
            if (itemEntity.getItemType() == TYPE_SHOPPING_CONTENT) {
                Product product = (Product) itemEntity;
                if((product.Shelved != 0 && product.Stock != 0
                        || product.ZeroStockBuy == 1)) {
                    num += product.ProductNum;
                }
            }
        }
        return num;
    }

    /**
     * Returns true for an empty cart or one with no sellable products, since only sellable
     * unchecked products make it false.
     */
    public boolean isAllSelected() {
        boolean isAllSelected = true;
        for (MultiItemEntity itemEntity : mData) {
            if (itemEntity.getItemType() != TYPE_SHOPPING_CONTENT) continue;
            Product product = (Product) itemEntity;
            if((product.Shelved != 0 && product.Stock != 0
                    || product.ZeroStockBuy == 1) && !product.IsChecked) {
                isAllSelected = false;
                break;
            }
        }
        return isAllSelected;
    }
}
