/*
 * The screen side of a pre-sale detail page. It gives its Context and switches between loading,
 * normal and error pages, network and server error signals, and a loading dialog. It receives the
 * product, its goods and the order after settlement, which reuse the group-buy beans
 * GroupDetailResponse, GroupGoods and GroupOrder, plus the participation-limit flag and the result
 * of adding or removing a favourite.
 */
package com.example.ecrbtb.mvp.pre_sale.view;

import android.content.Context;

import com.example.ecrbtb.mvp.group_list.bean.GroupDetailResponse;
import com.example.ecrbtb.mvp.group_list.bean.GroupGoods;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;

import java.util.List;

/**
 * 预售活动详情 View
 */
public interface IPreSaleDetailView {
    Context getPreSaleDetailContext();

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

    //结算成功，进入预售下单
    void confirmGroupOrder(GroupOrder groupOrder);

    //收藏结果：收藏 id，或 "-" 开头的错误码
    void showCollectionResult(String result, boolean isCollection);
}
