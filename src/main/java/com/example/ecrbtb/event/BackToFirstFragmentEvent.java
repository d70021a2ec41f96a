package com.example.ecrbtb.event;

/**
 * 回到首页第一个菜单
 */
public class BackToFirstFragmentEvent {
}
