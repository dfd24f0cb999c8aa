/*
 * Holds one response record: an error number, a message, a status code and a JSONObject payload.
 * errno and statusCode are 0, and message and data are null, until they are set. The data object
 * is stored by reference, so later changes to it are visible through getData.
 */
package com.velritec.fgsdk.module.user.bean;

import org.json.JSONObject;

/**
 * 接口返回记录
 */
public class RetRecord {

    private int errno;
    private String message;
    private int statusCode;
    private JSONObject data;

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
