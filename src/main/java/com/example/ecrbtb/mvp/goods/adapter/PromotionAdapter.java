/*
 * Lists promotions, with each row showing a short type label derived from DiscountMode next to the
 * promotion name. Tapping the detail view passes that row's promotion to an optional
 * IPromotionListener set through setPromotionListener.
 */
package com.example.ecrbtb.mvp.goods.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;

import java.util.List;

public class PromotionAdapter extends BaseQuickAdapter<Promotion, BaseViewHolder> {

    private IPromotionListener mListener;

    public PromotionAdapter(Context context, int layoutResId, List<Promotion> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    public void setPromotionListener(IPromotionListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, Promotion item) {
        helper.setText(R.id.ic_promotion, getPromotionName(item));
        helper.setText(R.id.tv_promotion, item.Name);
        // The listener is read at click time, so it may be set after rows bind, and taps are
        // ignored while it is null.
        helper.setOnClickListener(R.id.tv_toDetail, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到促销详情
                if (mListener != null) {
                    mListener.startPromotionDetail(item);
                }
            }
        });
    }

    public interface IPromotionListener {

        void startPromotionDetail(Promotion promotion);
    }

    /**
     * DiscountMode 1 or 4 maps to "满减", 2 or 5 to "打折", and 3 or 6 to "满赠"; any other value falls
     * back to "促销". For example, mode 5 gives "打折".
     */
    private String getPromotionName(Promotion promotion) {
        return (promotion.DiscountMode == 1 || promotion.DiscountMode == 4) ? "满减" :
                (promotion.DiscountMode == 2 || promotion.DiscountMode == 5) ? "打折" :
                        (promotion.DiscountMode == 3 || promotion.DiscountMode == 6) ? "满赠" : "促销";
    }
}
