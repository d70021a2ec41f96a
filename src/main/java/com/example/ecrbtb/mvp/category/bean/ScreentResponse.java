/*
 * Gson model for the filter answer, holding the list of brands and the list of attributes.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 筛选数据：品牌和属性
 */
public class ScreentResponse {
    @Expose
    public List<Brand> brands;
    @Expose
    public List<Attribute> attrs;
}
