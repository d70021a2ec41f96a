/*
 * Shows each Store as a list row with its shop name and a combined phone and address text. Taps on
 * the row frame go to the listener set through setOnItemClickListener, which receives the row's
 * current position.
 */
package com.example.ecrbtb.mvp.supplier.store.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.utils.StringUtils;

import java.util.List;

public class StoreListAdapter extends BaseQuickAdapter<Store, BaseViewHolder> {

    private MyItemClickListener mListener;

    /**
     * The context is stored in the mContext field inherited from BaseQuickAdapter, because the
     * superclass constructor here takes only the layout and the data.
     */
    public StoreListAdapter(Context mContext, int layoutResId, List<Store> data) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(final BaseViewHolder helper, Store item) {
        helper.setText(R.id.tv_storename, StringUtils.isEmpty(item.ShopName) ? "" : item.ShopName);
        // The region line is added only when Address is non-empty, and its parts are joined with
        // no separators. For example, Tel "123", Province "P", City "C", an empty Area and Address
        // "X" give "123\nPCX".
        helper.setText(R.id.tv_phone_address, (StringUtils.isEmpty(item.Tel) ? "" : item.Tel) +
                        (StringUtils.isEmpty(item.Address) ? "" :
                                "\n" + (TextUtils.isEmpty(item.Province) ? "" : item.Province) +
                                        (TextUtils.isEmpty(item.City) ? "" : item.City) +
                                        (TextUtils.isEmpty(item.Area) ? "" : item.Area) +
                                        (TextUtils.isEmpty(item.Address) ? "" : item.Address)));

        helper.setOnClickListener(R.id.fl_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is read when the row is tapped, not when it is bound, so it
                    // follows later moves; RecyclerView gives -1 if the row is no longer in the
                    // adapter.
                    mListener.onItemClick(v, helper.getAdapterPosition());
                }
            }
        });

    }

    /**
     * Replaces any earlier listener; with null, taps do nothing.
     */
    public void setOnItemClickListener(MyItemClickListener mItemClickListener) {
        this.mListener = mItemClickListener;
    }
}
