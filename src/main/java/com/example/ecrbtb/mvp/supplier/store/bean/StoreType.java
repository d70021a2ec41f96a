/*
 * Customer type option: Id and display TypeName.
 */
package com.example.ecrbtb.mvp.supplier.store.bean;

import com.google.gson.annotations.Expose;

/**
 * 客户类型
 */
public class StoreType {
    @Expose
    public int Id;
    @Expose
    public String TypeName;
}
