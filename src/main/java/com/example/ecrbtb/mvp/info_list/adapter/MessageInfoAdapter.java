/*
 * Binds each MessageInfo to a list row, filling title, add time and content and setting the read
 * status text, colour and remind marker from IsRead. Row taps are forwarded to an optional
 * MyItemClickListener together with the row's current adapter position.
 */
package com.example.ecrbtb.mvp.info_list.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.info_list.bean.MessageInfo;

import java.util.List;

/**
 * 消息列表适配器
 */

public class MessageInfoAdapter extends BaseQuickAdapter<MessageInfo, BaseViewHolder> {

    private MyItemClickListener mListener;

    public MessageInfoAdapter(Context context, int layoutResId, List<MessageInfo> data) {
        super(layoutResId, data);
        // convert reads colours through mContext, so it is assigned here alongside the layout and
        // data passed to the base adapter.
        this.mContext = context;
    }

    public void setMyItemClickListener(MyItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, MessageInfo item) {
        helper.setText(R.id.tv_title, item.Title);

        // Only a value of exactly 1 counts as read; 0 or any other number shows the red unread
        // label and the remind marker.
        if (item.IsRead == 1) {
            helper.setText(R.id.tv_status, "已读");
            helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.follow_text_color));
            helper.setVisible(R.id.tv_remind, false);
        } else {
            helper.setText(R.id.tv_status, "未读");
            helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_red));
            helper.setVisible(R.id.tv_remind, true);
        }

        helper.setText(R.id.tv_addTime, item.AddTime);
        helper.setText(R.id.tv_content, item.Content);

        helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is read when the click happens rather than at bind time, so it
                    // stays correct after rows are inserted or removed; taps do nothing until a
                    // listener is set.
                    mListener.onItemClick(v, helper.getAdapterPosition());
                }
            }
        });
    }
}
