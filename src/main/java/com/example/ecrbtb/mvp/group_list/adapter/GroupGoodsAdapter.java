/*
 * Binds one row per group-buy goods variant with a quantity counter, and reports changes to the
 * counter back to a listener. The product, auxiliary units and listener are set from outside
 * through setters, and every bind reads them. Each row's counter limits come from the product's
 * minimum and maximum purchase quantity, the goods stock and a radix.
 */
package com.example.ecrbtb.mvp.group_list.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.IChangeCoutCallback;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.group_list.bean.GroupGoods;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CounterView;

import java.util.List;

public class GroupGoodsAdapter extends BaseQuickAdapter<GroupGoods, BaseViewHolder> {

    private IGroupGoodsAdapter mListener;

    private List<AuxiliaryUnit> units;
    /**
     * When this is set, its Translated value is used as the counter radix for every row, taking
     * the place of each goods item's own Radix.
     */
    private AuxiliaryUnit minAuxiliaryUnit;

    private GroupProduct groupProduct;

    public GroupGoodsAdapter(Context context, int layoutResId, List<GroupGoods> data) {
        super(layoutResId, data);
        mContext = context;
    }

    public void setGroupGoodsAdapterListener(IGroupGoodsAdapter listener) {
        mListener = listener;
    }

    public void setAuxiliaryUnits(List<AuxiliaryUnit> units, AuxiliaryUnit auxiliaryUnit) {
        this.units = units;
        this.minAuxiliaryUnit = auxiliaryUnit;
    }

    public void setGroupProduct(GroupProduct groupProduct) {
        this.groupProduct = groupProduct;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final GroupGoods item) {
        helper.setText(R.id.tv_name, item.SpecValue);
        // Hides the spec text when it is empty or one of the two placeholder values, so variants
        // without a real spec show no name.
        helper.setVisible(R.id.tv_name, !StringUtils.isEmpty(item.SpecValue) && !item.SpecValue.equals("无") && !item.SpecValue.equals("-"));
        helper.setText(R.id.tv_stock, item.GroupStock + (groupProduct != null && !StringUtils.isEmpty(groupProduct.Unit) ? groupProduct.Unit : "件"));
        helper.setVisible(R.id.tv_price, false);
        helper.setVisible(R.id.tv_rules, false);
        CounterView counterView = ((CounterView) helper.getView(R.id.cart_num));
        // Falls back to 1 when there is no product or the minimum quantity is not positive.
        int minBuy = groupProduct != null && groupProduct.BuyMinQuantity > 0 ? groupProduct.BuyMinQuantity : 1;
        // The product's maximum is used only when it is positive and below the stock. For example,
        // stock 50 with max 20 gives 20, while max 0 or max 80 gives 50.
        int maxStock = groupProduct != null && groupProduct.BuyMaxQuantity > 0 && groupProduct.BuyMaxQuantity < item.GroupStock ? groupProduct.BuyMaxQuantity :
                item.GroupStock;
        // Priority order: the auxiliary unit's Translated value, then the goods Radix if positive,
        // then 1.
        int txRadix = minAuxiliaryUnit != null ? minAuxiliaryUnit.Translated : item.Radix > 0 ? item.Radix : 1;
        int minValue = CommonUtils.getMinimumBatch(minBuy, txRadix);
        counterView.setMinValue(0);
        counterView.setBatchNumber(minValue);// 每次加减数量
        counterView.setMaxValue(maxStock);
        counterView.setRadixValue(txRadix);
        counterView.setUnit(groupProduct != null ? groupProduct.Unit : "件");
        counterView.setAuxiliaryUnits(units);
        counterView.setCallback(new IChangeCoutCallback() {
            @Override
            public boolean checkCanChange() {
                return true;
            }

            @Override
            public void changeCount(int count) {
                if (mListener != null) {
                    // The position is read when the count changes, not when the row is bound, so
                    // it follows later moves of the row.
                    mListener.changeGroupGoodsQuantity(item, count, helper.getAdapterPosition());
                }
            }
        });
        // A row is treated as sold out when it has no stock or when its stock is below the minimum
        // purchase. For example, stock 3 with a minimum of 5 hides the counter and resets it to 0.
        if (item.GroupStock <= 0 || (minBuy > 0 && item.GroupStock < minBuy)) {
            helper.setVisible(R.id.tv_unstock, true);
            helper.setVisible(R.id.cart_num, false);
            counterView.setCountValue(0);
        } else {
            helper.setVisible(R.id.tv_unstock, false);
            helper.setVisible(R.id.cart_num, true);
            counterView.setCountValue(item.GoodsNumber);
        }
    }

    public interface IGroupGoodsAdapter {
        void changeGroupGoodsQuantity(GroupGoods groupGoods, int num, int position);
    }
}
