/*
 * Callbacks for the group-buy activity detail screen: page states, dialogs and errors. It also
 * receives the activity detail, its goods list with a multi-spec flag, whether the participation
 * limit is reached, and the group order built at settlement.
 */
package com.example.ecrbtb.mvp.group_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.group_list.bean.GroupDetailResponse;
import com.example.ecrbtb.mvp.group_list.bean.GroupGoods;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;

import java.util.List;

/**
 * 团购活动详情 View
 */
public interface IGroupDetailView {
    Context getGroupDetailContext();

    void showLoadingPage();

    void showNormalPage();

    void showErrorPage();

    void showNetError();

    void showServerError();

    void showNetErrorToast();

    void showLoadingDialog();

    void dismissLoadingDialog();

    void showResponseError(String error);

    void getGroupProductData(GroupDetailResponse detailResponse);

    void getGroupGoodsData(List<GroupGoods> groupGoods, boolean isMultiSpec);

    //是否已达到参与次数上限
    void getGroupIsLimit(boolean isLimit);

    //结算成功，进入团购下单
    void confirmGroupOrder(GroupOrder groupOrder);
}
