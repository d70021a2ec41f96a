/*
 * Gson model for one spec: its id, its name, and the values that may be chosen under it.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 可选择的规格及其规格值
 */
public class ChooseSpec {
    @Expose
    public int Id;
    @Expose
    public String Name;
    @Expose
    public List<SpecValue> Values;
}
