/*
 * Holds the server's points rule as one xUtils row. DeductRate is the only field marked for JSON
 * parsing, and id is the generated local key.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 积分规则，本地只存一行
 */
@Table(name = "IntegralRule")
public class IntegralRule {
    @Column(name = "id", isId = true)
    public int id;
    /**
     * 每积分抵扣金额，如 0.01
     */
    @Expose
    @Column(name = "DeductRate")
    public float DeductRate;
}
