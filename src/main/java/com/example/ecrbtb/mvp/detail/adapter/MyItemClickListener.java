/*
 * Callback contract for a tapped list row, passing the row's view and its position.
 */
package com.example.ecrbtb.mvp.detail.adapter;

import android.view.View;

/**
 * 列表条目点击监听
 */
public interface MyItemClickListener {
    void onItemClick(View view, int position);
}
