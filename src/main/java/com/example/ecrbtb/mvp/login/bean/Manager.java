/*
 * Keeps the logged-in staff member in the Manager table, keyed by the server's ManagerId.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 登录的员工
 */
@Table(name = "Manager")
public class Manager {
    /**
     * With autoGen = false, the server's ManagerId is the row key, so the same manager always maps
     * to the same row instead of getting a generated id.
     */
    @Expose
    @Column(name = "ManagerId", isId = true, autoGen = false)
    public int ManagerId;
    @Expose
    @Column(name = "UserName")
    public String UserName;
    @Expose
    @Column(name = "Token")
    public String Token;
    /**
     * Cookie 票据名
     */
    @Expose
    @Column(name = "TokenKey")
    public String TokenKey;
}
