package com.example.ecrbtb.event;

/**
 * 团购已更新
 */
public class UpdateGroupSuccessEvent {
}
