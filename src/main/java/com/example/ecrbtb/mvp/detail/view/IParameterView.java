/*
 * View side of the parameter screen: it supplies a context, shows a network error and receives the
 * loaded product parameters.
 */
package com.example.ecrbtb.mvp.detail.view;

import android.content.Context;

import com.example.ecrbtb.mvp.detail.bean.ProductParams;

/**
 * 商品参数页 View
 */
public interface IParameterView {
    Context getParameterContext();

    void showNetError();

    void getProductParams(ProductParams productParams);
}
