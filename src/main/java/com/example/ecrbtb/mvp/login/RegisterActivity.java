/*
 * Runs two-step registration on one screen by switching between two layouts. Step one checks the
 * invite code (store only) and the phone length, asks the presenter to validate the phone and, on
 * success, requests a code. The next button then sends the phone and code, and validateCodeSuccess
 * shows step two. Step two checks that the passwords match and that the protocol box is ticked,
 * then sends every field; registerSuccess posts the phone and password and closes the screen. A
 * 60-second CountDownTimer, driven through startCountDownTimer and cancelCountDownTimer, locks the
 * resend button.
 */
package com.example.ecrbtb.mvp.login;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.RegisterSuccessEvent;
import com.example.ecrbtb.mvp.login.bean.RegisterProtocol;
import com.example.ecrbtb.mvp.login.presenter.RegisterPresenter;
import com.example.ecrbtb.mvp.login.view.IRegisterView;
import com.example.ecrbtb.utils.StringUtils;
import com.nordenia.tint.SystemBarTintManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 注册：第一步手机号和验证码（门店注册还要邀请码），第二步名称和密码。
 * login_flag 1 门店注册，2 供应商注册；注册成功后发 RegisterSuccessEvent，由登录页自动登录。
 */
public class RegisterActivity extends BaseActivity implements IRegisterView {

