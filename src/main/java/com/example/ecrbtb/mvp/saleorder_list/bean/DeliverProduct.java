/*
 * Holds one product line offered for delivery, with the quantity that can still ship and its batch
 * number.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 发货产品bean
 */

public class DeliverProduct  implements MultiItemEntity {
    public int Id;
    public int ProductId;
    public int GoodsId;
    public String Name;
    public String SpecValue;
    public String BarCode;
    public int Quantity;//可发货数量
    public String BatchNumber;

    /**
     * Always 1, so a multi-item adapter binds it with its type-1 layout.
     */
    @Override
    public int getItemType () {
        return 1;
    }
}
