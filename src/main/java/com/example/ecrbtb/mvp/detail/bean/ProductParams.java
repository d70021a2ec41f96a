/*
 * Gson-mapped product parameters: the product id, a flat list of extra name/value pairs, and
 * grouped parameters.
 */
package com.example.ecrbtb.mvp.detail.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 商品参数：扩展参数与分组参数
 */
public class ProductParams {
    @Expose
    public int ProductId;
    @Expose
    public List<ParamValue> Extends;
    @Expose
    public List<GroupParam> Params;
}
