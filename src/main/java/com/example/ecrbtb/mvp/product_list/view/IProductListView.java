/*
 * Contract a product list screen implements so other code can switch its page state, show messages
 * and dialogs, and hand it products, tag data and cart figures.
 */
package com.example.ecrbtb.mvp.product_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;

import java.util.List;

public interface IProductListView {
    // 界面展示
    void showLoadingPage();
    void showNormalPage();
    void showErrorPage();
    void showNetErrorPage();
    void showEmptyPage();
    /**
     * Lets callers get an Android Context from the implementing screen.
     */
    Context getProductListContext();

    // 交互操作
    void showMessage(String message);
    void showLoadingDialog();
    void dismissLoadingDialog();

    // 数据展示
    void requestDataSuucess(List<Product> productList, boolean isRefresh);
    /**
     * Delivers every tag list in one call with page and totalPage; both GroupProduct lists share a
     * type, so callers must keep their order.
     */
    void requestProductTagsSuucess(boolean isRefresh, int page, int totalPage, List<Gift> giftList,
                                      List<GroupProduct> groupProductList1,List<GroupProduct> groupProductList2,
                                             List<PanicBuyProduct> panicBuyProductList,List<Promotion> promotionList,
                                             List<Coupons> couponsList);

    void requestDataFailed(String errorMsg, boolean isRefresh);

    void completRefreshing();
    void loadMoreComplete();
    void loadMoreEnd();
    void loadMoreFailed();
    void showLoadMoreNetError();

    /**
     * All four cart figures are ints, so argument order must match at each call.
     */
    void updateShoppingCart(int total, int caigou_product_txnumber,
                            int cangku_product_txnumber, int total_money);
}
