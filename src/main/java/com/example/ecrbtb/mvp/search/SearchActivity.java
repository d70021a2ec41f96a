/*
 * Lets the user type a product search keyword, prefilled from the "searchKey" intent extra, and
 * sends it back as a SearchEvent on the default EventBus before closing. initIntent stores the
 * extra, initData copies it into the EditText, and initView wires the toolbar back button, a
 * delayed keyboard open and the IME action handler. The search button (via onClick) and the
 * keyboard's send, search or Enter key all end in searchKey(), which reads the field, hides the
 * keyboard, posts the event and finishes. No presenter is used.
 */
package com.example.ecrbtb.mvp.search;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.SearchEvent;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.nordenia.tint.SystemBarTintManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 说明：搜索页面
 */
public class SearchActivity extends BaseActivity {

    public static final String SEARCHKEY_DATA="searchKey";
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.et_search)
    EditText mEtSearch;

    /**
     * Holds the intent's keyword at first, then is overwritten by searchKey() with whatever was
     * typed, which may be empty.
     */
    private String searchKey;

    @Override
    protected void initView(ViewDataBinding bind) {

        mToolbar.setTitle("搜索商品");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyBoardUtil.getInstance(SearchActivity.this).hide();
                SearchActivity.this.finish();
            }
        });

        // The keyboard is opened 500 ms later on the EditText's message queue rather than straight
        // away in initView.
        mEtSearch.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtil.getInstance(SearchActivity.this).openKeyboard(mEtSearch, false);
            }
        }, 500);

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                boolean handled = false;
                // Send and search IME actions, or any event with the Enter key code, start the
                // search; returning true marks the event as consumed, and other actions are left
                // to the default handling.
                if (i == EditorInfo.IME_ACTION_SEND ||
                        i == EditorInfo.IME_ACTION_SEARCH ||
                        (keyEvent != null &&
                                keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    searchKey();
                    handled = true;
                }
                return handled;
            }
        });
    }


    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_search;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected void initData() {
        super.initData();

        // Fills the field only if initIntent has already stored a non-empty key; the selection is
        // placed at the end so typing continues after the prefilled text.
        if (!TextUtils.isEmpty(searchKey)) {
            mEtSearch.setText(searchKey);
            mEtSearch.setSelection(mEtSearch.getText().length());
        }
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }


    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        if (intent != null) {
            searchKey = intent.getStringExtra(SEARCHKEY_DATA);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears mToolbar and mEtSearch through the injector's reset once the activity is gone.
        ButterKnife.reset(this);
    }

    @OnClick(R.id.btn_search)
    public void onClick() {
        searchKey();
    }
    /*
     *搜索关键词
     */
    private void searchKey() {
        // The text is posted as is, so an empty field still sends a SearchEvent with an empty key.
        searchKey = mEtSearch.getText().toString();
        KeyBoardUtil.getInstance(this).hide();
        EventBus.getDefault().post(new SearchEvent(searchKey));
        finish();
    }
}
