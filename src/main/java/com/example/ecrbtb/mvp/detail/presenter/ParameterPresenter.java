/*
 * Loads a product's parameter data and builds the text shown for it. A network check gates a
 * DetailBiz request, and the result is passed to the view on the Android main thread. Separately,
 * a fixed six-entry list is built from a Product's own fields.
 */
package com.example.ecrbtb.mvp.detail.presenter;

import android.text.TextUtils;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.bean.ProductParams;
import com.example.ecrbtb.mvp.detail.biz.DetailBiz;
import com.example.ecrbtb.mvp.detail.view.IParameterView;
import com.example.ecrbtb.utils.MoneyUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * @explain：参数的Presenter
 */

public class ParameterPresenter implements BasePresenter {

    private IParameterView mParameterView;
    private DetailBiz mDetailBiz;

    public ParameterPresenter(IParameterView iParameterView) {
        this.mParameterView = iParameterView;
        // DetailBiz is obtained with the view's context, so the view must already be able to
        // supply one when this presenter is created.
        mDetailBiz = DetailBiz.getInstance(mParameterView.getParameterContext());
    }

    public void requestParamData(Product product) {
        // When offline, no request is sent and the view only shows its network error.
        if (!MyApplication.getInstance().isNetWork()) {
            mParameterView.showNetError();
        } else {
            mDetailBiz.requestParamData(product.SupplierId, product.ProductId, new MyResponseListener<ProductParams>() {
                @Override
                public void onResponse(final ProductParams data) {
                    // A main-thread worker runs the view update so it happens on the UI thread.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mParameterView.getProductParams(data);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                }
            });

        }
    }

    /*
    解析参数  品牌/型号 /分类/条码/单位/重量
     */
    public List<String> getParameterData(Product product) {
        // Entries keep a fixed order of brand, type, category, barcode, unit and weight. A null
        // product yields an empty list.
        List<String> dataList = new ArrayList<>();
        if (product != null) {
            // Empty text and the literal string "null" both become "", so a BrandName of "null"
            // shows as blank.
            dataList.add((!TextUtils.isEmpty(product.BrandName) && !product.BrandName.equals("null")) ? product.BrandName : "");
            dataList.add((!TextUtils.isEmpty(product.TypeName) && !product.TypeName.equals("null")) ? product.TypeName : "");
            dataList.add((!TextUtils.isEmpty(product.CategoryName) && !product.CategoryName.equals("null")) ? product.CategoryName : "");
            dataList.add((!TextUtils.isEmpty(product.BarCode) && !product.BarCode.equals("null")) ? product.BarCode : "");
            // Unlike the other text fields, a missing unit falls back to "件" instead of "".
            dataList.add((!TextUtils.isEmpty(product.Unit) && !product.Unit.equals("null")) ? product.Unit : "件");
            dataList.add(MoneyUtil.convertMoneyFormat(product.Weight));
        }
        return dataList;
    }

}
