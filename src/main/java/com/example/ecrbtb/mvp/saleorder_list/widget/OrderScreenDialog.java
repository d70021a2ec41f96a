/*
 * Shows a top dialog listing order statuses in a two-column grid, each with its name and count,
 * and with selected entries in red. Tapping an entry reports its adapter position to the listener
 * and closes the dialog. The listener is also told whenever the dialog shows or is dismissed.
 * onStart places the window at the x and y offsets, which showByXY can set beforehand.
 * notifyAdapterChange swaps in a new list once the view exists.
 */
package com.example.ecrbtb.mvp.saleorder_list.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.dialog.widget.base.TopBaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 *      desc   : 订单筛选
 */

public class OrderScreenDialog extends TopBaseDialog {

    /**
     * The empty default is replaced by the constructor argument; the adapter wraps whatever list
     * is held when onCreateView runs.
     */
    private List<OrderStatus> mContents = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter mAdapter;
    private OnSelectedListener mListener;
    /**
     * Window offsets applied in onStart; they stay at 0 and 100 unless showByXY changes them.
     */
    private int x = 0;
    private int y = 100;

    public OrderScreenDialog(Context context, List<OrderStatus> contents) {
        super(context);
        widthScale(1f);
        this.mContents = contents;

    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_order_screen, null);
        mRecyclerView = (RecyclerView) inflate.findViewById(R.id.recycler);
        mAdapter = new BaseQuickAdapter<OrderStatus, BaseViewHolder>(R.layout.item_order_status,mContents) {
            @Override
            protected void convert(final BaseViewHolder helper, OrderStatus item) {
                // A status with count 3 renders as its name followed by (3).
                helper.setText(R.id.tv_name,item.name+"("+item.count+")");
                if (item.select) {
                    helper.setTextColor(R.id.tv_name,mContext.getResources().getColor(R.color.text_red));
                } else {
                    helper.setTextColor(R.id.tv_name,mContext.getResources().getColor(R.color.text_black));
                }
                // The click reads getAdapterPosition at tap time, so the reported index follows
                // the row's current position rather than the one it had when bound.
                helper.setOnClickListener(R.id.linear_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onSelected(helper.getAdapterPosition());
                        }
                        // Goes through the overridden dismiss, so onDismiss fires after
                        // onSelected.
                        dismiss();
                    }
                });
            }
        };
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext,LinearLayoutManager.VERTICAL,1,mContext.getResources().getColor(R.color.tab_unselect)));
        // A two-column grid, divided by 1-pixel separators in the unselected-tab colour.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext,2));
        mRecyclerView.setAdapter(mAdapter);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {

    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.mListener = listener;
    }

    /**
     * mAdapter is created in onCreateView, so this must not be called before the view exists.
     */
    public void notifyAdapterChange(List<OrderStatus> contents) {
        this.mContents = contents;
        mAdapter.setNewData(mContents);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each start, so offsets set by showByXY take effect; LEFT|TOP gravity makes lp.x
        // and lp.y offsets from the top-left corner.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
        lp.x = x; // 新位置X坐标
        lp.y = y; // 新位置Y坐标
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void show() {
        // onshow fires after the base show has run.
        super.show();
        if (mListener != null) {
            mListener.onshow();
        }
    }

    public void showByXY(int x,int y) {
        this.x =x;
        this.y = y;
        // Calls super.show directly so the overridden show does not fire onshow a second time.
        super.show();
        if (mListener != null) {
            mListener.onshow();
        }
    }

    @Override
    public void dismiss() {
        // onDismiss fires for every dismissal path: a tap on an entry or a direct call.
        super.dismiss();
        if (mListener != null) {
            mListener.onDismiss();
        }
    }

    /**
     * onSelected gets the adapter position; onshow and onDismiss report visibility changes.
     */
    public interface OnSelectedListener {
        void onSelected(int position);
        void onshow();
        void onDismiss();
    }
}
