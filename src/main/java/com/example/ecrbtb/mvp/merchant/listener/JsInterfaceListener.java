/*
 * Bridge object whose annotated methods page JavaScript can call by name. Each call is handed
 * unchanged to the JsCallBackListener given at construction, so the page decides the arguments and
 * this class adds no checks.
 */
package com.example.ecrbtb.mvp.merchant.listener;

import android.webkit.JavascriptInterface;

/**
 * 注册到网页的 window.JsInterface：网页调用的方法转给 JsCallBackListener
 */
public class JsInterfaceListener {

    /**
     * Set once and never null-checked, so a null listener makes every page call throw.
     */
    private final JsCallBackListener mListener;

    public JsInterfaceListener(JsCallBackListener listener) {
        this.mListener = listener;
    }

    /**
     * Android runs these methods on a WebView background thread, not the UI thread, so listener
     * methods that touch views must switch threads themselves.
     */
    @JavascriptInterface
    public void goBack() {
        mListener.OnGoBackFunction();
    }

    @JavascriptInterface
    public void startLogin() {
        mListener.OnStartLogin();
    }

    @JavascriptInterface
    public void JsOpenScanFunction(String param) {
        mListener.openScan(param);
    }

    @JavascriptInterface
    public void JsStartLocationFunction(String param) {
        mListener.OnGetLocationFunction(param);
    }

    @JavascriptInterface
    public void JsTakePhotoFunction() {
        mListener.OnTakePhotoFunction();
    }

    @JavascriptInterface
    public void wxpay(String json) {
        mListener.OnWechatPayFunction(json);
    }

    @JavascriptInterface
    public void alipay(String json) {
        mListener.OnOpenAlipayFunction(json);
    }

    @JavascriptInterface
    public void setStoreName(String json) {
        mListener.OnSetStoreName(json);
    }

    @JavascriptInterface
    public void setAddress(String json) {
        mListener.OnSetAddress(json);
    }

    @JavascriptInterface
    public void getMultiPickPhoto(String json) {
        mListener.OnMultiPickPhotoFunction(json);
    }

    @JavascriptInterface
    public void JsOpenShareFunction(String url) {
        mListener.OnShareFunction(url);
    }

    @JavascriptInterface
    public void getRecordToken(String token) {
        mListener.OnGetRecordTokenFunction(token);
    }

    /**
     * The only method that answers the page: its String return value is what JavaScript receives
     * from the call.
     */
    @JavascriptInterface
    public String JsReturnBindingToken() {
        return mListener.returnTokenFunction();
    }
}
