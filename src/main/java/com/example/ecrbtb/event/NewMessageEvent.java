/*
 * Carries the current unread count as a plain int.
 */
package com.example.ecrbtb.event;

/**
 * 未读消息数
 */
public class NewMessageEvent {
    public int messageCount;

    public NewMessageEvent(int messageCount) {
        this.messageCount = messageCount;
    }
}
