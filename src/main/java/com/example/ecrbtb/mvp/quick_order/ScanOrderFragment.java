/*
 * Looks up a product by barcode for quick ordering. A code comes either from the text field when
 * confirm is pressed or from a ScanResultEvent on the EventBus. Both paths go through
 * requestProductByBarCode, which rejects blank input and otherwise asks ScanOrderPresenter to
 * fetch the product. The presenter reports back through the IScanOrderView callbacks, and a
 * successful lookup opens a goods detail screen carrying the product. EventBus registration in
 * initView is paired with unregistration in onDestroyView.
 */
package com.example.ecrbtb.mvp.quick_order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.ScanResultEvent;
import com.example.ecrbtb.mvp.goods.GoodsActivity;
import com.example.ecrbtb.mvp.quick_order.bean.BarCodeResponse;
import com.example.ecrbtb.mvp.quick_order.presenter.ScanOrderPresenter;
import com.example.ecrbtb.mvp.quick_order.view.IScanOrderView;
import com.example.ecrbtb.mvp.supplier.genorder.GenGoodsActivity;
import com.example.ecrbtb.utils.StringUtils;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 快捷下单
 *
 */
public class ScanOrderFragment extends BasePageFragment implements IScanOrderView {

    @InjectView(R.id.et_scan)
    EditText mEtScanSearch;
    @InjectView(R.id.iv_scan_clear)
    ImageView mScanClear;

    /**
     * Created in initPresenter and kept here so lookups can call it directly; the base class
     * receives the same instance.
     */
    private ScanOrderPresenter mPresenter;

    //静态工厂方法
    public static ScanOrderFragment newInstance() {
        Bundle args = new Bundle();
        ScanOrderFragment fragment = new ScanOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        registerEventBus();
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_quick_order_scan;
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new ScanOrderPresenter(this);
        return mPresenter;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the injected fields, so code touching mEtScanSearch after this point sees null.
        ButterKnife.reset(this);
        unregisterEventBus();
    }

    @OnClick({R.id.iv_scan, R.id.btn_scan_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_scan:
                // Started from the host activity with request code 1; this fragment has no
                // onActivityResult, so it takes scanned codes only through onReceiveMessage.
                _mActivity.startActivityForResult(new Intent(_mActivity, CaptureActivity.class), 1);
                break;
            case R.id.btn_scan_confirm:
                // Trimmed so that input of only spaces counts as empty in requestProductByBarCode.
                String barCode = mEtScanSearch.getText().toString().trim();
                requestProductByBarCode(barCode);
                break;
        }
    }

    private void requestProductByBarCode(String barcode) {
        if (TextUtils.isEmpty(barcode)) {
            showMessage("请输入或扫描条码");
        } else {
            mPresenter.getProductByBarCode(barcode);
        }
    }

    /**
     * Runs on the main thread because it writes to the EditText; priority 1 delivers it before
     * default-priority subscribers of the same thread mode. Empty codes are ignored.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull ScanResultEvent event) {
        if (!StringUtils.isEmpty(event.code)) {
            mEtScanSearch.setText(event.code);
            mEtScanSearch.setSelection(mEtScanSearch.getText().length());
            requestProductByBarCode(event.code);
        }
    }

    @Override
    public Context getScanOrderContext() {
        return _mActivity;
    }

    @Override
    public void showNetErrorToast() {
        showToast("亲,你的网络不给力哟!");
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("数据加载中...");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void requestScanProductSuccess(BarCodeResponse productResponse) {
        if (productResponse != null && productResponse.product != null) {
            // PriceType defaults to 0 and takes the first goods entry's value only when the goods
            // list is non-empty.
            productResponse.product.PriceType = 0;
            productResponse.product.AuxiliaryUnits = productResponse.units;
            if (productResponse.goods != null && !productResponse.goods.isEmpty())
                productResponse.product.PriceType = productResponse.goods.get(0).PriceType;

            // When the response has no barcode, the current search text is used, which also holds
            // codes filled in by onReceiveMessage.
            if (StringUtils.isEmpty(productResponse.product.BarCode)) {
                productResponse.product.BarCode = mEtScanSearch.getText().toString().trim();
            }
            // Target screen depends on the supplier-login flag; either way the product goes under
            // "product_data" with scan_flag set to true.
            Intent produceIntent = new Intent(_mActivity, Constants.IS_SUPPLIER_LOGIN ? GenGoodsActivity.class : GoodsActivity.class);

            produceIntent.putExtra("product_data", productResponse.product);

            produceIntent.putExtra("scan_flag", true);
            startActivity(produceIntent);
            _mActivity.overridePendingTransition(R.anim.bottom_enter, 0);
        }
    }
}
