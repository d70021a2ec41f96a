/*
 * Posted with true on login and false on logout.
 */
package com.example.ecrbtb.event;

/**
 * 登录或退出
 */
public class LoginStatusEvent {
    public boolean isLogin;

    public LoginStatusEvent(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
