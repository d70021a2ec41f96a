/*
 * Gson model with a single exposed field, Logo, for the supplier.
 */
package com.example.ecrbtb.mvp.supplier.main.bean;

import com.google.gson.annotations.Expose;

/**
 * 供应商Logo
 */
public class SupplierLogo {
    @Expose
    public String Logo;
}
