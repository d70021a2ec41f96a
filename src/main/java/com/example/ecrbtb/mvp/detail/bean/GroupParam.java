/*
 * Gson-mapped parameter group: a group name with its list of name/value pairs.
 */
package com.example.ecrbtb.mvp.detail.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 一组参数
 */
public class GroupParam {
    @Expose
    public String GroupName;
    @Expose
    public List<ParamValue> Values;
}
