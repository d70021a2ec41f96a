/*
 * Base screen that runs one fixed setup sequence in onCreate and offers subclasses hooks,
 * page-state switching, one reusable progress dialog, keyboard helpers, animated navigation and
 * EventBus registration that only happens when needed. The actual order is: layout, injection,
 * initBarTint, initIntent with one getParcelableExtras call per Parcelable extra, initPresenter,
 * status layout, initView(null), initListener, EventBus, initData, and last initInstanceState.
 * Every hook therefore sees injected views, and initView can already use mPresenter. onDestroy
 * undoes both the dialog and the registration.
 */
package com.example.ecrbtb;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.utils.ToastUtils;
import com.example.ecrbtb.utils.WebActivityUtils;
import com.example.ecrbtb.widget.StatusLayoutManager;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 所有页面的基类：布局、注入、Presenter、页面状态、加载框、EventBus和切换动画。
 * onCreate 顺序：布局 → 注入 → 状态栏 → Intent → Presenter → initView → 保存状态 → initData
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    protected BasePresenter mPresenter;

    /**
     * Stays null when getRootView returns 0 or the id is not found; the page-state methods then do
     * nothing.
     */
    private StatusLayoutManager mStatusLayout;
    private ProgressDialog mLoadingDialog;
    /**
     * Set only after a real registration, so onDestroy never unregisters an object EventBus does
     * not hold.
     */
    private boolean mEventBusRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Must come first: ButterKnife injection and the status-layout lookup both search this
        // content view.
        setContentView(getContentViewLayoutID());
        ButterKnife.inject(this);
        initBarTint();
        Intent intent = getIntent();
        if (intent != null) {
            initIntent(intent);
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Only Parcelable values reach getParcelableExtras; strings, numbers and other
                // extras are skipped, and a screen with several Parcelables gets one call per
                // value.
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value instanceof Parcelable) {
                        getParcelableExtras((Parcelable) value);
                    }
                }
            }
        }
        // May be null for a screen without a presenter; nothing in this class dereferences it.
        mPresenter = initPresenter();
        initStatusLayout();
        initView(null);
        initListener();
        registerEventBus();
        initData();
        // after initData: MainActivity's first tab needs the bottom bar that its initData builds
        initInstanceState(savedInstanceState);
    }

    /**
     * 布局ID
     */
    protected abstract int getContentViewLayoutID();

    /**
     * 页面状态替换的View ID，0 表示没有
     */
    protected abstract int getRootView();

    protected abstract BasePresenter initPresenter();

    /**
     * 布局没有使用 data binding，bind 为 null
     */
    protected void initView(ViewDataBinding bind) {
    }

    protected void initBarTint() {
    }

    protected void initIntent(Intent intent) {
    }

    protected void getParcelableExtras(Parcelable p) {
    }

    protected void initInstanceState(Bundle savedInstanceState) {
    }

    protected void initListener() {
    }

    protected void initData() {
    }

    /**
     * 错误页面点击重试
     */
    protected void retryLoading() {
    }

    private void initStatusLayout() {
        int rootId = getRootView();
        // Needs the content view already set; id 0 skips the lookup, and an id missing from the
        // layout also leaves mStatusLayout null.
        View root = rootId != 0 ? findViewById(rootId) : null;
        if (root != null) {
            // The retry click on the error page is forwarded to retryLoading, so a subclass can
            // reload without touching the manager.
            mStatusLayout = new StatusLayoutManager(root, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryLoading();
                }
            });
        }
    }

    /**
     * 0 内容，1 加载中，2 错误，3 空数据
     */
    protected void showPageState(int state) {
        if (mStatusLayout != null) {
            mStatusLayout.showState(state);
        }
    }

    protected void showPageState(int state, String text) {
        showPageState(state, text, R.drawable.ic_empty_page);
    }

    protected void showPageState(int state, String text, int iconId) {
        if (mStatusLayout != null) {
            mStatusLayout.showState(state, text, iconId);
        }
    }

    protected int getPageState() {
        // Without a status layout the page always reads as state 0, the content state.
        return mStatusLayout != null ? mStatusLayout.getState() : 0;
    }

    /**
     * 只注册含有 @Subscribe 方法的页面
     */
    private void registerEventBus() {
        // Walks the runtime class and its ancestors up to, but not including, BaseActivity,
        // because getDeclaredMethods sees only one class at a time. EventBus register throws for a
        // subscriber with no @Subscribe methods, so screens without handlers must stay
        // unregistered.
        for (Class<?> c = getClass(); c != BaseActivity.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    EventBus.getDefault().register(this);
                    mEventBusRegistered = true;
                    return;
                }
            }
        }
    }

    public void showToast(String message) {
        ToastUtils.showNormalToast(this, message);
    }

    public void showToast(int textId) {
        ToastUtils.showNormalToast(this, textId);
    }

    public void showSweetAlertDialog(String message) {
        // A finishing activity gets no dialog, since its window is going away.
        if (isFinishing()) return;
        // One dialog is created lazily and reused; later calls only replace the message, and show
        // is skipped while it is already visible.
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mLoadingDialog.setMessage(message);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissSweetAlertDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void closeKeyboard() {
        // With no focused view there is no window token to hide the keyboard from, so the call
        // does nothing.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 输入框获取焦点并弹出键盘
     */
    public void showSoftInputFromWindow(EditText editText) {
        // A view that is not focusable ignores requestFocus, so focusability is forced first;
        // SHOW_IMPLICIT marks the request as not made explicitly by the user.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T findFragment(String tag) {
        // Unchecked cast: returns null when no fragment has this tag, and a mismatched T fails
        // with ClassCastException at the caller's assignment.
        return (T) getSupportFragmentManager().findFragmentByTag(tag);
    }

    public void startActivityWithAnimation(Intent intent) {
        startActivity(intent);
        // overridePendingTransition must follow startActivity or finish directly to replace the
        // default transition.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void finishActivityWithAnimaion() {
        finish();
        overridePendingTransition(R.anim.backward_slide_in, R.anim.backward_slide_out);
    }

    /**
     * 网页链接转到对应的原生页面，没有对应页面时用网页打开
     */
    public void startWebUrlOrActivity(String url) {
        // Each navigation helper builds a fresh WebActivityUtils bound to this activity and keeps
        // no reference to it.
        new WebActivityUtils(this).handelWebUrl(url);
    }

    public void startDetail(Product product) {
        new WebActivityUtils(this).startDetail(product);
    }

    public void startProductDetail(int supplierId, int productId) {
        new WebActivityUtils(this).startProductDetail(supplierId, productId);
    }

    public void startLogin() {
        new WebActivityUtils(this).startLogin();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super so it is not left attached to a destroyed window;
        // clearing the flag makes a second pass skip the unregister.
        dismissSweetAlertDialog();
        if (mEventBusRegistered) {
            EventBus.getDefault().unregister(this);
            mEventBusRegistered = false;
        }
        super.onDestroy();
    }
}
