/*
 * Gson-mapped depot used for delivery or receipt. Its Logistics field limits which logistics
 * companies can be chosen.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.google.gson.annotations.Expose;

/**
 * 发货/收货仓库
 */
public class OrderDepot {
    @Expose
    public int Id;
    @Expose
    public String depotName;
    /*1 为默认选中*/
    @Expose
    public int checked;
    /*可用物流公司Id，以“|”分隔，空或 -1 表示全部*/
    @Expose
    public String Logistics;
}
