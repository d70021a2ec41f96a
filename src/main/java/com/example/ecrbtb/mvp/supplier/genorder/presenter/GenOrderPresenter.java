/*
 * Coordinates the order-generation screen by forwarding requests from the IOrderView to
 * GenOrderBiz and OrderBiz, then passing their results back to the view. Almost every result is
 * posted to the view through a worker on the Android main thread. The network-backed calls, except
 * the address list, first check MyApplication.isNetWork and stop with showNetError when offline.
 * Invoice lookups and saves, goods deletion and price-rule text go straight to OrderBiz and return
 * at once. handlerMultiItemEntityData flattens supplier orders into one list for a multi-item
 * adapter.
 */
package com.example.ecrbtb.mvp.supplier.genorder.presenter;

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
import com.example.ecrbtb.mvp.order.bean.SupplierOrder;
import com.example.ecrbtb.mvp.order.biz.IOrderResponse;
import com.example.ecrbtb.mvp.order.biz.OrderBiz;
import com.example.ecrbtb.mvp.order.view.IOrderView;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.supplier.genorder.biz.GenOrderBiz;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：生成订单
 */

public class GenOrderPresenter implements BasePresenter {

    /**
     * GenOrderBiz is used for parsing the order JSON and committing the order, and OrderBiz for
     * addresses, freight, pay types, invoices, goods deletion and price rules.
     */
    private GenOrderBiz mGenOrderBiz;
    private OrderBiz mOrderBiz;
    private IOrderView mIOrderView;

    public GenOrderPresenter(IOrderView mIOrderView){
        this.mIOrderView = mIOrderView;
        // Both biz objects come from getInstance with the view's context, so the view must already
        // be able to supply getOrderContext when this presenter is constructed.
        this.mGenOrderBiz = GenOrderBiz.getInstance(mIOrderView.getOrderContext());
        this.mOrderBiz = OrderBiz.getInstance(this.mIOrderView.getOrderContext());
    }

    /**
     * 处理后台给的数据
     * @param json
     */
    public void handlerOrderData(final String json){
        // Parsing itself is started from a main-thread worker, and each callback below posts its
        // result again through a new main-thread worker, so view methods run on the main thread
        // whichever thread the callback arrives on.
        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
            @Override
            public void run() {
                mGenOrderBiz.handlerOrderData(json, new IOrderResponse() {
                    @Override
                    public void getSupplierOrderData(final List<SupplierOrder> supplierOrders) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mIOrderView.getSupplierOrderData(supplierOrders);
                            }
                        });
                    }

