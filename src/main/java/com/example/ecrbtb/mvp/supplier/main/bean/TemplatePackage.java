/*
 * Package of one industry; CategoryId refers to a TemplateCategory Id.
 */
package com.example.ecrbtb.mvp.supplier.main.bean;

import com.google.gson.annotations.Expose;

/**
 * 模板包
 */
public class TemplatePackage {
    @Expose
    public int Id;
    @Expose
    public int CategoryId;
    @Expose
    public String Name;
}
