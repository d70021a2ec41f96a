/*
 * Bundles the auto-login outcome and its token into one posted event.
 */
package com.example.ecrbtb.event;

/**
 * 自动登录结果，成功时带 token
 */
public class LoginSuccessEvent {
    public boolean isSuccess;
    public String token;

    public LoginSuccessEvent(boolean isSuccess, String token) {
        this.isSuccess = isSuccess;
        this.token = token;
    }
}
