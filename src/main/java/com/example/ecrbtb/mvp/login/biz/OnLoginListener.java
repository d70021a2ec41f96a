/*
 * UserLoginPresenter implements this interface to move each login outcome onto the main thread and
 * into the login view.
 */
package com.example.ecrbtb.mvp.login.biz;

import com.example.ecrbtb.mvp.login.bean.User;

import java.util.List;

/**
 * 登录结果：成功给出 token；同一账号有多个地域时给出账号列表供选择
 */
public interface OnLoginListener {
    void loginSuccess(String token);

    void loginSuccess(List<User> users);

    void loginFailed(String error);
}
