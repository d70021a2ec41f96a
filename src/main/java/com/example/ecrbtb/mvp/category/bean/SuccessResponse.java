/*
 * Generic envelope Gson fills for every answer. The type argument fixes what Content is read as,
 * so callers must parse with a full TypeToken.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.google.gson.annotations.Expose;

/**
 * Common answer shape: Success flag, Message on failure and the Content on success.
 */
public class SuccessResponse<T> {
    @Expose
    public boolean Success;
    @Expose
    public String Message;
    @Expose
    public T Content;
}
