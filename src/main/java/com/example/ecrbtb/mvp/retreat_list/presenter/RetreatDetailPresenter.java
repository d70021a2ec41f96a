/*
 * Drives the return-request detail screen by fetching data and sending return actions, then
 * passing each result back to IRetreatDetailView. Every network method first checks
 * MyApplication.isNetWork, then calls RetreatListBiz or OrderBiz with a MyResponseListener, and
 * re-posts both callbacks onto the Android main thread before touching the view. The detail fetch
 * uses the full-page loading state. Logistics and the four confirm or cancel actions use a loading
 * dialog, and the two address lookups show no indicator. The two price helpers make no network
 * call and return formatted strings straight from RetreatListBiz price rules.
 */
package com.example.ecrbtb.mvp.retreat_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.biz.OrderBiz;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.retreat_list.biz.RetreatListBiz;
import com.example.ecrbtb.mvp.retreat_list.view.IRetreatDetailView;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class RetreatDetailPresenter implements BasePresenter {
    /**
     * Receives every result, message and loading-state change, and also supplies the context used
     * to build the biz objects.
     */
    private IRetreatDetailView mRetreatDetailView;
    private RetreatListBiz mRetreatListBiz;
    private OrderBiz mOrderBiz;

    /**
     * Calls getRetreatDetailContext on the view right away, so the view must already be able to
     * return a context when it builds the presenter.
     */
    public RetreatDetailPresenter(IRetreatDetailView mRetreatDetailView) {
        this.mRetreatDetailView = mRetreatDetailView;
        mRetreatListBiz = RetreatListBiz.getInstance(mRetreatDetailView.getRetreatDetailContext());
        mOrderBiz = OrderBiz.getInstance(mRetreatDetailView.getRetreatDetailContext());
    }

    /**
     * 请求详情数据
     */
    public void requestRetreatDetailData(final Retreat entity){
        // When offline, no request is sent and only showNetError is called, so no loading page is
        // left to dismiss.
        if (MyApplication.getInstance().isNetWork()){
            // Both callbacks end with showNormalPage, which takes the screen out of this loading
            // state whatever the outcome.
            mRetreatDetailView.showLoadingPage();
            // Only OddNumber is read from the passed Retreat, and the full detail arrives in the
            // response.
            mRetreatListBiz.requestDetailData(entity.OddNumber, new MyResponseListener<Retreat>() {
                @Override
                public void onResponse(final Retreat data) {
                    // The view is reached only through a main-thread worker, whatever thread the
                    // listener is called on, so UI calls stay on the Android main thread; every
                    // callback below follows the same pattern.
                    Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
                    worker.schedule(new Runnable() {
                        @Override
                        public void run() {
                            // A null response counts as no data rather than an error: the view
                            // shows a message, and the page still returns to normal below.
                            if (data != null){
                                mRetreatDetailView.retreatDetailSuccess(data);
                            }else {
                                mRetreatDetailView.showMessage("暂无数据");
                            }
                            mRetreatDetailView.showNormalPage();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
                    worker.schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.showMessage(error);
                            mRetreatDetailView.showNormalPage();
                        }
                    });
                }
            });
        }else {
            mRetreatDetailView.showNetError();
        }
    }

    /**
     * 获取物流公司列表
     */
    public void getLogisticListData(){
        if (MyApplication.getInstance().isNetWork()){
            // A dialog is used here instead of the loading page, so the detail content stays
            // visible, and both callbacks dismiss it first.
            mRetreatDetailView.showLoadingDialog();
            mRetreatListBiz.getLogisticsData(new MyResponseListener<List<Logistic>>() {
                @Override
                public void onResponse(final List<Logistic> datas) {
                    Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
                    worker.schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.dismissLoadingDialog();
                            // The list goes to the view as received, so the view has to cope with
                            // an empty or null list.
                            mRetreatDetailView.getLogisticListData(datas);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
                    worker.schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.dismissLoadingDialog();
                            mRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        }else {
            mRetreatDetailView.showNetError();
        }
    }

    /**
     * 获取用户默认收货地址
     */
    public void getDefaultAddress(){
        if (MyApplication.getInstance().isNetWork()){
            // No loading indicator is shown for this lookup, so the callbacks have nothing to
            // dismiss.
            mOrderBiz.getUserDefaultAddress(new MyResponseListener<Address>() {
                @Override
                public void onResponse(final Address address) {
                    Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
                    worker.schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.getDefaultAddress(address);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
                    worker.schedule(new Runnable() {
                        @Override
                        public void run() {
                            // A failure reaches the view as a null address with no message, so
                            // getDefaultAddress on the view must treat null as "no default
                            // available".
                            mRetreatDetailView.getDefaultAddress(null);
                        }
                    });
                }
            });
        }else {
            mRetreatDetailView.showNetError();
        }
    }

    /**
     * 获取地址列表数据
     */
    public void getAddressListData(){
        if (MyApplication.getInstance().isNetWork()){
            // Like the default-address lookup, this runs silently and reports failure as null
            // instead of a message.
            mOrderBiz.getAddressListData(new MyResponseListener<List<Address>>() {
                @Override
                public void onResponse(final List<Address> datas) {
                    Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
                    worker.schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.getAddressListData(datas);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
                    worker.schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The view's getAddressListData therefore has to accept null as well
                            // as a real list.
                            mRetreatDetailView.getAddressListData(null);
                        }
                    });
                }
            });
        }else {
            mRetreatDetailView.showNetError();
        }
    }

    /**
     * 确认发货
     */
    public void commitRetreatSend(Retreat mRetreat,Logistic logistic,String logisticCode,String addressId){
        if (MyApplication.getInstance().isNetWork()){
            mRetreatDetailView.showLoadingDialog();
            // All four arguments go to the biz unchanged, and the presenter does no checks on the
            // logistic choice, tracking code or address id.
            mRetreatListBiz.confirmRetreatSendData(mRetreat, logistic, logisticCode, addressId, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
                    worker.schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.dismissLoadingDialog();
                            // Send, received, collection and cancel all report success through
                            // this same view method, so the view gets only the result string and
                            // must know which action it started.
                            mRetreatDetailView.confirmRetreatSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
                    worker.schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.dismissLoadingDialog();
                            mRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        }else {
            mRetreatDetailView.showNetError();
        }
    }

    /**
     * 确认收货
     */
    public void commitRetreatReceived(Retreat mRetreat){
        if (MyApplication.getInstance().isNetWork()){
            mRetreatDetailView.showLoadingDialog();
            // Same flow as confirming the shipment, but only the Retreat is sent.
            mRetreatListBiz.confirmRetreatReceived(mRetreat, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
                    worker.schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.dismissLoadingDialog();
                            mRetreatDetailView.confirmRetreatSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
                    worker.schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.dismissLoadingDialog();
                            mRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        }else {
            mRetreatDetailView.showNetError();
        }
    }

    /**
     * 确认收款
     */
    public void commitRetreatCollection(Retreat mRetreat){
        if (MyApplication.getInstance().isNetWork()){
            mRetreatDetailView.showLoadingDialog();
            // Same dialog and callback flow as the other confirm actions, applied to the
            // collection step.
            mRetreatListBiz.confirmRetreatCollection(mRetreat, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
                    worker.schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.dismissLoadingDialog();
                            mRetreatDetailView.confirmRetreatSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
                    worker.schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.dismissLoadingDialog();
                            mRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        }else {
            mRetreatDetailView.showNetError();
        }
    }

    /**
     * 取消退货申请
     */
    public void commitCancelRetreat(Retreat mRetreat){
        if (MyApplication.getInstance().isNetWork()){
            mRetreatDetailView.showLoadingDialog();
            // Cancelling reuses confirmRetreatSuccess, so the view treats a cancel result like any
            // other completed action.
            mRetreatListBiz.cancelRetreatApply(mRetreat, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
                    worker.schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.dismissLoadingDialog();
                            mRetreatDetailView.confirmRetreatSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
                    worker.schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.dismissLoadingDialog();
                            mRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        }else {
            mRetreatDetailView.showNetError();
        }
    }

    /**
     * 获取退款金额
     */
    public String getRefundAmount(Retreat entity) {
        // The amount and integral are formatted by the biz price rules, with no network check and
        // no use of the view.
        return mRetreatListBiz.getPriceRules(entity.Amount,entity.Integral);
    }

    /**
     * 获取明细商品金额
     */
    public String getRetreatItemPrice(RetreatItem item) {
        // The unit price is adjusted before formatting: for example, Price 100, QuotaDiscount 10
        // and QuotaAdjust 2 pass 92 along with the two integral values.
        return mRetreatListBiz.getOrderPriceRules(item.Price - item.QuotaDiscount + item.QuotaAdjust,
                                                  item.SalesIntegral, item.DeductionIntegral, true);
    }
}
