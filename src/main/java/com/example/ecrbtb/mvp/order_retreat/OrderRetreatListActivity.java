/*
 * Screen listing repair and return/exchange requests page by page, with order-number search, a
 * status filter popup and a tap-through to each request's detail. Every load goes through
 * requestOrderData, which resets or advances the page index and hands the current search text and
 * status code to the presenter. The presenter answers through the view callbacks, which replace or
 * append adapter data, pick the page state and set the load-more footer. The first resume,
 * pull-to-refresh, search, filter choice, retry, cancel or receipt success and a
 * RetreatUpdateSuccessEvent all reload from page one.
 */
package com.example.ecrbtb.mvp.order_retreat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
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
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.RetreatUpdateSuccessEvent;
import com.example.ecrbtb.event.TabSelectedEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.order_retreat.adapter.IRetreatListListener;
import com.example.ecrbtb.mvp.order_retreat.adapter.OrderRetreatListAdapter;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.presenter.OrderRetreatListPresenter;
import com.example.ecrbtb.mvp.order_retreat.view.IOrderRetreatListView;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.mvp.saleorder_list.widget.OrderScreenDialog;
import com.example.ecrbtb.mvp.shopping.event.ShoppingCartEvent;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderRetreatListActivity extends BaseActivity implements IOrderRetreatListView {
  @InjectView(R.id.toolbar)
  Toolbar mToolbar;
  @InjectView(R.id.rv_content)
  RecyclerView mRvContent;
  @InjectView(R.id.swipe_refresh)
  SwipeRefreshLayout mRefreshLayout;
  @InjectView(R.id.btn_search)
  ImageButton mBtnSearch;
  @InjectView(R.id.edt_search)
  EditText mEdtSearch;
  @InjectView(R.id.iv_search_clear)
  ImageView mSearchClear;
  @InjectView(R.id.layout_all_order)
  LinearLayout mLayoutAllorder;
  @InjectView(R.id.tv_all_order)
  TextView mTvAllOrder;
  @InjectView(R.id.iv_arrow)
  ImageView mIvArrow;
  private OrderRetreatListPresenter mPresenter;
  private OrderRetreatListAdapter mAdapter;
  private LinearLayoutManager mLinearLayoutManager;
  private OrderScreenDialog orderScreenDialog;
  /**
   * True until the first onResume, so the counts and first page are fetched there once rather than
   * on every return to the screen.
   */
  private boolean mIsUpdate = true;
  /**
   * Last page successfully added; a load-more asks for the page after it, and only a load-more
   * result advances it.
   */
  private int mCurrentPage = 1;
  /**
   * Search text and status code sent with every list request; both start empty and persist across
   * refreshes and load-mores until the user changes them.
   */
  private String orderNum = "";
  private String orderStatus = "";
  private List<OrderStatus> mOrderStatus = new ArrayList<>();

  @Override
  protected void initView(ViewDataBinding bind) {
    mToolbar.setTitle("返修/退换货列表");
    mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
    mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finishActivityWithAnimaion();
      }
    });
    mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
    // Depends on initPresenter having set mPresenter before this runs; the adapter starts from the
    // presenter's retreat list.
    mAdapter = new OrderRetreatListAdapter(mPresenter.getRetreatList());
    mLinearLayoutManager = new LinearLayoutManager(mContext);
    mRvContent.setLayoutManager(mLinearLayoutManager);
    mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
    mAdapter.onAttachedToRecyclerView(mRvContent);
    mAdapter.isFirstOnly(false);
    mRvContent.setAdapter(mAdapter);
    mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // 页面加载中时不再重复请求
        if (getPageState() == 1) {
          completRefreshing();
        } else {
          // A pull reloads from page one with the current search text and status filter.
          requestOrderData(false, true);
        }
      }
    });
    mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
      @Override
      public void onLoadMoreRequested() {
        requestOrderData(true, false);
      }
    });
    mAdapter.setTradeOrderListener(new IRetreatListListener() {
      @Override
      public void onStartDetail(Retreat retreat) {
        Intent intent = new Intent(mContext, OrderRetreatDetailActivity.class);
        intent.putExtra("retreat_data", retreat);
        startActivity(intent);
      }
    });
    mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        //注意的mAdapter一直调ShowAnimation(position)方法来判断是否需要展现动画效果，false表示不需要展现动画效果。
        if (!mAdapter.getOpenAnimationEnable()) {
          //设置为true来开启动画效果
          mAdapter.openLoadAnimation();
        }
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
          mSearchClear.setVisibility(View.VISIBLE);
        } else {
          mSearchClear.setVisibility(View.GONE);
        }
      }
    });
    mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean flag = false;
        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_GO ||
            actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
          // Keyboard submit reuses the search button's click handler, so both paths read and trim
          // the text the same way; returning true consumes the action.
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              mBtnSearch.performClick();
            }
          });
          flag = true;
        }
        return flag;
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
    SystemBarTintManager mTintManager = new SystemBarTintManager(this);
    // enable status bar tint
    mTintManager.setStatusBarTintEnabled(true);
    int colorId = R.color.colorPrimary;
    mTintManager.setStatusBarTintResource(colorId);
  }

  @Override
  protected void initInstanceState(Bundle savedInstanceState) {
    super.initInstanceState(savedInstanceState);
  }

  @Override
  protected BasePresenter initPresenter() {
    mPresenter = new OrderRetreatListPresenter(this);
    return mPresenter;
  }

  @Override
  protected int getContentViewLayoutID() {
    return R.layout.activity_retreat_list;
  }

  @Override
  protected int getRootView() {
    return R.id.fl_container;
  }

  @Override
  public Context getRetreatListContext() {
    return this;
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (mIsUpdate) {
      mIsUpdate = false;
      initRetreatListData();
    }
  }

  @OnClick({R.id.btn_search, R.id.iv_search_clear, R.id.layout_all_order})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_search:
        // Trimmed, so a box holding only spaces sends an empty string.
        orderNum = mEdtSearch.getText().toString().trim();
        requestOrderData(false, false);
        break;
      case R.id.iv_search_clear:
        // Clearing only empties the box and the stored number; the list is not reloaded until the
        // next search.
        orderNum = "";
        mEdtSearch.setText(orderNum);
        break;
      case R.id.layout_all_order:
        // The popup is built once, on first open, from the application's stored trade order
        // counts; later count results reach it through requestRetreatCountSuucess.
        if (orderScreenDialog == null) {
          mOrderStatus = mPresenter.initOrderStatus(MyApplication.getInstance().getTradeOrderCount());
          orderScreenDialog = new OrderScreenDialog(mContext, mOrderStatus);
          orderScreenDialog.setOnSelectedListener(new OrderScreenDialog.OnSelectedListener() {
            @Override
            public void onSelected(int pos) {
              // Marks only the tapped entry as selected, e.g. pos 2 of 4 entries leaves the flags
              // false, false, true, false, then stores its code as the filter and reloads page
              // one.
              int i = 0;
              for (OrderStatus status : mOrderStatus) {
                if (i == pos) {
                  mOrderStatus.get(i).select = true;
                } else {
                  mOrderStatus.get(i).select = false;
                }
                i++;
              }
              orderStatus = mOrderStatus.get(pos).code;
              mTvAllOrder.setText(mOrderStatus.get(pos).name);
              orderScreenDialog.notifyAdapterChange(mOrderStatus);
              requestOrderData(false, false);
            }

            @Override
            public void onshow() {
              mIvArrow.setImageResource(R.mipmap.arrow_up);
            }

            @Override
            public void onDismiss() {
              mIvArrow.setImageResource(R.drawable.ic_right_arrow);
            }
          });
          //设置触摸对话框意外的地方取消对话框
          orderScreenDialog.setCanceledOnTouchOutside(true);
        }
        // Screen coordinates of the filter bar's top-left corner, where the popup is placed.
        int[] location = new int[2];
        mLayoutAllorder.getLocationOnScreen(location);
        orderScreenDialog.showByXY(location[0], location[1]);
        break;
      default:
        break;
    }
  }

  /**
   * 获取返修/退换货数据
   */
  private void initRetreatListData() {
    // Fetches the status counts alongside the first page so the filter popup's numbers follow list
    // changes.
    mPresenter.requestRetreatCount();
    requestOrderData(false, false);
  }

  /**
   * 刷新页面
   */
  public void requestOrderData(boolean isLoadMore, boolean isPull) {
    // Worked example: after pages 1 and 2 have loaded mCurrentPage is 2, so a load-more asks for
    // page 3; any other request resets mCurrentPage to 1 and asks for page 1, since its result
    // replaces the list.
    mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
    int pageIndex;
    if (isLoadMore) {
      pageIndex = mCurrentPage + 1;
    } else {
      mCurrentPage = 1;
      pageIndex = mCurrentPage;
    }
    mPresenter.requestRetreatList(isLoadMore, isPull, pageIndex, orderNum, orderStatus);
  }

  @Override
  public void showNetErrorPage() {
    showNetError();
    // A network failure keeps the current list visible if it has rows and falls back to the error
    // page only when the list is empty.
    if (mAdapter != null && mAdapter.getItemCount() > 0) {
      showNormalPage();
    } else {
      showErrorPage();
    }
  }

  @Override
  public void showLoadMoreNetError() {
    showNetError();
    // The footer is marked failed after a 500 ms delay, posted on a Handler bound to the calling
    // thread's looper, rather than at once.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        loadMoreFailed();
      }
    }, 500);
  }

  @Override
  public void showNetError() {
    showToast(getString(R.string.notnet_error));
  }

  @Override
  public void showEmptyPage() {
    // Clears the adapter before showing state 3, so no stale rows remain under the empty page.
    mAdapter.setNewData(new ArrayList<MultiItemEntity>());
    showPageState(3);
  }

  @Override
  public void showMessage(String message) {
    showToast(message);
  }

  @Override
  public void showLoadingDialog() {
    showSweetAlertDialog("数据同步中……");
  }

  @Override
  public void dismissLoadingDialog() {
    dismissSweetAlertDialog();
  }

  @Override
  public void showErrorPage() {
    // Page states used here are 0 normal, 1 loading, 2 error and 3 empty; the refresh listener's
    // getPageState check reads the same codes.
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
  public void completRefreshing() {
    // Guarded so a call with no refresh running does nothing; the load-more helpers below likewise
    // act only while the adapter is loading.
    if (mRefreshLayout.isRefreshing())
      mRefreshLayout.setRefreshing(false);
  }

  @Override
  public void loadMoreComplete() {
    if (mAdapter.isLoading())
      mAdapter.loadMoreComplete();
  }

  @Override
  public void loadMoreEnd() {
    if (mAdapter.isLoading())
      mAdapter.loadMoreEnd();
  }

  @Override
  public void loadMoreFailed() {
    if (mAdapter.isLoading())
      mAdapter.loadMoreFail();
  }

  @Override
  public void completLoadMore(int total) {
    // Compares the rows of view type 0 with the server total: with total 25, 20 loaded leaves the
    // footer ready for more, while 25 loaded ends paging.
    if (mAdapter != null && mAdapter.getItemCountByType(0) < total)
      loadMoreComplete();
    else
      loadMoreEnd();
  }

  @Override
  public void requestRetreatCountSuucess(OrderCount orderCount) {
    // Before the popup exists there is nothing to update; it reads the stored counts when it is
    // first built.
    if (orderScreenDialog != null) {
      mOrderStatus = mPresenter.initOrderStatus(orderCount);
      orderScreenDialog.notifyAdapterChange(mOrderStatus);
    }
  }

  @Override
  public void requestDataSuucess(List<MultiItemEntity> orderList, int count, boolean isLoadMore) {
    // A null list is treated as empty, so a first-page result then shows the empty page.
    if (orderList == null) {
      orderList = new ArrayList<>();
    }

    if (isLoadMore) {
      // The page counter advances even when the returned page is empty; whether paging ends is
      // left to completLoadMore.
      mCurrentPage++;
      if (!orderList.isEmpty()) {
        mAdapter.addData(orderList);
      }
    } else {
      // A first-page result replaces all rows, and the resulting row count picks the normal or the
      // empty page.
      mAdapter.setNewData(orderList);
      if (mAdapter.getItemCount() > 0) {
        showNormalPage();
      } else {
        showEmptyPage();
      }
    }
    completLoadMore(count);
  }

  @Override
  public void requestDataFailed(String message, boolean isLoadMore) {
    showToast(message);
    // A failed first-page request keeps existing rows on screen when there are any; a failed
    // load-more only marks the footer failed.
    if (!isLoadMore) {
      if (mAdapter.getItemCount() > 0) {
        showNormalPage();
      } else {
        showErrorPage();
      }
    } else {
      loadMoreFailed();
    }
  }

  @Override
  public void cancelOrderSuccess() {
    showToast("取消成功");
    // Reloads counts and page one so the changed request's status appears.
    initRetreatListData();
  }

  @Override
  public void confirmReceiveSuccess() {
    showToast("确认成功");
    initRetreatListData();
  }

  @Override
  public void buyAgainSuccess(int offNum) {
    // Closes this screen, then posts the count given by the presenter, a cart update and a switch
    // to tab index 3 for other screens to handle.
    finish();
    EventBus.getDefault().post(new ShoppingCartEvent(offNum));
    EventBus.getDefault().post(new UpdateCartEvent());
    EventBus.getDefault().post(new TabSelectedEvent(3));
  }

  @Override
  public void updateProductNum(int productId, int supplierId, int productNum) {
    // Passes this class's name as the event's source together with the supplier, product and new
    // quantity.
    EventBus.getDefault().post(new UpdateProductEvent(getClass().getName(), supplierId, productId, productNum));
  }

  @Override
  protected void retryLoading() {
    super.retryLoading();
    // Retry from the error page reloads from page one with the current search text and status
    // filter.
    requestOrderData(false, false);
  }

  /**
   * 更新返修/退换货详情状态
   */
  @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
  public void onReceiveMessage(@NonNull RetreatUpdateSuccessEvent event) {
    // Delivered on the main thread with priority 1, so the counts and first page can be reloaded
    // directly from here.
    initRetreatListData();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}
