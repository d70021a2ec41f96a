/*
 * Wraps one GroupProduct so it can be posted as an event; only the constructor sets it here.
 */
package com.example.ecrbtb.mvp.group_list.event;

import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;

/**
 * 团购/预售商品详情加载后，通知参数页更新
 */
public class GroupProductParameterEvent {
    public GroupProduct mGroupProduct;

    public GroupProductParameterEvent(GroupProduct groupProduct) {
        this.mGroupProduct = groupProduct;
    }
}
