/*
 * Title row for a parameter group in a multi-type list, always reporting item type 0.
 */
package com.example.ecrbtb.mvp.detail.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 参数分组的标题行（item type 0）
 */
public class ParamGroup implements MultiItemEntity {
    public String GroupName;

    @Override
    public int getItemType() {
        return 0;
    }
}
