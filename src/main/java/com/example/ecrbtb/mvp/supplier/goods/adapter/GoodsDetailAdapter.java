/*
 * Renders each Goods variant of a product as a row with its spec value, bar code, stock, retail
 * price and a price panel built at bind time. When the goods has no price rules, the panel holds
 * one highlighted sale price taken from the listener. Otherwise it gets one line per quantity
 * tier, worded by the deduction flag and the sale mode. The integral rule is read once from the
 * application instance at construction and is used for deduction amounts.
 */
package com.example.ecrbtb.mvp.supplier.goods.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.login.bean.IntegralRule;
import com.example.ecrbtb.utils.MoneyUtil;

import java.util.List;

public class GoodsDetailAdapter extends BaseQuickAdapter<Goods, BaseViewHolder> {

    /**
     * Taken from MyApplication when the adapter is created. Only its DeductRate is read, to turn a
     * tier's points into a money amount.
     */
    private IntegralRule integralRule;
    /**
     * getGoodsPrice is called on this without a null check for goods that have no price rules, so
     * it must be set before such rows are bound.
     */
    private IGoodsDetailListener mListener;

    public GoodsDetailAdapter(Context context, int layoutResId, List<Goods> data) {
        super(layoutResId, data);

        this.mContext = context;
        integralRule = MyApplication.getInstance().getIntegralRule();
    }

    public void setGoodsDetailListener(IGoodsDetailListener listener) {
        mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Goods item) {
        helper.setText(R.id.tv_goods_name, "规格："+item.SpecValue);
        helper.setText(R.id.tv_bar_code, item.BarCode);
        // The unit stock is RealStock minus ZoneRealStock, cut to an int and followed by Unit. For
        // example, 50 and 8 show as 42 followed by the unit.
        int unitStock = (int)(item.RealStock - item.ZoneRealStock);
        helper.setText(R.id.tv_unit_stock, unitStock+item.Unit);
        helper.setText(R.id.tv_retail_price, "¥"+MoneyUtil.convertMoneyFormat(item.Price));

        LinearLayout priceLayout = helper.getView(R.id.layout_price);
        // Rows are recycled, so tier views added for an earlier item must be cleared before this
        // item's views are added.
        priceLayout.removeAllViews();
        if(item.PriceRules == null || item.PriceRules.isEmpty()) {
            helper.setText(R.id.tv_price_title, "销售价");
            // With no tiers, the whole price string from the listener is coloured with the
            // highlight red.
            SpannableString priceSpan = new SpannableString(mListener.getGoodsPrice(item));
            priceSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), 0, priceSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            TextView discountView = new TextView(mContext);
            discountView.setText(priceSpan);
            LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            priceLayout.addView(discountView, priceParams);
        } else {
            helper.setText(R.id.tv_price_title, "阶梯售价");
            int i = 0;
            for(PriceRules priceRules : item.PriceRules) {
                StringBuffer priceRulesStr = new StringBuffer();

                String priceRuleStr;
                // A max of 0 or Integer.MAX_VALUE marks an open-ended tier, written as ≧min; any
                // other max gives min-max. The unit falls back to 件 when empty, so min 10 with no
                // max gives ≧10(件), and min 1 with max 9 gives 1-9(件).
                if(priceRules.MaxQuantity == 0 || priceRules.MaxQuantity == Integer.MAX_VALUE) {
                    priceRuleStr = "≧"+priceRules.MinQuantity+"("+(TextUtils.isEmpty(item.Unit) ? "件" : item.Unit)+")";
                } else {
                    priceRuleStr = priceRules.MinQuantity+"-"+priceRules.MaxQuantity+"("+(TextUtils.isEmpty(item.Unit) ? "件" : item.Unit)+")";
                }
                priceRulesStr.append(priceRuleStr + "  ");

                // Deduction goods show the tier price. When the tier carries points, they also
                // show the money those points offset, Integral × DeductRate, so 100 points at a
                // rate of 0.01 append 可抵¥ and the formatted 1.0.
                if(item.IsDeduction == 1) {
                    priceRulesStr.append("¥"+ MoneyUtil.convertMoneyFormat(priceRules.Price)+(priceRules.Integral > 0 ? " 可抵¥"+ MoneyUtil.convertMoneyFormat(priceRules.Integral * integralRule.DeductRate) : " "));
                } else if(item.SaleMode == 2) {
                    priceRulesStr.append("¥"+ MoneyUtil.convertMoneyFormat(priceRules.Price)+(priceRules.Integral > 0 ? "+"+priceRules.Integral+"积分" : ""));
                } else if(item.SaleMode == 1) {
                    priceRulesStr.append(priceRules.Integral+"积分");
                } else {
                    priceRulesStr.append("¥"+MoneyUtil.convertMoneyFormat(priceRules.Price));
                }

                SpannableString priceSpan = new SpannableString(priceRulesStr);
                // The text up to priceRuleStr.length() is the grey range. Everything after that
                // index, including the two separating spaces, is red.
                priceSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#898989")), 0, priceRuleStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                priceSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), priceRuleStr.length(), priceSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                TextView discountView = new TextView(mContext);
                discountView.setText(priceSpan);
                discountView.setTextSize(14);
                LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // i counts the lines so that every line but the last gets 5 pixel top and bottom
                // margins.
                if(i < item.PriceRules.size() - 1) {
                    priceParams.setMargins(0, 5, 0, 5);
                }
                priceLayout.addView(discountView, priceParams);
                i++;
            }
        }
    }
}
