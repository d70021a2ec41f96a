/*
 * Callbacks for the parameter page: a network error or the loaded product parameters.
 */
package com.example.ecrbtb.mvp.group_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.group_list.bean.GroupProductParams;

/**
 * 团购商品参数 View
 */
public interface IGroupParamView {
    Context getGroupParamContext();

    void showNetError();

    void getGroupProductParams(GroupProductParams productParams);
}
