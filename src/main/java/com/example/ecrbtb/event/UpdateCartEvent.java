package com.example.ecrbtb.event;

/**
 * 购物车已变
 */
public class UpdateCartEvent {
}
