/*
 * One parameter's name and value, parsed by Gson and also used directly as a list row reporting
 * item type 1.
 */
package com.example.ecrbtb.mvp.detail.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;

/**
 * 参数项：名称与值（item type 1）
 */
public class ParamValue implements MultiItemEntity {
    @Expose
    public String Name;
    @Expose
    public String Value;

    @Override
    public int getItemType() {
        return 1;
    }
}
