/*
 * Callback for a runtime permission request: the granted results, or failure.
 */
package com.example.ecrbtb.listener;

/**
 * 运行时权限申请的结果
 */
public interface PermissionsResultListener {
    void onSuccessful(int[] grantResults);

    void onFailure();
}
