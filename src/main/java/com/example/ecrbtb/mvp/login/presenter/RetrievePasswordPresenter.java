/*
 * Runs the password reset flow for the retrieve-password screen. sendValidateCode looks up the
 * phone, stores the returned ForgetToken in mForgetToken and then requests a code with it.
 * verfiyValidateCode and resetPassword both send that stored token, so they depend on an earlier
 * successful lookup in the same presenter instance. Each callback result reaches
 * IRetrievePasswordView on the main thread through runOnMain.
 */
package com.example.ecrbtb.mvp.login.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.ManagerPhone;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.login.view.IRetrievePasswordView;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 找回密码：按手机号查员工取得 ForgetToken → 发验证码 → 校验验证码 → 重置密码
 */
public class RetrievePasswordPresenter implements BasePresenter {

    private IRetrievePasswordView mView;
    private UserBiz mUserBiz;
    /**
     * Set only by a successful lookup in sendValidateCode and never cleared, so it keeps the last
     * token even if a later lookup fails.
     */
    private String mForgetToken;

    public RetrievePasswordPresenter(Context context, IRetrievePasswordView view) {
        this.mView = view;
        this.mUserBiz = UserBiz.getInstance(context);
    }

    private boolean checkNetWork() {
        if (!MyApplication.getInstance().isNetWork()) {
            mView.showNetErrorToast();
            return false;
        }
        return true;
    }

    private void runOnMain(Runnable runnable) {
        AndroidSchedulers.mainThread().createWorker().schedule(runnable);
    }

    /**
     * Unlike the register flow, a failure here also cancels the countdown, so any error makes
     * requesting a code possible again.
     */
    private void requestFailed(final String error) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mView.dismissLoadingDialog();
                mView.cancelCountDownTimer();
                mView.requestFailed(error);
            }
        });
    }

    /**
     * @param loginFlag 1-门店，2-供应商
     */
    public void sendValidateCode(final int loginFlag, final String mobilePhone) {
        if (!checkNetWork()) return;
        mView.showLoadingDialog("正在发送验证码...");
        // Two chained requests: the lookup must return a token before the code request can be sent
        // with it.
        mUserBiz.requestManagerMobilePhone(loginFlag, mobilePhone, new MyResponseListener<ManagerPhone>() {
            @Override
            public void onResponse(ManagerPhone managerPhone) {
                // A null result or an empty token is treated as an unregistered number, and no
                // code is requested.
                if (managerPhone == null || TextUtils.isEmpty(managerPhone.ForgetToken)) {
                    requestFailed("该手机号码未注册");
                    return;
                }
                // The token is stored before the code is sent, so it stays set even if sending
                // fails.
                mForgetToken = managerPhone.ForgetToken;
                mUserBiz.sendValidateCode(loginFlag, mobilePhone, mForgetToken, new MyResponseListener<String>() {
                    @Override
                    public void onResponse(String data) {
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                mView.dismissLoadingDialog();
                                // The countdown starts only after the code has been sent.
                                mView.startCountDownTimer();
                            }
                        });
                    }

                    @Override
                    public void onError(String error) {
                        requestFailed(error);
                    }
                });
            }

            @Override
            public void onError(String error) {
                requestFailed(error);
            }
        });
    }

    public void verfiyValidateCode(int loginFlag, String code) {
        // Guards against verifying before any lookup has succeeded. It runs before the empty-code
        // and network checks.
        if (TextUtils.isEmpty(mForgetToken)) {
            mView.requestFailed("请先获取验证码");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            mView.requestFailed("请输入验证码");
            return;
        }
        if (!checkNetWork()) return;
        mView.showLoadingDialog("正在校验验证码...");
        mUserBiz.verfiyValidateCode(loginFlag, code, mForgetToken, new MyResponseListener<String>() {
            @Override
            public void onResponse(String data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mView.dismissLoadingDialog();
                        mView.cancelCountDownTimer();
                        mView.validateCodeSuccess();
                    }
                });
            }

            @Override
            public void onError(String error) {
                requestFailed(error);
            }
        });
    }

    /**
     * 重置密码；密码至少 5 位
     */
    public void resetPassword(int loginFlag, String password) {
        // For example, "1234" fails with the format error, while "12345" passes. This check runs
        // before connectivity is tested.
        if (TextUtils.isEmpty(password) || password.length() < 5) {
            mView.showPasswordFormatError();
            return;
        }
        if (!checkNetWork()) return;
        mView.showLoadingDialog("正在重置密码...");
        // Sends the token stored by the last successful lookup in sendValidateCode.
        mUserBiz.requstResetPassword(loginFlag, password, mForgetToken, new MyResponseListener<String>() {
            @Override
            public void onResponse(final String data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mView.dismissLoadingDialog();
                        // An empty response body falls back to a fixed success message.
                        mView.resetPasswordSuccess(TextUtils.isEmpty(data) ? "密码重置成功" : data);
                    }
                });
            }

            @Override
            public void onError(String error) {
                requestFailed(error);
            }
        });
    }
}
