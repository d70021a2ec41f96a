/*
 * Shows a full-width bottom sheet that lists payment types by TypeName, highlights the checked
 * one, and has a close button that dismisses it. The constructor copies the given PayType list
 * into mContents, which onCreateView passes to the list adapter. Tapping a row sends its position
 * and PayType to the OnSelectedListener but leaves the dialog open, so the caller decides whether
 * to update the highlight or dismiss.
 */
package com.example.ecrbtb.mvp.order.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectPayTypeDialog extends BottomBaseDialog<SelectPayTypeDialog> {
    private LayoutAnimationController mLac;
    private BaseQuickAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private ArrayList<PayType> mContents = new ArrayList<>();
    private OnSelectedListener mListener;
    private OnOperItemClickL mOnOperItemClickL;
    private String unit;
    private ImageButton mBtnClose;
    public void setOnOperItemClickL(OnOperItemClickL onOperItemClickL) {
        this.mOnOperItemClickL = onOperItemClickL;
    }

    public SelectPayTypeDialog(Context context, List<PayType> contents, View animateView) {
        super(context, animateView);
        this.unit = unit;
        // The rows are built from this copy, so changes to the caller's list after construction
        // are not shown.
        mContents.addAll(contents);
        init();
    }

    private void init() {
        widthScale(1f);
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_select_paytypes, null);
        // The close button is wired below and is the only dismiss path in this dialog, because row
        // taps do not dismiss it.
        mBtnClose = ((ImageButton)inflate.findViewById(R.id.btn_close));
        mRecyclerView = ((RecyclerView) inflate.findViewById(R.id.recycler));
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1, mContext.getResources().getColor(R.color.tab_unselect)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(inflate.getContext()));
        mRecyclerView.setAdapter(mAdapter = new BaseQuickAdapter<PayType, BaseViewHolder>(R.layout.item_select_paytype, mContents) {
            @Override
            protected void convert(final BaseViewHolder helper, final PayType item) {
                helper.setText(R.id.tv_name, item.TypeName);
                helper.setOnClickListener(R.id.linear_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener set, a tap does nothing visible; the position can be
                        // NO_POSITION (-1) if the row is no longer bound.
                        if (mListener != null) {
                            mListener.onSelectedListener(helper.getAdapterPosition(), item);
                        }
                    }
                });
                // Both branches are needed because recycled holders would otherwise keep an
                // earlier row's highlight; resource 0 clears the background.
                if (item.IsChecked)
                    helper.setBackgroundRes(R.id.linear_item, R.drawable.ic_btn);
                else
                    helper.setBackgroundRes(R.id.linear_item, 0);
            }
        });

        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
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

    /**
     * The caller implements this to receive the tapped row. Nothing here changes IsChecked, so the
     * caller must update it for the highlight to move.
     */
    public interface OnSelectedListener {
        void onSelectedListener(int position,PayType payType);
    }

}
