/*
 * Fields keep the server's names so that Gson can map the reply to them by name.
 */
package com.example.ecrbtb.mvp.merchant.bean;

import com.google.gson.annotations.Expose;

/**
 * 修改密码或资料的结果：Result 小于 0 为失败；改密码成功时带新 Token
 */
public class ChangePassResponse {
    @Expose
    public int Result;
    @Expose
    public String Msg;
    @Expose
    public String Token;
}
