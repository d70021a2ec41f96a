/*
 * Filter attribute from a server answer; candidates has no @Expose, so Gson skips it when built to
 * require that annotation.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 筛选属性：Candidate 为服务器给的逗号分隔候选值，candidates 为展示用的候选项
 */
public class Attribute {
    @Expose
    public int Id;
    @Expose
    public String AttrName;
    @Expose
    public String Candidate;
    public List<Candidate> candidates;
}
