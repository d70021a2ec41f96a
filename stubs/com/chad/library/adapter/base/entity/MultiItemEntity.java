// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base): an item that names its view type.
package com.chad.library.adapter.base.entity;

/**
 * An item of a BaseMultiItemQuickAdapter; its type picks the layout added with addItemType.
 */
public interface MultiItemEntity {
    int getItemType();
}
