/*
 * Drives the return-order detail screen by sending each user action to OrderRetreatBiz, or to
 * OrderBiz for addresses, and handing the outcome back to the view. Every network method first
 * checks connectivity and, when offline, only calls showNetError without making a request.
 * Otherwise it shows a loading indicator, sends the request with a MyResponseListener, and posts
 * view updates to the Android main thread. The detail load uses the full loading page, the address
 * list shows no indicator, and the other requests use a loading dialog that both callbacks
 * dismiss. Accept, reject, receive, refund and send all report success through the same
 * confirmRetreatSuccess callback.
 */
package com.example.ecrbtb.mvp.order_retreat.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.biz.OrderBiz;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.order_retreat.biz.OrderRetreatBiz;
import com.example.ecrbtb.mvp.order_retreat.view.IOrderRetreatDetailView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class OrderRetreatDetailPresenter implements BasePresenter
{

    /**
     * Every result, error and loading state is reported through this view, which also supplies the
     * Context that the business objects are fetched with.
     */
    private IOrderRetreatDetailView mOrderRetreatDetailView;

    private OrderRetreatBiz mOrderRetreatBiz;

    /**
     * Only the two address methods use this; all return-order requests go through
     * mOrderRetreatBiz.
     */
    private OrderBiz mOrderBiz;

    public OrderRetreatDetailPresenter(IOrderRetreatDetailView retreatDetailView)
    {
        this.mOrderRetreatDetailView = retreatDetailView;
        // The view must already be able to return its Context here, because both business objects
        // are obtained during construction.
        this.mOrderRetreatBiz = OrderRetreatBiz.getInstance(retreatDetailView.getRetreatDetailContext());
        this.mOrderBiz = OrderBiz.getInstance(retreatDetailView.getRetreatDetailContext());
    }

    public void requestRetreatDetailData(Retreat retreat)
    {
        // When offline, no request is sent and no loading page is shown, so the screen only
        // receives showNetError.
        if (MyApplication.getInstance().isNetWork())
        {
            mOrderRetreatDetailView.showLoadingPage();
            // The detail is looked up by the return's OddNumber, whereas the commit methods below
            // send retreat.Id or the whole Retreat object.
            mOrderRetreatBiz.requestDetailData(retreat.OddNumber, new MyResponseListener<Retreat>()
            {
                @Override
                public void onResponse(final Retreat data)
                {
                    // The listener may run on any thread, so view calls are posted to the main
                    // thread to keep UI work there.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // A null body is not an error: it shows the fixed no-data message
                            // instead of filling the screen with details.
                            if (data != null)
                                mOrderRetreatDetailView.retreatDetailSuccess(data);
                            else
                                mOrderRetreatDetailView.showMessage("暂无数据");
                            // The normal page is restored on both the data path and the null path,
                            // so the loading page shown earlier is always replaced.
                            mOrderRetreatDetailView.showNormalPage();
                        }
                    });
                }

                @Override
                public void onError(final String error)
                {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mOrderRetreatDetailView.showMessage(error);
                            // The error path also restores the normal page, so a failed load
                            // leaves the screen usable and shows the message.
                            mOrderRetreatDetailView.showNormalPage();
                        }
                    });
                }
            });
        } else
            mOrderRetreatDetailView.showNetError();
    }

    /**
     * No loading indicator is shown here, and an error only produces a message, so the current
     * screen stays as it is while the list loads.
     */
    public void getAddressListData()
    {
        if (MyApplication.getInstance().isNetWork())
        {
            mOrderBiz.getAddressListData(new MyResponseListener<List<Address>>()
            {
                @Override
                public void onResponse(final List<Address> datas)
                {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The list is handed to the view exactly as received, so the view has
                            // to handle an empty or null list itself.
                            mOrderRetreatDetailView.getAddressListData(datas);
                        }
                    });
                }

                @Override
                public void onError(final String error)
                {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mOrderRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else
            mOrderRetreatDetailView.showNetError();
    }

    /**
     * The loading dialog opened here is closed first in both callbacks, before the view receives
     * the result or the error.
     */
    public void addAddress(Address address)
    {
        if (MyApplication.getInstance().isNetWork())
        {
            mOrderRetreatDetailView.showLoadingDialog();
            mOrderBiz.commitAddAddressData(address, new MyResponseListener<String>()
            {
                @Override
                public void onResponse(final String result)
                {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            // The server's result string is passed on unchanged for the view to
                            // interpret.
                            mOrderRetreatDetailView.addAddressSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(final String error)
                {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else
            mOrderRetreatDetailView.showNetError();
    }

    /**
     * Sends the return's Id with the chosen address string. Success and failure are reported in
     * the same way as the other commit methods.
     */
    public void commitAcceptRetreat(Retreat retreat, String address)
    {
        if (MyApplication.getInstance().isNetWork())
        {
            mOrderRetreatDetailView.showLoadingDialog();
            mOrderRetreatBiz.confirmAcceptRetreat(retreat.Id, address, new MyResponseListener<String>()
            {
                @Override
                public void onResponse(final String result)
                {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.confirmRetreatSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(final String error)
                {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else
            mOrderRetreatDetailView.showNetError();
    }

    /**
     * Rejection sends the Id and the description text. Success calls the same
     * confirmRetreatSuccess as acceptance does, so that callback alone does not tell the view
     * which action finished.
     */
    public void commitRejectRetreat(Retreat retreat, String desc)
    {
        if (MyApplication.getInstance().isNetWork())
        {
            mOrderRetreatDetailView.showLoadingDialog();
            mOrderRetreatBiz.confirmRejectRetreat(retreat.Id, desc, new MyResponseListener<String>()
            {
                @Override
                public void onResponse(final String result)
                {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.confirmRetreatSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(final String error)
                {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else
            mOrderRetreatDetailView.showNetError();
    }

    /**
     * Runs two requests in a chain: the receipt is confirmed first, and the stock-in request is
     * only sent after that first request succeeds. The loading dialog stays open across both
     * requests and is closed once at the end. If the receipt request fails, the stock-in request
     * is never sent.
     */
    public void commitRetreatReceived(final Retreat retreat)
    {
        if (MyApplication.getInstance().isNetWork())
        {
            mOrderRetreatDetailView.showLoadingDialog();

            mOrderRetreatBiz.confirmRetreatReceived(retreat, new MyResponseListener<String>()
            {
                @Override
                public void onResponse(final String result1)
                {
                    // This call is made directly inside the first listener, before any move to the
                    // main thread, so it is issued on whichever thread delivered the receipt
                    // response.
                    mOrderRetreatBiz.confirmRetreatIncentoryIn(retreat, new MyResponseListener<String>()
                    {
                        @Override
                        public void onResponse(final String result2)
                        {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    mOrderRetreatDetailView.dismissLoadingDialog();
                                    // The result of the receipt step (result1) is what reaches the
                                    // view; the stock-in result, result2, is not used.
                                    mOrderRetreatDetailView.confirmRetreatSuccess(result1);
                                }
                            });
                        }

                        @Override
                        public void onError(final String error)
                        {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    mOrderRetreatDetailView.dismissLoadingDialog();
                                    // The receipt went through, so the record is still reloaded;
                                    // the stock-in error is what the user is shown.
                                    mOrderRetreatDetailView.confirmRetreatSuccess(error);
                                }
                            });
                        }
                    });
                }

                @Override
                public void onError(final String error)
                {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            // Only a failure of the first request reaches showMessage; a failure
                            // of the second is reported through confirmRetreatSuccess below.
                            mOrderRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else
            mOrderRetreatDetailView.showNetError();
    }

    /**
     * Refund sends the return's Id with a description, and success goes through the same
     * confirmRetreatSuccess as the other commit methods.
     */
    public void commitRetreatRefund(Retreat retreat, String desc)
    {
        if (MyApplication.getInstance().isNetWork())
        {
            mOrderRetreatDetailView.showLoadingDialog();
            mOrderRetreatBiz.confirmRetreatRefund(retreat.Id, desc, new MyResponseListener<String>()
            {
                @Override
                public void onResponse(final String result)
                {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.confirmRetreatSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(final String error)
                {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else
            mOrderRetreatDetailView.showNetError();
    }

    /**
     * Unlike the address list, the logistics list opens a loading dialog and closes it again
     * before the list or the error reaches the view.
     */
    public void getLogisticListData()
    {
        if (MyApplication.getInstance().isNetWork())
        {
            mOrderRetreatDetailView.showLoadingDialog();
            mOrderRetreatBiz.getLogisticsData(new MyResponseListener<List<Logistic>>()
            {
                @Override
                public void onResponse(final List<Logistic> datas)
                {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.getLogisticListData(datas);
                        }
                    });
                }

                @Override
                public void onError(final String error)
                {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else
            mOrderRetreatDetailView.showNetError();
    }

    /**
     * Here the whole Retreat object is passed with the selected Logistic and the oddNumber string,
     * instead of only the Id used by the other commit methods.
     */
    public void commitRetreatSend(Retreat retreat, Logistic logistic, String oddNumber)
    {
        if (MyApplication.getInstance().isNetWork())
        {
            mOrderRetreatDetailView.showLoadingDialog();
            mOrderRetreatBiz.confirmRetreatSendData(retreat, logistic, oddNumber, new MyResponseListener<String>()
            {
                @Override
                public void onResponse(final String result)
                {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.confirmRetreatSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(final String error)
                {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else
            mOrderRetreatDetailView.showNetError();
    }

    /**
     * Synchronous and offline: the string is built only from the return's Amount and Integral,
     * using OrderRetreatBiz's price rules.
     */
    public String getRefundAmount(Retreat retreat)
    {
        return mOrderRetreatBiz.getPriceRules(retreat.Amount, retreat.Integral);
    }

    /**
     * The unit amount is adjusted before formatting. For example, Price 100, QuotaDiscount 15 and
     * QuotaAdjust 5 give 100 - 15 + 5 = 90, which is passed with the item's sales and deduction
     * integrals and the flag true.
     */
    public String getRetreatItemPrice(RetreatItem item)
    {
        return mOrderRetreatBiz.getOrderPriceRules((item.Price -
                item.QuotaDiscount + item.QuotaAdjust), item.SalesIntegral, item.DeductionIntegral, true);
    }
}
