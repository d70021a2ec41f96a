package com.example.ecrbtb.event;

/**
 * 门店已添加或修改
 */
public class UpdateStoreSuccessEvent {
}
