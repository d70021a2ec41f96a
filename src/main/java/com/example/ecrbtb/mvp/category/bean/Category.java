/*
 * Category record shared by server parsing and the local table: Gson fills the exposed fields, and
 * xUtils stores the fields annotated with @Column.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 商品分类，存于 "Category" 表；ParentId 为 0 的是一级分类
 */
@Table(name = "Category")
public class Category {
    /**
     * Local primary key of the table, kept separate from the server Id, which lives in column CId.
     */
    @Column(name = "id", isId = true)
    public int id;
    @Expose
    @Column(name = "CId")
    public int Id;
    @Expose
    @Column(name = "ParentId")
    public int ParentId;
    @Expose
    @Column(name = "Name")
    public String Name;
    @Expose
    @Column(name = "CateName")
    public String CateName;
    @Expose
    @Column(name = "Layer")
    public int Layer;
    @Expose
    @Column(name = "ChildCount")
    public int ChildCount;
    @Expose
    @Column(name = "TypeId")
    public int TypeId;
    // 价格区间筛选（不存库）
    @Expose
    public List<PriceScreen> PriceRange;
}
