/*
 * A bottom navigation item stored in the FootBar table through xUtils and read from JSON through
 * Gson's exposed fields. The id column is the table key and is not exposed.
 */
package com.example.ecrbtb.mvp.home.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 底部导航的一项；Keyword 为 Home、Category、FastOrder、Cart、StoreCenter
 */
@Table(name = "FootBar")
public class FootBar {
    @Column(name = "id", isId = true)
    public int id;
    @Expose
    @Column(name = "Name")
    public String Name;
    @Expose
    @Column(name = "Keyword")
    public String Keyword;

    /**
     * Empty constructor for reflective creation, apart from the name-and-keyword constructor used
     * for defaults.
     */
    public FootBar() {
    }

    public FootBar(String name, String keyword) {
        this.Name = name;
        this.Keyword = keyword;
    }
}
