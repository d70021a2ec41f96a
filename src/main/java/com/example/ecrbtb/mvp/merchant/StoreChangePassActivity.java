/*
 * Buyer change-password screen. changeOnClick reads the old, new and confirmation fields, checks
 * them in a fixed order, and passes valid input to ChangePassPresenter.commitStoreChangePass. As
 * IChangePassView, the activity supplies its context and shows the progress dialog, network error,
 * commit error or success message. After a success it closes itself following a short delay.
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
 * 买家修改密码
 */
public class StoreChangePassActivity extends BaseActivity implements IChangePassView {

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
     * Typed reference to the presenter from initPresenter, used to submit the change.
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
        super.initIntent(intent);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        return mPresenter = new ChangePassPresenter(this);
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
     * Cancel calls plain finish(), without the exit animation that the toolbar's back arrow uses.
     */
    public void changeOnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_save:
                String oldPass = mEtOldPaSS.getText().toString();
                String newPass = mEtNewPass.getText().toString();
                String confirmPass = mEtConfirmPass.getText().toString();
                // The checks stop at the first failure, which shows a toast and opens the keyboard
                // on the relevant field. The order is empty old, empty new, empty confirmation,
                // mismatch, then unchanged password. For example, new "abc" with confirmation
                // "abd" stops at the mismatch and focuses the confirmation field.
                if (TextUtils.isEmpty(oldPass)) {
                    showToast("请输入旧密码");
                    showSoftInputFromWindow(mEtOldPaSS);
                    return;
                }
                if (TextUtils.isEmpty(newPass)) {
                    showToast("请输入新密码");
                    showSoftInputFromWindow(mEtNewPass);
                    return;
                }
                if (TextUtils.isEmpty(confirmPass)) {
                    showToast("请再次输入新密码");
                    showSoftInputFromWindow(mEtConfirmPass);
                    return;
                }
                if (!newPass.equals(confirmPass)) {
                    showToast("您两次输入的新密码不一致");
                    showSoftInputFromWindow(mEtConfirmPass);
                    return;
                }
                // Only reached once the new password and its confirmation match; the keyboard
                // still goes to the confirmation field.
                if (oldPass.equals(newPass)) {
                    showToast("新密码不能和旧密码一样");
                    showSoftInputFromWindow(mEtConfirmPass);
                    return;
                }
                // Values are sent exactly as typed, with no trimming.
                mPresenter.commitStoreChangePass(oldPass, newPass);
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

    @Override
    public void showCommitError(String error) {
        // Dismisses the progress dialog so the user can correct the input and submit again.
        showToast(error);
        dismissSweetAlertDialog();
    }

    @Override
    public void showCommitSuccess(String success) {
        // Shows the message and closes the keyboard and progress dialog, then finishes with the
        // exit animation 500 ms later.
        showToast(success);
        closeKeyboard();
        dismissSweetAlertDialog();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishActivityWithAnimaion();
            }
        }, 500);

    }

}
