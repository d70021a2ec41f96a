/*
 * Binds the picture grid for a new product. The row at layout position 0 always shows the add icon
 * whatever its data. Other rows load VirtualPath either from a local file or as a remote image,
 * decoded at 90dp square. Remove buttons delete rows in place through the adapter, and taps on a
 * picture go to the listener set from outside, along with the adapter position.
 */
package com.example.ecrbtb.mvp.supplier.goods.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsPicture;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

/**
 * 新建商品的图片格子：第 0 格是添加按钮，其余是已选图片（本地文件或已上传的图片），可删除
 */
public class GoodsPictureAdapter extends BaseQuickAdapter<GoodsPicture, BaseViewHolder> {

    private MyItemClickListener mListener;

    public GoodsPictureAdapter(Context context, int layoutResId, int trans, List<GoodsPicture> photos) {
        super(layoutResId, trans, photos);
        // Stored in the inherited mContext, which convert uses for dp conversion and image
        // loading.
        mContext = context;
    }

    public void setMyItemClickListener(MyItemClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, GoodsPicture item) {
        SquareDraweeView draweeView = helper.getView(R.id.picture_view);
        // The add slot is chosen by position alone, so the list must keep a placeholder item at
        // index 0.
        boolean isAddSlot = helper.getLayoutPosition() == 0;
        // 90dp converted to pixels for the current density, used as both the width and the height
        // of the decoded image.
        int size = CommonUtils.dip2px(mContext, 90);
        if (isAddSlot) {
            draweeView.setImageResource(R.mipmap.ic_add);
        } else if ("LocalFile".equals(item.FileType)) {
            CommonUtils.setDraweeViewLocalImage(draweeView, item.VirtualPath, size, size);
        } else {
            CommonUtils.setDraweeViewImage(draweeView, item.VirtualPath, size, size);
        }
        helper.setBackgroundRes(R.id.layout_picture, R.drawable.box_gray_bg);
        helper.setVisible(R.id.btn_remove, !isAddSlot);
        helper.setOnClickListener(R.id.btn_remove, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, not bind time, because rows shift after earlier removals.
                int position = helper.getAdapterPosition();
                // Rejects 0, the add slot, and -1, which RecyclerView reports while a row is being
                // removed or detached.
                if (position > 0) {
                    remove(position);
                }
            }
        });
        helper.setOnClickListener(R.id.picture_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The add slot reports here too, with position 0.
                    mListener.onItemClick(v, helper.getAdapterPosition());
                }
            }
        });
    }
}
