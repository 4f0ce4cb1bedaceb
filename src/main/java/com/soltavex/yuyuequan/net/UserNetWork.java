/*
 * Builds the user and order requests and hands them to NetWork.request. Each method gets a fresh
 * RequestConfig from config(), fills its params and sends it, and replies go to the
 * IResponseListener passed to the constructor. pay and list also add the uid stored in the
 * "config_user" preferences. That uid has to be saved before these two calls mean anything.
 */
package com.soltavex.yuyuequan.net;

import android.content.Context;

import com.taldevia.IResponseListener;
import com.taldevia.NetWork;
import com.taldevia.RequestConfig;

/**
 * 用户与订单请求. Every request is plain http; pay and list send the "uid" that login and
 * register store in the "config_user" preferences.
 */
public class UserNetWork extends NetWork {
    /**
     * Kept for building each RequestConfig and for reading the preferences.
     */
    private Context mContext;

    public UserNetWork(Context mContext, IResponseListener mResponseListener) {
        super(mContext, mResponseListener);
        this.mContext = mContext;
    }

    //登录
    public void login(String phone, String pass) {
        RequestConfig rc = config("http://api.shop.example/user/login");
        rc.params.put("phone", phone);
        rc.params.put("password", pass);
        // The reply arrives through the IResponseListener given to the constructor, not as a
        // return value.
        request(rc);
    }

    //注册
    public void regist(String phone, String pass, String que_pass) {
        RequestConfig rc = config("http://api.example/user/register");
        rc.params.put("phone", phone);
        rc.params.put("password", pass);
        rc.params.put("repassword", que_pass);
        request(rc);
    }

    //下单
    public void pay(String ids, String price, String count) {
        RequestConfig rc = config("http://api.shop.example/order/create");
        // When no uid has been stored yet, the request carries an empty uid.
        rc.params.put("uid", getUid());
        rc.params.put("ids", ids);
        rc.params.put("price", price);
        rc.params.put("count", count);
        request(rc);
    }

    //订单列表
    public void list(String page) {
        RequestConfig rc = config("http://api.example/order/lists");
        rc.params.put("uid", getUid());
        rc.params.put("page", page);
        request(rc);
    }

    /**
     * A new config per request keeps the params of two calls from mixing.
     */
    private RequestConfig config(String url) {
        RequestConfig rc = new RequestConfig(mContext);
        rc.url = url;
        rc.requestType = RequestConfig.REQUEST_TYPE_HTTP;
        return rc;
    }

    private String getUid() {
        // Read again on every call, so a uid saved after this object was built is still used.
        return mContext.getSharedPreferences("config_user", Context.MODE_PRIVATE).getString("uid", "");
    }
}
