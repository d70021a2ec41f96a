/*
 * A spec value filled from JSON: which spec it belongs to (SpecId, SpecName) and the value's text.
 */
package com.example.ecrbtb.mvp.goods.bean;

import com.google.gson.annotations.Expose;

/**
 * 商品规格值
 */
public class Specs {
    @Expose
    public int Id;
    @Expose
    public int SpecId;
    @Expose
    public String SpecName;
    @Expose
    public String SpecValue_Text;
}
