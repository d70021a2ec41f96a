/*
 * Shows the About page: a toolbar whose back arrow finishes the activity with an animation, a
 * tinted status bar and the app version. The page has no presenter, so initPresenter returns null.
 */
package com.example.ecrbtb.mvp.merchant;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.utils.CommonUtils;
import com.nordenia.tint.SystemBarTintManager;

/**
 * 关于我们：应用名称和版本号
 */
public class AboutActivity extends BaseActivity {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.tv_app_version)
    TextView mTvAppVersion;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_about;
    }

    @Override
    protected int getRootView() {
        return 0;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void initBarTint() {
        // super runs first, and then the status bar is tinted with colorPrimary.
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle("关于我们");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        // The version name is prefixed with V; for example, "1.0.3" is shown as "V1.0.3".
        mTvAppVersion.setText("V" + CommonUtils.getAppVersionName(mContext));
    }
}
