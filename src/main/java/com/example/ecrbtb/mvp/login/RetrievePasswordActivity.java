/*
 * Runs password reset in two steps on one screen by switching between two layouts. Step one checks
 * the phone length and asks the presenter to send a code, then sends only the flag and the code
 * for verification; validateCodeSuccess shows step two. Step two checks that the two passwords
 * match and sends the flag and the new password. resetPasswordSuccess shows the server message or
 * a default text and closes the screen. A 60-second CountDownTimer, driven through
 * startCountDownTimer and cancelCountDownTimer, locks the resend button.
 */
package com.example.ecrbtb.mvp.login;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.login.presenter.RetrievePasswordPresenter;
import com.example.ecrbtb.mvp.login.view.IRetrievePasswordView;
import com.example.ecrbtb.utils.StringUtils;
import com.nordenia.tint.SystemBarTintManager;

/**
 * 找回密码：第一步手机号和验证码，第二步设置新密码。login_flag 1 门店，2 供应商
 */
public class RetrievePasswordActivity extends BaseActivity implements IRetrievePasswordView {

    /**
     * Lock time of the resend button, 60 s.
     */
    private static final long CODE_INTERVAL = 60 * 1000;

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.layout_step_one)
    LinearLayout mLayoutStepOne;
    @InjectView(R.id.et_phone)
    EditText mEtPhone;
    @InjectView(R.id.et_code)
    EditText mEtCode;
    @InjectView(R.id.btn_get_code)
    Button mBtnGetCode;
    @InjectView(R.id.layout_step_two)
    LinearLayout mLayoutStepTwo;
    @InjectView(R.id.et_password)
    EditText mEtPassword;
    @InjectView(R.id.et_confirm_password)
    EditText mEtConfirmPassword;

    private RetrievePasswordPresenter mPresenter;
    /**
     * A missing extra keeps 1, and the flag goes with every presenter call.
     */
    private int loginFlag = 1;
    private CountDownTimer mCodeTimer;

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        loginFlag = intent.getIntExtra("login_flag", 1);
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
        mToolbar.setTitle("找回密码");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow closes the screen from either step, because the back key is
                // not overridden here.
                finishActivityWithAnimaion();
            }
        });
        showStep(1);
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new RetrievePasswordPresenter(mContext, this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_retrieve_password;
    }

    @Override
    protected int getRootView() {
        return R.id.ll_content;
    }

    /**
     * Shows exactly one of the two step layouts.
     */
    private void showStep(int step) {
        mLayoutStepOne.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
        mLayoutStepTwo.setVisibility(step == 2 ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.btn_get_code, R.id.btn_next, R.id.btn_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_get_code:
                String phone = mEtPhone.getText().toString().trim();
                // Only the length is checked: 11 characters after trimming.
                if (phone.length() != 11) {
                    showToast("请输入正确的手机号");
                } else {
                    mPresenter.sendValidateCode(loginFlag, phone);
                }
                break;
            case R.id.btn_next:
                // The phone number is not passed again here; only the flag and the code are sent.
                mPresenter.verfiyValidateCode(loginFlag, mEtCode.getText().toString().trim());
                break;
            case R.id.btn_confirm:
                // Compared and sent untrimmed, so leading or trailing spaces are part of the
                // password.
                String password = mEtPassword.getText().toString();
                if (!password.equals(mEtConfirmPassword.getText().toString())) {
                    showToast("两次输入的密码不一致");
                } else {
                    mPresenter.resetPassword(loginFlag, password);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void startCountDownTimer() {
        // Stops any earlier timer first so only one writes the button.
        cancelCountDownTimer();
        mBtnGetCode.setEnabled(false);
        mCodeTimer = new CountDownTimer(CODE_INTERVAL, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The division truncates; for example, 30500 ms shows 30s.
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
        // Leaves the button usable even when no timer was running.
        mBtnGetCode.setEnabled(true);
        mBtnGetCode.setText("获取验证码");
    }

    @Override
    public void showNetErrorToast() {
        showToast(getString(R.string.notnet_error));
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
    public void resetPasswordSuccess(String message) {
        // An empty server message falls back to the default success text.
        showToast(StringUtils.isEmpty(message) ? "密码重置成功" : message);
        closeKeyboard();
        finishActivityWithAnimaion();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled so no tick or finish callback reaches the button after destruction.
        if (mCodeTimer != null) {
            mCodeTimer.cancel();
        }
    }
}
