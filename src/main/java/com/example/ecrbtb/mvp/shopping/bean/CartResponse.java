/*
 * Gson target for a cart reply: total Quantity plus the Sellers list.
 */
package com.example.ecrbtb.mvp.shopping.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class CartResponse {
    @Expose
    public int Quantity;
    @Expose
    public List<Seller> Sellers;
}
