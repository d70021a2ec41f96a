/*
 * Wraps the scanned text in one public string field.
 */
package com.example.ecrbtb.event;

/**
 * 扫码结果
 */
public class ScanResultEvent {
    public String code;

    public ScanResultEvent(String code) {
        this.code = code;
    }
}
