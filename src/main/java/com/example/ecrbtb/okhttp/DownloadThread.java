/*
 * Downloads one URL on its own thread with a blocking OkHttp call on the shared client. The file
 * is named after the URL's last path segment, and the body is handed to
 * DownLoadManager.writeToFile. Another thread can call setCancelDownload(true); the volatile flag
 * is read through a CancelFlag between chunks.
 */
package com.example.ecrbtb.okhttp;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 在后台线程下载 url 到下载目录，可中途取消
 */
public class DownloadThread extends Thread {

    private final Context mContext;
    private final String mUrl;
    private final CallBack mCallBack;
    /**
     * volatile, so a write from another thread is seen by the download loop without locking.
     */
    private volatile boolean cancelDownload;

    public DownloadThread(Context context, String url, CallBack callBack) {
        // The application context keeps the thread from holding an Activity for the whole
        // download.
        mContext = context.getApplicationContext();
        mUrl = url;
        mCallBack = callBack;
    }

    public void setCancelDownload(boolean cancelDownload) {
        this.cancelDownload = cancelDownload;
    }

    @Override
    public void run() {
        try {
            Response response = RetrofitClient.getOkHttpClient()
                    .newCall(new Request.Builder().url(mUrl).build()).execute();
            // Unsuccessful responses are closed here because writeToFile, which would close the
            // body, is not reached.
            if (!response.isSuccessful() || response.body() == null) {
                response.close();
                mCallBack.onError(new IOException("HTTP " + response.code()));
                return;
            }
            String name = Uri.parse(mUrl).getLastPathSegment();
            if (TextUtils.isEmpty(name)) {
                name = "update.apk";
            }
            File file = new File(DownLoadManager.getDownloadDir(mContext), name);
            DownLoadManager.getInstance(mCallBack).writeToFile(response.body(), file,
                    new DownLoadManager.CancelFlag() {
                        @Override
                        public boolean isCancelled() {
                            return cancelDownload;
                        }
                    });
        } catch (IOException | IllegalArgumentException e) {
            // IllegalArgumentException comes from Request.Builder.url when the URL is malformed;
            // both failures reach the same onError.
            mCallBack.onError(e);
        }
    }
}
