/*
 * Runs HTTP requests with OkHttp and returns their results to an IResponseListener on the thread
 * of a single Handler. setHttpRequest derives a per-request client from the base client with the
 * config's timeouts and optional SSL settings, builds a multipart POST or a query-string GET, and
 * enqueues it. OkHttp's background callback packs the config, listener and data or exception into
 * a HashMap under the string keys. The Handler unpacks that map and calls listener.response.
 * getInstance creates the only instance, and so also fixes the Handler's thread.
 */
package com.taldevia;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * okhttp
 */

public class OkHttps {
    private static OkHttps instance;//全局使用
    /**
     * Holds the client built by the most recent setHttpRequest; it is replaced on every call.
     */
    private OkHttpClient client;//okhttp对像
    /**
     * Base client built once; each request derives from it through newBuilder, which shares its
     * connection pool and dispatcher.
     */
    private OkHttpClient okHttpClient;//okhttp对像、初始化
    private Handler handler;//线程

    /**
     * Keys for the HashMap sent in Message.obj between the OkHttp callback and the handler; both
     * sides must use these same constants.
     */
    private final String LISTENER = "handler_listener";
    private final String CONFIG = "handler_config";
    private final String RESPONSE = "handler_response";
    private final String EXCEPTION = "handler_exception";
    private final String DATA = "handler_data";
    private final int OKHTTP_SUCCESS = 0;
    private final int OKHTTP_FAILED = 1;


