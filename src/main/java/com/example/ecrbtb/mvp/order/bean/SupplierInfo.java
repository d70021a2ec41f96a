/*
 * Header row for a supplier in a multi-type list; getItemType always answers 0, the header's view
 * type.
 */
package com.example.ecrbtb.mvp.order.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 订单中商家的头部行
 */
public class SupplierInfo implements MultiItemEntity {
    public int SupplierId;
    public String SupplierName;

    @Override
    public int getItemType() {
        return 0;
    }
}
