/*
 * Plain model of an order filter tab, with no Gson annotations.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

/**
 * 订单筛选状态：code 为提交给服务端的状态值，空为全部
 */
public class OrderStatus {
    public String code;
    public String name;
    public int count;
    public boolean select;
}
