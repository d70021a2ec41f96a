/*
 * Binds the fragment's eight annotated view fields by finding each id in the source and casting it
 * to the field's type, and clears them all again on reset.
 */
package com.example.ecrbtb.mvp.merchant.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.SquareDraweeView;

public class FirstMerchantFragment$$ViewInjector<T extends FirstMerchantFragment> implements butterknife.ButterKnife.Injector<T> {
    /**
     * Each lookup is required. A missing id makes findRequiredView fail, with the quoted field
     * description in its message, and a view of another type fails at the cast.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.btn_setting, "field 'settingBtn'");
        target.settingBtn = (ImageButton) view;
        view = finder.findRequiredView(source, R.id.btn_msg, "field 'messageBtn'");
        target.messageBtn = (ImageButton) view;
        view = finder.findRequiredView(source, R.id.iv_message, "field 'mIvMessage'");
        target.mIvMessage = (ImageView) view;
        view = finder.findRequiredView(source, R.id.simple_view, "field 'userHead'");
        target.userHead = (SquareDraweeView) view;
        view = finder.findRequiredView(source, R.id.tv_store, "field 'mTvStoreName'");
        target.mTvStoreName = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_account, "field 'mTvUserAccount'");
        target.mTvUserAccount = (TextView) view;
        // Both tab and pager must be present, since setupTabIcons wires them together.
        view = finder.findRequiredView(source, R.id.tab, "field 'mTab'");
        target.mTab = (TabLayout) view;
        view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
        target.mViewPager = (ViewPager) view;
    }

    /**
     * Nulls every bound field, so the fragment keeps no view references after ButterKnife.reset,
     * which onDestroy calls.
     */
    @Override public void reset(T target) {
        target.settingBtn = null;
        target.messageBtn = null;
        target.mIvMessage = null;
        target.userHead = null;
        target.mTvStoreName = null;
        target.mTvUserAccount = null;
        target.mTab = null;
        target.mViewPager = null;
    }
}
