/*
 * Base fragment that does all its setup inside onCreateView: it inflates the layout, injects
 * views, restores state, creates the presenter, optionally wraps a region in a
 * StatusLayoutManager, then calls initView and initData. Unlike BaseActivity, initInstanceState
 * runs before the presenter, and EventBus registration is left to subclasses. Dialogs and
 * navigation go through the host activity when it is a BaseActivity.
 */
package com.example.ecrbtb;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.utils.ToastUtils;
import com.example.ecrbtb.widget.StatusLayoutManager;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment 基类：布局、注入、Presenter、页面状态；懒加载由 onSupportVisible 完成。
 * 顺序：布局 → 注入 → 参数 → Presenter → initView → initData
 */
public abstract class BasePageFragment extends SupportFragment {

    protected BasePresenter mPresenter;

    private StatusLayoutManager mStatusLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the container adds whichever view this method returns.
        View view = inflater.inflate(getResourceId(), container, false);
        ButterKnife.inject(this, view);
        // Runs on every view creation; savedInstanceState is null the first time.
        initInstanceState(savedInstanceState);
        mPresenter = initPresenter();
        View layout = view;
        int rootId = getRootView();
        View root = rootId != 0 ? view.findViewById(rootId) : null;
        if (root != null) {
            mStatusLayout = new StatusLayoutManager(root, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryLoading();
                }
            });
            // When the state root is the inflated root itself, the manager's layout is returned in
            // its place, while initView still receives the inflated view.
            if (root == view) {
                layout = mStatusLayout.getLayout();
            }
        }
        initView(view);
        initData();
        return layout;
    }

    /**
     * 布局ID
     */
    public abstract int getResourceId();

    /**
     * 获取StatusLayoutManager的替换View ID，0 表示没有
     */
    protected abstract int getRootView();

    protected abstract BasePresenter initPresenter();

    protected void initInstanceState(Bundle savedInstanceState) {
    }

    protected void initView(View view) {
    }

    protected void initData() {
    }

    /**
     * 错误页面点击重试
     */
    protected void retryLoading() {
    }

    /**
     * 0 内容，1 加载中，2 错误，3 空数据
     */
    protected void showPageState(int state) {
        if (mStatusLayout != null) {
            mStatusLayout.showState(state);
        }
    }

    protected int getPageState() {
        return mStatusLayout != null ? mStatusLayout.getState() : 0;
    }

    /**
     * The isRegistered checks make both calls repeatable, so subclasses can call them from
     * repeated visibility callbacks without EventBus throwing on a double registration.
     */
    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void showToast(String message) {
        // A detached fragment has no activity, so the toast is dropped.
        if (getActivity() != null) {
            ToastUtils.showNormalToast(getActivity(), message);
        }
    }

    public void showSweetAlertDialog(String message) {
        // A host that is not a BaseActivity, or a detached fragment with a null activity, silently
        // skips this and the dialog and navigation calls below.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showSweetAlertDialog(message);
        }
    }

    public void dismissSweetAlertDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissSweetAlertDialog();
        }
    }

    public void startWebUrlOrActivity(String url) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).startWebUrlOrActivity(url);
        }
    }

    public void startDetail(Product product) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).startDetail(product);
        }
    }
}
