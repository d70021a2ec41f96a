/*
 * Bundles the success flag with the loaded SupplierInitial so one posted event reports both
 * success and failure of the load.
 */
package com.example.ecrbtb.event;

import com.example.ecrbtb.mvp.supplier.main.bean.SupplierInitial;

/**
 * 供应商初始化信息加载结果，失败时 supplierInitial 为 null
 */
public class SupplierInitialSuccessEvent {
    public boolean isSuccess;
    public SupplierInitial supplierInitial;

    public SupplierInitialSuccessEvent(boolean isSuccess, SupplierInitial supplierInitial) {
        this.isSuccess = isSuccess;
        this.supplierInitial = supplierInitial;
    }
}
