/*
 * Shows the given users in a scrollable dialog list; tapping a row reports that user to the
 * registered listener, if any, and closes the dialog. The list passed to the constructor becomes
 * the adapter's data, and rows are built when the base dialog calls onCreateView.
 */
package com.example.ecrbtb.mvp.login.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.login.bean.User;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.dialog.widget.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择用户的Dialog
 */
public class SelectUserDialog extends BaseDialog<SelectUserDialog> {

    private List<User> mUsers = new ArrayList<>();
    private TextView mTvTitle;
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter mAdapter;
    private OnSelectorListener mListener;

    /**
     * Keeps the caller's list reference rather than a copy, replacing the empty default;
     * widthScale sizes the dialog as a fraction of the screen width.
     */
    public SelectUserDialog(Context context, List<User> list) {
        super(context);
        mUsers = list;
        widthScale(0.8f);
    }


    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_select_user, null);
        mTvTitle = (TextView) inflate.findViewById(R.id.tv_title);
        mRecyclerView = (RecyclerView) inflate.findViewById(R.id.recycler);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL,
                20,mContext.getResources().getColor(R.color.view_bg)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(inflate.getContext()));
        // Each row shows the user's Name; item is final so the click listener captures that row's
        // user.
        mAdapter = new BaseQuickAdapter<User, BaseViewHolder>(R.layout.item_select_user, mUsers) {
            @Override
            protected void convert(BaseViewHolder helper, final User item) {
                helper.setText(R.id.tv_name, item.Name);
                helper.setOnClickListener(R.id.linear_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is optional and is read at click time, so
                        // setOnSelectorListener may be called after show; the dialog closes either
                        // way.
                        if (mListener != null) {
                            mListener.OnSelectedUser(item);
                        }
                        dismiss();
                    }
                });
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        return inflate;
    }


    /**
     * Nothing is prepared before showing; all setup happens in onCreateView.
     */
    @Override
    public void setUiBeforShow() {

    }

    public void setOnSelectorListener(OnSelectorListener listener) {
        mListener = listener;
    }

    public interface OnSelectorListener {
        void OnSelectedUser(User user);
    }
}
