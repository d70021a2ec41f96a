/*
 * Callback pair that receives either the parsed data or an error message.
 */
package com.example.ecrbtb.listener;

/**
 * Parsed answer of a biz request, or an error message.
 */
public interface MyResponseListener<T> {
    void onResponse(T data);

    void onError(String error);
}
