/*
 * Carries the registered phone number and password to subscribers as plain public strings.
 */
package com.example.ecrbtb.event;

/**
 * 注册成功，带回账号和密码用于登录
 */
public class RegisterSuccessEvent {
    public String mobilePhone;
    public String password;

    public RegisterSuccessEvent(String mobilePhone, String password) {
        this.mobilePhone = mobilePhone;
        this.password = password;
    }
}
