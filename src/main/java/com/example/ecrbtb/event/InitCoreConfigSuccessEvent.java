package com.example.ecrbtb.event;

/**
 * 核心配置已加载
 */
public class InitCoreConfigSuccessEvent {
}