    /**
     * 验证码重发间隔 60 s
     */
    private static final long CODE_INTERVAL = 60 * 1000;

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.layout_step_one)
    LinearLayout mLayoutStepOne;
    @InjectView(R.id.et_invite_code)
    EditText mEtInviteCode;
    @InjectView(R.id.et_phone)
    EditText mEtPhone;
    @InjectView(R.id.et_code)
    EditText mEtCode;
    @InjectView(R.id.btn_get_code)
    Button mBtnGetCode;
    @InjectView(R.id.layout_step_two)
    LinearLayout mLayoutStepTwo;
    @InjectView(R.id.et_name)
    EditText mEtName;
    @InjectView(R.id.et_password)
    EditText mEtPassword;
    @InjectView(R.id.et_confirm_password)
    EditText mEtConfirmPassword;
    @InjectView(R.id.cb_protocol)
    CheckBox mCbProtocol;

    private RegisterPresenter mPresenter;
    /**
     * Any value other than 2 is treated as store registration: store title, invite field shown and
     * required, shop-name hint.
     */
    private int registerFlag = 1;
    private CountDownTimer mCodeTimer;

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // A missing extra keeps store registration.
        registerFlag = intent.getIntExtra("login_flag", 1);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle(registerFlag == 2 ? "供应商注册" : "门店注册");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // 供应商注册不需要邀请码
        mEtInviteCode.setVisibility(registerFlag == 2 ? View.GONE : View.VISIBLE);
        mEtName.setHint(registerFlag == 2 ? "供应商名称" : "店铺名称");
        showStep(1);
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new RegisterPresenter(mContext, this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_register;
    }

    @Override
    protected int getRootView() {
        return R.id.ll_content;
    }

    /**
     * Exactly one of the two step layouts is visible, and onBackPressed relies on the second one's
     * visibility.
     */
    private void showStep(int step) {
        mLayoutStepOne.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
        mLayoutStepTwo.setVisibility(step == 2 ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.btn_get_code, R.id.btn_next, R.id.tv_protocol, R.id.btn_register})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_get_code:
                String phone = mEtPhone.getText().toString().trim();
                String inviteCode = mEtInviteCode.getText().toString().trim();
                // The invite code is checked first, and only for store registration. The phone
                // check covers length only: 11 characters after trimming.
                if (registerFlag != 2 && StringUtils.isEmpty(inviteCode)) {
                    showToast("请输入邀请码");
                } else if (phone.length() != 11) {
                    showToast("请输入正确的手机号");
                } else {
                    mPresenter.validateMobilePhone(registerFlag, inviteCode, phone);
                }
                break;
            case R.id.btn_next:
                // No local check here; the presenter gets the trimmed phone and code as typed.
                mPresenter.validateCode(mEtPhone.getText().toString().trim(), mEtCode.getText().toString().trim());
                break;
            case R.id.tv_protocol:
                // A locally kept protocol is shown at once; otherwise it is requested and shown
                // through getRegisterProtocolSuccess.
                RegisterProtocol protocol = mPresenter.getLocalRegisterProtocol(registerFlag);
                if (protocol != null) {
                    getRegisterProtocolSuccess(protocol);
                } else {
                    mPresenter.requestRegisterProtocol(registerFlag);
                }
                break;
            case R.id.btn_register:
                // The password is compared and sent untrimmed, unlike the other fields, so spaces
                // count.
                String password = mEtPassword.getText().toString();
                if (!password.equals(mEtConfirmPassword.getText().toString())) {
                    showToast("两次输入的密码不一致");
                } else if (!mCbProtocol.isChecked()) {
                    showToast("请先阅读并同意注册协议");
                } else {
                    // The phone and code are read again from step one's fields, which keep their
                    // text while hidden.
                    mPresenter.register(registerFlag, mEtInviteCode.getText().toString().trim(),
                            mEtName.getText().toString().trim(), mEtPhone.getText().toString().trim(),
                            mEtCode.getText().toString().trim(), password);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // 第二步返回第一步
        if (mLayoutStepTwo.getVisibility() == View.VISIBLE) {
            showStep(1);
        } else {
            finishActivityWithAnimaion();
        }
    }

    @Override
    public void startCountDownTimer() {
        // Any running timer is stopped first so two timers never write the button text.
        cancelCountDownTimer();
        mBtnGetCode.setEnabled(false);
        mCodeTimer = new CountDownTimer(CODE_INTERVAL, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction; for example, 59999 ms shows 59s.
                mBtnGetCode.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                mBtnGetCode.setEnabled(true);
                mBtnGetCode.setText("获取验证码");
            }
        }.start();
    }

    @Override
    public void cancelCountDownTimer() {
        if (mCodeTimer != null) {
            mCodeTimer.cancel();
            mCodeTimer = null;
        }
        // Always leaves the button enabled with its default text, whether or not a timer was
        // running.
        mBtnGetCode.setEnabled(true);
        mBtnGetCode.setText("获取验证码");
    }

    @Override
    public void showNetErrorToast() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void validateMobilePhoneSuccess(String mobilephone) {
        // A validated phone leads straight to a code request with the same flag.
        mPresenter.requestValidateCode(registerFlag, mobilephone);
    }

    @Override
    public void validateCodeSuccess() {
        showStep(2);
    }

    @Override
    public void showPasswordFormatError() {
        showToast(getString(R.string.password_alert));
    }

    @Override
    public void showLoadingDialog(String msg) {
        showSweetAlertDialog(msg);
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void requestFailed(String error) {
        showToast(error);
    }

    @Override
    public void registerSuccess(String mobilephone, String password) {
        showToast("注册成功");
        closeKeyboard();
        // The password goes out in the event so a listener can log in with it.
        EventBus.getDefault().post(new RegisterSuccessEvent(mobilephone, password));
        finishActivityWithAnimaion();
    }

    @Override
    public void getRegisterProtocolSuccess(RegisterProtocol protocol) {
        // Nothing is shown for a null protocol or while the activity is finishing, when a dialog
        // window could no longer be attached.
        if (protocol == null || isFinishing()) return;
        new AlertDialog.Builder(this)
                .setTitle("注册协议")
                .setMessage(Html.fromHtml(StringUtils.isEmpty(protocol.Protocol) ? "" : protocol.Protocol))
                .setPositiveButton("确定", null)
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so its callbacks do not touch the button after the screen is gone.
        if (mCodeTimer != null) {
            mCodeTimer.cancel();
        }
    }
}