    private OkHttps() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();//发起请求必须这个对象先构造
            // new Handler() binds to the Looper of the thread that first calls getInstance, so
            // every listener call runs on that thread, which must have a Looper.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case OKHTTP_SUCCESS:
                            try {
                                HashMap<String, Object> map_success = (HashMap<String, Object>) msg.obj;
                                String data = (String) map_success.get(DATA);
                                RequestConfig config_success = (RequestConfig) map_success.get(CONFIG);
                                IResponseListener listener_success = (IResponseListener) map_success.get(LISTENER);
                                ResponseResult responseResult_success = new ResponseResult(ResponseCode.RESPONSE_CODE_SUCCESS, data);
                                // An HTTP 200 with an empty body is reported as a failure, though
                                // the result code stays RESPONSE_CODE_SUCCESS.
                                if (TextUtils.isEmpty(data)) {
                                    listener_success.response(false, config_success, responseResult_success);
                                } else {
                                    listener_success.response(true, config_success, responseResult_success);
                                }
                                // Logged after the listener is called, so a body that is not JSON,
                                // or an exception thrown by the listener, lands in the catch and
                                // is only printed.
                                JSONObject jsonObject = new JSONObject(data.toString());
                                Log.e("OkHttpClient", "rt=" + config_success.url + jsonObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case OKHTTP_FAILED:
                            HashMap<String, Object> map_failed = (HashMap<String, Object>) msg.obj;
                            RequestConfig config_failed = (RequestConfig) map_failed.get(CONFIG);
                            IResponseListener listener_failed = (IResponseListener) map_failed.get(LISTENER);
                            IOException exception = (IOException) map_failed.get(EXCEPTION);
                            // Every failure, whether a transport error or a non-200 code, reaches
                            // the listener with the same fixed text; the detail is only logged.
                            ResponseResult responseResult_failed = new ResponseResult(ResponseCode.RESPONSE_CODE_NULL, "请求异常");
                            listener_failed.response(false, config_failed, responseResult_failed);
                            try {
                                // A null exception message throws here and is caught, so the log
                                // line is skipped.
                                Log.e("OkHttpClient", "rt=请求异常,错误信息=" + exception.getMessage().toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            };
        }
    }

    public static OkHttps getInstance() {
        if (instance == null) {
            instance = new OkHttps();
        }
        return instance;
    }

    /**
     * request方法，post类型请求
     *
     * @param listener 接口，用于返回
     * @param config   配置，请求链接，参数赋值
     */
    public Call post(Context context, IResponseListener listener, RequestConfig config, Boolean https) {
        return setHttpRequest(context, listener, config, https);
    }

    /**
     * request方法，get类型请求
     *
     * @param listener 接口，用于返回
     * @param config   配置，请求链接，参数赋值
     */
    public Call get(Context context, IResponseListener listener, RequestConfig config, Boolean https) {
        return setHttpRequest(context, listener, config, https);
    }


    private Call setHttpRequest(Context context, final IResponseListener listener, final RequestConfig config, Boolean https) {
        // Timeouts come from the config in milliseconds, e.g. the 6000 default gives six seconds
        // for the connect and for each read.
        client = okHttpClient.newBuilder()
                .readTimeout(config.ReadTimeout, TimeUnit.MILLISECONDS)//读取超时，单位毫秒
                .connectTimeout(config.ConnectTimeout, TimeUnit.MILLISECONDS)//连接超时，单位毫秒
                .build();
        if (https) {
            //https
            SSLContext sslContext = SSLContextUtil.getDefaultSLLContext();
            X509TrustManager trustManager = SSLContextUtil.getDefaultTrustManager();
            // If either SSL helper returns null, the client keeps OkHttp's default TLS settings.
            if (sslContext != null && trustManager != null) {
                SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
                client = client.newBuilder().sslSocketFactory(sslSocketFactory, trustManager).build();
            }
        }
        okhttp3.Request request;
        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);//表单提交

        SimpleArrayMap<String, Object> map = config.params;

        Log.e("开始请求网络", "url=" + config.url);
        // Only the exact POST value builds a body. Any other httpType, including an unknown one,
        // becomes a GET with the params in the query string.
        if (config.httpType.equals(RequestConfig.HTTP_TYPE_POST)) {
            if (map != null) {
                for (int i = 0; i < map.size(); i++) {
                    String key = map.keyAt(i);
                    Object value = map.valueAt(i);
                    // An empty key aborts the whole request before it is sent. A toast appears,
                    // null is returned and no listener call is made, so a loading view shown by
                    // NetWork stays up.
                    if (TextUtils.isEmpty(key)) {//键为空,不发起请求
                        Toast.makeText(context, "参数不能为空", Toast.LENGTH_SHORT).show();
                        return null;
                    }
                    // File values become upload parts named after the file. Other values are sent
                    // as their String.valueOf text, so null becomes 'null'.
                    if (value instanceof File) {//添加文件
                        File file = (File) value;
                        builder.addFormDataPart(key, file.getName(),
                                RequestBody.create(MediaType.parse("application/octet-stream"), file));
                    } else {
                        builder.addFormDataPart(key, String.valueOf(value));//添加非文件参数
                    }
                }
            }

            request = requestBuilder.url(config.url).post(builder.build()).build();
        } else {
            String url = getUrl(config.url, map);
            request = requestBuilder.url(url).build();
        }
        final Call call = client.newCall(request);
        // enqueue returns at once; the callbacks below run on an OkHttp worker thread and post to
        // the handler.
        call.enqueue(new okhttp3.Callback() {
            //回调在子线程中，通过Handler切换线程
            @Override
            public void onFailure(Call call, IOException e) {
                HashMap<String, Object> map = new HashMap<>();
                map.put(CONFIG, config);
                map.put(LISTENER, listener);
                map.put(EXCEPTION, e);
                Message msg = Message.obtain();
                msg.obj = map;
                msg.what = OKHTTP_FAILED;
                OkHttps.this.handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                HashMap<String, Object> map = new HashMap<>();
                int code = response.code();
                String message = response.message();
                // The body is read in full before the status check, so its text is discarded for
                // non-200 replies.
                String data = response.body().string();
                // Only exactly 200 counts as success. Other codes, e.g. 201 or 404, go to the
                // failure path with the code and reason in the exception.
                if (code == 200) {
                    map.put(DATA, data);
                    map.put(CONFIG, config);
                    map.put(LISTENER, listener);
                    Message msg = Message.obtain();
                    msg.obj = map;
                    msg.what = OKHTTP_SUCCESS;
                    OkHttps.this.handler.sendMessage(msg);
                } else {
                    map.put(CONFIG, config);
                    map.put(LISTENER, listener);
                    map.put(EXCEPTION, new IOException("code=" + code + ",message=" + message));
                    Message msg = Message.obtain();
                    msg.obj = map;
                    msg.what = OKHTTP_FAILED;
                    OkHttps.this.handler.sendMessage(msg);
                }
            }
        });
        return call;
    }

    /**
     * GET方式获取URL
     *
     * @param url
     * @return
     */
    private String getUrl(String url, SimpleArrayMap<String, Object> map) {
        StringBuffer newurl = new StringBuffer(url);
        //参数做url编码后拼接
        for (int i = 0; i < map.size(); i++) {
            if (i == 0) {
                newurl.append("?" + Uri.encode(map.keyAt(i)) + "=" + Uri.encode(String.valueOf(map.valueAt(i))));
            } else {
                newurl.append("&" + Uri.encode(map.keyAt(i)) + "=" + Uri.encode(String.valueOf(map.valueAt(i))));
            }
        }
        return newurl.toString();
    }

    /**
     * 取消某个call
     *
     * @param call
     */
    public void cancelRequest(Call call) {
        // Accepts null. An OkHttp call cancelled before it finishes reports through onFailure, so
        // the listener still gets a failure result.
        if (call != null)
            call.cancel();
    }

}
