/*
 * Retrofit endpoint declarations with no fixed paths: each method takes its target through @Url,
 * so one interface serves every action. All three return the raw ResponseBody, and callers parse
 * it themselves.
 */
package com.example.ecrbtb.okhttp;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 接口请求：url 为相对 baseUrl 的地址（如 "Route.axd?method=...&format=Json"）或完整地址
 */
public interface BaseApiService {

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> executePost(@Url String url, @FieldMap Map<String, String> fields);

    @POST
    Observable<ResponseBody> upload(@Url String url, @Body RequestBody body);

    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);
}
