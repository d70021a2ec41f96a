/*
 * Shows a group-buy product's parameters as one flat list of rows, or an empty-state text when
 * there are none. The product comes from the fragment arguments or from a
 * GroupProductParameterEvent, and the presenter supplies both the basic field values and, through
 * getGroupProductParams, the detailed parameter reply. Each time either source changes,
 * getParameterData rebuilds the whole list from mGroupProduct and productParams, and then
 * showPageStatus switches between the list and the empty text.
 */
package com.example.ecrbtb.mvp.group_list;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.detail.adapter.ParameterAdapter;
import com.example.ecrbtb.mvp.detail.bean.GroupParam;
import com.example.ecrbtb.mvp.detail.bean.ParamGroup;
import com.example.ecrbtb.mvp.detail.bean.ParamValue;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.bean.GroupProductParams;
import com.example.ecrbtb.mvp.group_list.event.GroupProductParameterEvent;
import com.example.ecrbtb.mvp.group_list.presenter.GroupParamPresenter;
import com.example.ecrbtb.mvp.group_list.view.IGroupParamView;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupParamFragment extends BasePageFragment implements IGroupParamView {
    @InjectView(R.id.tv_empyt)
    TextView mTvEmpty;
    @InjectView(R.id.recycler)
    RecyclerView mRecycler;
    private ParameterAdapter mAdapter;
    private GroupParamPresenter mPresenter;
    private GroupProduct mGroupProduct;
    /**
     * Labels for the basic fields. Position i is paired with entry i of the presenter's list, so
     * this order must match the order of that list.
     */
    private String[] mType = {"品牌", "条码", "单位", "重量(kg)"};
    /**
     * Latest parameter reply. It stays null until a reply arrives and is cleared when the event
     * switches to another product, so only the basic fields show in the meantime.
     */
    private GroupProductParams productParams;
    private List<MultiItemEntity> mParamsList;

    /**
     * The product is stored under "product_data" only when it is non-null. initView reads the same
     * key back, so a null product leaves mGroupProduct null.
     */
    public static GroupParamFragment newInstance(GroupProduct product) {
        Bundle args = new Bundle();
        GroupParamFragment fragment = new GroupParamFragment();
        if (product != null) {
            args.putParcelable("product_data", product);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new GroupParamPresenter(this);
        return mPresenter;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_detail_parameter;
    }

    @Override
    public Context getGroupParamContext() {
        return _mActivity;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Registered here and unregistered in onDestroy, so events reach only a fragment whose
        // views exist.
        registerEventBus();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mGroupProduct = bundle.getParcelable("product_data");
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        mRecycler.setLayoutManager(linearLayoutManager);
        mRecycler.setHasFixedSize(true);
        mRecycler.setNestedScrollingEnabled(false);
        mRecycler.addItemDecoration(new RecycleViewDivider(_mActivity, LinearLayoutManager.HORIZONTAL, 1,
                getResources().getColor(R.color.divide_gray_color)));
        // At this point productParams is still null, so the first list holds only the basic
        // fields. mParamsList keeps a reference to the list the adapter was given.
        mRecycler.setAdapter(mAdapter = new ParameterAdapter(_mActivity, mParamsList = getParameterData()));
        showPageStatus();
    }

    @Override
    protected void initData() {
        super.initData();
        // The request carries the product taken from the arguments. The result is taken by
        // getGroupProductParams.
        mPresenter.requestParamData(mGroupProduct);
    }

    /**
     * Builds the rows in a fixed order: the non-empty basic fields, then every Extends entry, then
     * for each parameter group a ParamGroup header followed by that group's values. For example,
     * brand and unit values plus one group with two values give 2 + 1 + 2 = 5 rows.
     */
    public List<MultiItemEntity> getParameterData() {
        List<MultiItemEntity> dataList = new ArrayList<>();
        List<String> paramStrings = mPresenter.getGroupParamData(mGroupProduct);
        if (paramStrings != null && !paramStrings.isEmpty()) {
            // Entries 0 to mType.length-1 are read by index, so a non-empty list from the
            // presenter must hold at least four entries.
            for (int i = 0; i < mType.length; i++) {
                ParamValue params = new ParamValue();
                params.Name = mType[i];
                params.Value = paramStrings.get(i);
                // A basic field with an empty value gets no row at all, rather than a blank row.
                if (!StringUtils.isEmpty(params.Value))
                    dataList.add(params);
            }
        }
        if (productParams != null && productParams.Extends != null)
            dataList.addAll(productParams.Extends);
        if (productParams != null && productParams.Params != null) {
            for (GroupParam groupParam : productParams.Params) {
                ParamGroup paramGroup = new ParamGroup();
                paramGroup.GroupName = groupParam.GroupName;
                dataList.add(paramGroup);
                if (groupParam.Values != null) {
                    for (ParamValue paramValue : groupParam.Values) {
                        dataList.add(paramValue);
                    }
                }
            }
        }
        return dataList;
    }

    private void showPageStatus() {
        // The adapter's item count decides the state, so a product with no non-empty fields and no
        // reply shows the empty text.
        if (mAdapter == null || mAdapter.getItemCount() <= 0) {
            mTvEmpty.setVisibility(View.VISIBLE);
            mRecycler.setVisibility(View.GONE);
        } else {
            mRecycler.setVisibility(View.VISIBLE);
            mTvEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNetError() {
        showToast("亲,你的网络不给力哟!");
    }

    @Override
    public void getGroupProductParams(GroupProductParams productParams) {
        this.productParams = productParams;
        // The list is rebuilt only when the reply's ProductId matches the product shown now. A
        // reply for a product the user has already switched away from therefore does not replace
        // the rows.
        if (productParams != null && mGroupProduct != null && productParams.ProductId == mGroupProduct.ProductId) {
            mParamsList = getParameterData();
            mAdapter.setNewData(mParamsList);
            showPageStatus();
        }
    }

    /**
     * Delivered on the main thread with priority 100, because the handler touches the adapter and
     * views directly. An event without a product is ignored.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull GroupProductParameterEvent event) {
        if (event.mGroupProduct != null) {
            // Switching to another product drops the previous productParams and asks for the new
            // product's parameters; only the basic fields show until a matching reply comes in.
            boolean otherProduct = mGroupProduct == null || mGroupProduct.ProductId != event.mGroupProduct.ProductId;
            mGroupProduct = event.mGroupProduct;
            if (otherProduct) {
                productParams = null;
                mPresenter.requestParamData(mGroupProduct);
            }
            mParamsList = getParameterData();
            mAdapter.setNewData(mParamsList);
            showPageStatus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        // Clears the views injected through the InjectView fields.
        ButterKnife.reset(this);
    }
}
