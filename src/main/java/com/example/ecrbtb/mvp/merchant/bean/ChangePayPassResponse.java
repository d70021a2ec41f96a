/*
 * Gson-mapped reply whose text field is Desc, unlike Msg in the password reply.
 */
package com.example.ecrbtb.mvp.merchant.bean;

import com.google.gson.annotations.Expose;

/**
 * 修改支付密码的结果：Result 小于 0 为失败
 */
public class ChangePayPassResponse {
    @Expose
    public int Result;
    @Expose
    public String Desc;
}
