/*
 * Pairs a ResponseCode status with an untyped payload. Both fields are public and mutable, and the
 * constructor sets both.
 */
package com.taldevia;

/**
 * 封装响应结果
 */

public class ResponseResult {
    //响应结果状态代码
    public int responseCode = ResponseCode.RESPONSE_CODE_NULL;
    //响应结果数据
    public Object responseData = null;

    //构造
    public ResponseResult(int responseCode, Object responseData) {
        this.responseCode = responseCode;
        this.responseData = responseData;
    }
}
