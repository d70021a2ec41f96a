/*
 * Shows one message's title, add time and content. initIntent reads the message from the
 * "message_data" extra. initData relies on that value: it first fills the text views from it and
 * then asks MessageInfoPresenter for the same message by Id. getMessageInfo replaces the cached
 * message with the reply and fills the views again. Without the extra, nothing is shown and no
 * request is made.
 */
package com.example.ecrbtb.mvp.info_list;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.info_list.bean.MessageInfo;
import com.example.ecrbtb.mvp.info_list.presenter.MessageInfoPresenter;
import com.example.ecrbtb.mvp.info_list.view.IMessageInfoView;
import com.nordenia.tint.SystemBarTintManager;

/**
 * 消息详情
 */
public class MessageInfoActivity extends BaseActivity implements IMessageInfoView {


    @InjectView(R.id.tv_title)
    TextView mTvTitle;
    @InjectView(R.id.tv_addTime)
    TextView mTvAddTime;
    @InjectView(R.id.tv_content)
    TextView mTvContent;
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;

    private MessageInfoPresenter mPresenter;

    /**
     * Message being shown. It is null until the intent extra or the presenter reply sets it, and
     * every use checks for null.
     */
    private MessageInfo mMessageInfo;

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle("消息详情");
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
        // Shows the copy from the intent at once, so the screen has content before the request
        // returns.
        initDealingsStore();
        if(mMessageInfo != null) {
            mPresenter.rquestMessageInfo(mMessageInfo.Id);
        }
    }

    /**
     * Copies the title, add time and content into the views. A null message leaves the views as
     * they were.
     */
    private void initDealingsStore() {

        if(mMessageInfo != null) {
            mTvTitle.setText(mMessageInfo.Title);
            mTvAddTime.setText(mMessageInfo.AddTime);
            mTvContent.setText(mMessageInfo.Content);
        }
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // This is the key InfoListActivity uses when it opens this screen as a fallback.
        if (intent.hasExtra("message_data")) {
            mMessageInfo = intent.getParcelableExtra("message_data");
        }
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // 打开透明开关
        tintManager.setStatusBarTintEnabled(true);
        // 显示自定义标题颜色
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new MessageInfoPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_message_info;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    public Context getMessageInfoContext() {
        return mContext;
    }

    @Override
    public void showNetErrorPage() {
        // Shows the toast and then switches to page state 2, the error page, even if the copy from
        // the intent is already on screen.
        showNetError();
        showErrorPage();
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showEmptyPage() {
        showPageState(3);
    }

    @Override
    public void showErrorPage() {
        showPageState(2);
    }

    @Override
    public void showLoadingPage() {
        showPageState(1);
    }

    @Override
    public void showNormalPage() {
        showPageState(0);
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void getMessageInfo(MessageInfo messageInfo) {
        // A null reply clears the cached message but leaves the previous text on screen.
        mMessageInfo = messageInfo;
        initDealingsStore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
