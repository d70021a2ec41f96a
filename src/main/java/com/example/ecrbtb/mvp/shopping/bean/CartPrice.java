/*
 * Mutable holder for price, num, integral and deductrate; no Gson annotations.
 */
package com.example.ecrbtb.mvp.shopping.bean;

public class CartPrice {

    public double price;
    public int num;
    public int integral;
    public float deductrate;
}
