/*
 * Carries one request's URL, method, scheme, timeouts and parameters.
 */
package com.taldevia;

import android.content.Context;
import android.support.v4.util.SimpleArrayMap;

/**
 * 请求配置，请求链接，请求参数
 */

public class RequestConfig {
    public static final String HTTP_TYPE_GET = "get";
    public static final String HTTP_TYPE_POST = "post";
    public static final String REQUEST_TYPE_HTTP = "request_type_http";
    public static final String REQUEST_TYPE_HTTPS = "request_type_https";
    public long ReadTimeout = 6000;//读时间
    public long ConnectTimeout = 6000;//链接时间
    public String url;//链接
    /**
     * The constructor overwrites this from a string resource. A value that is neither constant is
     * routed by NetWork to post() and built by OkHttps as a GET.
     */
    public String httpType = HTTP_TYPE_POST;//请求方式
    public String requestType = REQUEST_TYPE_HTTPS;//请求类型
    /**
     * Created empty. NetWork adds the common parameters into it, and values may be File objects
     * for uploads.
     */
    public SimpleArrayMap<String, Object> params;//配置参数
    private Context mComtext;

    public RequestConfig(Context mContext) {
        mComtext = mContext;
        params = new SimpleArrayMap<>();
        httpType = mContext.getString(R.string.url_http_request_type);
    }

    @Override
    public String toString() {
        return "url=" + url + "params=" + params.toString();
    }
}
