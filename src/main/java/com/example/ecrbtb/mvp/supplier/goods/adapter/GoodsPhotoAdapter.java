/*
 * Shows each GoodsPicture as a thumbnail on a grey box, loaded from its VirtualPath, with the
 * row's remove button hidden so the pictures can only be viewed.
 */
package com.example.ecrbtb.mvp.supplier.goods.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsPicture;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

public class GoodsPhotoAdapter extends BaseQuickAdapter<GoodsPicture, BaseViewHolder> {

    public GoodsPhotoAdapter(Context context, int layoutResId, int trans, List<GoodsPicture> photos) {
        // The extra int is passed unchanged to the base adapter constructor, together with the
        // layout and the data.
        super(layoutResId, trans, photos);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsPicture item) {
        SquareDraweeView draweeView = helper.getView(R.id.picture_view);
        // The picture is decoded at a 90dp square in pixels.
        CommonUtils.setDraweeViewImage(draweeView, item.VirtualPath, CommonUtils.dip2px(mContext, 90), CommonUtils.dip2px(mContext, 90));
        helper.setBackgroundRes(R.id.layout_picture, R.drawable.box_gray_bg);
        // btn_remove is hidden on every bind, so no row of this adapter offers removal.
        helper.setVisible(R.id.btn_remove, false);
    }
}
