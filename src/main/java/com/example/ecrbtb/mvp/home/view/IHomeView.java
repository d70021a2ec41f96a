/*
 * Exposes the home screen's Android Context to any code that holds this view.
 */
package com.example.ecrbtb.mvp.home.view;

import android.content.Context;

public interface IHomeView{
    /**
     * 获取Context上下文
     */
    Context getMainContext();
}