                    @Override
                    public void getPayTypesData(final List<PayType> payTypeList) {
                        // When the JSON carries no pay types (null or empty), the list is fetched
                        // from the server instead; initPayTypeList does its own network check and
                        // ends in the same initPayMode call on the view.
                        if(payTypeList == null || payTypeList.isEmpty()){
                            initPayTypeList();
                        }else {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mIOrderView.initPayMode(payTypeList);
                                }
                            });
                        }
                    }

                    @Override
                    public void getCouponsData(final List<Coupon> couponList) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mIOrderView.getCouponsData(couponList);
                            }
                        });
                    }

                    // Parse errors are ignored here, so the view is told nothing and shows no
                    // error for them.
                    @Override
                    public void onError(String error) {

                    }

                    // All five totals reach the view unchanged; no amounts are computed in this
                    // presenter.
                    @Override
                    public void getPriceAndIntegral(final int totalCount, final double totalPrice,
                                                    final double totalOldPrice, final int totalIntegral,
                                                    final double totalFreeMoney) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mIOrderView.getPriceAndIntegral(totalCount,totalPrice,totalOldPrice,totalIntegral,totalFreeMoney);
                            }
                        });
                    }

                    // The product ids and product info built while parsing are handed to the view
                    // as they are.
                    @Override
                    public void getCommitData(final String productIds, final String productInfo) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mIOrderView.getProductIdsAndInfo(productIds,productInfo);

                            }
                        });
                    }

                    // The total points, the points deducted and the money they deduct are passed
                    // through as one group.
                    @Override
                    public void getDeductionIntegral(final int totalIntegral, final int deductionIntegral,
                                                     final double deductionMoney) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mIOrderView.getDeductionIntegral(totalIntegral,deductionIntegral,deductionMoney);

                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 获取收货地址
     */
    public void getAddressListData(final boolean isShow){
        // Unlike the other server calls, this one makes no network check. isShow is not used here
        // and is only passed back with the list, and errors are dropped.
        this.mOrderBiz.getAddressListData(new MyResponseListener<List<Address>>() {
            @Override
            public void onResponse(final List<Address> datas) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.getAddressListData(datas,isShow);
                    }
                });
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * 提交添加收货地址
     * @param address
     */
    public void commitAddAddress(final Address address){
        // When offline, showNetError runs directly on the calling thread and no request is made.
        if(!MyApplication.getInstance().isNetWork()){
            this.mIOrderView.showNetError();
            return;
        }
        this.mOrderBiz.commitAddAddressData(address, new MyResponseListener<String>() {
            @Override
            public void onResponse(final String json) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // The raw response string goes to the view, and any parsing of it happens
                        // there.
                        mIOrderView.onSuccessAddAddress(json);
                    }
                });

            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.showResponseError(error);
                    }
                });
            }
        });
    }

    /**
     * 获取运费
     */
    public void getFreightData(final SupplierOrder supplierOrder , int addressId){
        if(!MyApplication.getInstance().isNetWork()){
            this.mIOrderView.showNetError();
            return;
        }
        // The supplier id is sent only for orders with SettleType 2; any other settle type sends
        // 0. For example, SettleType 2 with SupplierId 15 sends 15, and SettleType 1 with
        // SupplierId 15 sends 0. The order's Weight is also part of the request.
        this.mOrderBiz.requestFreightData((supplierOrder.SettleType == 2)?supplierOrder.SupplierId:0,
                addressId,supplierOrder.Weight,
                new MyResponseListener<Double>() {
                    @Override
                    public void onResponse(final Double freight) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                // The real SupplierId is always returned with the freight, even
                                // when 0 was sent, so the view can tell which supplier's order the
                                // amount belongs to.
                                mIOrderView.getFreightData(supplierOrder.SupplierId,freight);
                            }
                        });
                    }

                    @Override
                    public void onError(String error) {

                    }
                });
    }

    /**
     * 提交订单
     */
    public void commitOrderData(OrderData orderData){
        // Same offline rule as the other calls, written as if/else rather than an early return.
        if(!MyApplication.getInstance().isNetWork()){
            this.mIOrderView.showNetError();
        } else{
            // Commit is disabled and the dialog is shown before the request starts, so the order
            // cannot be submitted twice while it is in flight. This presenter never re-enables
            // commit: each outcome only calls showCommitSuccess or showCommitError.
            this.mIOrderView.disableCommit();
            this.mIOrderView.showSweetDialog();
            this.mGenOrderBiz.commitOrderData(orderData, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mIOrderView.showCommitSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mIOrderView.showCommitError(error);
                        }
                    });
                }
            });
        }
    }

    /**
     * 初始化默认收货地址
     */
    public void initDefaultAddress(){
        if(!MyApplication.getInstance().isNetWork()){
            this.mIOrderView.showNetError();
            return;
        }
        this.mOrderBiz.getUserDefaultAddress(new MyResponseListener<Address>() {
            @Override
            public void onResponse(final Address address) {
                // A null default address is skipped, so the view keeps whatever address it had,
                // and errors are likewise ignored.
                if(address != null){
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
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
     * 初始化支付类型
     */
    public void initPayTypeList(){
        if(!MyApplication.getInstance().isNetWork()){
            this.mIOrderView.showNetError();
            return;
        }
        this.mOrderBiz.getPayTypeList(new MyResponseListener<List<PayType>>() {
            @Override
            public void onResponse(final List<PayType> datas) {
                // Whatever the server returns is passed to initPayMode. This is the fallback that
                // handlerOrderData uses when the order JSON has no pay types.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.initPayMode(datas);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike handlerOrderData's parse errors, a failed pay-type request is
                        // shown to the user.
                        mIOrderView.showResponseError(error);
                    }
                });
            }
        });
    }

    /**
     * 判断是否开启了增票功能
     */
    public void initIsInvice(){
        if(!MyApplication.getInstance().isNetWork()){
            this.mIOrderView.showNetError();
            return;
        }
        this.mOrderBiz.getIsInvice(new MyResponseListener<String>() {
            @Override
            public void onResponse(final String json) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // The feature counts as enabled only when the response is exactly "1". Any
                        // other value, including "0" or an empty string, gives false.
                        mIOrderView.initIsInvice(json.equals("1"));
                    }
                });
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * 查询本地保存的用户普通发票信息
     */
    public CommonInvoice findCommonInvoice(){
        // Read from local storage on the calling thread, with no network check.
        return this.mOrderBiz.findCommonInvoice();
    }

    /**
     * 保存本地用户普通发票信息
     * @param commonInvoice
     */
    public void saveOrUpdateCommonInvoice(CommonInvoice commonInvoice){
        // Stores the invoice locally through OrderBiz and returns right away.
        this.mOrderBiz.saveOrUpdateCommonInvoice(commonInvoice);
    }

    /**
     * 查询本地保存的用户增票信息
     */
    public IncrementInvoice findIncrementInvoice(){
        // Read from local storage on the calling thread, like findCommonInvoice.
        return this.mOrderBiz.findIncrementInvoice();
    }

    /**
     * 保存本地用户增票信息
     * @param incrementInvoice
     */
    public void saveOrUpdateIncrementInvoice(IncrementInvoice incrementInvoice){
        this.mOrderBiz.saveOrUpdateIncrementInvoice(incrementInvoice);
    }

    /**
     * 删除提交的订单商品
     * @param goodsList
     */
    public void deleteOrderGoods(List<Goods> goodsList){
        // Passes the goods list straight to OrderBiz.deleteGoods on the calling thread.
        this.mOrderBiz.deleteGoods(goodsList);
    }

    /**
     * 获取价格与积分的规则说明
     * @param totalFreeMoney
     * @param deductionIntegral
     * @return
     */
    public String getPriceRules(double totalFreeMoney,int deductionIntegral){
        // The rules text is built by OrderBiz from the free money and the deducted points, not
        // here.
        return this.mOrderBiz.getPriceRules(totalFreeMoney,deductionIntegral);
    }

    /**
     * 组装多条目数据
     * @param supplierOrderList
     * @return
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(List<SupplierOrder> supplierOrderList){
        // Each supplier's goods come first and the supplier entry itself follows. For example,
        // supplier A with products P1 (goods g1, g2) and P2 (g3) and supplier B with no products
        // give [g1, g2, g3, A, B].
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();
        for(SupplierOrder supplierOrder :supplierOrderList){
            List<Goods> goodsList = new ArrayList<>();
            // A supplier with null or empty Products adds no goods, but its own entry is still
            // added below.
            if(supplierOrder.Products != null && !supplierOrder.Products.isEmpty()){
                for(Product totalProduct : supplierOrder.Products ){
                    List<Goods> productGoods = totalProduct.Goods_2;
                    // Products with a null or empty Goods_2 add nothing.
                    if(productGoods != null && !productGoods.isEmpty()){
                        for(Goods goods : productGoods){
                            // Each Goods object is changed in place, so the caller's SupplierOrder
                            // data also carries the stamped supplier id and name. GoodsNumber is
                            // set from Quantity.
                            goods.SupplierId = supplierOrder.SupplierId;
                            goods.SupplierName = supplierOrder.Name;
                            goods.GoodsNumber = goods.Quantity;
                            goodsList.add(goods);
                        }
                    }
                }
                //先添加子数据
                multiItemEntityList.addAll(goodsList);
            }
            //添加父数据
            multiItemEntityList.add(supplierOrder);
        }
        // Size is the number of supplier orders plus all of their goods. An empty input list gives
        // an empty result.
        return multiItemEntityList;
    }

}
