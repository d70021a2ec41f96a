/*
 * Bundles a success flag with the loaded Proprietor so one posted event covers both outcomes of
 * the load.
 */
package com.example.ecrbtb.event;

import com.example.ecrbtb.mvp.home.bean.Proprietor;

/**
 * 商城信息加载结果，失败时 proprietor 为 null
 */
public class InitProprietorSuccessEvent {
    public boolean isSuccess;
    public Proprietor proprietor;

    public InitProprietorSuccessEvent(boolean isSuccess, Proprietor proprietor) {
        this.isSuccess = isSuccess;
        this.proprietor = proprietor;
    }
}
