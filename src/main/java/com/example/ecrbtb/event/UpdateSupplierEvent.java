/*
 * Carries the modified supplier to subscribers through a public field set at construction.
 */
package com.example.ecrbtb.event;

import com.example.ecrbtb.mvp.login.bean.Supplier;

/**
 * 供应商信息已修改
 */
public class UpdateSupplierEvent {
    public Supplier supplier;

    public UpdateSupplierEvent(Supplier supplier) {
        this.supplier = supplier;
    }
}
