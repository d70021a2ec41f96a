/*
 * Keeps the registration agreement text per role in the RegisterProtocol table, with one row for
 * each RegisterFlag value.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 注册协议，门店和供应商各存一行（RegisterFlag 1/2）
 */
@Table(name = "RegisterProtocol")
public class RegisterProtocol {
    @Column(name = "id", isId = true)
    public int id;
    @Column(name = "RegisterFlag")
    public int RegisterFlag;
    /**
     * 协议内容（html）
     */
    @Expose
    @Column(name = "Protocol")
    public String Protocol;
}
