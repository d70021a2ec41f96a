/*
 * Drives the registration screen. validateMobilePhone, requestValidateCode, validateCode and
 * register each call UserBiz or MerchantBiz and report back through IRegisterView. Every network
 * step first checks connectivity, and every callback result is posted to the main thread through
 * runOnMain before it touches the view. The store and supplier flows share these steps and differ
 * only by registerFlag, while the agreement text comes from MainBiz, either stored locally or
 * fetched. No state is kept between calls; each step receives the phone and code from its caller.
 */
package com.example.ecrbtb.mvp.login.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.home.biz.MainBiz;
import com.example.ecrbtb.mvp.login.bean.RegisterProtocol;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.login.view.IRegisterView;
import com.example.ecrbtb.mvp.merchant.biz.MerchantBiz;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 注册：校验邀请码和手机号 → 发验证码 → 校验验证码 → 提交门店/供应商注册
 */
public class RegisterPresenter implements BasePresenter {

    private IRegisterView mRegisterView;
    private UserBiz mUserBiz;
    private MainBiz mMainBiz;
    private MerchantBiz mMerchantBiz;

    public RegisterPresenter(Context context, IRegisterView registerView) {
        this.mRegisterView = registerView;
        this.mUserBiz = UserBiz.getInstance(context);
        this.mMainBiz = MainBiz.getInstance(context);
        this.mMerchantBiz = MerchantBiz.getInstance(context);
    }

    /**
     * When offline, shows the no-network toast and returns false, so callers stop before showing a
     * loading dialog.
     */
    private boolean checkNetWork() {
        if (!MyApplication.getInstance().isNetWork()) {
            mRegisterView.showNetErrorToast();
            return false;
        }
        return true;
    }

    /**
     * Posts the runnable to the Android main thread, so view calls run there whichever thread the
     * listener calls back on.
     */
    private void runOnMain(Runnable runnable) {
        AndroidSchedulers.mainThread().createWorker().schedule(runnable);
    }

    /**
     * Shared error path. It always dismisses the loading dialog before reporting, so a failed step
     * never leaves the dialog showing.
     */
    private void requestFailed(final String error) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mRegisterView.dismissLoadingDialog();
                mRegisterView.requestFailed(error);
            }
        });
    }

    /**
     * 邀请码和手机号可用时，通知界面发送验证码
     *
     * @param registerFlag 1-门店注册，2-供应商注册
     */
    public void validateMobilePhone(int registerFlag, String inviteCode, final String mobilePhone) {
        if (!checkNetWork()) return;
        mRegisterView.showLoadingDialog("正在校验手机号...");
        // mobilePhone is final so the success callback can hand the checked number back to the
        // view for the next step.
        mUserBiz.requestCheckMobilePhone(registerFlag, inviteCode, mobilePhone, new MyResponseListener<String>() {
            @Override
            public void onResponse(String data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mRegisterView.dismissLoadingDialog();
                        mRegisterView.validateMobilePhoneSuccess(mobilePhone);
                    }
                });
            }

            @Override
            public void onError(String error) {
                requestFailed(error);
            }
        });
    }

    public void requestValidateCode(int registerFlag, String mobilePhone) {
        if (!checkNetWork()) return;
        // The countdown starts before the request so the resend button is held at once. It is
        // cancelled only if the request fails, so success needs no view update.
        mRegisterView.startCountDownTimer();
        mUserBiz.requestValidateCode(registerFlag, mobilePhone, new MyResponseListener<String>() {
            @Override
            public void onResponse(String data) {
            }

            @Override
            public void onError(final String error) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // Cancelling the timer on failure lets the user request a new code right
                        // away.
                        mRegisterView.cancelCountDownTimer();
                        mRegisterView.requestFailed(error);
                    }
                });
            }
        });
    }

    public void validateCode(String mobilePhone, String code) {
        // An empty code is rejected before the network check, so a blank field never produces a
        // connectivity toast.
        if (TextUtils.isEmpty(code)) {
            mRegisterView.requestFailed("请输入验证码");
            return;
        }
        if (!checkNetWork()) return;
        mRegisterView.showLoadingDialog("正在校验验证码...");
        // Verification goes through MerchantBiz with only the phone and code; registerFlag is not
        // passed here.
        mMerchantBiz.verfiyValidateCode(mobilePhone, code, new MyResponseListener<String>() {
            @Override
            public void onResponse(String data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mRegisterView.dismissLoadingDialog();
                        // The timer is stopped once the code is accepted because no resend is
                        // needed.
                        mRegisterView.cancelCountDownTimer();
                        mRegisterView.validateCodeSuccess();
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
     * Synchronous read of the stored agreement for this flag through MainBiz, with no network
     * check and no loading dialog.
     */
    public RegisterProtocol getLocalRegisterProtocol(int registerFlag) {
        return mMainBiz.getRegisterProtocol(registerFlag);
    }

    public void requestRegisterProtocol(int registerFlag) {
        if (!checkNetWork()) return;
        mRegisterView.showLoadingDialog("正在获取注册协议...");
        mMainBiz.requestRegisterProtocol(registerFlag, new MyResponseListener<RegisterProtocol>() {
            @Override
            public void onResponse(final RegisterProtocol protocol) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mRegisterView.dismissLoadingDialog();
                        mRegisterView.getRegisterProtocolSuccess(protocol);
                    }
                });
            }

            @Override
            public void onError(String error) {
                // An empty server error is replaced with a fixed message, so the view never shows
                // a blank failure.
                requestFailed(TextUtils.isEmpty(error) ? "获取注册协议失败" : error);
            }
        });
    }

    /**
     * 提交注册；密码至少 5 位
     */
    public void register(int registerFlag, String inviteCode, String name, final String mobilePhone,
                         String code, final String password) {
        // The prompt depends on the role: flag 2 asks for the supplier name, and any other value
        // asks for the store name.
        if (TextUtils.isEmpty(name)) {
            mRegisterView.requestFailed(registerFlag == 2 ? "请输入供应商名称" : "请输入店铺名称");
            return;
        }
        // The length check counts characters: "abcd" (4) shows the format error, while "abcde" (5)
        // passes. Both checks run before connectivity is tested.
        if (TextUtils.isEmpty(password) || password.length() < 5) {
            mRegisterView.showPasswordFormatError();
            return;
        }
        if (!checkNetWork()) return;
        mRegisterView.showLoadingDialog("正在注册...");
        // One listener serves both registration calls; on success, it returns the phone and
        // password to the view.
        MyResponseListener<String> listener = new MyResponseListener<String>() {
            @Override
            public void onResponse(String data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mRegisterView.dismissLoadingDialog();
                        mRegisterView.registerSuccess(mobilePhone, password);
                    }
                });
            }

            @Override
            public void onError(String error) {
                requestFailed(error);
            }
        };
        // Only flag 2 takes the supplier path. Every other value, including 1, registers a store,
        // and only the store path sends inviteCode.
        if (registerFlag == 2) {
            mUserBiz.requstSupplierRegister(name, mobilePhone, code, password, listener);
        } else {
            mUserBiz.requstStoreRegister(inviteCode, name, mobilePhone, code, password, listener);
        }
    }
}
