package com.example.ecrbtb.mvp.quick_order.view;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/***
 * 快速下单页View
 */

public interface IPurchaseView {

    Context getPurchaseContext();

    void showLoadingDialog();//show loading dlg

    void dismissLoadingDialog();//hide loading dlg

    void showLoadingPage();//show Loading Page

    void showNetErrorPage();  //显示网络错误页面

    void showErrorPage();

    void showEmptyPage();

    void showNormalPage();  //显示正常页面

    void completRefreshing();  //下拉刷新完成

    void showNetErrorToast();  //显示网络错误提示信息

    void showError(String errDesc);

    void updateShoppingCartNum(int totalNum);

    //请求数据成功
    void requestDataSuucess(List<MultiItemEntity> list,int packNum,boolean isReturnSoldout);

    //请求数据失败
    void requestDataFailed(String errDesc,boolean isSoftServer);

    //加载下一页 时网络错误
    void showLoadMoreNetError();

    void loadMoreFailed();   //加载下一页的 失败

    void loadMoreEnd();   //加载下一页的 数据完毕

    void loadMoreComplete();    //加载下一页的 数据成功

    /**
     * Receives the size of the page just loaded, so the view can judge whether more pages remain.
     */
    void completLoadMore(int size);

    /**
     * Updates one product row's count in place, found by uninoMark, without reloading the list.
     */
    void updateProductNum(int uninoMark, int isChange, int num);

    void showSuccessMessage(String msg);//请求成功

    void showErrorMessage(String error);//请求失败

}
