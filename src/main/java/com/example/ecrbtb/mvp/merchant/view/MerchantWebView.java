/*
 * Only the XML-inflation constructor exists, so this view is created from layouts rather than with
 * a bare context.
 */
package com.example.ecrbtb.mvp.merchant.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 商户网页用的 X5 WebView，在布局中使用
 */
public class MerchantWebView extends WebView {

    public MerchantWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
