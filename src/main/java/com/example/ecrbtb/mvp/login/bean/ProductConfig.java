package com.example.ecrbtb.mvp.login.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 商品配置，本地只存一行
 */
@Table(name = "ProductConfig")
public class ProductConfig {
    @Column(name = "id", isId = true)
    public int id;
}
