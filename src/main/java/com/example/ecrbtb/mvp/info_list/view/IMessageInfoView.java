/*
 * View contract for the message detail screen: page state switches, a message toast and delivery
 * of the loaded message. MessageInfoPresenter delivers the loaded result through a main-thread
 * worker.
 */
package com.example.ecrbtb.mvp.info_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.info_list.bean.MessageInfo;

/**
 * 消息详情接口
 */
public interface IMessageInfoView {

    Context getMessageInfoContext();

    void showLoadingPage();

    void showErrorPage();

    void showNetErrorPage();

    void showNormalPage();

    void showEmptyPage();

    void showNetError();

    void showMessage(String message);

    /**
     * messageInfo 为服务端返回的消息详情，可能为 null
     */
    void getMessageInfo(MessageInfo messageInfo);
}
