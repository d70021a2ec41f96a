/*
 * Loads the details of one message for the detail view. With a network, it shows the loading page,
 * asks InfoListBiz for the message and moves both the success and the error callback onto the main
 * thread before touching the view. Without a network, it shows the net-error page and sends no
 * request.
 */
package com.example.ecrbtb.mvp.info_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.info_list.bean.MessageInfo;
import com.example.ecrbtb.mvp.info_list.biz.InfoListBiz;
import com.example.ecrbtb.mvp.info_list.view.IMessageInfoView;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 消息详情Presenter
 */
public class MessageInfoPresenter implements BasePresenter {

    private IMessageInfoView mMessageInfoView;
    private InfoListBiz mInfoListBiz;

    public MessageInfoPresenter(IMessageInfoView messageInfoView) {
        this.mMessageInfoView = messageInfoView;
        this.mInfoListBiz = InfoListBiz.getInstance(messageInfoView.getMessageInfoContext());
    }

    /**
     * 获取消息详情
     */
    public void rquestMessageInfo(int id) {
        // The network is checked before anything is shown, so an offline call never reaches the
        // loading page.
        if (MyApplication.getInstance().isNetWork()) {
            mMessageInfoView.showLoadingPage();
            mInfoListBiz.rquestMessageInfo(id, new MyResponseListener<MessageInfo>() {
                @Override
                public void onResponse(final MessageInfo data) {
                    // View updates are scheduled on a main-thread worker rather than run on the
                    // callback's own thread.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mMessageInfoView.showNormalPage();
                            // data is passed on unchecked and may be null.
                            mMessageInfoView.getMessageInfo(data);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // 已显示传入的消息，出错时只提示，不切换到错误页
                            mMessageInfoView.showMessage(error);
                            mMessageInfoView.showNormalPage();
                        }
                    });
                }
            });
        } else {
            mMessageInfoView.showNetErrorPage();
        }
    }
}
