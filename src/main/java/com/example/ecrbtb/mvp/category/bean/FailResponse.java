/*
 * Holds the error message read from a failed server answer.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.google.gson.annotations.Expose;

/**
 * Error answer: {"error_response":{"msg":...}} or a top-level msg.
 */
public class FailResponse {
    @Expose
    public String msg;
}
