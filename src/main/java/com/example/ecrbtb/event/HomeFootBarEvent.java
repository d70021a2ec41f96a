/*
 * Carries the loaded bottom bar list to subscribers; the constructor stores the list by reference.
 */
package com.example.ecrbtb.event;

import com.example.ecrbtb.mvp.home.bean.FootBar;

import java.util.List;

/**
 * 底部导航条已加载
 */
public class HomeFootBarEvent {
    public List<FootBar> footBarList;

    public HomeFootBarEvent(List<FootBar> footBarList) {
        this.footBarList = footBarList;
    }
}
