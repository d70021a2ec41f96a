/*
 * Supplies one page of a ConvenientBanner. createView makes a SimpleDraweeView and keeps it in a
 * field, and UpdateUI loads the given image address into that same view. UpdateUI therefore relies
 * on createView having already run for this holder.
 */
package com.example.ecrbtb.mvp.detail.holder;

import android.content.Context;
import android.view.View;

import com.bigkoo.convenientbanner.holder.Holder;
import com.example.ecrbtb.utils.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 轮播图的一页：按地址加载网络图片
 */
public class NetworkImageHolderView implements Holder<String> {
    private SimpleDraweeView imageView;

    @Override
    public View createView(Context context) {
        imageView = new SimpleDraweeView(context);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        CommonUtils.setDraweeViewImage(imageView, data);
    }
}
