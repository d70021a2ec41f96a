/*
 * Wraps one boolean flag for the supplier's initial state.
 */
package com.example.ecrbtb.event;

/**
 * 供应商初始化（铺货）状态
 */
public class SupplierInitialEvent {
    public boolean isInitial;

    public SupplierInitialEvent(boolean isInitial) {
        this.isInitial = isInitial;
    }
}
