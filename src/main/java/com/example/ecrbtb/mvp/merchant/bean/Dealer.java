/*
 * Dealer record that Gson reads and xUtils stores in the Dealer table.
 */
package com.example.ecrbtb.mvp.merchant.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 经销商；Id 为 0 表示不是经销商
 */
@Table(name = "Dealer")
public class Dealer {
    /**
     * autoGen is false, so the stored key is the server's Id rather than a generated one.
     */
    @Expose
    @Column(name = "Id", isId = true, autoGen = false)
    public int Id;
}
