/*
 * Renders each Goods row with spec text, price, a price-rule line and a quantity counter, and
 * switches to panic-buy values when the goods matches an entry passed to setPanicGoods. Price and
 * rule text come from the IGoodsAdapter listener, which convert calls without a null check, so it
 * must be set before rows bind. Counter changes go back through the same listener along with the
 * row position. getGoodsNumber sums the quantities held in the data list.
 */
package com.example.ecrbtb.mvp.goods.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.IChangeCoutCallback;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CounterView;

import java.util.List;

public class GoodsAdapter extends BaseQuickAdapter<Goods, BaseViewHolder> {

    private IGoodsAdapter mListener;

    /**
     * This list is optional and is matched by goods id in isPanicGoods; when it is null or empty,
     * no row gets panic-buy pricing or limits.
     */
    private List<PanicBuyGoods> panicGoods;
    private List<AuxiliaryUnit> units;

    public GoodsAdapter(Context context, int layoutResId, List<Goods> data, List<AuxiliaryUnit> units) {
        super(layoutResId, data);
        this.mContext = context;
        // Every row's counter receives these units.
        this.units = units;
    }

    public void setPanicGoods(List<PanicBuyGoods> panicGoods) {
        this.panicGoods = panicGoods;
    }

    public void setOnGoodsAdapterListener(IGoodsAdapter listener) {
        this.mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, Goods item) {
        PanicBuyGoods panicGoodsModel = isPanicGoods(item);
        // 规格颜色
        String specStr = StringUtils.isEmpty(item.SpecValue) || item.SpecValue.equals("无")
                || item.SpecValue.equals("-") ? "" : ((panicGoodsModel != null ? "[特价]" : "") + item.SpecValue);
        SpannableString builder = new SpannableString(specStr);
        ForegroundColorSpan specSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_black));
        builder.setSpan(specSpan, 0, specStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 特价颜色
        ForegroundColorSpan priceSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_red));
        // Characters 0 to 4 are exactly the "[特价]" prefix, so only the prefix gets the red span on
        // top of the black one.
        if (specStr.contains("[特价]"))
            builder.setSpan(priceSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_spec, builder);

        // Panic-buy rows format their own Price with a "¥" prefix, while other rows show the
        // listener's string as it is.
        String priceText = panicGoodsModel != null ? "¥" + MoneyUtil.convertMoneyFormat(panicGoodsModel.Price) : mListener.getGoodsPrice(item);
        helper.setText(R.id.tv_price, priceText);

        // When the rule text is empty, the rules view is hidden, so a recycled row never keeps an
        // earlier row's rules.
        String rulesText = mListener.getGoodsPriceRules(item);
        if (!StringUtils.isEmpty(rulesText)) {
            helper.setVisible(R.id.tv_rules, true);
            helper.setText(R.id.tv_rules, rulesText);
        } else {
            helper.setVisible(R.id.tv_rules, false);
        }

        //库存
        double stock = item.Stock - item.VirtualStock;
        CounterView counterView = helper.getView(R.id.cart_num);
        // The minimum is the panic-buy MinQuantity as it is; otherwise it is the goods'
        // MinQuantity, with 1 used when that is not positive.
        int min = panicGoodsModel != null ? panicGoodsModel.MinQuantity : item.MinQuantity > 0 ? item.MinQuantity : 1;
        // For panic-buy rows this takes the smaller of MaxQuantity and the remaining quantity,
        // e.g. MaxQuantity 10 with Quantity 50 and BuyQuantity 45 gives 5. Other rows are capped
        // at the stock truncated to int, or unbounded when stock is not positive or zero-stock
        // buying is allowed.
        int max = panicGoodsModel != null ? (panicGoodsModel.MaxQuantity < panicGoodsModel.Quantity - panicGoodsModel.BuyQuantity ?
                panicGoodsModel.MaxQuantity : panicGoodsModel.Quantity - panicGoodsModel.BuyQuantity) : (stock > 0.0d && item.ZeroStockBuy == 0 ? (int) stock : Integer.MAX_VALUE);
        // A radix that is not positive falls back to a step of 1.
        int radix = item.Radix > 0 ? item.Radix : 1;
        int batchValue = CommonUtils.getMinimumBatch(min, radix);
        // The counter's floor is 0 rather than the minimum, so a quantity can still be cleared.
        counterView.setMinValue(0);
        counterView.setUnit(item.Unit);
        counterView.setBatchNumber(batchValue);
        counterView.setMaxValue(max);
        counterView.setRadixValue(radix);
        counterView.setAuxiliaryUnits(units);
        // The callback is replaced on every bind because views are recycled. It captures this
        // row's item and reads the adapter position only when the count changes, not when the row
        // is bound.
        counterView.setCallback(new IChangeCoutCallback() {
            @Override
            public boolean checkCanChange() {
                return true;
            }

            @Override
            public void changeCount(int count) {
                if (mListener != null)
                    mListener.changeGoodsNum(item, count, helper.getAdapterPosition());
            }
        });

        // In-stock or zero-stock-buy rows show the counter with GoodsNumber, or 0 when GoodsNumber
        // is not positive. Other rows show the out-of-stock label and reset the count to 0 so a
        // recycled view drops its old value.
        if (stock > 0.0 || item.ZeroStockBuy == 1) {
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
     * 获取当前商品购买数量
     */
    public int getGoodsNumber() {
        int total = 0;
        // The sum covers every item in the data, visible or not.
        for (Goods g : getData()) {
            total += g.GoodsNumber;
        }
        return total;
    }

    /**
     * Returns the first panic-buy entry whose GoodsId equals the goods' GoodsId, or its Id when
     * GoodsId is 0, and returns null when nothing matches.
     */
    private PanicBuyGoods isPanicGoods(Goods goods) {
        if (panicGoods != null && !panicGoods.isEmpty()) {
            for (PanicBuyGoods buyModel : panicGoods) {
                int goodsId = goods.GoodsId != 0 ? goods.GoodsId : goods.Id;
                if (buyModel.GoodsId == goodsId) {
                    return buyModel;
                }
            }
        }
        return null;
    }
}
