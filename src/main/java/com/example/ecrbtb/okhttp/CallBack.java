/*
 * Listener for file downloads: the writer calls onStart, then onProgress, then onSucess or
 * onError. onProgress and onCompleted are no-ops unless overridden.
 */
package com.example.ecrbtb.okhttp;

/**
 * 文件下载的回调
 */
public abstract class CallBack {

    public void onStart() {
    }

    /**
     * 下载进度 0-100
     */
    public void onProgress(int progress) {
    }

    public void onCompleted() {
    }

    public abstract void onError(Throwable e);

    /**
     * 下载成功，文件已写入 path
     */
    public abstract void onSucess(String path, long fileSize);
}
