/*
 * One value under a spec, linked to that spec by SpecId. IsChecked has no @Expose and tracks the
 * local tick.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

import com.google.gson.annotations.Expose;

/**
 * 规格值，如 颜色：红
 */
public class SpecValue {
    @Expose
    public int Id;
    @Expose
    public int SpecId;//所属规格
    @Expose
    public String Name;//规格名称
    @Expose
    public String Value;//规格值

    //本地选中状态
    public boolean IsChecked;
}
