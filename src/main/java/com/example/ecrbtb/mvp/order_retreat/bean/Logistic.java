/*
 * Gson-bound shipping company: an id and a display name.
 */
package com.example.ecrbtb.mvp.order_retreat.bean;

import com.google.gson.annotations.Expose;

/**
 * 物流公司
 */
public class Logistic {
    @Expose
    public int Id;
    @Expose
    public String Name;
}
