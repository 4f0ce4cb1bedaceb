/*
 * A read-only holder for the login and register reply. The field names match the JSON keys, and
 * data carries the user's uid and mobile.
 */
package com.soltavex.yuyuequan.bean;

/**
 * 登录/注册返回: {"error":0,"message":"...","data":{"uid":"...","mobile":"..."}}
 */
public class RegistReponse {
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
        private String uid;
        private String mobile;

        public String getUid() {
            return uid;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
