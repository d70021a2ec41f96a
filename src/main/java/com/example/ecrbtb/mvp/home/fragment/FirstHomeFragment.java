/*
 * Shows the store home page in a WebView inside a swipe-to-refresh layout and turns links tapped
 * in it into other screens. Every load goes through loadHomeUrl, which sets the login cookie, adds
 * an app header and clears the error flag. The web client then ends refreshing and sets page state
 * 0 on success or 2 on error. The page script can read the login token, set the toolbar title and
 * open product search through the interface named JsInterface. The page reloads on pull, on retry
 * and on every login status event.
 */
package com.example.ecrbtb.mvp.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.LoginStatusEvent;
import com.example.ecrbtb.mvp.home.listener.JsHomeInterface;
import com.example.ecrbtb.mvp.product_list.ProductListActivity;
import com.example.ecrbtb.utils.CacheDataCleanManager;
import com.example.ecrbtb.utils.WebAddress;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页模块框架Fragment：商城首页网页，页面里的链接转到原生页面
 */
public class FirstHomeFragment extends BasePageFragment {

    @InjectView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.web_view)
    WebView mWebView;

    /**
     * Created in initPresenter, which returns null because this screen has no presenter. The
     * script interface reads the login state and the token through it.
     */
    private BaseBiz mBaseBiz;
    private String mHomeUrl;
    /**
     * Set only by onReceivedError and cleared at the start of each load, so onPageFinished can
     * tell whether the load that just ended failed.
     */
    private boolean mLoadError;

    public static FirstHomeFragment newInstance() {
        Bundle args = new Bundle();
        FirstHomeFragment fragment = new FirstHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_home_first;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected BasePresenter initPresenter() {
        mBaseBiz = new BaseBiz(_mActivity);
        return null;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        registerEventBus();
        // Fixed to the site base address, so every reload uses the same URL.
        mHomeUrl = Constants.BASE_URL;
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHomeUrl();
            }
        });

        WebSettings webSettings = mWebView.getSettings();
        // The page needs scripts and DOM storage. The wide viewport together with overview mode
        // fits the page to the screen width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links leave the home page: native screens where there is one, else a web screen.
                if (!TextUtils.isEmpty(url) && !url.startsWith("javascript")) {
                    startWebUrlOrActivity(url);
                    // Returning true stops the WebView from loading the link itself.
                    return true;
                }
                // Empty URLs and javascript: URLs fall through to the default handling.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                // Without this check, a finished callback that follows an error would replace
                // error state 2 with the normal state.
                if (!mLoadError) {
                    showPageState(0);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                mLoadError = true;
                showPageState(2);
            }
        });
        mWebView.addJavascriptInterface(new JsHomeInterface() {
            @JavascriptInterface
            @Override
            public String JsReturnBindingToken() {
                // Returns an empty string rather than null when no one is logged in, so the page
                // always receives a string.
                return mBaseBiz.isLogin() ? mBaseBiz.getToken() : "";
            }

            @JavascriptInterface
            @Override
            public void setTitle(final String title) {
                // Script calls come in on a background thread.
                _mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mToolbarTitle.setText(title);
                    }
                });
            }

            @JavascriptInterface
            @Override
            public void productSearch(String keytype) {
                Intent intent = new Intent(_mActivity, ProductListActivity.class);
                // A null keyword becomes an empty search.
                intent.putExtra("search", keytype == null ? "" : keytype);
                startActivity(intent);
            }
        }, "JsInterface");
    }

    @Override
    protected void initData() {
        super.initData();
        // State 1 is shown before the first load and again on retry. The web client later replaces
        // it with 0 or 2.
        showPageState(1);
        loadHomeUrl();
    }

    private void loadHomeUrl() {
        // The login cookie for the site's domain goes with the request, like the merchant pages.
        try {
            // An address that fails to parse only skips the cookie step; the page still loads.
            String domain = new WebAddress(mHomeUrl).getDomain();
            if (!TextUtils.isEmpty(domain)) {
                CacheDataCleanManager.setWebViewCookie(_mActivity, domain);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> header = new HashMap<>();
        header.put("ECR-APP", "android");
        // Cleared before each load so an earlier failure does not hide the next success.
        mLoadError = false;
        mWebView.loadUrl(mHomeUrl, header);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        showPageState(1);
        loadHomeUrl();
    }

    /**
     * The page shows prices and stock for the logged-in store, so it is loaded again on login or
     * logout.
     */
    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull LoginStatusEvent event) {
        // Reloads with the cookie for the new login state, and the page state follows the outcome
        // of this load.
        loadHomeUrl();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches registerEventBus in initView, so events stop reaching a view that is being torn
        // down.
        unregisterEventBus();
        if (mWebView != null) {
            // The WebView is destroyed before ButterKnife clears the injected fields.
            mWebView.destroy();
        }
        ButterKnife.reset(this);
    }
}
