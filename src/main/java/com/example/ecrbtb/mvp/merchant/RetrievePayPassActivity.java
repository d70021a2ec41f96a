/*
 * Lets a store reset its payment password on one screen. On load and on retry, it fetches the
 * store's reserved mobile number into mMobile and shows it masked. The get-code button sends a
 * store-role code to that number and runs a 60-second countdown. The confirm button checks the
 * inputs, verifies the code through MerchantBiz and only then submits the new payment password.
 * Network callbacks move onto the UI thread with runOnUiThread before any view changes, and
 * mCodeTimer is cancelled in onDestroy.
 */
package com.example.ecrbtb.mvp.merchant;

import android.databinding.ViewDataBinding;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.merchant.bean.StoreMobile;
import com.example.ecrbtb.mvp.merchant.biz.MerchantBiz;
import com.nordenia.tint.SystemBarTintManager;

/**
 * 找回支付密码：向门店预留手机号发送验证码，验证通过后重置支付密码
 */
public class RetrievePayPassActivity extends BaseActivity {

    /**
     * Countdown length in milliseconds: 60 × 1000 = 60000, ticked every 1000 ms.
     */
    private static final long CODE_INTERVAL = 60 * 1000;

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.tv_mobile)
    TextView mTvMobile;
    @InjectView(R.id.et_code)
    EditText mEtCode;
    @InjectView(R.id.btn_get_code)
    Button mBtnGetCode;
    @InjectView(R.id.et_new_paypass)
    EditText mEtNewPayPass;
    @InjectView(R.id.et_confirm_paypass)
    EditText mEtConfirmPayPass;

    /**
     * Created in initPresenter, since this screen has no presenter; requestStoreMobile and
     * resetPayPassword both use it.
     */
    private MerchantBiz mMerchantBiz;
    /**
     * Null until the mobile request returns, and null again if it returns no data. Both buttons
     * refuse to act while it is empty.
     */
    private String mMobile;
    /**
     * Kept so onDestroy can cancel it; each new countdown replaces it.
     */
    private CountDownTimer mCodeTimer;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_retrieve_paypass;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected BasePresenter initPresenter() {
        // Created here even though no presenter is returned, so the fetch started from initData
        // has a biz object to call.
        mMerchantBiz = MerchantBiz.getInstance(mContext);
        return null;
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
        mToolbar.setTitle("找回支付密码");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        requestStoreMobile();
    }

    @Override
    protected void retryLoading() {
        // Retry repeats the same fetch used on the first load.
        super.retryLoading();
        requestStoreMobile();
    }

    /**
     * 获取门店预留的手机号，验证码只发往该号码
     */
    private void requestStoreMobile() {
        if (!MyApplication.getInstance().isNetWork()) {
            // Offline shows page state 2, the same state used when the request fails; state 1 is
            // shown while loading and 0 once data arrives.
            showPageState(2);
            return;
        }
        showPageState(1);
        mMerchantBiz.requestGetStoreMobile(new MyResponseListener<StoreMobile>() {
            @Override
            public void onResponse(final StoreMobile data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPageState(0);
                        // A null response body is treated as having no reserved number.
                        mMobile = data != null ? data.Mobile : null;
                        // 中间四位隐藏，如 138****5678
                        if (TextUtils.isEmpty(mMobile)) {
                            mTvMobile.setText("门店未设置预留手机号");
                        } else if (mMobile.length() == 11) {
                            // substring(7) keeps the last four of the 11 characters.
                            mTvMobile.setText(mMobile.substring(0, 3) + "****" + mMobile.substring(7));
                        } else {
                            // Numbers that are not 11 characters long are shown unmasked.
                            mTvMobile.setText(mMobile);
                        }
                    }
                });
            }

            @Override
            public void onError(final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(error);
                        showPageState(2);
                    }
                });
            }
        });
    }

    @OnClick({R.id.btn_get_code, R.id.btn_confirm})
    public void onClick(View view) {
        // Connectivity is checked before either button's own checks.
        if (!MyApplication.getInstance().isNetWork()) {
            showToast(getString(R.string.notnet_error));
            return;
        }
        switch (view.getId()) {
            case R.id.btn_get_code:
                // mMobile must be known because the code goes to that reserved number, not to
                // anything the user types.
                if (TextUtils.isEmpty(mMobile)) {
                    showToast("门店未设置预留手机号");
                    return;
                }
                sendValidateCode();
                break;
            case R.id.btn_confirm:
                // Only the code is trimmed. The passwords are compared exactly as typed, spaces
                // included.
                String code = mEtCode.getText().toString().trim();
                String newPayPass = mEtNewPayPass.getText().toString();
                String confirmPayPass = mEtConfirmPayPass.getText().toString();
                if (TextUtils.isEmpty(mMobile)) {
                    showToast("门店未设置预留手机号");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                    // Each failed check moves focus and the keyboard to the field at fault.
                    showSoftInputFromWindow(mEtCode);
                    return;
                }
                // The length check counts characters: "12345" (5) is rejected, while "123456"
                // passes. An empty field also fails here.
                if (newPayPass.length() < 6) {
                    showToast("新支付密码长度应不少于6位");
                    showSoftInputFromWindow(mEtNewPayPass);
                    return;
                }
                if (!newPayPass.equals(confirmPayPass)) {
                    showToast("您两次输入的新支付密码不一致");
                    showSoftInputFromWindow(mEtConfirmPayPass);
                    return;
                }
                resetPayPassword(code, newPayPass);
                break;
            default:
                break;
        }
    }

    private void sendValidateCode() {
        // The button is disabled before the request so repeated taps cannot send more codes. It is
        // enabled again on failure or when the countdown ends.
        mBtnGetCode.setEnabled(false);
        // 门店角色的验证码
        UserBiz.getInstance(mContext).requestValidateCode(1, mMobile, new MyResponseListener<String>() {
            @Override
            public void onResponse(String data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("验证码已发送");
                        // The countdown starts only after the code is confirmed sent.
                        startCountDownTimer();
                    }
                });
            }

            @Override
            public void onError(final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure, the button is enabled again right away because no countdown
                        // was started.
                        mBtnGetCode.setEnabled(true);
                        showToast(error);
                    }
                });
            }
        });
    }

    /**
     * 先校验验证码，通过后再提交新支付密码
     */
    private void resetPayPassword(String code, final String newPayPass) {
        // The dialog stays up across both requests and closes on success or in showCommitError.
        showSweetAlertDialog("正在提交...");
        mMerchantBiz.verfiyValidateCode(mMobile, code, new MyResponseListener<String>() {
            @Override
            public void onResponse(String data) {
                // Issued from the verify callback, so the reset is sent only after the code is
                // accepted.
                mMerchantBiz.requstResetPayPassword(newPayPass, new MyResponseListener<String>() {
                    @Override
                    public void onResponse(final String result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissSweetAlertDialog();
                                showToast(TextUtils.isEmpty(result) ? "支付密码已重置" : result);
                                closeKeyboard();
                                // On success, the keyboard closes before the screen finishes.
                                finishActivityWithAnimaion();
                            }
                        });
                    }

                    @Override
                    public void onError(String error) {
                        showCommitError(error);
                    }
                });
            }

            @Override
            public void onError(String error) {
                showCommitError(error);
            }
        });
    }

    /**
     * Shared failure path for both requests: it closes the dialog and shows the error on the UI
     * thread.
     */
    private void showCommitError(final String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissSweetAlertDialog();
                showToast(error);
            }
        });
    }

    private void startCountDownTimer() {
        // Ticks every second and restores the button text and enabled state when it finishes.
        mCodeTimer = new CountDownTimer(CODE_INTERVAL, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Seconds left use integer division; for example, 42500 ms shows 42s.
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
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching the button after the activity is
        // gone. The timer is null if no code was ever sent.
        if (mCodeTimer != null) {
            mCodeTimer.cancel();
        }
        super.onDestroy();
    }
}
