/*
 * Shows a full-width bottom sheet that lists coupons, each with its name, a rule line built by
 * calculateCoupon, and a usable or unusable tag. The constructor copies the given coupons into
 * mContents, which onCreateView passes to the list adapter as its data. Tapping a row sends the
 * row position, the coupon's FKId and the adapter's list to the registered OnSelectedListener,
 * then dismisses the dialog. If no listener is set, the tap only dismisses the dialog.
 */
package com.example.ecrbtb.mvp.order.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LayoutAnimationController;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectCouponsDialog extends BottomBaseDialog<SelectCouponsDialog> {
    private LayoutAnimationController mLac;
    private BaseQuickAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * The dialog's own list, filled once by the constructor and passed to the adapter as its data,
     * so getData() in the click handler returns this list.
     */
    private ArrayList<Coupon> mContents = new ArrayList<>();
    private OnSelectedListener mListener;
    private OnOperItemClickL mOnOperItemClickL;
    private String unit;

    public void setOnOperItemClickL(OnOperItemClickL onOperItemClickL) {
        this.mOnOperItemClickL = onOperItemClickL;
    }

    public SelectCouponsDialog(Context context, String unit, List<Coupon> contents, View animateView) {
        super(context, animateView);
        this.unit = unit;
        // The rows are built from this new list, so changing the caller's list after construction
        // does not change what the rows show.
        mContents.addAll(contents);
        init();
    }

    private void init() {
        // A width scale of 1f makes the sheet span the full screen width.
        widthScale(1f);
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_select_coupons, null);
        mRecyclerView = ((RecyclerView) inflate.findViewById(R.id.recycler));
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1, mContext.getResources().getColor(R.color.tab_unselect)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(inflate.getContext()));
        mRecyclerView.setAdapter(mAdapter = new BaseQuickAdapter<Coupon, BaseViewHolder>(R.layout.item_select_coupon, mContents) {
            @Override
            protected void convert(final BaseViewHolder helper, final Coupon item) {
                helper.setText(R.id.tv_name, item.Name);

                // A null or empty unit falls back to "件", so the quantity-threshold rules (modes 4
                // and 5) always print a counter word after the number.
                helper.setText(R.id.tv_promotion, calculateCoupon(item, TextUtils.isEmpty(unit) ? "件" : unit));
                // A positive DiscountAmount marks the coupon usable, with a red tag and an enabled
                // row; zero or negative gives a gray tag and a disabled row.
                if (item.DiscountAmount > 0d) {
                    helper.setText(R.id.tv_useable, "可用");
                    helper.setTextColor(R.id.tv_useable,mContext.getResources().getColor(R.color.btn_red_text));
                    helper.getView(R.id.linear_item).setEnabled(true);
                } else {
                    helper.setText(R.id.tv_useable, "不可用");
                    helper.setTextColor(R.id.tv_useable,mContext.getResources().getColor(R.color.btn_gray_bg2));
                    helper.getView(R.id.linear_item).setEnabled(false);
                }

                helper.setOnClickListener(R.id.linear_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            // getAdapterPosition() can return RecyclerView.NO_POSITION (-1) if the
                            // row is no longer bound when it is tapped.
                            mListener.onSelectedListener(helper.getAdapterPosition(), item.FKId, getData());
                        }
                        // The dialog is dismissed whether or not a listener was notified.
                        dismiss();
                    }
                });
                // Both branches are needed because view holders are recycled: resetting the
                // background to resource 0 clears it, so a reused row does not keep the highlight
                // of an earlier checked coupon.
                if (item.IsChecked)
                    helper.setBackgroundRes(R.id.linear_item, R.drawable.ic_btn);
                else
                    helper.setBackgroundRes(R.id.linear_item, 0);
            }
        });
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.mListener = onSelectedListener;
    }
    public interface OnSelectedListener {
        void onSelectedListener(int position, String coupons,List<Coupon> contents);
    }

    /**
     * Builds the rule text from DiscountMode. Modes 1 and 4 give a fixed cut from DiscountValue,
     * and modes 2 and 5 give a rate from DiscountRate. Any other mode, 3 included, returns "". A
     * non-positive BaseAmount prints as 0. For example, mode 1 with BaseAmount 100 shows the
     * threshold as "100.00", and mode 4 with BaseAmount 3 and unit "件" shows "3件".
     */
    public String calculateCoupon(Coupon promotion, String unit) {
        String discountString = "";
        // Modes 1/2 use an amount threshold, modes 4/5 a quantity threshold
        switch (promotion.DiscountMode) {
            case 1:
                // The threshold uses %d with a literal ".00" appended, so BaseAmount must be an
                // integral type or String.format throws.
                discountString = "满减，金额满" + String.format("%1$d.00", promotion.BaseAmount > 0 ? promotion.BaseAmount : 0) + "元，立减" + MoneyUtil.convertMoneyFormat(promotion.DiscountValue) + "元";
                break;
            case 2:
                discountString = "满折，金额满" + String.format("%1$d.00", promotion.BaseAmount > 0 ? promotion.BaseAmount : 0) + "元，打" + promotion.DiscountRate + "折";
                break;
            case 4:
                discountString = "满减，数量满" + String.format("%1$d", promotion.BaseAmount > 0 ? promotion.BaseAmount : 0) + unit + "，立减" + MoneyUtil.convertMoneyFormat(promotion.DiscountValue) + "元";
                break;
            case 5:
                discountString = "满折，数量满" + String.format("%1$d", promotion.BaseAmount > 0 ? promotion.BaseAmount : 0) + unit + "，打" + promotion.DiscountRate + "折";
                break;
            default:
                discountString = "";
                break;
        }
        return discountString;
    }
}
