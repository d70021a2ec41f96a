/*
 * Row entity for a second-level category; its id drives highlighting in CategoryTypeAdapter, and
 * category is what a tap reports.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Second level of the expandable list, with item type 1 and level 1, under a Column0.
 */
public class Column1 implements MultiItemEntity {
    public int id;
    public String name;
    public Category category;

    @Override
    public int getItemType() {
        return 1;
    }
}
