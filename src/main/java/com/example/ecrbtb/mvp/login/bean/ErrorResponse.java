/*
 * Maps a server error body whose only parsed field is ErrMsg.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

/**
 * Error answer with a top-level ErrMsg.
 */
public class ErrorResponse {
    @Expose
    public String ErrMsg;
}
