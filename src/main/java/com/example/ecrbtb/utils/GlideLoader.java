/*
 * Lets the image picker library draw each chosen local file path into its thumbnail through Glide,
 * cropped to fill the view.
 */
package com.example.ecrbtb.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jaiky.imagespickers.ImageLoader;

/**
 * 图片选择器用 Glide 显示本地图片
 */
public class GlideLoader implements ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).centerCrop().into(imageView);
    }
}
