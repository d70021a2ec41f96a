/*
 * Shows one group-buy or presale order. It reads the flag and the order from the intent, sets up
 * the toolbar, the product list and an info fragment, then requests the detail through
 * GroupOrderListBiz. On an answer it fills the status, the consignee or pick-up notice and the
 * products, then posts the whole detail on the default EventBus for the info fragment.
 * showPageState receives 1 while loading, 2 when offline or on failure, 3 when the order or detail
 * is missing, and 0 once the views are filled.
 */
package com.example.ecrbtb.mvp.grouporder_list;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.grouporder_list.adapter.GroupOrderProductAdapter;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderDetail;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderProduct;
import com.example.ecrbtb.mvp.grouporder_list.biz.GroupOrderListBiz;
import com.example.ecrbtb.mvp.saleorder_list.bean.Consignee;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import org.greenrobot.eventbus.EventBus;

/**
 * 拼团/预售订单详情：收货信息和商品列表在这里，订单信息由 GroupOrderInfoFragment 从 EventBus 收到的详情显示。
 */
public class GroupOrderDetailActivity extends BaseActivity {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.tv_status)
    TextView mTvStatus;
    @InjectView(R.id.layout_address)
    LinearLayout mLayoutAddress;
    @InjectView(R.id.tv_recipient)
    TextView mTvRecipient;
    @InjectView(R.id.tv_phone)
    TextView mTvPhone;
    @InjectView(R.id.tv_addressee)
    TextView mTvAddressee;
    @InjectView(R.id.tv_selfExtraction)
    TextView mTvSelfExtraction;
    @InjectView(R.id.recycler_product)
    RecyclerView mRvProduct;

    private int groupFlag = 1;
    private GroupOrder mGroupOrder;
    private GroupOrderProductAdapter mAdapter;

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // 1：拼团，其它：预售
        groupFlag = intent.getIntExtra("flag", 1);
        // Read under the key "oder_data". When it is absent, mGroupOrder is null and
        // requestDetailData shows state 3 without sending a request.
        mGroupOrder = intent.getParcelableExtra("oder_data");
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_grouporder_detail;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected BasePresenter initPresenter() {
        // 只有一个请求，直接走 GroupOrderListBiz
        return null;
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle(groupFlag == 1 ? "拼团详情" : "预售详情");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        // Auto-measure lets the list size itself to its rows. With nested scrolling off, it takes
        // no part in a parent's nested scroll.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setAutoMeasureEnabled(true);
        mRvProduct.setLayoutManager(layoutManager);
        mRvProduct.setNestedScrollingEnabled(false);
        mRvProduct.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2,
                getResources().getColor(R.color.divide_gray_color)));
        // Starts empty; initDetailView swaps in the detail's products with setNewData.
        mRvProduct.setAdapter(mAdapter = new GroupOrderProductAdapter(mContext, R.layout.item_saleorder_content,
                new ArrayList<GroupOrderProduct>()));

        // The info fragment is added only when findFragment finds nothing under the tag
        // "order_info". A recreated activity therefore keeps the restored fragment instead of
        // adding a second one.
        if (findFragment("order_info") == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_info, GroupOrderInfoFragment.newInstance(groupFlag), "order_info")
                    .commit();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        requestDetailData();
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Retry repeats the same request, with the same order and network checks.
        requestDetailData();
    }

    private void requestDetailData() {
        // Without an order there is no id to request, so the page goes straight to state 3.
        if (mGroupOrder == null) {
            showPageState(3);
            return;
        }
        if (!MyApplication.getInstance().isNetWork()) {
            showToast(getString(R.string.notnet_error));
            showPageState(2);
            return;
        }
        showPageState(1);
        GroupOrderListBiz.getInstance(mContext).requestGroupDetailData(groupFlag, mGroupOrder.Id,
                new MyResponseListener<GroupOrderDetail>() {
                    @Override
                    public void onResponse(final GroupOrderDetail detail) {
                        // The answer is moved to the main thread and dropped if the activity is
                        // finishing, so the views of a closing screen are never touched.
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    initDetailView(detail);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(final String error) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    showToast(error);
                                    showPageState(2);
                                }
                            }
                        });
                    }
                });
    }

    private void initDetailView(GroupOrderDetail detail) {
        // A null detail gets the same state 3 as a missing order.
        if (detail == null) {
            showPageState(3);
            return;
        }
        mTvStatus.setText(detail.GroupStatus);

        // 有收货人显示地址，没有时 IsDelivery 为 1 表示自提
        Consignee consignee = detail.Consignee != null && !detail.Consignee.isEmpty() ? detail.Consignee.get(0) : null;
        // Only the first consignee is used, and one without a name counts as none.
        if (consignee != null && !TextUtils.isEmpty(consignee.Name)) {
            mTvRecipient.setText(consignee.Name);
            mTvPhone.setText(consignee.Mobile);
            // Joins the non-empty address parts with single spaces. Example: province A, no city,
            // area C and address D give "A C D".
            mTvAddressee.setText((TextUtils.isEmpty(consignee.Province) ? "" : consignee.Province)
                    + (TextUtils.isEmpty(consignee.City) ? "" : " " + consignee.City)
                    + (TextUtils.isEmpty(consignee.Area) ? "" : " " + consignee.Area)
                    + (TextUtils.isEmpty(consignee.Address) ? "" : " " + consignee.Address));
            mLayoutAddress.setVisibility(View.VISIBLE);
            mTvSelfExtraction.setVisibility(View.GONE);
        } else {
            mLayoutAddress.setVisibility(View.GONE);
            mTvSelfExtraction.setVisibility(detail.IsDelivery == 1 ? View.VISIBLE : View.GONE);
        }

        // A null product list becomes an empty one, so the adapter clears its old rows.
        mAdapter.setNewData(detail.ProductInfo != null ? detail.ProductInfo : new ArrayList<GroupOrderProduct>());
        // EventBus post is not sticky, so only subscribers registered at this moment, such as the
        // info fragment added in initView, receive the detail.
        EventBus.getDefault().post(detail);
        showPageState(0);
    }
}
