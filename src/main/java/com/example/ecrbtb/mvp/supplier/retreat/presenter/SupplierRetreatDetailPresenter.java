/*
 * Drives the supplier-side after-sale detail screen. Most methods first check connectivity and
 * call showNetError with no request when offline; otherwise they show a loading page or dialog,
 * call SupplierRetreatBiz, and post each result or error back to ISupplierRetreatDetailView
 * through a main-thread worker, so the view is updated on the Android main thread whatever thread
 * the Biz callback uses. Accept, reject, refund, receive and ship all report success through
 * confirmRetreatSuccess, so the view tells them apart only by the result string. Two flows chain
 * requests: receiving runs a stock-in request after the receipt succeeds, and shipping first
 * fetches depot stock to choose a depot id. getRefundAmount and getRetreatItemPrice are
 * synchronous price formatting with no network check.
 */
package com.example.ecrbtb.mvp.supplier.retreat.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatStock;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDepot;
import com.example.ecrbtb.mvp.supplier.retreat.biz.SupplierRetreatBiz;
import com.example.ecrbtb.mvp.supplier.retreat.view.ISupplierRetreatDetailView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class SupplierRetreatDetailPresenter implements BasePresenter {

    private ISupplierRetreatDetailView mOrderRetreatDetailView;
    /**
     * Shared Biz instance, obtained with the view's context at construction, so the view must be
     * able to supply that context before this presenter is built.
     */
    private SupplierRetreatBiz mOrderRetreatBiz;

    public SupplierRetreatDetailPresenter(ISupplierRetreatDetailView detailView) {
        this.mOrderRetreatDetailView = detailView;
        mOrderRetreatBiz = SupplierRetreatBiz.getInstance(detailView.getRetreatDetailContext());
    }

    /**
     * 获取退货单详情数据
     */
    public void requestRetreatDetailData(Retreat retreat) {
        if (MyApplication.getInstance().isNetWork()) {
            // Uses the full loading page rather than a dialog, and showNormalPage restores it on
            // both success and error.
            mOrderRetreatDetailView.showLoadingPage();

            // The detail is looked up by OddNumber, not by Id as the action methods do.
            mOrderRetreatBiz.requestDetailData(retreat.OddNumber, new MyResponseListener<Retreat>() {
                @Override
                public void onResponse(final Retreat data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // A null response is treated as no data: a message is shown and the
                            // view receives no detail.
                            if (data != null) {
                                mOrderRetreatDetailView.retreatDetailSuccess(data);
                            } else {
                                mOrderRetreatDetailView.showMessage("暂无数据");
                            }
                            mOrderRetreatDetailView.showNormalPage();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.showMessage(error);
                            mOrderRetreatDetailView.showNormalPage();
                        }
                    });
                }
            });
        } else {
            mOrderRetreatDetailView.showNetError();
        }
    }

    /**
     * 获取地址列表信息
     */
    public void getAddressListData() {
        if (!MyApplication.getInstance().isNetWork()) {
            mOrderRetreatDetailView.showNetError();
        } else {
            // No loading indicator is shown for this request, and the list is handed to the view
            // unchecked, null included.
            mOrderRetreatBiz.getAddressListData(new MyResponseListener<List<Address>>() {
                @Override
                public void onResponse(final List<Address> datas) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.getAddressListData(datas);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        }
    }

    /**
     * 添加地址信息
     */
    public void addAddress(Address address) {
        if (MyApplication.getInstance().isNetWork()) {
            // The dialog shown here is dismissed inside both callbacks, on the main thread, before
            // the result or error is delivered.
            mOrderRetreatDetailView.showLoadingDialog();

            mOrderRetreatBiz.commitAddAddressData(address, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.addAddressSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mOrderRetreatDetailView.showNetError();
        }
    }

    /**
     * 确认受理售后单
     */
    public void commitAcceptRetreat(Retreat retreat, String address) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderRetreatDetailView.showLoadingDialog();

            // The address argument is sent as a plain string alongside the record's Id.
            mOrderRetreatBiz.confirmAcceptRetreat(retreat.Id, address, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.confirmRetreatSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mOrderRetreatDetailView.showNetError();
        }
    }

    /**
     * 确认驳回售后单
     */
    public void commitRejectRetreat(Retreat retreat, String refundRemark) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderRetreatDetailView.showLoadingDialog();

            // The remark goes to the reject request; success uses the same confirmRetreatSuccess
            // path as accepting.
            mOrderRetreatBiz.confirmRejectRetreat(retreat.Id, refundRemark, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.confirmRetreatSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mOrderRetreatDetailView.showNetError();
        }
    }

    /**
     * 确认收货
     */
    public void commitRetreatReceived(final Retreat retreat) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderRetreatDetailView.showLoadingDialog();

            // The loading dialog stays up across both chained requests and is dismissed only when
            // the second one ends.
            mOrderRetreatBiz.confirmRetreatReceived(retreat, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    // The stock-in request is issued from inside the receipt callback, only after
                    // the receipt succeeds; it is not posted to the main thread first.
                    mOrderRetreatBiz.confirmRetreatIncentoryIn(retreat, new MyResponseListener<String>() {
                        @Override
                        public void onResponse(String response) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mOrderRetreatDetailView.dismissLoadingDialog();
                                    mOrderRetreatDetailView.dismissReceiveDialog();
                                    // Passes the receipt response, not the stock-in response,
                                    // which is ignored.
                                    mOrderRetreatDetailView.confirmRetreatSuccess(result);
                                }
                            });
                        }

                        @Override
                        public void onError(final String error) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mOrderRetreatDetailView.dismissLoadingDialog();
                                    mOrderRetreatDetailView.dismissReceiveDialog();
                                    // The receipt went through, so the record is still reloaded;
                                    // the stock-in error is what the user is shown.
                                    mOrderRetreatDetailView.confirmRetreatSuccess(error);
                                }
                            });
                        }
                    });
                }

                // A failed receipt confirmation shows an error; the receive dialog then stays
                // open.
                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mOrderRetreatDetailView.showNetError();
        }
    }

    /**
     * 商家确认退货或退款
     */
    public void commitRetreatRefund(Retreat retreat, String refundRemark) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderRetreatDetailView.showLoadingDialog();

            // Same Id-plus-remark pattern as rejection, but calls the refund confirmation
            // endpoint.
            mOrderRetreatBiz.confirmRetreatRefund(retreat.Id, refundRemark, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.confirmRetreatSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mOrderRetreatDetailView.showNetError();
        }
    }


    /**
     * 获取物流信息
     */
    public void getLogisticListData() {
        if (MyApplication.getInstance().isNetWork()) {
            // Unlike the address list, the logistics request shows and later dismisses the loading
            // dialog.
            mOrderRetreatDetailView.showLoadingDialog();

            mOrderRetreatBiz.getLogisticsData(new MyResponseListener<List<Logistic>>() {
                @Override
                public void onResponse(final List<Logistic> datas) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.getLogisticListData(datas);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mOrderRetreatDetailView.showNetError();
        }
    }


    /**
     * 商家确认发货
     */
    public void commitRetreatSend(final OrderDepot orderDepot, final Retreat retreat, final Logistic logistic, final String logisticNumber, final String sendRemark) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderRetreatDetailView.showLoadingDialog();

            // Depot stock is queried with the order's depot Id, or 0 when no depot was passed in.
            mOrderRetreatBiz.getDepotStockData(retreat.Id, orderDepot != null ? orderDepot.Id : 0, new MyResponseListener<List<RetreatStock>>() {
                @Override
                public void onResponse(List<RetreatStock> datas) {
                    // Picks the depot to ship from: the first stock entry's DepotId wins, a null
                    // first entry gives 0, and null or empty stock falls back to the order depot.
                    // Example: order depot 5 with stock [DepotId 9] gives 9; with empty stock
                    // gives 5; with no order depot and empty stock gives 0.
                    int depotId = orderDepot != null ? orderDepot.Id : 0;
                    if (datas != null && !datas.isEmpty()) {
                        RetreatStock retreatStock = datas.get(0);
                        depotId = retreatStock != null ? retreatStock.DepotId : 0;
                    }
                    // Shipping is confirmed only after depot stock returns, using the depot chosen
                    // above.
                    mOrderRetreatBiz.confirmRetreatSendData(retreat, depotId, logistic, logisticNumber, sendRemark, new MyResponseListener<String>() {
                        @Override
                        public void onResponse(final String result) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mOrderRetreatDetailView.dismissLoadingDialog();
                                    // The deliver dialog closes only on success; on error the
                                    // message is shown and the dialog stays open for another
                                    // attempt.
                                    mOrderRetreatDetailView.dismissDeliverDialog();
                                    mOrderRetreatDetailView.confirmRetreatSuccess(result);
                                }
                            });
                        }

                        @Override
                        public void onError(final String error) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mOrderRetreatDetailView.dismissLoadingDialog();
                                    mOrderRetreatDetailView.showMessage(error);
                                }
                            });
                        }
                    });
                }

                // If the stock lookup fails, no shipping request is sent at all.
                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mOrderRetreatDetailView.showNetError();
        }
    }



    /**
     * 获取退款金额
     */
    public String getRefundAmount(Retreat retreat) {
        // Formatting of the refund text from Amount and Integral is left entirely to the Biz price
        // rules.
        return mOrderRetreatBiz.getPriceRules(retreat.Amount, retreat.Integral);
    }

    /**
     * 获取商品价格规则数据
     */
    public String getRetreatItemPrice(RetreatItem item) {
        // The unit price passed on is Price minus QuotaDiscount plus QuotaAdjust; for example 100
        // − 10 + 2 gives 92, shown together with the item's sales and deduction integral.
        return mOrderRetreatBiz.getOrderPriceRules(item.Price - item.QuotaDiscount + item.QuotaAdjust, item.SalesIntegral, item.DeductionIntegral, true);
    }

}
