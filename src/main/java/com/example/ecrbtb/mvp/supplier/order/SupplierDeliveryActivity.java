/*
 * Lets a supplier ship an order by picking a depot, a courier and a tracking number, optionally
 * assigning stock batches per product, then submitting. The order arrives as the "oder_data"
 * parcelable extra, and initData asks the presenter for delivery data with depot 0. Every
 * DeliveryResponse delivered through requstDeliverySuccess replaces mDelivery and rebuilds the
 * depot buttons, the product list and the courier picker. Choosing another depot requests fresh
 * data for that depot id, so all three are rebuilt again. Submission validates in a fixed order
 * before handing the order id, delivery data, courier and number to the presenter. A successful
 * submission posts an OrderUpdateSuccessEvent and closes the screen.
 */
package com.example.ecrbtb.mvp.supplier.order;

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
import com.example.ecrbtb.mvp.saleorder_list.widget.SelectSendBatchDialog;
import com.example.ecrbtb.mvp.supplier.order.presenter.SupplierDeliveryPresenter;
import com.example.ecrbtb.mvp.supplier.order.view.ISupplierDeliveryView;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.example.ecrbtb.widget.CustomConfirmDialog;
import com.example.ecrbtb.widget.FlowRadioGroup;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SupplierDeliveryActivity extends BaseActivity implements ISupplierDeliveryView {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.rg_depot)
    FlowRadioGroup mRadioGroup;
    @InjectView(R.id.tv_express)
    TextView mTvExpress;
    @InjectView(R.id.et_number)
    EditText mEdExpress;
    @InjectView(R.id.recycler_product)
    RecyclerView mRvProduct;

    /**
     * Courier picker, recreated each time delivery data arrives; it stays null until the first
     * response, which is why the express click checks it.
     */
    private OptionsPickerView pvLogistics;

    private SupplierDeliveryPresenter mPresenter;

    /**
     * Order being shipped; its Id is sent on submit and its OddNumber pre-fills the tracking
     * field.
     */
    private Order mOrder;

    /**
     * Latest delivery data; onSelectBatch reads its depotId and submit writes IsFull into it, so
     * both rely on a response having arrived.
     */
    private DeliveryResponse mDelivery;

    //已选仓库信息
    private OrderDepot mOrderDepot;

    //已选物流信息
    private Logistic mLogistic;

    /**
     * Product whose batch list was last requested; getGoodsBatchData hands it to the batch dialog,
     * so it must be set before that callback arrives.
     */
    private DeliveryProduct mDeliveryProduct;

    private DeliveryProductAdapter mDeliveryAdapter;

    @Override
    protected void initView(ViewDataBinding bind) {
        //初始化AppBar
        mToolbar.setTitle(getString(R.string.order_delivery));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        //初始化仓库
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton tempButton = (RadioButton) group.findViewById(checkedId);
                if (tempButton != null) {
                    Object btnTag = tempButton.getTag();
                    // The tag holds the depot Id set in initDeliveryView; a button without a tag
                    // falls back to depot 0, the same value initData uses. parseInt needs the
                    // tag's string form to be an integer.
                    mPresenter.requestOrderDeliveryData(mOrder, btnTag != null ? Integer.parseInt(btnTag.toString()) : 0);
                }
            }
        });
        //初始化发货
        mDeliveryAdapter = new DeliveryProductAdapter(this, R.layout.item_delivery_product, new ArrayList<DeliveryProduct>());
        mDeliveryAdapter.setOrderItemListener(new IDeliveryProductListener() {
            @Override
            public String getDeliveryProductPrice(DeliveryProduct item) {
                return mPresenter.getDeliveryProductPrice(item);
            }

            @Override
            public void onSelectBatch(DeliveryProduct item) {
                mDeliveryProduct = item;
                // Stored first so the later getGoodsBatchData callback knows which product the
                // returned batches belong to.
                mPresenter.getGoodsBatchData(mDeliveryProduct.GoodsId, mDelivery.depotId);
            }

            @Override
            public void onChangeBatchCount(SendBatch selectBatch, int position, int count) {
                // Writes the count straight into the batch object held by the row, then redraws
                // just that row.
                selectBatch.BatchCount = count;
                mDeliveryAdapter.notifyItemChanged(position);
            }
        });

        // 采用默认布局管理器，默认垂直滚动
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRvProduct.setLayoutManager(layoutManager);// 创建布局管理
        mRvProduct.setHasFixedSize(true);
        mRvProduct.setNestedScrollingEnabled(false);
        mRvProduct.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.divide_gray_color)));
        mRvProduct.setAdapter(mDeliveryAdapter);
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        mOrder = intent.getParcelableExtra("oder_data");
    }

    @Override
    protected void initData() {
        super.initData();
        // The initial load passes depot 0; the response's checked flags then decide which depot
        // button starts selected.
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
        return mPresenter = new SupplierDeliveryPresenter(this);
    }

    private void initDeliveryView(){
        // Skipped when no data has arrived. Old buttons are removed so repeated responses do not
        // stack duplicates, and each new button gets a generated id so the RadioGroup can track
        // which one is checked.
        if(mDelivery!=null){
            mRadioGroup.removeAllViews();
            if (mDelivery.depots != null && !mDelivery.depots.isEmpty()) {
                for (OrderDepot depots : mDelivery.depots) {
                    RadioButton depotRbtn = new RadioButton(mContext);
                    depotRbtn.setId(CommonUtils.generateViewId());
                    depotRbtn.setTag(depots.Id);
                    depotRbtn.setText(depots.depotName);
                    depotRbtn.setChecked(depots.checked == 1);
                    // mOrderDepot keeps the depot flagged with checked == 1, and the last one wins
                    // if several are flagged; initExpressOptions uses it to filter couriers.
                    if (depots.checked == 1) {
                        mOrderDepot = depots;
                    }
                    mRadioGroup.addView(depotRbtn);
                }
            }
            //设置是否开启批次并刷新商品列表
            mDeliveryAdapter.setIsOpenBatchNumber(mDelivery.IsOpenBatchNumber);
            // Batch mode is set before the new rows are handed over, so they are drawn with the
            // current setting.
            mDeliveryAdapter.setNewData(mPresenter.getDeliveryProductList(mDelivery));
            // Called last because the courier filter depends on the mOrderDepot chosen in the loop
            // above.
            initExpressOptions();
        }
    }

    private void initExpressOptions() {
        // The picker is attached to the fl_root container named by getRootView.
        ViewGroup rootView = (ViewGroup) findViewById(getRootView());
        pvLogistics = new OptionsPickerView<>(mContext,rootView);
        int selectIndex = 0;
        // Cleared so a courier chosen under a previous depot does not survive a rebuild; it is set
        // again only by the default match below or by the user.
        mLogistic = null;
        ArrayList<String> logisticNames = new ArrayList<>();
        //与选择器中显示的名称一一对应
        final List<Logistic> shownLogistics = new ArrayList<>();
        if (mDelivery.logistics != null) {
            List<String> logisticIds = null;
            // The depot's Logistics string lists allowed courier ids separated by '|'. An empty
            // value or "-1" leaves logisticIds null, which means every courier is shown. The "[|]"
            // character class is needed because a bare | is regex alternation.
            if (mOrderDepot != null && !StringUtils.isEmpty(mOrderDepot.Logistics) && !mOrderDepot.Logistics.equals("-1")) {
                logisticIds = Arrays.asList(mOrderDepot.Logistics.split("[|]"));
            }
            int i = 0;
            // i counts only the shown couriers, so selectIndex matches the picker position.
            // Example: couriers with ids 1, 2 and 3, where id 3 is named 自有物流, and a depot
            // Logistics of "1|3". Id 2 is skipped, the list becomes [1, 3], and selectIndex is 1.
            // If several shown couriers carry that name, the last one is preselected.
            for (Logistic logistic : mDelivery.logistics) {
                if(logisticIds != null && !logisticIds.isEmpty() && !logisticIds.contains(String.valueOf(logistic.Id))){
                    continue;
                }
                if (!StringUtils.isEmpty(logistic.Name) && logistic.Name.equals("自有物流")) {
                    selectIndex = i;
                    mLogistic = logistic;
                }
                logisticNames.add(logistic.Name);
                shownLogistics.add(logistic);
                i++;
            }
        }
        pvLogistics.setPicker(logisticNames);//设置选择的数据
        pvLogistics.setTitle("请选择快递公司");
        pvLogistics.setCyclic(false);
        // With no 自有物流 courier shown, nothing is preselected, and the user must pick a courier
        // before the submit check passes.
        if(mLogistic != null){
            mTvExpress.setText(mLogistic.Name);
        }else {
            mTvExpress.setText("请选择快递公司");
        }

        // The tracking field starts with the order's OddNumber, or empty, and the cursor is moved
        // to its end.
        mEdExpress.setText(mOrder != null && !StringUtils.isEmpty(mOrder.OddNumber) ? mOrder.OddNumber : "");
        mEdExpress.setSelection(mEdExpress.getText().length());
        pvLogistics.setSelectOptions(selectIndex);  //初始化时显示的数据
        pvLogistics.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // The guard avoids calling get on an empty list when the picker had no options.
                // Picking 自有物流 restores the order's OddNumber, while any other courier clears the
                // field for a new number.
                if (!shownLogistics.isEmpty()) {
                    mLogistic = shownLogistics.get(options1);
                    mTvExpress.setText(mLogistic.Name);
                    if (!StringUtils.isEmpty(mLogistic.Name) && mLogistic.Name.equals("自有物流")) {
                        mEdExpress.setText(mOrder != null && !StringUtils.isEmpty(mOrder.OddNumber) ? mOrder.OddNumber : "");
                        mEdExpress.setSelection(mEdExpress.getText().length());
                    } else {
                        mEdExpress.setText("");
                        mEdExpress.setSelection(0);
                    }
                }
            }
        });
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_delivery;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    public Context getSupplierDeliveryContext() {
        return mContext;
    }

    @Override
    public void showNetErrorPage() {
        showNetError();
        showErrorPage();
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showEmptyPage() {
        showPageState(3);//显示数据为空的界面
    }

    @Override
    public void showErrorPage() {
        showPageState(2);//显示错误界面
    }

    @Override
    public void showLoadingPage() {
        showPageState(1);//显示进度条界面
    }

    @Override
    public void showNormalPage() {
        showPageState(0);//显示一般的内容界面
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
    public void orderDeliverySuccess(List<OrderDeliver> orderDelivers) {

    }

    @Override
    public void getGoodsBatchData(List<SendBatch> goodsBatchs) {
        if (goodsBatchs != null && !goodsBatchs.isEmpty()) {
            // The dialog gets the product stored by onSelectBatch; confirming redraws every row
            // rather than a single one.
            SelectSendBatchDialog batchDialog = new SelectSendBatchDialog(mContext, goodsBatchs, mDeliveryProduct);
            batchDialog.setOnConfirmListener(new SelectSendBatchDialog.OnConfirmListener() {
                @Override
                public void onConfirmSelectedBatch(DeliveryProduct product) {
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
        // A null response is ignored, leaving the previous data and views as they were.
        if(deliveryData != null){
            mDelivery = deliveryData;
            initDeliveryView();
        }
    }

    @Override
    public void confirmDeliverySuccess(String result) {
        showMessage(result);
        // The event is posted on the default EventBus before finish, so subscribers hear of the
        // change even though this screen is closing.
        EventBus.getDefault().post(new OrderUpdateSuccessEvent());
        finish();
    }

    @OnClick({R.id.btn_commit_delivery, R.id.tv_express})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_commit_delivery://发货按钮
                // The checks run in this order and stop at the first failure with a toast: batches
                // chosen, courier picked, tracking number non-empty, then batch counts within the
                // purchased amounts.
                final String expressNum = mEdExpress.getText().toString().trim();
                //检查批次信息
                if (mDeliveryAdapter.checkSendBatchSelect()) {
                    //发货物流信息检测
                    if (mLogistic != null) {
                        if (!StringUtils.isEmpty(expressNum)) {
                            if (mDeliveryAdapter.checkSendBatchCount()) {
                                // setSendBatchCount reports whether every item ships in full.
                                // IsFull is written as 1 or 0 before either path submits, so the
                                // flag is already set even if the user cancels the
                                // partial-shipment prompt.
                                final boolean isFullDelivery = mDeliveryAdapter.setSendBatchCount();
                                mDelivery.IsFull = isFullDelivery ? 1 : 0;
                                if (!isFullDelivery) {
                                    CustomConfirmDialog confirmDialog = new CustomConfirmDialog(mContext, "此订单商品未全部发货，确认分多次发货吗？");
                                    confirmDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            // expressNum is captured when the button is tapped,
                                            // but mLogistic and mDelivery are read only when the
                                            // user confirms.
                                            mPresenter.commitDeliverySend(mOrder.Id, mDelivery, mLogistic, expressNum);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                                    confirmDialog.show();
                                } else {
                                    mPresenter.commitDeliverySend(mOrder.Id, mDelivery, mLogistic, expressNum);
                                }
                            } else {
                                ToastUtils.showNormalToast(mContext, "发货数量不能大于购买数量！请仔细核对！");
                            }
                        } else {
                            ToastUtils.showNormalToast(mContext, "请输入快递单号");
                        }
                    } else {
                        ToastUtils.showNormalToast(mContext, "请选择快递公司");
                    }
                } else {
                    ToastUtils.showNormalToast(mContext, "请先选择发货数量！");
                }
                break;
            case R.id.tv_express://更换物流快递公司
                // Null until the first delivery response builds the picker, so a tap before then
                // does nothing.
                if (pvLogistics != null) {
                    pvLogistics.show();
                }
                break;
            default:
                break;
        }
    }
}
