/*
 * Lets a supplier change the password. changeOnClick validates the three fields locally and, only
 * if every check passes, hands the old and new password to the presenter. The presenter reports
 * back through showSweetDialog, showCommitError or showCommitSuccess, and the last two close the
 * progress dialog. On success the keyboard is closed and the screen finishes half a second later,
 * so the message can be seen first.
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
 * 修改供应商密码
 */

public class SupplierChangePassActivity extends BaseActivity implements IChangePassView {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.et_old_pass)
    EditText mEtOldPaSS;
    @InjectView(R.id.et_new_pass)
    EditText mEtNewPass;
    @InjectView(R.id.et_confirm_pass)
    EditText mEtConfirmPass;
    @InjectView(R.id.btn_cancel)
    Button mBtnCancel;
    @InjectView(R.id.btn_save)
    Button mBtnSave;

    /**
     * Assigned in initPresenter; changeOnClick submits through it.
     */
    private ChangePassPresenter mPresenter;

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle(getString(R.string.change_pass));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

    }

    @Override
    protected void initIntent(Intent intent) {
        // Only defers to the base class; no intent extras are read here.
        super.initIntent(intent);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new ChangePassPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_changepass;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    /**
     * 修改密码按钮点击事件
     *
     * @param view
     */
    public void changeOnClick(View view) {
        // Each check stops at its first failure: it shows a toast, opens the keyboard on the
        // related field, and break skips the submit.
        switch (view.getId()) {
            case R.id.btn_cancel:
                //取消
                finish();
                break;
            case R.id.btn_save:
                //确定
                String oldPass = mEtOldPaSS.getText().toString();
                String newPass = mEtNewPass.getText().toString();
                String confirmPass = mEtConfirmPass.getText().toString();

                // Order matters: first old, new and confirm must each be non-empty, then new must
                // equal confirm, then new must differ from old; e.g. old "a", new "b", confirm "c"
                // fails only the mismatch check.
                if (TextUtils.isEmpty(oldPass)) {
                    showToast("请输入旧密码");
                    showSoftInputFromWindow(mEtOldPaSS);
                    break;
                }
                if (TextUtils.isEmpty(newPass)) {
                    showToast("请输入新密码");
                    showSoftInputFromWindow(mEtNewPass);
                    break;
                }

                if (TextUtils.isEmpty(confirmPass)) {
                    showToast("请再次输入新密码");
                    showSoftInputFromWindow(mEtConfirmPass);
                    break;
                }

                //验证新密码是否一致
                if (!newPass.equals(confirmPass)) {
                    showToast("您两次输入的新密码不一致");
                    showSoftInputFromWindow(mEtConfirmPass);
                    break;
                }

                //新密码是否和旧密码一样
                if (oldPass.equals(newPass)) {
                    showToast("新密码不能和旧密码一样");
                    showSoftInputFromWindow(mEtConfirmPass);
                    break;
                }

                //执行事务
                mPresenter.commitSupplierChangePass(oldPass, newPass);
                break;
        }
    }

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
     * Shows the presenter's error text and closes the dialog opened by showSweetDialog.
     */
    @Override
    public void showCommitError(String error) {
        showToast(error);
        dismissSweetAlertDialog();
    }

    /**
     * Presenter callback after the change succeeds; shows the presenter's text rather than a fixed
     * message.
     */
    @Override
    public void showCommitSuccess(String success) {
        showToast(success);
        //关闭软键盘
        closeKeyboard();
        //关闭对话框
        dismissSweetAlertDialog();
        //关闭Activity
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms after the success toast, through a Handler bound to the calling
                // thread's looper, so the screen closes with its exit animation once the message
                // is visible.
                finishActivityWithAnimaion();
            }
        }, 500);
    }
}
