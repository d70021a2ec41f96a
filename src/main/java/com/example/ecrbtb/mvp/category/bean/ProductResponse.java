/*
 * Gson model holding one page of products in its data list.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 商品分页列表（收藏、常用商品）
 */
public class ProductResponse {
    @Expose
    public List<Product> data;
}
