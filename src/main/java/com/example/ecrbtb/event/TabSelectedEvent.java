/*
 * Carries the index of the menu to switch to.
 */
package com.example.ecrbtb.event;

/**
 * 切换到某个菜单
 */
public class TabSelectedEvent {
    public int position;

    public TabSelectedEvent(int position) {
        this.position = position;
    }
}
