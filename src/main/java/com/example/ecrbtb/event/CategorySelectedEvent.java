/*
 * Carries a category id and its display name to EventBus subscribers in public fields.
 */
package com.example.ecrbtb.event;

/**
 * 选中分类（网页链接带 cid 时）
 */
public class CategorySelectedEvent {
    public int cid;
    public String name;

    public CategorySelectedEvent(int cid, String name) {
        this.cid = cid;
        this.name = name;
    }
}
