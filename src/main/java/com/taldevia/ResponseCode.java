/*
 * Holds the integer status codes that a ResponseResult carries: -1 for unset, 0 for success, and
 * the client-side, network and server-reported failures. The server-reported ones are grouped
 * under banner comments by area, such as public parameters and registration.
 */
package com.taldevia;

/**
 * 响应结果代码
 */

public class ResponseCode {
    /**
     * -1 is the starting value of ResponseResult.responseCode, so a code that was never set can't
     * read as success.
     */
    public final static int RESPONSE_CODE_NULL = -1;//未定义
    public final static int RESPONSE_CODE_TIME_OUT = 10002;//连接超时
    public final static int RESPONSE_CODE_NO_NETWORK = 10001;//无网络
    public final static int RESPONSE_CODE_PARSE_ERROR = -200003;//解析错误
    /**
     * This is set apart from the server's own token codes below: it marks a token that must be
     * refreshed, not one that is missing or rejected.
     */
    public final static int RESPONSE_CODE_TOKEN_INVALID = -200002;//token无效，需要刷新token
    public final static int RESPONSE_CODE_SUCCESS = 0;//请求成功
    public final static int RESPONSE_CODE_SERVICE_ERROR = 20001;//网络错误
    public final static int RESPONSE_CODE_SYSTEM_ERRORS = 1000000;//系统级错误
    public final static int RESPONSE_CODE_PORT_INEXISTENCE = 1020101;//添加对应业务异常码
    public final static int RESPONSE_CODE_REQUST_FREQUENTLY = 1030201;//添加对应业务异常码

    /*****************公共参数*****************************/
    public final static int RESPONSE_CODE_REQUSTHTTP_ISPOST = 2010101;//请求方式不支持
    /**
     * Tells a missing token apart from a rejected one, which is 2010202 just below.
     */
    public final static int RESPONSE_CODE_TOKEN_ISNUNULL = 2010201;//客户端未经过身份认证
    public final static int RESPONSE_CODE_TOKEN_INCORRECT = 2010202;//客户端身份认证失败
    public final static int RESPONSE_CODE_PUBLICPARMS_ISNUNULL = 2010301;//系统公共参数validateTime不能为空

    /*****************注册管理*****************************/
    public final static int RESPONSE_CODE_NOTIDENTIFICATION = 2020101;//用户没有经过实名认证
    public final static int RESPONSE_CODE_LOGINSIGN_INCORRECT = 2020102;//登录密码错误
}
