/*
 * Carries the seller, group number and status text for an order's header row, and getItemType
 * returns 0 to select the header layout.
 */
package com.example.ecrbtb.mvp.grouporder_list.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class GroupOrderHeader implements MultiItemEntity {

    public int OrderId;

    public String SellerName;

    public String OddNumber;

    public String GroupNumber;

    public String GroupStatus;

    @Override
    public int getItemType() {
        return 0;
    }
}
