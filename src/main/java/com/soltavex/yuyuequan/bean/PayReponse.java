/*
 * A read-only holder for the order reply, with no setters. The field names match the JSON keys,
 * including request_var inside data, and each field stays null when its key is missing.
 */
package com.soltavex.yuyuequan.bean;

/**
 * 下单返回: {"error":0,"message":"...","data":{"request_var":"..."}}, request_var being the order
 * string handed to the pay SDK.
 */
public class PayReponse {
    private String error;
    private String message;
    private DataBean data;

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String request_var;

        public String getRequest_var() {
            return request_var;
        }
    }
}
