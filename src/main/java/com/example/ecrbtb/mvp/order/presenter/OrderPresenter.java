/*
 * Connects the order confirmation page with two business objects. OrderBiz serves addresses,
 * freight, pay types, the invoice switch, stored invoices and goods deletion. GenOrderBiz parses
 * settlement JSON and submits the order. Each asynchronous result comes back through a listener
 * and is handed to IOrderView inside runOnMain, so view updates run on the Android main thread.
 * The network check, the loading dialog and disableCommit are called directly on the caller's
 * thread instead. handlerMultiItemEntityData turns the parsed supplier orders into the rows of the
 * order list.
 */
package com.example.ecrbtb.mvp.order.presenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.CommonInvoice;
import com.example.ecrbtb.mvp.order.bean.IncrementInvoice;
import com.example.ecrbtb.mvp.order.bean.OrderData;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.bean.SupplierInfo;
import com.example.ecrbtb.mvp.order.bean.SupplierOrder;
import com.example.ecrbtb.mvp.order.biz.IOrderResponse;
import com.example.ecrbtb.mvp.order.biz.OrderBiz;
import com.example.ecrbtb.mvp.order.view.IOrderView;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.supplier.genorder.biz.GenOrderBiz;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单：解析结算数据、地址、运费、支付方式、发票与提交订单。结算数据的解析与订单的组装提交
 * 与代客下单相同，用 GenOrderBiz。
 */
public class OrderPresenter implements BasePresenter {

    /**
     * The page this presenter drives; it also supplies the Context both biz singletons are
     * obtained with.
     */
    private IOrderView mIOrderView;
    private OrderBiz mOrderBiz;
    /**
     * Settlement parsing and order submission go through this object rather than OrderBiz.
     */
    private GenOrderBiz mGenOrderBiz;

    /**
     * Both biz objects are fetched with the view's Context, so the view must be able to return one
     * when the presenter is built.
     */
    public OrderPresenter(IOrderView orderView) {
        this.mIOrderView = orderView;
        this.mOrderBiz = OrderBiz.getInstance(orderView.getOrderContext());
        this.mGenOrderBiz = GenOrderBiz.getInstance(orderView.getOrderContext());
    }

    /**
     * Posts the runnable to RxAndroid's main-thread scheduler and returns at once; every listener
     * result passes through here before it reaches the view.
     */
    private void runOnMain(Runnable runnable) {
        AndroidSchedulers.mainThread().createWorker().schedule(runnable);
    }

    /**
     * 处理结算接口返回的数据
     */
    public void handlerOrderData(final String json) {
        // One parse produces several independent callbacks. Each is posted to the main thread on
        // its own, so the view gets supplier orders, integral, totals, pay types, commit data and
        // coupons as separate messages.
        mGenOrderBiz.handlerOrderData(json, new IOrderResponse() {
            @Override
            public void onError(String data) {

            }

            @Override
            public void getSupplierOrderData(final List<SupplierOrder> data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.getSupplierOrderData(data);
                    }
                });
            }

