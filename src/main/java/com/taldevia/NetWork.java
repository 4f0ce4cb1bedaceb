/*
 * Sends app requests through the OkHttps singleton and passes results back to a caller-supplied
 * listener. request first checks connectivity, then merges the shared parameters from
 * RequestCommonParams into the config. It may show the loading view, then picks GET or POST and
 * HTTP or HTTPS. Each call hands OkHttps the inner responseListener rather than the caller's, so
 * every result passes through it first: it hides the loading view, shows tips according to the
 * TpisViewConfig flags, then forwards to mCallBackResponseListener.
 */
package com.taldevia;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.wlf.filedownloader.FileDownloadConfiguration;

/**
 * 网络请求
 */
public class NetWork {
    private FileDownloadConfiguration configuration;
    private final String TAG = NetWork.class.getSimpleName();
    private Context mContext;
    private TpisViewConfig vc;//全局配置

    /**
     * Caller's listener, read when each result arrives, so setCallBackResponseListener can swap it
     * while a request is in flight. When it is null, results are not forwarded and no tips are
     * shown.
     */
    private IResponseListener mCallBackResponseListener;//内部回调

    /**
     * Builds a default TpisViewConfig from the context and leaves results unforwarded until a
     * listener is set.
     */
    public NetWork(Context mContext) {
        mCallBackResponseListener = null;
        this.mContext = mContext;
        if (vc == null) vc = new TpisViewConfig(mContext);
    }

    public NetWork(Context mContext, IResponseListener mResponseListener) {
        mCallBackResponseListener = mResponseListener;
        this.mContext = mContext;
        if (vc == null) vc = new TpisViewConfig(mContext);
    }

    /**
     * The given config is used as is, so the loading and tip flags come entirely from the caller.
     * It must be non-null, since request and the result handler read its fields without checks.
     */
    public NetWork(Context mContext, IResponseListener mResponseListener, TpisViewConfig tpisViewConfig) {
        mCallBackResponseListener = mResponseListener;
        this.mContext = mContext;
        this.vc = tpisViewConfig;
    }

    /**
     * 请求监听
     *
     * @param mContext
     * @param mResponseListener 请求监听
     * @param isTips            是否提示
     */
    public NetWork(Context mContext, IResponseListener mResponseListener, boolean isTips) {
        // isTips turns the common tips and the loading view on or off together.
        mCallBackResponseListener = mResponseListener;
        this.mContext = mContext;
        // vc is unset during construction, so this branch always runs and both flags always take
        // the value of isTips.
        if (vc == null) {
            vc = new TpisViewConfig(mContext);
            vc.isCommTips = isTips;
            vc.isShowLoading = isTips;
        }
    }

