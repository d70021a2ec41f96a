/*
 * Implemented by the retrieve-password screen; RetrievePasswordPresenter posts each call to it on
 * the main thread.
 */
package com.example.ecrbtb.mvp.login.view;

/**
 * Callbacks of the retrieve-password screen: phone found and code sent, code verified, password
 * reset.
 */
public interface IRetrievePasswordView {
    void startCountDownTimer();

    /**
     * Called on every presenter failure and after a code is verified.
     */
    void cancelCountDownTimer();

    void showNetErrorToast();

    void validateCodeSuccess();

    void showPasswordFormatError();

    void showLoadingDialog(String msg);

    void dismissLoadingDialog();

    void requestFailed(String error);

    void resetPasswordSuccess(String message);
}
