/*
 * Callbacks the category screen offers its presenter: page states, a loading dialog, and the ends
 * of refresh and load-more. It also receives results for categories, filter attributes, product
 * pages and product tags, plus cart count changes. Product results and failures carry isLoadMore
 * so a further page can be told from a first load.
 */
package com.example.ecrbtb.mvp.category.view;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.category.bean.Attribute;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;

import java.util.List;

/**
 * 商品分类页 View
 */
public interface ICategoryView {
    void showLoadingPage();

    void showNormalPage();

    void showErrorPage();

    void showEmptyPage();

    void showNetErrorPage();

    void showLoadCategoryNetError();

    void showLoadMoreNetError();

    void showMessage(String message);

    void showLoadingDialog();

    void dismissLoadingDialog();

    void completRefreshing();

    void loadMoreComplete();

    void loadMoreEnd();

    void loadMoreFailed();

    //分类数据
    void requestCategorySuccess(List<MultiItemEntity> lists);

    void requestCategoryFailed(String error);

    //筛选数据
    void requestScreentDate(List<Attribute> dataList);

    //商品数据
    void requestDataSuucess(List<Product> lists, boolean isLoadMore);

    void requestDataFailed(String error, boolean isLoadMore);

    //商品标签：赠品、团购、预售、抢购、促销、优惠券
    void requestProductTagsSuucess(boolean isLoadMore, int currentPage, int currentPageSize, List<Gift> gifts,
                                   List<GroupProduct> groupProducts, List<GroupProduct> preSaleProducts,
                                   List<PanicBuyProduct> panicBuyProducts, List<Promotion> promotions,
                                   List<Coupons> coupons);

    //购物车数量变化
    void updateShoppingCart(int productId, int supplierId, int productNum, int offNum);
}
