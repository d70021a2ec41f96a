/*
 * Binds SearchActivity's views by id: inject stores the toolbar and search EditText in the
 * target's fields and hangs a debouncing click listener on the search button that calls
 * target.onClick(), while reset nulls the two fields but leaves that listener on the button.
 */
package com.example.ecrbtb.mvp.search;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class SearchActivity$$ViewInjector<T extends SearchActivity> implements butterknife.ButterKnife.Injector<T>
{
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar)view;
        view = finder.findRequiredView(source, R.id.et_search, "field 'mEtSearch'");
        target.mEtSearch = (EditText)view;
        // No field keeps the search button; it is looked up only so the listener can be attached,
        // and findRequiredView uses the description string when the view is missing.
        view = finder.findRequiredView(source, R.id.btn_search, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(final View p0) {
                target.onClick();
            }
        });
    }
    
    @Override public void reset(final T target) {
        target.mToolbar = null;
        target.mEtSearch = null;
    }
}
