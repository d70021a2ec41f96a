/*
 * Screen for changing the payment password: the save button checks four fields in a fixed order
 * and, once all pass, hands the login, old and new passwords to ChangePassPresenter. The presenter
 * reports back through the IChangePassView methods below, which show a progress dialog, an error
 * toast, or a success toast followed by a delayed close. The other buttons open the
 * forgotten-password screen or simply finish.
 */
package com.example.ecrbtb.mvp.merchant;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.InjectView;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.merchant.presenter.ChangePassPresenter;
import com.example.ecrbtb.mvp.merchant.view.IChangePassView;
import com.nordenia.tint.SystemBarTintManager;

/**
 * Desp: 修改支付密码
 */
public class ChangePayPassActivity extends BaseActivity implements IChangePassView {
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.et_login_pass)
    EditText mEtLoginPass;
    @InjectView(R.id.et_old_paypass)
    EditText mEtOldPayPass;
    @InjectView(R.id.et_new_paypass)
    EditText mEtNewPayPass;
    @InjectView(R.id.et_confirm_paypass)
    EditText mEtConfirmPayPass;
    @InjectView(R.id.btn_save)
    Button mBtnSave;
    @InjectView(R.id.btn_cancel)
    Button mBtnCancel;

    /**
     * Assigned only in initPresenter; the save branch of changeOnClick calls it, so that must have
     * run first.
     */
    private ChangePassPresenter mPresenter;

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle(getString(R.string.change_paypass_text));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
    }

    /**
     * Only defers to the base class; no extras are read.
     */
    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
    }

    /**
     * After the base setup, the status bar is tinted with colorPrimary.
     */
    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new ChangePassPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_change_paypass;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    /**
     * Branches on the clicked view's id; any other id does nothing.
     */
    public void changeOnClick(View view){
        switch (view.getId()){
            case R.id.tv_forget_paypass:  //  忘记支付密码
                // Opens the retrieval screen on top of this one without finishing it.
                startActivityWithAnimation(new Intent(mContext,RetrievePayPassActivity.class));
                break;
            case R.id.btn_cancel: // 取消
                // Plain finish, unlike the toolbar back arrow, which closes with an animation.
                finish();
                break;
            case R.id.btn_save:   //保存
                // All four fields are read first; each check below stops at the first failure with
                // a toast and raises the keyboard on the field to correct.
                String loginPass = mEtLoginPass.getText().toString();
                String oldPayPass = mEtOldPayPass.getText().toString();
                String newPayPass = mEtNewPayPass.getText().toString();
                String confirmPayPass = mEtConfirmPayPass.getText().toString();
                if (TextUtils.isEmpty(loginPass)){
                    showToast("请输入登录密码");
                    showSoftInputFromWindow(mEtLoginPass);
                    return;
                }
                if (TextUtils.isEmpty(oldPayPass)){
                    showToast("请输入旧支付密码");
                    showSoftInputFromWindow(mEtOldPayPass);
                    return;
                }
                if (TextUtils.isEmpty(newPayPass)){
                    showToast("请输入新支付密码");
                    showSoftInputFromWindow(mEtNewPayPass);
                    return;
                }
                // Length counts characters: "12345" (5) is rejected, "123456" passes.
                if (newPayPass.length() < 6){
                    showToast("新支付密码长度应不少于6位");
                    showSoftInputFromWindow(mEtNewPayPass);
                    return;
                }
                if (TextUtils.isEmpty(confirmPayPass)){
                    showToast("请再次输入新支付密码");
                    showSoftInputFromWindow(mEtConfirmPayPass);
                    return;
                }
                // Checked before equality, so a new password "123456" with confirmation "123" gets
                // this length message, not the mismatch one.
                if (confirmPayPass.length() < 6){
                    showToast("再次输入新支付密码长度应不少于6位");
                    showSoftInputFromWindow(mEtConfirmPayPass);
                    return;
                }
                if (!newPayPass.equals(confirmPayPass)){
                    showToast("您两次输入的新支付密码不一致");
                    showSoftInputFromWindow(mEtConfirmPayPass);
                    return;
                }
                // 判断新旧支付密码是否一样
                if (oldPayPass.equals(newPayPass)){
                    // Equal old and new passwords are refused here; the keyboard goes to the
                    // confirmation field.
                    showToast("新支付密码不能和旧支付密码一样");
                    showSoftInputFromWindow(mEtConfirmPayPass);
                    return;

                }else {
                    // Reached only when every check passes; the confirmation is not sent because
                    // it equals the new password.
                    mPresenter.commitChangePayPass(loginPass,oldPayPass,newPayPass);
                }
                break;
        }
    }

    /**
     * Supplies this activity's context to the presenter.
     */
    @Override
    public Context getChangePassContext() {
        return mContext;
    }

    @Override
    public void showNetError() {
        showToast("客官,你的网络不给力!");
    }

    @Override
    public void showSweetDialog() {
        showSweetAlertDialog("正在提交...");
    }

    /**
     * Closes the progress dialog opened by showSweetDialog after showing the error.
     */
    @Override
    public void showCommitError(String error) {
        showToast(error);
        dismissSweetAlertDialog();
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one, normally the main thread.
     */
    @Override
    public void showCommitSuccess(String success) {
        showToast(success);
        closeKeyboard();
        dismissSweetAlertDialog();
        // The screen closes 500 ms later, after the toast, the keyboard hide and the dialog
        // dismissal have started.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishActivityWithAnimaion();
            }
        },500);
    }
}
