/*
 * Gson-mapped credit account that holds only its server id.
 */
package com.example.ecrbtb.mvp.merchant.bean;

import com.google.gson.annotations.Expose;

/**
 * 授信账户；Id 为 0 表示未开通
 */
public class Credit {
    @Expose
    public int Id;
}
