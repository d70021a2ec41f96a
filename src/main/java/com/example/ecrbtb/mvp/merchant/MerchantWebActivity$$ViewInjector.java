/*
 * Binds the activity's toolbar, back and close icons, title text, refresh layout and WebView to
 * the views with the matching layout ids when inject runs against the given source, and nulls the
 * same six fields in reset. Each id is looked up with findRequiredView and a field description, so
 * every one of these views must exist in the inflated layout. Any view added to or removed from
 * inject needs the same change in reset, so that the two stay paired.
 */
package com.example.ecrbtb.mvp.merchant;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;
import com.tencent.smtt.sdk.WebView;

/**
 * Generated class from Views Injector. It should not be modified by hand.
 *
 */
public class MerchantWebActivity$$ViewInjector<T extends MerchantWebActivity> implements butterknife.ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) view;
        
        view = finder.findRequiredView(source, R.id.toolbar_left_back, "field 'mToolbarBack'");
        target.mToolbarBack = (ImageView) view;
        
        view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
        target.mToolbarTitle = (TextView) view;
        
        view = finder.findRequiredView(source, R.id.toolbar_right_close, "field 'mToolbarClose'");
        target.mToolbarClose = (ImageView) view;
        
        view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
        target.mRefreshLayout = (SwipeRefreshLayout) view;
        
        view = finder.findRequiredView(source, R.id.web_view, "field 'mWebView'");
        target.mWebView = (WebView) view;
        
    }

    /**
     * Clears exactly the fields that inject filled, so the activity no longer holds these views
     * after reset.
     */
    @Override public void reset(T target) {
        target.mToolbar = null;
        target.mToolbarBack = null;
        target.mToolbarTitle = null;
        target.mToolbarClose = null;
        target.mRefreshLayout = null;
        target.mWebView = null;
        
    }
}