    /**
     * 请求回调
     */
    private IResponseListener responseListener = new IResponseListener() {
        // Called on the OkHttps handler thread for every result. success is false for transport
        // errors, non-200 codes and empty bodies.
        @Override
        public void response(boolean success, RequestConfig rc, ResponseResult rt) {
            //返回数据打印
            String responseData = rt.responseData.toString();
            Log.d("-------------", responseData);
            // The parse only checks the body as JSON and its result is discarded; a parse failure
            // is printed and delivery continues.
            try {
                new JSONObject(responseData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Hidden for every result, even when isShowLoading was off and the view was never
            // shown.
            if (vc.loadingView != null) {
                vc.loadingView.hiedLoading();
            }
            //向界面分发信息
            if (mCallBackResponseListener != null) {
                //根据提示项进行定制消息提示
                if (vc.isCommTips) {
                    //客户端提示
                    if (vc.isClientCommTips && !success) {
                        // On failure the response text itself becomes the tip, such as the fixed
                        // '请求异常' that OkHttps sets for transport errors and non-200 codes.
                        vc.showTips(rt.responseData.toString());
                    }
                    //服务器提示
                    if (vc.isServiceCommTips && success) {
                        try {
                            JSONObject jsonObject = new JSONObject(rt.responseData.toString());
                            // A body without an integer 'error' field throws here and falls to the
                            // catch below, which shows the parse-error tip and turns the result
                            // into a failure.
                            int errorCode = jsonObject.getInt("error");
                            //判断服务器的响应状态
                            switch (errorCode) {
                                //统一消息提示
                                case ResponseCode.RESPONSE_CODE_SYSTEM_ERRORS:
                                case ResponseCode.RESPONSE_CODE_PORT_INEXISTENCE:
                                case ResponseCode.RESPONSE_CODE_REQUST_FREQUENTLY:
                                case ResponseCode.RESPONSE_CODE_REQUSTHTTP_ISPOST:
                                case ResponseCode.RESPONSE_CODE_TOKEN_ISNUNULL:
                                case ResponseCode.RESPONSE_CODE_TOKEN_INCORRECT:
                                case ResponseCode.RESPONSE_CODE_PUBLICPARMS_ISNUNULL:
                                case ResponseCode.RESPONSE_CODE_NOTIDENTIFICATION:
                                    // These codes only show the server's message; the result is
                                    // still passed on below with success true.
                                    vc.showTips(jsonObject.getString("message"));
                                    break;
                                case ResponseCode.RESPONSE_CODE_LOGINSIGN_INCORRECT://签名不正确
                                    // A signature mismatch calls the caller's signature hook and
                                    // shows a fixed toast, and the regular response callback below
                                    // still runs afterwards.
                                    mCallBackResponseListener.signature(jsonObject.getString("message"));
                                    CommToast.showToast(mContext, "签名不正确");
                                    break;
                                default:
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            vc.showTips(mContext.getResources().getString(R.string.comm_tips_error_data_parse));
                            // The caller then sees success false for a body that arrived but could
                            // not be read as the expected JSON.
                            success = false;
                        }

                    }

                }
                //指向用户进行自定义处理
                mCallBackResponseListener.response(success, rc, rt);
            }
        }

        // OkHttps only calls response on this inner listener; the caller's signature hook is
        // invoked from response above.
        @Override
        public void signature(String message) {

        }
    };

    /**
     * 请求
     *
     * @param rc 请求对象
     */
    public void request(final RequestConfig rc) {
        // Offline requests never reach OkHttps. The caller gets an immediate failure with
        // RESPONSE_CODE_NULL and an empty body, and no loading view is shown.
        if (!NetWorkUtils.hasNetwork(mContext)) {
            CommToast.showToast(mContext, R.string.no_network);
            if (mCallBackResponseListener != null) {
                mCallBackResponseListener.response(false, rc, new ResponseResult(ResponseCode.RESPONSE_CODE_NULL, ""));
            }
        } else {
            //添加通用参数
            HashMap<String, String> commMap = RequestCommonParams.getInstance().getInfoMap();
            // Common parameters are written into rc.params and replace any caller value under the
            // same key, e.g. a caller-set 'datetime' is overwritten by the one captured at init.
            Set<Map.Entry<String, String>> sets = commMap.entrySet();
            for (Map.Entry<String, String> entry : sets) {
                rc.params.put(entry.getKey(), entry.getValue());
            }
            //是否显示载入框
            if (vc.isShowLoading) {
                if (vc.loadingView != null) {
                    vc.loadingView.showLoading();
                }
            }
            // Any httpType other than GET goes to the post methods, and any requestType other than
            // HTTP takes the HTTPS path.
            if (rc.httpType.equals(RequestConfig.HTTP_TYPE_GET)) {
                if (rc.requestType.equals(RequestConfig.REQUEST_TYPE_HTTP)) {
                    //GET类型请求HTTP
                    httpGetRequest(rc);
                } else {
                    //GET类型请求HTTPS
                    httpsGetRequest(rc);
                }
            } else {
                if (rc.requestType.equals(RequestConfig.REQUEST_TYPE_HTTP)) {
                    //POST类型请求HTTP
                    httpPostRequest(rc);
                } else {
                    //POST类型请求HTTPS
                    httpsPostRequest(rc);
                }
            }
        }
    }

    /**
     * POST请求HTTP
     *
     * @param rc
     */
    private void httpPostRequest(final RequestConfig rc) {
        // The boolean tells OkHttps whether to install the HTTPS socket factory. post and get end
        // in the same builder, which reads rc.httpType to choose the method.
        OkHttps.getInstance().post(mContext, responseListener, rc, false);
    }

    /**
     * POST请求HTTPS
     *
     * @param rc
     */
    private void httpsPostRequest(final RequestConfig rc) {
        OkHttps.getInstance().post(mContext, responseListener, rc, true);
    }

    /**
     * GET请求HTTP
     *
     * @param rc
     */
    private void httpGetRequest(final RequestConfig rc) {
        OkHttps.getInstance().get(mContext, responseListener, rc, false);
    }

    /**
     * GET请求HTTPS
     *
     * @param rc
     */
    private void httpsGetRequest(final RequestConfig rc) {
        OkHttps.getInstance().get(mContext, responseListener, rc, true);
    }

    /**
     * 添加回调LISTENER
     *
     * @param mListener
     */
    public void setCallBackResponseListener(IResponseListener mListener) {
        // Results already in flight go to whichever listener is set when they arrive.
        mCallBackResponseListener = mListener;
    }

}
