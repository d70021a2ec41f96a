/*
 * Callback through which the category column reports each selection, together with its search-key
 * flag.
 */
package com.example.ecrbtb.mvp.category.adapter;

import com.example.ecrbtb.mvp.category.bean.Category;

/**
 * 分类栏点击监听：isClear 为 true 时清除搜索关键字
 */
public interface IOnClickColumnListener {
    void onClickColumnListener(Category category, boolean isClear);
}
