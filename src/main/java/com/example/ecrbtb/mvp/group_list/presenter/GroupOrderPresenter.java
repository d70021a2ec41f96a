/*
 * Backs the group-buy order confirmation screen. It loads the default address, the address list,
 * the payment types and the invoice switch, works out freight, adds addresses and submits the
 * final order. Each network result is returned to IGroupOrderView on the Android main thread.
 * Address, payment, freight and invoice calls go through OrderBiz, while order submission uses
 * GroupListBiz. Saved invoice details are read and written through OrderBiz without a connectivity
 * check. The presenter also flattens a settled GroupOrder into the supplier header and goods rows
 * that the screen's multi-type list shows.
 */
package com.example.ecrbtb.mvp.group_list.presenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrderData;
import com.example.ecrbtb.mvp.group_list.biz.GroupListBiz;
import com.example.ecrbtb.mvp.group_list.view.IGroupOrderView;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.CommonInvoice;
import com.example.ecrbtb.mvp.order.bean.IncrementInvoice;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.bean.SupplierInfo;
import com.example.ecrbtb.mvp.order.biz.OrderBiz;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class GroupOrderPresenter implements BasePresenter {

    private IGroupOrderView mGroupOrderView;
    private GroupListBiz mGroupListBiz;
    private OrderBiz mOrderBiz;

    public GroupOrderPresenter(IGroupOrderView GroupOrderView) {
        this.mGroupOrderView = GroupOrderView;
        this.mGroupListBiz = GroupListBiz.getInstance(mGroupOrderView.getGroupOrderContext());
        // Both biz objects are obtained from the same view context.
        this.mOrderBiz = OrderBiz.getInstance(mGroupOrderView.getGroupOrderContext());
    }

    /**
     * 请求默认收货地址
     */
    public void initDefaultAddress() {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderBiz.getUserDefaultAddress(new MyResponseListener<Address>() {
                @Override
                public void onResponse(final Address address) {
                    // A null address is ignored, and the view's address is left unchanged.
                    if (address != null) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mGroupOrderView.initAddress(address);
                            }
                        });
                    }
                }

                @Override
                public void onError(String error) {

                }
            });
        } else {
            mGroupOrderView.showNetError();
        }
    }

    /**
     * 请求地址列表数据
     */
    public void getAddressListData(final boolean isShow) {
        // Unlike the other requests here, this one runs without a connectivity check. isShow is
        // only passed through to the view.
        mOrderBiz.getAddressListData(new MyResponseListener<List<Address>>() {
            @Override
            public void onResponse(final List<Address> datas) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mGroupOrderView.getAddressListData(datas, isShow);
                    }
                });
            }

            @Override
            public void onError(String error) {

            }
        });
    }


    /**
     * 初始化支付方式
     */
    public void initPayTypeList() {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderBiz.getPayTypeList(new MyResponseListener<List<PayType>>() {
                @Override
                public void onResponse(final List<PayType> datas) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderView.initPayMode(datas);
                        }
                    });
                }

                @Override
                public void onError(String error) {

                }
            });
        } else {
            mGroupOrderView.showNetError();
        }
    }

    /**
     * 初始化发票数据
     */
    public void initIsInvice() {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderBiz.getIsInvice(new MyResponseListener<String>() {
                @Override
                public void onResponse(final String json) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Any reply other than exactly "1" is passed to the view as false.
                            mGroupOrderView.initIsInvice(json.equals("1"));
                        }
                    });
                }

                @Override
                public void onError(String error) {

                }
            });
        } else {
            mGroupOrderView.showNetError();
        }
    }

    /**
     * 提交新增收货地址数据
     *
     * @param address
     */
    public void commitAddAddress(Address address) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderBiz.commitAddAddressData(address, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String json) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderView.onSuccessAddAddress(json);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderView.showResponseError(error);
                        }
                    });
                }
            });
        } else {
            mGroupOrderView.showNetError();
        }
    }


    /**
     * 获取运费
     *
     * @param cartOrder
     * @param addressId
     */
    public void getFreightData(final GroupOrder cartOrder, int addressId) {
        if (MyApplication.getInstance().isNetWork()) {
            // The supplier id is sent only when SettleType is 2; any other type sends 0, matching
            // the self-run header built in handlerMultiItemEntityData. The freight is still
            // reported under the order's own SupplierId.
            mOrderBiz.requestFreightData(cartOrder.SettleType == 2 ? cartOrder.SupplierId : 0, addressId, cartOrder.TotalWeight, new MyResponseListener<Double>() {
                @Override
                public void onResponse(final Double freight) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderView.getFreightData(cartOrder.SupplierId, freight);
                        }
                    });
                }

                @Override
                public void onError(String error) {

                }
            });
        } else {
            mGroupOrderView.showNetError();
        }
    }


    /**
     * 提交订单
     */
    public void commitGroupOrder(GroupOrderData groupOrderData) {
        if (MyApplication.getInstance().isNetWork()) {
            // The commit is disabled and a dialog is shown before the request goes out. The server
            // result goes to showCommitSuccess and the error text to showCommitError.
            mGroupOrderView.disableCommit();
            mGroupOrderView.showSweetDialog();
            mGroupListBiz.commitGroupOrderData(groupOrderData, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderView.showCommitSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderView.showCommitError(error);
                        }
                    });
                }
            });
        } else {
            mGroupOrderView.showNetError();
        }
    }


    /**
     * 查询普通发票信息
     *
     * @return
     */
    public CommonInvoice findCommonInvoice() {
        // This lookup and the three methods below are synchronous pass-throughs to OrderBiz and
        // perform no network check.
        return mOrderBiz.findCommonInvoice();
    }

    /**
     * 保存或更新普通发票信息
     *
     * @param commonInvoice
     */
    public void saveOrUpdateCommonInvoice(CommonInvoice commonInvoice) {
        mOrderBiz.saveOrUpdateCommonInvoice(commonInvoice);
    }

    /**
     * 查询增值发票信息
     *
     * @return
     */
    public IncrementInvoice findIncrementInvoice() {
        return mOrderBiz.findIncrementInvoice();
    }

    /**
     * 保存或更新增值发票信息
     *
     * @param incrementInvoice
     */
    public void saveOrUpdateIncrementInvoice(IncrementInvoice incrementInvoice) {
        mOrderBiz.saveOrUpdateIncrementInvoice(incrementInvoice);
    }


    /**
     * 填充Item条目数据
     *
     * @param settleList
     * @return
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(GroupOrder settleList) {
        // The output holds one SupplierInfo header followed by every goods row. A null order or
        // null goods list gives an empty list.
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();
        if (settleList != null && settleList.Goods != null) {
            SupplierInfo supplierInfo = new SupplierInfo();
            supplierInfo.SupplierId = settleList.SupplierId;
            // For SettleType 2 the header shows the supplier's own name; any other type shows the
            // fixed self-run label.
            supplierInfo.SupplierName = settleList.SettleType == 2 ? settleList.SupplierName : "自营";
            multiItemEntityList.add(supplierInfo);
            multiItemEntityList.addAll(settleList.Goods);
        }
        return multiItemEntityList;
    }


}
