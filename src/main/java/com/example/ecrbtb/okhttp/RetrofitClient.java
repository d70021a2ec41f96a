/*
 * One OkHttpClient is shared by every Retrofit instance and by DownloadThread, so all requests use
 * the same timeouts and connection pool. createBaseApi must be chained before postByRx, uploadByRx
 * or downloadByRx, because apiService stays null until it is called. getInstance(context, baseUrl)
 * returns an unshared instance that never replaces the default.
 */
package com.example.ecrbtb.okhttp;

import android.content.Context;

import com.example.ecrbtb.config.Constants;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Retrofit + OkHttp + RxJava2 的请求入口。默认实例用 Constants.API_URL，
 * 地址改变后由 resetInstance 重建；请求在 io 线程执行，结果回到主线程。
 */
public class RetrofitClient {

    /**
     * Applied to connect, read and write, so a stalled transfer fails after 30 seconds without
     * data.
     */
    private static final int TIMEOUT_SECONDS = 30;

    private static OkHttpClient sOkHttpClient;
    private static RetrofitClient sInstance;

    private final String mBaseUrl;
    private final Retrofit mRetrofit;
    private BaseApiService apiService;

    private RetrofitClient(String baseUrl) {
        mBaseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        mRetrofit = new Retrofit.Builder()
                .client(getOkHttpClient())
                .baseUrl(mBaseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still build only one client.
     */
    static synchronized OkHttpClient getOkHttpClient() {
        if (sOkHttpClient == null) {
            sOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();
        }
        return sOkHttpClient;
    }

    /**
     * The default instance keeps the URL read on its first creation; later changes to
     * Constants.API_URL take effect only through resetInstance.
     */
    public static synchronized RetrofitClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RetrofitClient(Constants.API_URL);
        }
        return sInstance;
    }

    /**
     * 指定 baseUrl 的实例（不替换默认实例）
     */
    public static RetrofitClient getInstance(Context context, String baseUrl) {
        // Not cached: each call builds a new Retrofit that shares only the OkHttpClient.
        return new RetrofitClient(baseUrl);
    }

    /**
     * Constants.API_URL 改变后重建默认实例
     */
    public static synchronized void resetInstance(Context context) {
        // Callers that still hold the previous instance keep using the old base URL.
        sInstance = new RetrofitClient(Constants.API_URL);
    }

    public RetrofitClient createBaseApi() {
        // Rebuilds the service proxy on every call and returns this so a request can be chained.
        apiService = mRetrofit.create(BaseApiService.class);
        return this;
    }

    private <T> void subscribe(Observable<T> observable, Observer<T> observer) {
        // unsubscribeOn io keeps disposal of the network call off the main thread.
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 表单 POST；值为 null 的字段不发送
     */
    public void postByRx(String action, Map<String, String> fields, Observer<ResponseBody> observer) {
        // Copied into a new map, so the caller's map is left unchanged; e.g. {a=1, b=null} sends
        // only a=1.
        Map<String, String> form = new HashMap<>();
        if (fields != null) {
            for (Map.Entry<String, String> entry : fields.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    form.put(entry.getKey(), entry.getValue());
                }
            }
        }
        subscribe(apiService.executePost(action, form), observer);
    }

    public void uploadByRx(String action, RequestBody body, Observer<ResponseBody> observer) {
        subscribe(apiService.upload(action, body), observer);
    }

    /**
     * 下载：响应体是流，写文件也在 io 线程进行，回调不切到主线程
     */
    public void downloadByRx(String url, Observer<ResponseBody> observer) {
        // Unlike subscribe, the observer runs on an io thread so it can write the stream to disk;
        // any view update made from it must switch to the main thread itself.
        apiService.download(url).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(observer);
    }
}
