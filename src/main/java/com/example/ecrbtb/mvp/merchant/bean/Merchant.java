/*
 * Plain holder for one entry tile: its label, icon, target Url and badge count.
 */
package com.example.ecrbtb.mvp.merchant.bean;

/**
 * 商家中心的一个功能入口
 */
public class Merchant {
    public String Name;
    /**
     * 图标资源 id
     */
    public int Icon;
    public String Url;
    /**
     * 角标数量，0 不显示
     */
    public int Count;
}
