/*
 * Supplier account bean parsed from JSON through @Expose and stored in the Supplier table; unlike
 * Store, it is not Parcelable.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 供应商；本地表里服务器 Id 存在 SupplierId 列
 */
@Table(name = "Supplier")
public class Supplier {
    /**
     * With autoGen = false, the server Id is the row key, so each server Id maps to a single row
     * rather than to a generated key.
     */
    @Expose
    @Column(name = "SupplierId", isId = true, autoGen = false)
    public int Id;
    @Expose
    @Column(name = "Name")
    public String Name;
    @Expose
    @Column(name = "Logo")
    public String Logo;
    @Expose
    @Column(name = "Address")
    public String Address;
    /**
     * 经营范围
     */
    @Expose
    @Column(name = "Intro")
    public String Intro;
    @Expose
    @Column(name = "Proprietor")
    public int Proprietor;
    @Expose
    @Column(name = "ProprietorId")
    public int ProprietorId;
    @Expose
    @Column(name = "ZoneId")
    public int ZoneId;
}
