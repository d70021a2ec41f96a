/*
 * Carries the modified store to subscribers through a public field.
 */
package com.example.ecrbtb.event;

import com.example.ecrbtb.mvp.login.bean.Store;

/**
 * 门店信息已修改
 */
public class UpdateStoreEvent {
    public Store store;

    public UpdateStoreEvent(Store store) {
        this.store = store;
    }
}
