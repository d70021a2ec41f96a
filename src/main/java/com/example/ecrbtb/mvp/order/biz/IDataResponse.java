/*
 * OrderBiz uses this with String bodies, which it parses itself, and it ignores onComplete.
 */
package com.example.ecrbtb.mvp.order.biz;

/**
 * Raw answer of a request: the body on success, a message on failure, and the end of the call.
 */
public interface IDataResponse<T> {
    void getResponseData(T data);

    void onError(String error);

    void onComplete(String msg);
}
