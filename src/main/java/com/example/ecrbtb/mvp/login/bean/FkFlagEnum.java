/*
 * Gives each login role an integer code, which getIndex returns; for example, Supplier.getIndex()
 * returns 2.
 */
package com.example.ecrbtb.mvp.login.bean;

/**
 * 登录角色：1 门店，2 供应商
 */
public enum FkFlagEnum {
    Store(1), Supplier(2);

    private final int index;

    FkFlagEnum(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
