/*
 * Value object for one change to the cart count: a delta by default, or a new total when isReset
 * is true.
 */
package com.example.ecrbtb.mvp.shopping.event;

/**
 * 购物车数量变化：isReset 为 true 时 num 是新的总数，否则是增减量
 */
public class ShoppingCartEvent {
    public int num;
    public boolean isReset;

    /**
     * Leaves isReset false, so num is read as a delta.
     */
    public ShoppingCartEvent(int num) {
        this.num = num;
    }

    public ShoppingCartEvent(int num, boolean isReset) {
        this.num = num;
        this.isReset = isReset;
    }
}
