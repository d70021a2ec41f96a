/*
 * Top-level entry of an expandable multi-type list that holds Column1 children; both item type and
 * level are 0, placing it at the outermost depth.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class Column0 extends AbstractExpandableItem<Column1> implements MultiItemEntity {
    public int id;
    public String name;
    public Category category;
    public boolean isChild;

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
