/*
 * Keeps product settings as one xUtils row. The generated id is the local key, and ModuleKey is
 * the only field parsed from JSON.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 商品配置，本地只存一行
 */
@Table(name = "ProductConfig")
public class ProductConfig {
    @Column(name = "id", isId = true)
    public int id;
    /**
     * 配置所属模块（Mall）；xUtils 建表至少要有一列
     */
    @Expose
    @Column(name = "ModuleKey")
    public String ModuleKey;
}
