/*
 * Runs the ship-order screen for the order passed in the intent. It asks the presenter for
 * delivery data, then builds one radio button per depot, fills the product list and builds a
 * logistics picker from the response. Checking a depot requests the data again for that depot's
 * id. Batch selection goes presenter → getGoodsBatchData → dialog, carried by mDeliveryProduct.
 * Commit checks batch selection, logistics company, tracking number and counts, in that order,
 * before submitting. On success it posts an order-update event and closes.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.OrderUpdateSuccessEvent;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.saleorder_list.adapter.DeliveryProductAdapter;
import com.example.ecrbtb.mvp.saleorder_list.adapter.IDeliveryProductListener;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryProduct;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryResponse;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDeliver;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDepot;
import com.example.ecrbtb.mvp.saleorder_list.presenter.OrderDeliveryPresenter;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderDeliveryView;
import com.example.ecrbtb.mvp.saleorder_list.widget.SelectSendBatchDialog;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.example.ecrbtb.widget.FlowRadioGroup;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Title: OrderDeliveryActivity.java
 * @Package com.example.ecrbtb.mvp.saleorder_list
 * @Description: 订单发货
 */
public class OrderDeliveryActivity extends BaseActivity implements IOrderDeliveryView {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;

    @InjectView(R.id.rg_depot)
    FlowRadioGroup mRadioGroup;
    @InjectView(R.id.recycler_product)
    RecyclerView mRvProduct;
    @InjectView(R.id.tv_express)
    TextView mTvExpress;
    @InjectView(R.id.et_number)
    EditText mEdExpress;

    /**
     * Created in initPresenter and used by every listener below, so those listeners must not fire
     * before it exists.
     */
    private OrderDeliveryPresenter mPresenter;
    private Order mOrder;

    /**
     * Stays null until requstDeliverySuccess stores a non-null response, and is replaced on each
     * reload. onSelectBatch and commit read it, so they depend on a load having finished.
     */
    private DeliveryResponse mDelivery;

    private DeliveryProductAdapter mDeliveryAdapter;

    /**
     * Stays null until a company is picked. Commit refuses to submit while it is null.
     */
    private Logistic mLogistic;

    private OptionsPickerView pvLogistics;

