/*
 * Shows a paged, searchable, pull-to-refresh list of customer stores and sends a tapped store to
 * one of three screens, chosen by an integer flag read from the launching intent. Every reload
 * path (search, swipe, scrolling to the end, retry, the update event) goes through
 * requestStoreListData, which sets the page number and asks StoreListPresenter for data. The
 * presenter answers through the IStoreListView callbacks, chiefly getStoreListData, which appends
 * or replaces rows and decides whether more pages remain. mStoreList, mCurrentPage and searchKey
 * are the state these paths share.
 */
package com.example.ecrbtb.mvp.supplier.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateStoreSuccessEvent;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.supplier.dealingpay.DealingPayListActivity;
import com.example.ecrbtb.mvp.supplier.genorder.GenShoppingActivity;
import com.example.ecrbtb.mvp.supplier.store.adapter.StoreListAdapter;
import com.example.ecrbtb.mvp.supplier.store.presenter.StoreListPresenter;
import com.example.ecrbtb.mvp.supplier.store.view.IStoreListView;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StoreListActivity extends BaseActivity implements IStoreListView {
    /**
     * Mode taken from the "store_list_flag" extra: 1 opens the store's payment list on tap, 2 logs
     * in as the store, and any other value opens AddStoreActivity. Only 0 loads the type and level
     * data and shows the add bar; any value above 0 hides the bar and uses the picker title.
     */
    private int listFlag = 0;
    /**
     * Keyword of the last submitted search, not the live text in the box, so refreshes and
     * load-more keep using it until search or clear is pressed.
     */
    private String searchKey = "";
    private List<Store> mStoreList;
    private StoreListAdapter mListAdpter;
    private StoreListPresenter mPresenter;
    /**
     * Page last requested; it starts at 1 and is reset to 1 by every non-load-more request.
     */
    private int mCurrentPage = 1;
    @InjectView(R.id.edt_search)
    EditText mEdtSearch;
    @InjectView(R.id.recycler)
    RecyclerView mRecyclerView;
    @InjectView(R.id.stores_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.btn_search)
    ImageButton mBtnSearch;
    @InjectView(R.id.iv_search_clear)
    ImageView mSearchClear;
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.layout_bottom_add)
    LinearLayout mLayoutBottomAdd;


    @Override
    protected void initView(ViewDataBinding viewDataBinding) {
        // The title and the bottom bar below read listFlag, so they reflect the intent only if
        // initIntent has already run.
        mToolbar.setTitle(listFlag > 0 ? "选择客户" : "客户列表");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @SuppressLint("WrongConstant")
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    mSearchClear.setVisibility(LinearLayout.VISIBLE);
                } else {
                    mSearchClear.setVisibility(LinearLayout.GONE);
                }
            }
        });
        mEdtSearch.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Keyboard send, go and done actions, or a hardware Enter key, trigger the search
                // button so the same onClick path trims the text and stores it in searchKey.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_ACTION_GO ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getKeyCode() ==
                                KeyEvent.KEYCODE_ENTER)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBtnSearch.performClick();
                        }
                    });
                    return true;
                } else {
                    return false;
                }
            }
        });
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // page state 1 is the loading page
                if (getPageState() == 1) {
                    completeRefresh();
                } else {
                    // A swipe reloads page 1 with the pull flag set, so the presenter can tell it
                    // apart from a first load.
                    requestStoreListData(false, true);
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Turns the item load animation back on if it has been disabled by the time the
                // user scrolls.
                if (!mListAdpter.getOpenAnimationEnable()) {
                    mListAdpter.openLoadAnimation();
                }
            }
        });
        mStoreList = new ArrayList<>();
        mListAdpter = new StoreListAdapter(mContext, R.layout.item_store_list, mStoreList);
        mRecyclerView.setAdapter(mListAdpter);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1,
                getResources().getColor(R.color.tab_unselect)));
        mListAdpter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mListAdpter.isFirstOnly(false);
        mListAdpter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // mStoreList is indexed with the adapter position, which holds because the adapter
                // is always given mStoreList or the list that just replaced it.
                if (listFlag == 1) {//经销回款
                    Intent intent = new Intent(mContext, DealingPayListActivity.class);
                    intent.putExtra("store_id", mStoreList.get(postion).Id);
                    startActivityWithAnimation(intent);
                } else if (listFlag == 2) {
                    // Mode 2 does not navigate here; the presenter logs in as the store and, on
                    // success, calls storeLoginSucces, which opens GenShoppingActivity.
                    mPresenter.requestStorelogin(mStoreList.get(postion).Id);
                } else {
                    Intent intent = new Intent(mContext, AddStoreActivity.class);
                    intent.putExtra("store_data", mStoreList.get(postion));
                    startActivityWithAnimation(intent);
                }
            }
        });
        // Marks load-more as finished before any data arrives, so no page-2 request fires ahead of
        // page 1; getStoreListData turns it back on when more records remain.
        mListAdpter.loadMoreEnd(true);
        mListAdpter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestStoreListData(true, false);
            }
        });
        mLayoutBottomAdd.setVisibility(listFlag > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        listFlag = intent.getIntExtra("store_list_flag", 0);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initData() {
        super.initData();
        if (listFlag == 0) {
            //获取账户角色数据
            mPresenter.getStoretTypeData();
            //获取客户等级数据
            mPresenter.getStoretLevelData();
        }
        //获取客户资料列表
        requestStoreListData(false, false);
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new StoreListPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_store_list;
    }

    @Override
    public void getStoreListData(List<Store> storeList, int totalCount, boolean isLoadMore) {
        // A null result is treated as an empty page, so the row count below still decides between
        // normal and empty views.
        if (storeList == null) {
            storeList = new ArrayList<>();
        }
        if (isLoadMore) {
            mStoreList.addAll(storeList);
            mListAdpter.setNewData(mStoreList);
        } else {
            // On a fresh load mStoreList is replaced by the received list itself, so later appends
            // and item clicks use that list.
            mStoreList = storeList;
            mListAdpter.setNewData(storeList);
        }
        // Compares the rows held against the server total. Example with totalCount 25 and pages of
        // 10: page 1 gives 10, so load-more is enabled; page 2 gives 20, so it completes; page 3
        // gives 25, so the list is marked finished. An empty first page with a total of 0 also
        // ends here.
        if ((null != storeList && mStoreList.size() >= totalCount)) {
            mListAdpter.loadMoreEnd();
        } else {
            if (isLoadMore) {
                mListAdpter.loadMoreComplete();
            } else {
                mListAdpter.setEnableLoadMore(true);
            }
        }
        //根据数据加载情况，显示界面
        if (mListAdpter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showEmptyPage();
        }
    }

    @Override
    public void storeLoginSucces(Store store) {
        Intent intent = new Intent(mContext, GenShoppingActivity.class);
        intent.putExtra("store_data", store);
        startActivityWithAnimation(intent);
    }

    @OnClick({R.id.layout_bottom_add, R.id.iv_search_clear, R.id.btn_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                //搜索点击事件
                searchKey = mEdtSearch.getText().toString().trim();
                requestStoreListData(false, false);
                break;
            case R.id.iv_search_clear:
                //清除编辑框内容
                searchKey = "";
                // Setting empty text fires afterTextChanged, which hides the clear icon; the list
                // itself is not reloaded until the next search or refresh.
                mEdtSearch.setText(searchKey);
                break;
            case R.id.layout_bottom_add:
                Intent intent = new Intent(mContext, AddStoreActivity.class);
                startActivityWithAnimation(intent);
                break;
        }
    }

    @Override
    public Context getStoreContext() {
        return mContext;
    }

    @Override
    protected void retryLoading() {
        // Empties the list and adapter before asking for page 1, so no stale rows show while the
        // retry loads.
        super.retryLoading();
        mListAdpter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mStoreList = new ArrayList<Store>();
        mListAdpter.setNewData(mStoreList);
        requestStoreListData(false, false);
    }

    @Override
    public void showNetErrorPage() {
        // A network failure keeps the rows already shown and only falls back to the error page
        // when there is nothing to show.
        if (mListAdpter != null && mListAdpter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showPageState(2);
        }
    }

    @Override
    public void showLoadMoreNetError() {
        showToast(getString(R.string.notnet_error));
        // The failed footer is shown 500 ms after the toast via loadMoreFail, which also rolls
        // back the page counter.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFail();
            }
        }, 500);
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showError(String message) {
        showToast(message);
    }

    @Override
    public void showEmptyPage() {
        showPageState(3, getString(R.string.empty_store_data));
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
    public void showErrorPage() {
        showPageState(2);
    }

    @Override
    public void completeRefresh() {
        // Checks isRefreshing first, so calling this when no swipe is active changes nothing.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreComplete(boolean isLoadEnd) {
        if (isLoadEnd) {
            mListAdpter.loadMoreEnd();
        } else {
            mListAdpter.loadMoreComplete();
        }
    }

    @Override
    public void loadMoreFail() {
        // The failed page is asked for again on retry.
        if (mCurrentPage > 1) {
            mCurrentPage--;
        }
        mListAdpter.loadMoreFail();
    }

    @Override
    public void showLoadingDialog(String msg) {
        showSweetAlertDialog(msg);
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sets the exit animation for the closing activity.
        overridePendingTransition(R.anim.bottom_exit, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onReceiveMessage(@NonNull UpdateStoreSuccessEvent message) {
        requestStoreListData(false, false);
    }

    /**
     * The page counter is only advanced here, and rolled back by loadMoreFail, so every request
     * must go through this method to keep the page and list in step.
     */
    private void requestStoreListData(boolean isLoadMore, boolean isPull) {
        if (isLoadMore) {
            mCurrentPage++;
        } else {
            mCurrentPage = 1;
        }
        mPresenter.getStoreListData(searchKey, mCurrentPage, isLoadMore, isPull);
    }
}
