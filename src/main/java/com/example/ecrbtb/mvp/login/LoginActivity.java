/*
 * Runs the login screen. The user picks store login (flag 1) or supplier login (flag 2), enters
 * account and password, and UserLoginPresenter sends the request and answers through the
 * IUserLoginView callbacks. Before logging in, the activity makes sure a proprietor is loaded; if
 * none is, it asks GetCoreConfigService to fetch one and waits for an InitProprietorSuccessEvent,
 * with a delayed Handler message that logs in anyway after 15 seconds. After a successful login it
 * opens the mall home, goes through the supplier screens once a supplier-initial event arrives, or
 * simply closes. initPresenter must run before initView, because initView reads mPresenter.
 */
package com.example.ecrbtb.mvp.login;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.InitProprietorSuccessEvent;
import com.example.ecrbtb.event.LoginStatusEvent;
import com.example.ecrbtb.event.RegisterSuccessEvent;
import com.example.ecrbtb.event.SupplierInitialSuccessEvent;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.home.bean.Proprietor;
import com.example.ecrbtb.mvp.login.bean.User;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.login.presenter.UserLoginPresenter;
import com.example.ecrbtb.mvp.login.view.IUserLoginView;
import com.example.ecrbtb.mvp.login.widget.SelectUserDialog;
import com.example.ecrbtb.mvp.supplier.main.SupplierInitialActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.utils.NetStateUtils;
import com.example.ecrbtb.utils.StringUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginActivity extends BaseActivity implements IUserLoginView {

    /**
     * Message code the timer handler reacts to by calling doLogin.
     */
    private final static int MESSAGE_DOLOGIN = 1;
    /**
     * 1000 * 15 = 15000 ms, the wait for the proprietor event before the fallback login fires.
     */
    private final static long DELAY_TIME = 1000 * 15;

    @InjectView(R.id.tv_store_login)
    TextView mTvStoreLogin;
    @InjectView(R.id.tv_supplier_login)
    TextView mTvSupplierLogin;
    @InjectView(R.id.et_account)
    EditText mEtAccount;
    @InjectView(R.id.et_password)
    EditText mEtPassword;
    @InjectView(R.id.toggle_check)
    CheckBox mCbToggle;
    @InjectView(R.id.btn_login)
    Button mBtnLogin;
    @InjectView(R.id.tv_register)
    TextView mTvRegister;

    private UserLoginPresenter mPresenter;

    /**
     * Created in initView. It holds the delayed MESSAGE_DOLOGIN messages that the proprietor event
     * removes.
     */
    private Handler timerHandler;

    /**
     * Time of the last back press that showed the exit toast. Starting at 0 means the first press
     * always shows the toast, because now - 0 is far above 2000.
     */
    private long mExitTime = 0;
    //loginFlag为1时是门店登录，为2时供应商登录
    private int loginFlag = 1;

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        loginFlag = mPresenter.getLoginFlag();
        // The callback returns true for every message, so the Handler's own handleMessage is never
        // reached. Only MESSAGE_DOLOGIN triggers any action.
        timerHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_DOLOGIN:
                        doLogin();
                        break;
                }
                return true;
            }
        });

        // A checked toggle shows the password as plain text; an unchecked one masks it.
        mCbToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Keeps the cursor at the end of the password after the transformation is swapped.
                mEtPassword.setSelection(mEtPassword.getText().length());
            }
        });

        mEtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Send, Go, Done or a hardware Enter all count as submitting the form. event is
                // null when an IME action triggers this, hence the null check before reading its
                // key code.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clicking the button sends the submit through onClick, so the network
                            // check still applies.
                            mBtnLogin.performClick();
                        }
                    });
                    handled = true;
                }
                return handled;
            }
        });
        // Applies the tab styling for the flag read from the presenter above.
        switchLoginFlag();
    }

    @Override
    protected BasePresenter initPresenter() {
        // Sets mPresenter, which initView reads to get the starting login flag.
        mPresenter = new UserLoginPresenter(mContext, this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    protected int getRootView() {
        return R.id.rl_root;
    }

    @OnClick({R.id.tv_store_login, R.id.tv_supplier_login, R.id.tv_forgot_password, R.id.btn_login, R.id.tv_register})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_store_login:
                //门店登录
                if (loginFlag != 1) {
                    loginFlag = 1;
                    switchLoginFlag();
                }
                break;
            case R.id.tv_supplier_login:
                //供应商登录
                if (loginFlag != 2) {
                    loginFlag = 2;
                    switchLoginFlag();
                }
                break;
            case R.id.tv_forgot_password:
                //忘记密码
                startActivityWithAnimation(new Intent(mContext, RetrievePasswordActivity.class).
                        putExtra("login_flag", loginFlag));
                break;
            case R.id.btn_login:
                // The network check guards only the login button; the other entries open screens
                // or change tabs without it.
                if (NetStateUtils.isNetworkConnected(mContext)) {
                    //登录按钮
                    checkProprietor();
                } else {
                    showNetErrorToast();
                }
                break;
            case R.id.tv_register:
                //注册
                startActivityWithAnimation(new Intent(mContext, RegisterActivity.class).putExtra("login_flag", loginFlag));
                break;
            default:
                break;
        }
    }

    /**
     * Highlights the active tab and greys the other one. Register is hidden only when the build is
     * customized and supplier login is active. For example, with IS_CUSTOMIZED true, flag 2 gives
     * GONE and flag 1 gives VISIBLE.
     */
    private void switchLoginFlag() {
        if (loginFlag == 2) {
            //供应商登录
            mTvSupplierLogin.setTextColor(getResources().getColor(R.color.login_btn_color));
            mTvSupplierLogin.setBackgroundResource(R.drawable.orange_btn_bg);

            mTvStoreLogin.setTextColor(getResources().getColor(R.color.btn_gray_bg));
            mTvStoreLogin.setBackgroundColor(getResources().getColor(R.color.transparent_background));
        } else {
            //门店登录
            mTvStoreLogin.setTextColor(getResources().getColor(R.color.login_btn_color));
            mTvStoreLogin.setBackgroundResource(R.drawable.orange_btn_bg);

            mTvSupplierLogin.setTextColor(getResources().getColor(R.color.btn_gray_bg));
            mTvSupplierLogin.setBackgroundColor(getResources().getColor(R.color.transparent_background));
        }
        mTvRegister.setVisibility(Constants.IS_CUSTOMIZED && loginFlag == 2 ? View.GONE : View.VISIBLE);
    }

    /**
     * Both paths end in doLogin. With no proprietor, the service fetches one and a loading dialog
     * shows; doLogin then runs either from the InitProprietorSuccessEvent handler or from the
     * timer message 15 seconds later, whichever comes first.
     */
    private void checkProprietor() {
        Proprietor proprietor = mPresenter.getProprietor();
        if (proprietor == null) {
            GetCoreConfigService.startActionGetProprietor(mContext);
            // Each call with no proprietor queues another delayed message. The event handler
            // removes all pending ones at once.
            timerHandler.sendEmptyMessageDelayed(MESSAGE_DOLOGIN, DELAY_TIME);
            showSweetAlertDialog("初始化运营主体");
        } else {
            doLogin();
        }
    }

    /**
     * Reads the fields at the moment it runs, so a delayed call uses whatever the user has typed
     * by then. Checks run in order: empty account, empty password, then length; "abcd" (4
     * characters) shows the format error, while "abcde" goes to the presenter with the current
     * flag.
     */
    private void doLogin() {
        String mUserName = mEtAccount.getText().toString();
        String mPassword = mEtPassword.getText().toString();
        if (StringUtils.isEmpty(mUserName)) {
            showToast(getResources().getString(R.string.username_empty));
        } else {
            if (!StringUtils.isEmpty(mPassword)) {
                if (mPassword.length() < 5) {
                    showPasswordFormatError();
                } else {
                    mPresenter.requestLogin(loginFlag, mUserName, mPassword);
                }
            } else {
                showToast(getResources().getString(R.string.password_empty));
            }
        }
    }

    @Override
    public void showLoadingDialog(String message) {
        showSweetAlertDialog(message);
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void selectUser(List<User> users) {
        // A null or empty list shows nothing. A user picked in the dialog is logged in through the
        // presenter's single-user overload, with no account or password.
        if (null != users && !users.isEmpty()) {
            SelectUserDialog selectUserDialog = new SelectUserDialog(mContext, users);
            selectUserDialog.setOnSelectorListener(new SelectUserDialog.OnSelectorListener() {
                @Override
                public void OnSelectedUser(User user) {
                    mPresenter.requestLogin(user);
                }
            });
            selectUserDialog.show();
        }
    }

    @Override
    public void loginSuccess(String token) {
        closeKeyboard();
        // Broadcasts the logged-in state to other subscribers before navigating away.
        EventBus.getDefault().post(new LoginStatusEvent(true));
        startMainActivity();
    }

    @Override
    public void loginFailed(String message) {
        // A null or empty message falls back to the generic login-failed string.
        showToast(TextUtils.isEmpty(message) ? getString(R.string.login_failed) : message);
    }

    @Override
    public void showNetErrorToast() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showPasswordFormatError() {
        showToast(getString(R.string.password_alert));
    }

    /**
     * Supplier login does not navigate here; it starts the supplier-initial fetch, and the
     * SupplierInitialSuccessEvent handler picks the next screen. Otherwise, a non-customized build
     * always opens MainActivity, while a customized one opens it only when the website says the
     * mall needs a login, and closes this screen in any other case.
     */
    private void startMainActivity() {
        dismissLoadingDialog();
        if (Constants.IS_SUPPLIER_LOGIN) {
            GetCoreConfigService.startActionGetSupplierInitial(mContext);
        } else {
            WebSite webSite = mPresenter.getWebSite();
            if (!Constants.IS_CUSTOMIZED || (webSite != null && webSite.IsVisitMallNeedLogin)) {
                startMainActivity(MainActivity.class);
            } else {
                finishActivityWithAnimaion();
            }
        }
    }

    private void startMainActivity(Class<?> cls) {
        Intent mainIntent = new Intent(mContext, cls);
        // NEW_TASK with CLEAR_TASK empties the existing task, so Back from the new screen cannot
        // return to login.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityWithAnimation(mainIntent);
        finishActivityWithAnimaion();
    }

    /**
     * 接收busevent的事件
     * 运营主体初始化完成之后调用登录接口
     */
    @Subscribe
    public void onReceiveMessage(@NonNull InitProprietorSuccessEvent event) {
        // Events that arrive while the activity is finishing are ignored.
        if (!isFinishing()) {
            dismissLoadingDialog();
            // Cancels the fallback message so doLogin does not run a second time after the 15
            // seconds.
            timerHandler.removeMessages(MESSAGE_DOLOGIN);
            if (event.isSuccess) {
                mPresenter.updateCustomizedFlag(event.proprietor);
            }
            // The login attempt runs even when initialization failed; only the customized flag
            // update depends on success.
            doLogin();
        }
    }

    /**
     * 接收busevent的事件
     * 注册成功之后调用登录接口
     */
    @Subscribe
    public void onReceiveMessage(@NonNull RegisterSuccessEvent event) {
        if (!isFinishing()) {
            // Fills in the registered credentials so they are visible. The request then goes
            // straight to the presenter, skipping the network check and doLogin's validation.
            mEtAccount.setText(event.mobilePhone);
            mEtPassword.setText(event.password);
            mPresenter.requestLogin(loginFlag, event.mobilePhone, event.password);
        }
    }

    /**
     * 接收busevent的事件
     */
    @Subscribe
    public void onReceiveMessage(@NonNull SupplierInitialSuccessEvent event) {
        if (!isFinishing()) {
            // The next screen is SupplierMainActivity unless the event reports success with a
            // non-null supplierInitial whose pCount is exactly 0. For example, pCount 0 opens
            // SupplierInitialActivity with InitFlag 0, and pCount 3 opens the supplier main
            // screen.
            if (event == null || !event.isSuccess || event.supplierInitial == null || event.supplierInitial.pCount != 0) {
                startMainActivity(SupplierMainActivity.class);
            } else {
                Intent initItent = new Intent(mContext, SupplierInitialActivity.class);
                initItent.putExtra("InitFlag", 0);
                startActivityWithAnimation(initItent);
                finishActivityWithAnimaion();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Double-press exit applies only to a customized build whose website needs a login; every
        // other case falls through to the default Back handling. For example, a press at t=10000
        // with mExitTime 0 shows the toast and stores 10000, and a press at t=11500 is within 2000
        // ms, so the screen finishes and the process is killed. Repeat events from a held key are
        // ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            WebSite webSite = mPresenter.getWebSite();
            if (Constants.IS_CUSTOMIZED && webSite != null && webSite.IsVisitMallNeedLogin) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - mExitTime > 2000) {
                    showToast("再按一次退出程序");
                    mExitTime = currentTime;
                } else {
                    finishActivityWithAnimaion();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
                // Returning true consumes the press, so the first press only shows the toast and
                // does not close the screen.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
