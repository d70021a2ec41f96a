/*
 * Generic holder for one page of results; T is the element type of Data, with paging counters
 * beside it.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * One page of a list answer.
 */
public class PageData<T> {
    @Expose
    public int PageIndex;
    @Expose
    public int TotalPage;
    @Expose
    public int TotalCount;
    @Expose
    public List<T> Data;
}
