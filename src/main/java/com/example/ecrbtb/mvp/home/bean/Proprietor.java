/*
 * A row of the Proprietor table, mapped through xUtils and filled from JSON through Gson's exposed
 * fields. id is the local table key and carries no @Expose.
 */
package com.example.ecrbtb.mvp.home.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 运营主体（商城业主），本地只存一行；FKFlag 3 时 FKId 是地域 Id
 */
@Table(name = "Proprietor")
public class Proprietor {
    @Column(name = "id", isId = true)
    public int id;
    @Expose
    @Column(name = "FKFlag")
    public int FKFlag;
    @Expose
    @Column(name = "FKId")
    public int FKId;
    @Expose
    @Column(name = "Proprietor")
    public int Proprietor;
    @Expose
    @Column(name = "ProprietorId")
    public int ProprietorId;
}
