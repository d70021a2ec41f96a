/*
 * Customer level option; Id identifies it, IsDefault flags the default.
 */
package com.example.ecrbtb.mvp.supplier.store.bean;

import com.google.gson.annotations.Expose;

/**
 * 客户等级
 */
public class StoreLevel {
    @Expose
    public int Id;
    @Expose
    public String Name;
    @Expose
    public int IsDefault;//1为默认等级
}
