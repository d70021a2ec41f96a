/*
 * Declares the callbacks a product-list screen exposes so other code can drive it: switching
 * between loading, error, empty and normal pages, reporting first-page and paged results, showing
 * cart totals, a result code with message, and per-product tag and promotion data. It holds no
 * state and fixes no call order; each implementer supplies its Android context and decides how
 * every callback is shown.
 */
package com.example.ecrbtb.mvp.quick_order.view;

import android.content.Context;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;

import java.util.List;

/***
 * 我的收藏页View
 */

public interface ICollectionView {

    Context getQuickContext();

    void showMessage(String message);//toast msg

    void showLoadingDialog();//show loading dlg

    void dismissLoadingDialog();//hide loading dlg

    void showLoadingPage();//show Loading Page

    void showNetErrorPage();  //显示网络错误页面

    void showErrorPage();

    void showEmptyPage();

    void showNormalPage();  //显示正常页面

    void completRefreshing();  //下拉刷新完成

    void showNetErrorToast();  //显示网络错误提示信息

    /**
     * All four cart figures, prices included, arrive as plain ints rather than a decimal type.
     */
    void updateShoppingCart(int packNum, int skuNum, int totalTaxePrice, int totalPrice);

    //请求数据成功
    void requestDataSuucess(List<Product> list, boolean isReturnSoldout);

    //请求数据失败
    void requestDataFailed(String errDesc, boolean isSoftServer);

    //加载下一页 时网络错误
    void showLoadMoreNetError();

    void loadMoreFailed();   //加载下一页的 失败

    void loadMoreEnd();   //加载下一页的 数据完毕

    void loadMoreComplete();    //加载下一页的 数据成功

    /**
     * The interface does not define which code values mean success.
     */
    void showCollectionResult(int errcode, String msg);

    //请求商品附属信息  成功
    void requestProductTagsSuucess(boolean is_mobile, int supplyChain, int color, List<Gift> gift, List<GroupProduct> organizeSalesPromotion, List<GroupProduct> groupSalesPromotion,
                                   List<PanicBuyProduct> limitedFlashSalePromotion, List<Promotion> preSalePromotion, List<Coupons> coupons);
}
