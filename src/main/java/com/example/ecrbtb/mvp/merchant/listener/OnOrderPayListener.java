/*
 * Callback for an order payment result: success data or an error message.
 */
package com.example.ecrbtb.mvp.merchant.listener;

public interface OnOrderPayListener {

    void onSuccess(String data);

    void onFailed(String errMsg);

}
