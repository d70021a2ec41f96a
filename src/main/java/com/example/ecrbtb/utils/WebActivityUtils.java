/*
 * Turns URLs from in-app web pages into native navigation. handelWebUrl decodes the URL and
 * lowercases a copy, then tests it against fixed path fragments in order; the first match picks a
 * screen. Main-tab targets go through handlerPostToBack, which opens MainActivity and posts tab
 * events after a delay. Account pages check login first and fall back to startLogin. A URL that
 * matches nothing opens MerchantWebActivity with the decoded URL. Every helper starts screens from
 * the one host activity, and mBaseBiz serves only the login checks.
 */
package com.example.ecrbtb.utils;

import android.content.Intent;
import android.os.Handler;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.event.CategorySelectedEvent;
import com.example.ecrbtb.event.TabSelectedEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.arrears.ArrearsListActivity;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.coupon_list.CouponListActivity;
import com.example.ecrbtb.mvp.detail.DetailActivity;
import com.example.ecrbtb.mvp.group_list.GroupListActivity;
import com.example.ecrbtb.mvp.grouporder_list.GroupOrderListActivity;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.order_list.OrderListActivity;
import com.example.ecrbtb.mvp.order_retreat.OrderRetreatListActivity;
import com.example.ecrbtb.mvp.panic_buy.PanicBuyListActivity;
import com.example.ecrbtb.mvp.pre_sale.PreSaleListActivity;
import com.example.ecrbtb.mvp.product_list.ProductListActivity;
import com.example.ecrbtb.mvp.retreat_list.RetreatListActivity;
import com.example.ecrbtb.mvp.saleorder_list.SaleOrderListActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.mvp.supplier.order.SupplierOrderListActivity;
import com.example.ecrbtb.mvp.supplier.store.StoreListActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WebActivityUtils {
    /**
     * Host activity used as the Intent context and to start and finish screens with animation.
     */
    private BaseActivity mActivity;
    private BaseBiz mBaseBiz;

    public WebActivityUtils(BaseActivity activity) {
        mActivity = activity;
        // Built from the host activity and used only for the isLogin checks in handelWebUrl.
        mBaseBiz = new BaseBiz(mActivity);
    }

    /**
     * Null or empty input returns with no navigation. If decoding throws, the raw URL is still
     * matched. Matching uses contains, so a fragment can appear anywhere in the URL, and the first
     * branch that matches wins.
     */
    public void handelWebUrl(String url) {
        if (StringUtils.isEmpty(url)) return;
        try {
            // URL解码
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The decoded, original-case URL is kept for product detail and the web fallback. Every
        // other branch gets the lowercased copy, so a query like ?search=ABC reaches the product
        // list as "abc".
        String orgUrl = url;

        url = url.toLowerCase();

        // The tab id passed to handlerPostToBack is the number sent in TabSelectedEvent: these
        // home URLs use 0, the store main page 4, cart 3, category 1, and the often-buy list 2.
        if (url.contains("default2b.aspx?fkway=") || url.contains("default.aspx?fkway=")
                || url.contains("default.aspx?p=")) {
            handlerPostToBack(url, 0);
        } else if (url.contains("webstore/main.aspx")) {
            handlerPostToBack(url, 4);
        } else if (url.contains("supplier/product/product.aspx")) {
            // Gets the original-case URL, so the keys "pid" and "sid" are found only if the URL
            // already writes them in lowercase.
            startGoodsDetail(orgUrl);
        } else if (url.contains("supplier/trade/cart.aspx")) {
            handlerPostToBack(url, 3);
        } else if (url.contains("supplier/product/category.aspx")) {
            handlerPostToBack(url, 1);
        } else if (url.contains("supplier/product/list.aspx")) {
            startProductList(url);
        } else if (url.contains("market/supplier/panicbuylist.aspx")) {
            startPanicBuyList();
        } else if (url.contains("market/supplier/grouplist.aspx")) {
            startGroupList();
        } else if (url.contains("market/supplier/presalelist.aspx")) {
            startPreSaleList();
        } else if (url.contains("supplier/trade/oftenbuylist.aspx")) {
            handlerPostToBack(url, 2);
        } else if (url.contains("webstore/order/list.aspx")) {
            // Each login-gated branch works the same way. A logged-in user gets the screen;
            // otherwise startLogin runs, which also finishes the host activity.
            if (mBaseBiz.isLogin()) {
                startSaleOrderList();
            } else {
                startLogin();
            }
        } else if (url.contains("webstore/order/retreat.aspx")) {
            if (mBaseBiz.isLogin()) {
                startOrderRetreatList();
            } else {
                startLogin();
            }
        } else if (url.contains("webstore/supplier/orderlist.aspx")) {
            if (mBaseBiz.isLogin()) {
                startOrderList();
            } else {
                startLogin();
            }
        } else if (url.contains("webstore/supplier/retreat.aspx")) {
            if (mBaseBiz.isLogin()) {
                startMyRetreatList();
            } else {
                startLogin();
            }
        } else if (url.contains("webstore/supplier/arrears.aspx")) {
            if (mBaseBiz.isLogin()) {
                startArrearsList();
            } else {
                startLogin();
            }
        } else if (url.contains("webstore/supplier/grouporderlist.aspx")) {
            if (mBaseBiz.isLogin()) {
                startGroupOrderList(url);
            } else {
                startLogin();
            }
        } else if (url.contains("websupplier/main.aspx")) {
            if (mBaseBiz.isLogin()) {
                startSupplierMain();
            } else {
                startLogin();
            }
        } else if (url.contains("websupplier/store/list.aspx")) {
            if (mBaseBiz.isLogin()) {
                startStoreList();
            } else {
                startLogin();
            }
        } else if (url.contains("websupplier/order/list.aspx")) {
            if (mBaseBiz.isLogin()) {
                startSupplierOrderList();
            } else {
                startLogin();
            }
        } else if (url.contains("passport/login.aspx")) {
            startLogin();
        } else if (url.contains("supplier/coupons.aspx")) {
            mActivity.startActivityWithAnimation(new Intent(mActivity, CouponListActivity.class));
        } else {
            // Fallback for anything unmatched: the decoded URL, in its original case, goes to the
            // merchant web screen under "merchant_url".
            Intent intent = new Intent(mActivity, MerchantWebActivity.class);
            intent.putExtra("merchant_url", orgUrl);
            mActivity.startActivityWithAnimation(intent);
        }
    }

    /**
     * 将调用post返回时，将要做的操作
     * @param url
     * @param tabId
     */
    public void handlerPostToBack(final String url, final int tabId) {
        // Opens MainActivity first, so the events posted below reach it after it has started.
        Intent intent = new Intent(mActivity, MainActivity.class);
        mActivity.startActivityWithAnimation(intent);

        // The host is finished only when it is the merchant web screen; any other host stays in
        // the back stack.
        if (mActivity instanceof MerchantWebActivity) {
            mActivity.finishActivityWithAnimaion();
        }

        // 延时发送切换事件
        Handler mHandler = new Handler();
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one. The 500 ms delay gives MainActivity time to start before the events go
        // out.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tabId == 1) {
                    int cid = 0;
                    Map<String, String> paramMap = CommonUtils.getURLRequestParam(url);
                    if (paramMap.containsKey("cid")) {
                        // A missing cid leaves 0. A cid that is not an integer makes parseInt
                        // throw inside the delayed runnable.
                        cid = Integer.parseInt(paramMap.get("cid"));
                    }
                    EventBus.getDefault().post(new CategorySelectedEvent(cid, ""));
                } else if (tabId == 3) {
                    EventBus.getDefault().post(new UpdateCartEvent());
                }
                // Always posted last, after any category or cart event, for every tab id.
                EventBus.getDefault().post(new TabSelectedEvent(tabId));
            }
        }, 500);
    }

    /**
     * 商品列表
     *
     * @param url
     */
    public void startProductList(String url) {
        // Each parameter is optional and is added only if present. For example, ?cid=12&sm=tea
        // gives extras cid=12 and search="tea". cid and crid must parse as integers, or parseInt
        // throws before the screen starts.
        Map<String, String> param = CommonUtils.getURLRequestParam(url);
        Intent intent = new Intent(mActivity, ProductListActivity.class);

        if (param != null && param.containsKey("cid")) {
            int cid = Integer.parseInt(param.get("cid"));
            intent.putExtra("cid", cid);
        }
        if (param != null && param.containsKey("crid")) {
            int crid = Integer.parseInt(param.get("crid"));
            intent.putExtra("crid", crid);
        }
        // When both search and sm are present, search wins; either way the value goes into the
        // single "search" extra.
        if (param != null && (param.containsKey("search") || param.containsKey("sm"))) {
            String search = "";
            if (param.containsKey("search")) {
                search = param.get("search");
            } else if (param.containsKey("sm")) {
                search = param.get("sm");
            }
            intent.putExtra("search", search);
        }
        mActivity.startActivityWithAnimation(intent);
    }

    /**
     * 限时限量
     */
    public void startPanicBuyList() {
        mActivity.startActivityWithAnimation(new Intent(mActivity, PanicBuyListActivity.class));
    }

    /**
     * 零售团
     */
    public void startGroupList() {
        mActivity.startActivityWithAnimation(new Intent(mActivity, GroupListActivity.class));
    }

    /**
     * 预售
     */
    public void startPreSaleList() {
        mActivity.startActivityWithAnimation(new Intent(mActivity, PreSaleListActivity.class));
    }

    /**
     * 直供订单列表
     */
    public void startSaleOrderList() {
        mActivity.startActivityWithAnimation(new Intent(mActivity, SaleOrderListActivity.class));
    }

    /**
     * 直供退货列表
     */
    public void startOrderRetreatList() {
        mActivity.startActivityWithAnimation(new Intent(mActivity, OrderRetreatListActivity.class));
    }

    /**
     * 平台订单列表
     */
    public void startOrderList() {
        mActivity.startActivityWithAnimation(new Intent(mActivity, OrderListActivity.class));
    }

    /**
     * 平台退货单列表
     */
    public void startMyRetreatList() {
        mActivity.startActivityWithAnimation(new Intent(mActivity, RetreatListActivity.class));
    }

    /**
     * 欠款管理
     */
    public void startArrearsList() {
        mActivity.startActivityWithAnimation(new Intent(mActivity, ArrearsListActivity.class));
    }

    /**
     * 我的团订单列表
     *
     * @param url
     */
    public void startGroupOrderList(String url) {
        // Without a flag parameter the list opens with no "flag" extra; a non-numeric flag throws
        // before the screen starts.
        Map<String, String> param = CommonUtils.getURLRequestParam(url);
        Intent groupIntent = new Intent(mActivity, GroupOrderListActivity.class);
        if (param != null && param.containsKey("flag")) {
            int groupFlag = Integer.parseInt(param.get("flag"));
            groupIntent.putExtra("flag", groupFlag);
        }
        mActivity.startActivityWithAnimation(groupIntent);
    }

    /**
     * 商品详情
     *
     * @param url
     */
    public void startGoodsDetail(String url) {

        Map<String, String> param = CommonUtils.getURLRequestParam(url);
        // Without pid nothing is opened. The supplier id defaults to 0 when sid is absent.
        if (param != null && param.containsKey("pid")) {

            int productId = Integer.parseInt(param.get("pid"));

            int supplierId = 0;

            if (param.containsKey("sid")) {
                supplierId = Integer.parseInt(param.get("sid"));
            }
            startProductDetail(supplierId, productId);
        }

    }

    /**
     * 商品详情
     */
    public void startProductDetail(int sId, int pId) {
        // Only the two ids are set on the Product; DetailActivity gets nothing else about it.
        Product product = new Product();
        product.ProductId = pId;
        product.SupplierId = sId;
        startDetail(product);
    }

    /**
     * 商品详情
     *
     * @param product
     */
    public void startDetail(Product product) {
        Intent intent = new Intent(mActivity, DetailActivity.class);
        // putExtra accepts a Product, so Product is Serializable or Parcelable; it travels under
        // the key "product_data".
        intent.putExtra("product_data", product);
        mActivity.startActivityWithAnimation(intent);
    }


    /**
     * 乙方主页
     */
    public void startSupplierMain() {
        Intent mainIntent = new Intent(mActivity, SupplierMainActivity.class);
        // NEW_TASK with CLEAR_TASK clears the existing task before the supplier main screen
        // starts. Finishing the host as well leaves no way back to it.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mActivity.startActivityWithAnimation(mainIntent);
        mActivity.finishActivityWithAnimaion();
    }

    /**
     * 客户列表
     */
    public void startStoreList() {
        Intent mainIntent = new Intent(mActivity, StoreListActivity.class);
        // CLEAR_TOP brings back an existing StoreListActivity instance and removes the activities
        // above it, rather than stacking a new copy.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivityWithAnimation(mainIntent);
        mActivity.finishActivityWithAnimaion();
    }

    /**
     * 乙方订单列表
     */
    public void startSupplierOrderList() {
        // Unlike the other supplier screens, this one leaves the host activity open underneath.
        Intent mainIntent = new Intent(mActivity, SupplierOrderListActivity.class);
        mActivity.startActivityWithAnimation(mainIntent);
    }

    /**
     * 登录页
     */
    public void startLogin() {
        // The host is finished, so Back from login does not return to the page that needed it.
        mActivity.startActivityWithAnimation(new Intent(mActivity, LoginActivity.class));
        mActivity.finishActivityWithAnimaion();
    }
}
