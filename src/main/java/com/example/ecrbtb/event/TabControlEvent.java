/*
 * Carries a View visibility constant for the home bottom menu.
 */
package com.example.ecrbtb.event;

/**
 * 显示或隐藏首页底部菜单（View.VISIBLE/GONE）
 */
public class TabControlEvent {
    public int visibility;

    public TabControlEvent(int visibility) {
        this.visibility = visibility;
    }
}
