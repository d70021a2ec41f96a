/*
 * Lists the promotions for a product, one row each. Every row shows a short type label chosen from
 * DiscountMode, the promotion name, and a detail link. Tapping the link hands that Promotion to
 * the IPromotionListener, if one is set.
 */
package com.example.ecrbtb.mvp.detail.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.biz.DetailBiz;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;

import java.util.List;

public class DPromotionAdapter extends BaseQuickAdapter<Promotion, BaseViewHolder> {
    private Product product;
    private DetailBiz detailBiz;
    private IPromotionListener mListener;

    public DPromotionAdapter(Context context, int layoutResId, Product product, List<Promotion> data) {
        super(layoutResId, data);
        this.mContext = context;
        this.product = product;

        detailBiz = DetailBiz.getInstance(context);
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setPromotionListener(IPromotionListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Promotion item) {
        helper.setText(R.id.ic_promotion, getPromotionName(item));
        helper.setText(R.id.tv_promotion, item.Name);

        // Only the final row hides its divider, so the list ends without a trailing line.
        if (helper.getAdapterPosition() == getItemCount() - 1) {
            helper.setVisible(R.id.item_divide, false);
        } else {
            helper.setVisible(R.id.item_divide, true);
        }

        // The click captures the Promotion bound to this row, so the listener receives the row's
        // own object.
        helper.setOnClickListener(R.id.tv_toDetail, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.startPromotionDetail(item);
                }
            }
        });
    }

    /**
     * Modes come in pairs: 1 and 4, 2 and 5, and 3 and 6 each share one label, so mode 5 reads the
     * same as mode 2; any other value, including 0, gets the generic label.
     */
    private String getPromotionName(Promotion promotion) {
        String discountStr;
        if (promotion.DiscountMode == 1 || promotion.DiscountMode == 4) {
            discountStr = "满减";
        } else if (promotion.DiscountMode == 2 || promotion.DiscountMode == 5) {
            discountStr = "打折";
        } else if (promotion.DiscountMode == 3 || promotion.DiscountMode == 6) {
            discountStr = "满赠";
        } else {
            discountStr = "促销";
        }
        return discountStr;
    }

    /**
     * Callback for the detail link; the adapter skips the call while no listener is set.
     */
    public interface IPromotionListener {
        void startPromotionDetail(Promotion promotion);
    }

}