            @Override
            public void getDeductionIntegral(final int useIntegralCount, final int deductionIntegral, final double reduceMoney) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // The view's parameter names differ: useIntegralCount arrives as
                        // accountIntegral and reduceMoney as deductionTotal.
                        mIOrderView.getDeductionIntegral(useIntegralCount, deductionIntegral, reduceMoney);
                    }
                });
            }

            @Override
            public void getPriceAndIntegral(final int quantity, final double payables, final double reduceMoney,
                                            final int integral, final double freight) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // payables lands in the view's price parameter and reduceMoney in amount.
                        mIOrderView.getPriceAndIntegral(quantity, payables, reduceMoney, integral, freight);
                    }
                });
            }

            @Override
            public void getPayTypesData(final List<PayType> data) {
                // Without pay types in the settlement data they are fetched separately.
                if (data == null || data.isEmpty()) {
                    // This branch does not post to the main thread itself; initPayTypeList starts
                    // a request and posts its result when it arrives.
                    initPayTypeList();
                } else {
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            mIOrderView.initPayMode(data);
                        }
                    });
                }
            }

            @Override
            public void getCommitData(final String productIds, final String productInfo) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.getProductIdsAndInfo(productIds, productInfo);
                    }
                });
            }

            @Override
            public void getCouponsData(final List<Coupon> data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.getCouponsData(data);
                    }
                });
            }
        });
    }

    /**
     * 获取收货地址；isShow 为 true 时界面随后打开地址选择
     */
    public void getAddressListData(final boolean isShow) {
        // isShow is passed through untouched so the view can tell a plain refresh from a request
        // to open the address choice.
        mOrderBiz.getAddressListData(new MyResponseListener<List<Address>>() {
            @Override
            public void onResponse(final List<Address> data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.getAddressListData(data, isShow);
                    }
                });
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * 初始化默认收货地址
     */
    public void initDefaultAddress() {
        // Offline, the view shows its network error and no request is made; the same guard opens
        // every method here that calls showNetError.
        if (!MyApplication.getInstance().isNetWork()) {
            mIOrderView.showNetError();
            return;
        }
        mOrderBiz.getUserDefaultAddress(new MyResponseListener<Address>() {
            @Override
            public void onResponse(final Address address) {
                // A null result means no default address; the view is then not called at all and
                // keeps whatever it showed.
                if (address != null) {
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            mIOrderView.initAddress(address);
                        }
                    });
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * 提交新增收货地址
     */
    public void commitAddAddress(Address address) {
        if (!MyApplication.getInstance().isNetWork()) {
            mIOrderView.showNetError();
            return;
        }
        // The loading dialog is shown before the request and is not dismissed here; success and
        // error both reach the view afterwards.
        mIOrderView.showSweetDialog();
        mOrderBiz.commitAddAddressData(address, new MyResponseListener<String>() {
            @Override
            public void onResponse(final String data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.onSuccessAddAddress(data);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.showResponseError(error);
                    }
                });
            }
        });
    }

    /**
     * 获取商家运费：只有商家结算(SettleType 2)时按商家计算
     */
    public void getFreightData(final SupplierOrder supplierOrder, int addressId) {
        if (!MyApplication.getInstance().isNetWork()) {
            mIOrderView.showNetError();
            return;
        }
        // Only SettleType 2 sends the supplier's own id; any other type sends 0. Example:
        // SettleType 2 with SupplierId 15 asks for supplier 15, while SettleType 1 asks for 0.
        // Both results are still reported under SupplierId, so the view can match them to the
        // right supplier footer.
        mOrderBiz.requestFreightData(supplierOrder.SettleType == 2 ? supplierOrder.SupplierId : 0, addressId,
                supplierOrder.Weight, new MyResponseListener<Double>() {
                    @Override
                    public void onResponse(final Double freight) {
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                // A null freight is reported to the view as 0.
                                mIOrderView.getFreightData(supplierOrder.SupplierId, freight != null ? freight : 0);
                            }
                        });
                    }

                    @Override
                    public void onError(String error) {

                    }
                });
    }

    /**
     * 支付方式
     */
    public void initPayTypeList() {
        // Reached directly or from settlement parsing; there is no network check here, and errors
        // go to showResponseError.
        mOrderBiz.getPayTypeList(new MyResponseListener<List<PayType>>() {
            @Override
            public void onResponse(final List<PayType> data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.initPayMode(data);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.showResponseError(error);
                    }
                });
            }
        });
    }

    /**
     * 是否开启增值税发票
     */
    public void initIsInvice() {
        mOrderBiz.getIsInvice(new MyResponseListener<String>() {
            @Override
            public void onResponse(final String data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // Only the exact string "1" turns the VAT invoice on; null, "0" or
                        // anything else gives false. Calling equals on the literal means a null
                        // response cannot throw.
                        mIOrderView.initIsInvice("1".equals(data));
                    }
                });
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * 提交订单；提交中按钮不可点击
     */
    public void commitOrderData(OrderData orderData) {
        if (!MyApplication.getInstance().isNetWork()) {
            mIOrderView.showNetError();
            return;
        }
        // The button is disabled first, before the loading dialog and the request, so it is
        // already off when the request starts.
        mIOrderView.disableCommit();
        mIOrderView.showSweetDialog();
        mGenOrderBiz.commitOrderData(orderData, new MyResponseListener<String>() {
            @Override
            public void onResponse(final String result) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.showCommitSuccess(result);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.showCommitError(error);
                    }
                });
            }
        });
    }

    public CommonInvoice findCommonInvoice() {
        // The four invoice methods run synchronously on the caller's thread and just pass through
        // to OrderBiz.
        return mOrderBiz.findCommonInvoice();
    }

    public void saveOrUpdateCommonInvoice(CommonInvoice commonInvoice) {
        mOrderBiz.saveOrUpdateCommonInvoice(commonInvoice);
    }

    public IncrementInvoice findIncrementInvoice() {
        return mOrderBiz.findIncrementInvoice();
    }

    public void saveOrUpdateIncrementInvoice(IncrementInvoice incrementInvoice) {
        mOrderBiz.saveOrUpdateIncrementInvoice(incrementInvoice);
    }

    /**
     * 删除已下单的商品
     */
    public void deleteOrderGoods(List<Goods> goodsList) {
        mOrderBiz.deleteGoods(goodsList);
    }

    /**
     * Also declared on IOrderView; here it only delegates to OrderBiz.
     */
    public String getPriceRules(double price, int integral) {
        return mOrderBiz.getPriceRules(price, integral);
    }

    /**
     * Each supplier gives a header (SupplierInfo), its goods, then its footer (the SupplierOrder
     * itself), as OrderAdapter binds them.
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(List<SupplierOrder> supplierOrders) {
        // Example: supplier A with two goods and supplier B with null Products give [infoA, g1,
        // g2, A, infoB, B].
        List<MultiItemEntity> items = new ArrayList<>();
        for (SupplierOrder supplierOrder : supplierOrders) {
            SupplierInfo supplierInfo = new SupplierInfo();
            supplierInfo.SupplierId = supplierOrder.SupplierId;
            // The header shows the supplier name only for SettleType 2 and 自营 for every other
            // type, while the goods below still get supplierOrder.Name.
            supplierInfo.SupplierName = supplierOrder.SettleType == 2 ? supplierOrder.Name : "自营";
            items.add(supplierInfo);
            if (supplierOrder.Products != null) {
                for (Product product : supplierOrder.Products) {
                    // A product without Goods_2 adds no rows but does not stop the remaining
                    // products.
                    if (product.Goods_2 == null) {
                        continue;
                    }
                    // Goods are changed in place, so the same objects inside supplierOrders keep
                    // these supplier fields and the GoodsNumber taken from Quantity.
                    for (Goods goods : product.Goods_2) {
                        goods.SupplierId = supplierOrder.SupplierId;
                        goods.SupplierName = supplierOrder.Name;
                        goods.GoodsNumber = goods.Quantity;
                        // A ProductId of 0 or an empty ProductName is filled from the parent
                        // product; values the goods already have are kept.
                        if (goods.ProductId == 0) {
                            goods.ProductId = product.ProductId;
                        }
                        if (StringUtils.isEmpty(goods.ProductName)) {
                            goods.ProductName = product.ProductName;
                        }
                        items.add(goods);
                    }
                }
            }
            // The SupplierOrder is the footer row and closes its supplier's group even when no
            // goods were added.
            items.add(supplierOrder);
        }
        return items;
    }
}
