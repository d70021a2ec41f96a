/*
 * Callbacks a registration screen implements so registration logic can run the code countdown,
 * report phone and code checks, show progress or failure, and hand back the result or protocol.
 */
package com.example.ecrbtb.mvp.login.view;

import com.example.ecrbtb.mvp.login.bean.RegisterProtocol;

public interface IRegisterView {
    void startCountDownTimer();

    void cancelCountDownTimer();

    void showNetErrorToast();

    void validateMobilePhoneSuccess(String mobilephone);

    void validateCodeSuccess();

    void showPasswordFormatError();

    void showLoadingDialog(String msg);

    void dismissLoadingDialog();

    void requestFailed(String error);

    void registerSuccess(String mobilephone, String password);

    void getRegisterProtocolSuccess(RegisterProtocol protocol);
}