    /**
     * Remembers the row whose batches were requested, so the dialog opened in getGoodsBatchData
     * edits that product.
     */
    private DeliveryProduct mDeliveryProduct;

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle(getString(R.string.order_delivery));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton tempButton = (RadioButton) group.findViewById(checkedId);
                if (tempButton != null) {
                    Object btnTag = tempButton.getTag();
                    // The tag holds the depot Id set in initDeliveryView and is parsed from its
                    // string form. A button with tag 5 requests data for depot 5. With no tag the
                    // value 0 is sent, the same value the first load uses.
                    mPresenter.requestOrderDeliveryData(mOrder, btnTag != null ? Integer.parseInt(btnTag.toString()) : 0);
                }
            }
        });

        // The adapter starts empty and is filled by setNewData once delivery data arrives.
        mDeliveryAdapter = new DeliveryProductAdapter(this, R.layout.item_delivery_product, new ArrayList<DeliveryProduct>());
        mDeliveryAdapter.setOrderItemListener(new IDeliveryProductListener() {
            @Override
            public String getDeliveryProductPrice(DeliveryProduct item) {
                return mPresenter.getDeliveryProductPrice(item);
            }

            @Override
            public void onSelectBatch(DeliveryProduct item) {
                mDeliveryProduct = item;
                // Batches are requested for this product within the depot of the delivery data
                // currently loaded.
                mPresenter.getGoodsBatchData(mDeliveryProduct.GoodsId, mDelivery.depotId);
            }

            @Override
            public void onChangeBatchCount(SendBatch selectBatch, int position, int count) {
                // The new count is written straight into the batch object, and only that row is
                // redrawn.
                selectBatch.BatchCount = count;
                mDeliveryAdapter.notifyItemChanged(position);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRvProduct.setLayoutManager(layoutManager);
        mRvProduct.setHasFixedSize(true);
        mRvProduct.setNestedScrollingEnabled(false);
        mRvProduct.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2,
                getResources().getColor(R.color.divide_gray_color)));
        mRvProduct.setAdapter(mDeliveryAdapter);
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // The key "oder_data" must match the one the caller used. The fragment reads its order
        // under the same key.
        mOrder = intent.getParcelableExtra("oder_data");
    }

    @Override
    protected void initData() {
        super.initData();
        // The first request uses depot 0, the same fallback used for an untagged depot button.
        mPresenter.requestOrderDeliveryData(mOrder, 0);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        // The presenter is kept in a field as well as returned, so the listeners and callbacks can
        // call it.
        mPresenter = new OrderDeliveryPresenter(this);
        return mPresenter;
    }

    private void initDeliveryView() {
        if (null != mDelivery) {
            // Old buttons are removed first, so a reload does not add the depots a second time.
            mRadioGroup.removeAllViews();
            if (mDelivery.depots != null && !mDelivery.depots.isEmpty()) {
                for (OrderDepot depots : mDelivery.depots) {
                    RadioButton depotRbtn = new RadioButton(mContext);
                    // A fresh id lets the check listener find the button again through
                    // group.findViewById(checkedId).
                    depotRbtn.setId(CommonUtils.generateViewId());
                    depotRbtn.setTag(depots.Id);
                    depotRbtn.setText(depots.depotName);
                    // A depot whose checked value is 1 starts selected. Any other value leaves its
                    // button unchecked.
                    depotRbtn.setChecked(depots.checked == 1);
                    mRadioGroup.addView(depotRbtn);
                }
            }
            mDeliveryAdapter.setIsOpenBatchNumber(mDelivery.IsOpenBatchNumber);
            mDeliveryAdapter.setNewData(mPresenter.getDeliveryProductList(mDelivery));
            // The picker and the express fields are rebuilt on every load, so the company text
            // goes back to the prompt.
            initExpressOptions();
        }

    }

    private void initExpressOptions() {
        ViewGroup rootView = (ViewGroup) findViewById(getRootView());//此view为根布局
        pvLogistics = new OptionsPickerView(mContext, rootView);
        ArrayList<String> logisticNames = new ArrayList<>();
        // If the response has no logistics list, the picker gets an empty list of names.
        if (null != mDelivery.logistics) {
            for (Logistic logistic : mDelivery.logistics) {
                logisticNames.add(logistic.Name);
            }
        }
        pvLogistics.setPicker(logisticNames);
        pvLogistics.setTitle("请选择快递公司");
        pvLogistics.setCyclic(false);
        mTvExpress.setText("请选择快递公司");
        // The tracking field is pre-filled with the order's OddNumber when there is one, and the
        // cursor is placed at the end.
        mEdExpress.setText(mOrder != null && !StringUtils.isEmpty(mOrder.OddNumber) ? mOrder.OddNumber : "");
        mEdExpress.setSelection(mEdExpress.getText().length());
        pvLogistics.setSelectOptions(0);
        pvLogistics.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                if (mDelivery.logistics != null && !mDelivery.logistics.isEmpty()) {
                    // Names were added in the same order as mDelivery.logistics, so options1
                    // indexes both lists. Picking the second name gives options1 = 1 and
                    // logistics.get(1).
                    mLogistic = mDelivery.logistics.get(options1);
                    mTvExpress.setText(mLogistic.Name);
                    mEdExpress.setText("");//选择快递公司的时候，清空快递单号
                    mEdExpress.setSelection(0);
                }
            }
        });
    }

    @OnClick({R.id.tv_express, R.id.btn_commit_delivery})
    public void onClick(View view) {
        // Only the commit button and the express text reach this method. For commit, the first
        // failing check shows its toast and nothing is sent.
        switch (view.getId()) {
            case R.id.btn_commit_delivery:
                String expressNum = mEdExpress.getText().toString().trim();
                if (!mDeliveryAdapter.checkSendBatchSelect()) {
                    ToastUtils.showNormalToast(mContext, "请先选择发货数量！");
                } else if (null == mLogistic) {
                    ToastUtils.showNormalToast(mContext, "请选择快递公司");
                } else if (StringUtils.isEmpty(expressNum)) {
                    ToastUtils.showNormalToast(mContext, "请输入快递单号");
                } else if (!mDeliveryAdapter.checkSendBatchCount()) {
                    ToastUtils.showNormalToast(mContext, "发货数量不能大于购买数量！请仔细核对！");
                } else {
                    // IsFull becomes 1 when the adapter's setSendBatchCount returns true, and 0
                    // otherwise. It is set just before the response object is submitted.
                    mDelivery.IsFull = mDeliveryAdapter.setSendBatchCount() ? 1 : 0;
                    mPresenter.commitDeliverySend(mOrder.Id, mDelivery, mLogistic, expressNum);
                }
                break;
            case R.id.tv_express:
                // the picker only exists once the delivery data has been loaded
                if (pvLogistics != null) {
                    pvLogistics.show();
                }
                break;

        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_delivery;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    public Context getOrderDeliveryContext() {
        return mContext;
    }

    /**
     * Shows the no-network toast, then switches to the error page state.
     */
    @Override
    public void showNetErrorPage() {
        showNetError();
        showErrorPage();
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }


    /**
     * The page states are numbered 0 normal, 1 loading, 2 error and 3 empty, in both this class
     * and the fragment.
     */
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
    public void showLoadingDialog() {
        showSweetAlertDialog("数据同步中……");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    /**
     * This screen does not show delivery records, so the callback does nothing here.
     */
    @Override
    public void orderDeliverySuccess(List<OrderDeliver> orderDelivers) {

    }

    @Override
    public void getGoodsBatchData(List<SendBatch> goodsBatchs) {
        // A null or empty batch list shows a message instead of opening the dialog.
        if (null != goodsBatchs && !goodsBatchs.isEmpty()) {
            SelectSendBatchDialog batchDialog = new SelectSendBatchDialog(mContext, goodsBatchs, mDeliveryProduct);
            batchDialog.setOnConfirmListener(new SelectSendBatchDialog.OnConfirmListener() {
                @Override
                public void onConfirmSelectedBatch(DeliveryProduct product) {
                    // The whole list is redrawn after the dialog confirms, so every row shows the
                    // current batch state.
                    mDeliveryAdapter.notifyDataSetChanged();
                }
            });
            batchDialog.show();
        } else {
            showMessage("该产品无批次信息，暂无法进行此操作！");
        }
    }

    @Override
    public void requstDeliverySuccess(DeliveryResponse deliveryData) {
        // A null response is ignored, so the screen keeps the data it already had.
        if (null != deliveryData) {
            mDelivery = deliveryData;
            initDeliveryView();
        }
    }

    @Override
    public void confirmDeliverySuccess(String result) {
        showMessage(result);
        //更新订单列表
        EventBus.getDefault().post(new OrderUpdateSuccessEvent());
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
