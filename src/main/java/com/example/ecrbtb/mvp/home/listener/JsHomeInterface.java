/*
 * Declares the methods a WebView page can call from JavaScript: fetching a binding token, setting
 * a title and starting a product search.
 */
package com.example.ecrbtb.mvp.home.listener;

import android.webkit.JavascriptInterface;

public interface JsHomeInterface {

    @JavascriptInterface
    public String JsReturnBindingToken();

    @JavascriptInterface
    public void setTitle(String title);

    @JavascriptInterface
    public void productSearch(String keytype);
}
