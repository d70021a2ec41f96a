package com.example.ecrbtb.listener;

/**
 * 数量控件的回调
 */
public interface IChangeCoutCallback {
    /**
     * 数量已改为 count
     */
    void changeCount(int count);

    /**
     * 是否允许改变数量
     */
    boolean checkCanChange();
}
