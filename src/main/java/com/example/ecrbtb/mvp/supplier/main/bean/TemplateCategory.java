/*
 * Industry choice on the initial-data screen; Id selects its packages.
 */
package com.example.ecrbtb.mvp.supplier.main.bean;

import com.google.gson.annotations.Expose;

/**
 * 模板行业分类
 */
public class TemplateCategory {
    @Expose
    public int Id;
    @Expose
    public String Name;
}
