/*
 * Wraps the search keyword in its public msg field.
 */
package com.example.ecrbtb.event;

/**
 * 搜索关键字
 */
public class SearchEvent {
    public String msg;

    public SearchEvent(String msg) {
        this.msg = msg;
    }
}
