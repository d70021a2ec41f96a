/*
 * Binds each spec row of a pre-sale product: name, stock with unit, price, price-rule text, and a
 * quantity counter limited by stock, purchase limits and a sales step. Price, rule text and
 * quantity changes all go through the IPreSaleGoodsAdapter listener. That listener must be set
 * before rows are bound, because price and rule text are read from it without a null check. The
 * product and the auxiliary units are shared by all rows, so they should be set before data is
 * shown; rows already on screen keep their old limits until rebound.
 */
package com.example.ecrbtb.mvp.pre_sale.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.IChangeCoutCallback;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.group_list.bean.GroupGoods;
import com.example.ecrbtb.mvp.group_list.bean.GroupPriceRule;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CounterView;

import java.util.Collections;
import java.util.List;

public class PreSaleGoodsAdapter extends BaseQuickAdapter<GroupGoods, BaseViewHolder> {
    private IPreSaleGoodsAdapter mListener;
    private GroupProduct groupProduct;
    private List<AuxiliaryUnit> units;

    public PreSaleGoodsAdapter(Context context, int layoutRes, List<GroupGoods> data) {
        super(layoutRes, data);
        this.mContext = context;
    }

    /**
     * First auxiliary unit flagged as the minimum sale unit, or null; when present it takes
     * precedence over each spec's Radix as the counter step.
     */
    private AuxiliaryUnit minAuxiliaryUnit;
    public void setGroupGoodsAdapterListener(IPreSaleGoodsAdapter listener) {
        mListener = listener;
    }

    public void setAuxiliaryUnits(List<AuxiliaryUnit> units){
        this.units = units;
        this.minAuxiliaryUnit = getMinAuxiliaryUnit(units);
    }

    public void setGroupProduct(GroupProduct groupProduct) {
        this.groupProduct = groupProduct;
    }

    @Override
    protected void convert(BaseViewHolder helper, final GroupGoods item) {
        helper.setText(R.id.tv_name, item.SpecValue);
        // The name is hidden when it is empty or when the spec is "无" or "-".
        helper.setVisible(R.id.tv_name, !StringUtils.isEmpty(item.SpecValue) && !item.SpecValue.equals("无") && !item.SpecValue.equals("-"));
        String mUnit = "件";
        if (groupProduct != null && !StringUtils.isEmpty(groupProduct.Unit)) {
            mUnit = groupProduct.Unit;
        }
        helper.setText(R.id.tv_stock, item.GroupStock + mUnit);
        helper.setText(R.id.tv_price, "¥" + MoneyUtil.convertMoneyFormat(mListener.getGroupGoodsPrice(item)));
        String priceRulesStr = mListener.getGroupGoodsPriceRules(item);
        if (!StringUtils.isEmpty(priceRulesStr)) {
            helper.setVisible(R.id.tv_rules, true);
            helper.setText(R.id.tv_rules, priceRulesStr);
        } else {
            helper.setVisible(R.id.tv_rules, false);
        }
        CounterView counterView = helper.getView(R.id.cart_num);
        int minNum = getMinQuantity(item);
        int maxNum = item.GroupStock;//limitnum
        // Example: stock 50 with BuyMaxQuantity 20 caps the counter at 20, while a BuyMaxQuantity
        // of 0 or 80 leaves the cap at 50.
        if (groupProduct != null && groupProduct.BuyMaxQuantity > 0 && groupProduct.BuyMaxQuantity < item.GroupStock) {
            maxNum = groupProduct.BuyMaxQuantity;
        }
        // The step falls back in order: the minimum sale unit's Translated, then item.Radix when
        // positive, then 1.
        int radixVaule = 1;//基数
        if (minAuxiliaryUnit != null){
            radixVaule= minAuxiliaryUnit.Translated;
        }else if (item.Radix > 0) {
            radixVaule = item.Radix;
        }
        int batchVaule = CommonUtils.getMinimumBatch(minNum, radixVaule);

        counterView.setMinValue(0);
        counterView.setBatchNumber(batchVaule);
        counterView.setMaxValue(maxNum);
        counterView.setRadixValue(radixVaule);
        counterView.setAuxiliaryUnits(units);
        counterView.setUnit(groupProduct != null ? groupProduct.Unit : "件");
        counterView.setCallback(new IChangeCoutCallback() {
            @Override
            public void changeCount(int count) {
                if (mListener != null) {
                    // The position is read when the count changes, so it follows the row if the
                    // list has shifted since binding.
                    mListener.changeGroupGoodsQuantity(item, count, helper.getAdapterPosition());
                }
            }

            @Override
            public boolean checkCanChange() {
                return true;
            }
        });
        // Example: a minimum of 10 with stock 6 shows the out-of-stock label and hides the
        // counter, as does any stock of 0 or less.
        if (item.GroupStock <= 0 || (minNum > 0 && item.GroupStock < minNum)) {
            helper.setVisible(R.id.tv_unstock, true);
            helper.setVisible(R.id.cart_num, false);
            counterView.setCountValue(0);
        } else {
            helper.setVisible(R.id.tv_unstock, false);
            helper.setVisible(R.id.cart_num, true);
            counterView.setCountValue(item.GoodsNumber);
        }
    }

    /**
     * The minimum is the larger of the product's BuyMinQuantity (0 without a product) and the
     * MinQuantity of the first price rule after sorting; for example 5 and 10 give 10, and 5 and 3
     * give 5. The sort happens in place, so it reorders item.PriceRules itself.
     */
    private int getMinQuantity(GroupGoods item) {
        int mMinQuantity = 0;
        if (groupProduct != null) {
            mMinQuantity = groupProduct.BuyMinQuantity;
        }
        if (item != null && item.PriceRules != null && !item.PriceRules.isEmpty()) {
            Collections.sort(item.PriceRules);
            GroupPriceRule mRule = item.PriceRules.get(0);
            if (mMinQuantity <= mRule.MinQuantity) {
                mMinQuantity = mRule.MinQuantity;
            }
        }
        return mMinQuantity;
    }

    private AuxiliaryUnit getMinAuxiliaryUnit(List<AuxiliaryUnit> units){
        AuxiliaryUnit minAuxiliaryUnit = null;
        if (units != null){
            for (AuxiliaryUnit unit:units){
                // Returns the first match, so later units flagged as minimum are ignored; a null
                // or unmatched list gives null.
                if (unit.IsMinSaleUnit == 1){
                    minAuxiliaryUnit = unit;
                    break;
                }
            }
        }

        return minAuxiliaryUnit;
    }

    /**
     * Supplied by the host screen: it receives quantity changes and computes the price and rule
     * text shown for each spec.
     */
    public interface IPreSaleGoodsAdapter {
        void changeGroupGoodsQuantity(GroupGoods groupGoods, int count, int layoutPosition);

        double getGroupGoodsPrice(GroupGoods groupGoods);

        String getGroupGoodsPriceRules(GroupGoods groupGoods);
    }
}
