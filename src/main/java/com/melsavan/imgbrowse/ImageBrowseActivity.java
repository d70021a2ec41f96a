/*
 * Full-screen image pager. onCreate turns the list of image strings from the intent into mRspData
 * and hands it to an adapter that builds one ImageView per page. It also keeps a position label in
 * step with the selected page. Tapping any page closes the screen.
 */
package com.melsavan.imgbrowse;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ecrbtb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览：Intent 带入图片地址列表 "images" 和起始位置 "position"，左右滑动切换，点击图片关闭
 */
public class ImageBrowseActivity extends AppCompatActivity {

    private ViewPager mViewPager;
    private TextView mTvIndicator;
    /**
     * Built once in onCreate and never reassigned; both the adapter and showIndicator read its
     * data list, so the page count stays fixed.
     */
    private RspData mRspData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_browse);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTvIndicator = (TextView) findViewById(R.id.tv_indicator);

        // A missing extra yields an empty list rather than null, so the later size() calls need no
        // null check.
        mRspData = toRspData(getIntent().getStringArrayListExtra("images"));
        int position = getIntent().getIntExtra("position", 0);

        mViewPager.setAdapter(new ImagePagerAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // An out-of-range start position is ignored and the pager stays on page 0. Passing false
        // switches without the scroll animation.
        if (position >= 0 && position < mRspData.data.size()) {
            mViewPager.setCurrentItem(position, false);
        }
        // When the pager stays on page 0 no page change happens, so the label is set here as well.
        // For example, 10 images opened at position 2 show 3/10.
        showIndicator(mViewPager.getCurrentItem());
    }

    /**
     * 图片地址转为浏览数据，每张图一条
     */
    private RspData toRspData(List<String> images) {
        RspData rspData = new RspData();
        rspData.data = new ArrayList<>();
        // Each string becomes one entry with only picBig set, in the same order as the list.
        if (images != null) {
            for (String image : images) {
                KeCheng item = new KeCheng();
                item.picBig = image;
                rspData.data.add(item);
            }
        }
        return rspData;
    }

    private void showIndicator(int position) {
        int count = mRspData.data.size();
        // The label is one-based; an empty list shows no text.
        mTvIndicator.setText(count == 0 ? "" : (position + 1) + "/" + count);
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mRspData.data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh ImageView is built for each page; pages are not reused.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The page loads the picBig string of the entry at its position.
            ImageLoaderUtil.getInstance(getApplicationContext())
                    .displayListItemImage(mRspData.data.get(position).picBig, imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the ImageView returned by instantiateItem, which is why
            // isViewFromObject compares by identity.
            container.removeView((View) object);
        }
    }
}
