/*
 * Binds each Goods spec row on a detail screen: name, stock or purchase-limit text, price, price
 * rules and a CounterView quantity picker. A row counts as a flash-sale item when its GoodsId
 * matches an entry from setPanicGoods, and that entry then overrides the minimum, maximum, stock
 * text and price. Price rules come from the IGoodsAdapter listener, which is called without a null
 * check and so must be set before rows bind. Quantity changes are reported back to the same
 * listener.
 */
package com.example.ecrbtb.mvp.detail.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.IChangeCoutCallback;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.goods.adapter.IGoodsAdapter;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CounterView;

import java.util.List;

public class DGoodsAdapter extends BaseQuickAdapter<Goods, BaseViewHolder> {
    private IGoodsAdapter mListener;

    /**
     * Both lists are read during binding, so new values show only on rows bound afterwards.
     */
    private List<PanicBuyGoods> panicGoods;
    private List<AuxiliaryUnit> units;

    public DGoodsAdapter(Context context, int layoutResId, List<Goods> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    public void setOnGoodsAdapterListener(IGoodsAdapter listener) {
        mListener = listener;
    }

    public void setAuxiliaryUnits(List<AuxiliaryUnit> units) {
        this.units = units;
    }

    public void setPanicGoods(List<PanicBuyGoods> panicGoods) {
        this.panicGoods = panicGoods;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Goods item) {
        PanicBuyGoods mPanicGoods = isPanicBuy(item);

        helper.setText(R.id.tv_name, item.SpecValue);
        // The spec name is hidden when empty or equal to either of two placeholder strings.
        helper.setVisible(R.id.tv_name, !StringUtils.isEmpty(item.SpecValue) && !item.SpecValue.equals("无") && !item.SpecValue.equals("-"));

        // Usable stock is physical minus virtual stock, for example 50 minus 8 gives 42.
        double stock = item.Stock - item.VirtualStock;

        // A flash-sale minimum takes precedence, then the item's own positive minimum, otherwise
        // 1.
        int minQuantity;
        if (mPanicGoods != null) {
            minQuantity = mPanicGoods.MinQuantity;
        } else if (item.MinQuantity > 0) {
            minQuantity = item.MinQuantity;
        } else {
            minQuantity = 1;
        }

        // For a flash sale the cap is the lower of the per-buyer maximum and the remaining
        // quantity, so MaxQuantity 10, Quantity 100 and BuyQuantity 95 give 5; otherwise positive
        // stock caps only when ZeroStockBuy is 0, and every other case uses Integer.MAX_VALUE.
        int maxQuantity;
        if (mPanicGoods != null) {
            if (mPanicGoods.MaxQuantity < mPanicGoods.Quantity - mPanicGoods.BuyQuantity) {
                maxQuantity = mPanicGoods.MaxQuantity;
            } else {
                maxQuantity = mPanicGoods.Quantity - mPanicGoods.BuyQuantity;
            }
        } else if (stock > 0 && item.ZeroStockBuy == 0) {
            maxQuantity = (int) stock;
        } else {
            maxQuantity = Integer.MAX_VALUE;
        }

        // A Radix of zero or less falls back to one piece per unit; CommonUtils then derives the
        // batch step from the minimum quantity and this unit size.
        int countPerUnit = item.Radix > 0 ? item.Radix : 1;
        int minBatch = CommonUtils.getMinimumBatch(minQuantity, countPerUnit);

        // For a flash sale the text shows the minimum and, only when the maximum is larger, a "~"
        // range up to the maximum, followed by the unit; otherwise the item's own stock text is
        // used.
        helper.setText(R.id.tv_stock, mPanicGoods != null ? "限购" + mPanicGoods.MinQuantity + (mPanicGoods.MaxQuantity > mPanicGoods.MinQuantity ? "~" + mPanicGoods.MaxQuantity : "") + item.Unit : item.StockText);
        helper.setText(R.id.tv_price, mPanicGoods != null ? ("¥" + MoneyUtil.convertMoneyFormat(mPanicGoods.Price)) : mListener.getGoodsPrice(item));

        String priceRules = mListener.getGoodsPriceRules(item);
        // Price rules stay hidden for flash-sale items even when the listener returns some.
        if (!StringUtils.isEmpty(priceRules) && mPanicGoods == null) {
            helper.setVisible(R.id.tv_rules, true);
            helper.setText(R.id.tv_rules, priceRules);
        } else {
            helper.setVisible(R.id.tv_rules, false);
        }

        final CounterView counterView = helper.getView(R.id.cart_num);
        // The counter's floor is 0 so the count can be cleared, while the batch step, cap and unit
        // size computed above are handed to the counter.
        counterView.setMinValue(0);
        counterView.setUnit(item.Unit);
        counterView.setBatchNumber(minBatch);
        counterView.setMaxValue(maxQuantity);
        counterView.setRadixValue(countPerUnit);
        counterView.setAuxiliaryUnits(units);
        counterView.setCallback(new IChangeCoutCallback() {
            @Override
            public boolean checkCanChange() {
                //可删除商品数量
                return true;
            }

            @Override
            public void changeCount(int count) {
                if (mListener != null) {
                    // The position is read when the count changes, not when the row was bound.
                    mListener.changeGoodsNum(item, count, helper.getAdapterPosition());
                }
            }
        });

        // The counter is shown when stock is positive or zero-stock buying is allowed, and a
        // negative GoodsNumber displays as 0; otherwise the out-of-stock label replaces it and the
        // count is reset to 0.
        if (stock > 0 || item.ZeroStockBuy == 1) {
            helper.setVisible(R.id.tv_unstock, false);
            helper.setVisible(R.id.cart_num, true);
            counterView.setCountValue(item.GoodsNumber > 0 ? item.GoodsNumber : 0);
        } else {
            helper.setVisible(R.id.tv_unstock, true);
            helper.setVisible(R.id.cart_num, false);
            counterView.setCountValue(0);
        }
    }

    /**
     * Sums GoodsNumber over every row, including rows shown as out of stock; empty data gives 0.
     */
    public int getGoodsNumber() {
        int number = 0;
        for (Goods goods : getData()) {
            number += goods.GoodsNumber;
        }
        return number;
    }

    /**
     * Linear search by GoodsId that returns the first match, or null when no match is found or no
     * list was set.
     */
    private PanicBuyGoods isPanicBuy(Goods goods) {
        if (panicGoods != null) {
            for (PanicBuyGoods mGoods : panicGoods) {
                if (mGoods.GoodsId == goods.GoodsId) {
                    return mGoods;
                }
            }
        }
        return null;
    }

}
