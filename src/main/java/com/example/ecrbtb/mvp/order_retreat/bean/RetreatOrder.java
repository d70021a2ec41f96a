/*
 * Wraps one Retreat as a list entry whose item type is always 0 for multi-type adapters.
 */
package com.example.ecrbtb.mvp.order_retreat.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 退换货列表头部（类型 0），后接其商品（类型 1）和退换货本身（类型 2）
 */
public class RetreatOrder implements MultiItemEntity {

    public Retreat Retreat;

    @Override
    public int getItemType() {
        return 0;
    }
}
