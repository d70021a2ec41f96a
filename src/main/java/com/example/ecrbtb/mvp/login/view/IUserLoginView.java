/*
 * Callbacks a login screen implements to show progress, network and password-format errors, the
 * login outcome, and a list of users to pick from.
 */
package com.example.ecrbtb.mvp.login.view;

import com.example.ecrbtb.mvp.login.bean.User;

import java.util.List;

public interface IUserLoginView {
    void showNetErrorToast();

    void showPasswordFormatError();

    void showLoadingDialog(String msg);

    void dismissLoadingDialog();

    void loginSuccess(String response);

    void loginFailed(String error);

    void selectUser(List<User> list);
}
