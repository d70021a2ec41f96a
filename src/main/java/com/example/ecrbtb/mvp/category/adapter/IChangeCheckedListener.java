/*
 * Callback that receives an all-checked flag when the product check state changes.
 */
package com.example.ecrbtb.mvp.category.adapter;

/**
 * 商品选中状态改变监听器
 */
public interface IChangeCheckedListener {

    void onChangeCheckedListener(boolean isAllChecked);
}
