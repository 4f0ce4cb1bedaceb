/*
 * Holds one process-wide set of device and app fields that NetWork adds to every request. init
 * fills the fields and infoMap from the build and the context, and initSign adds the stored sign
 * from shared preferences; until they run, the map lacks those entries. getInfoMap exposes the map
 * itself, and getJSONData serializes its entries as JSON strings.
 */
package com.taldevia;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求公共的参数对象
 */
public class RequestCommonParams {
    //用户信息
    public static final String PREFERENCES_USER = "preferences_user";
    /**
     * Preference key that initSign reads in the PREFERENCES_USER file.
     */
    private static String SIGN = "sign";//签名
    //公共信息值
    private String sign;//签名
    private String system;//操作系统名称
    private String system_version;//操作系统版本
    private String app_name;//应用名称
    private String app_version;//应用版本
    private String platform;//平台
    private String datetime;//时间戳
    private String device_name;//设备名称
    private String device_id;//设备ID
    private String resolution;//分辨率宽*高
    /**
     * Returned directly by getInfoMap, so changes made through it are seen by every later request.
     */
    private HashMap<String, String> infoMap = new HashMap<>();

    public static final RequestCommonParams getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The JVM creates INSTANCE when Holder is first used, on the first getInstance call, and does
     * so only once even with several threads.
     */
    private static class Holder {
        private static final RequestCommonParams INSTANCE = new RequestCommonParams();
    }

    private RequestCommonParams() {

    }

    //初始化
    public void init(Context mContext) {
        system = "Android";
        system_version = Build.VERSION.RELEASE;
        app_name = mContext.getString(R.string.common_app_name);
        app_version = NetWorkUtils.getVersionName(mContext);
        platform = "Android";
        // Captured once, so every request sends the time of init, not of the request, until init
        // runs again.
        datetime = System.currentTimeMillis() + "";
        device_name = Build.MODEL;
        device_id = NetWorkUtils.getImei(mContext);
        resolution = NetWorkUtils.getScreenWidth(mContext) + "*" + NetWorkUtils.getScreenHeight(mContext);

        // Calling init again overwrites these keys with fresh values.
        infoMap.put("system", system);
        infoMap.put("system_version", system_version);
        infoMap.put("app_name", app_name);
        infoMap.put("app_version", app_version);
        infoMap.put("platform", platform);
        infoMap.put("datetime", datetime);
        infoMap.put("device_name", device_name);
        infoMap.put("device_id", device_id);
        infoMap.put("resolution", resolution);
    }

    //初始化签名
    public void initSign(Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFERENCES_USER, Context.MODE_PRIVATE);
        // A missing sign yields an empty string, which is still added to the map and sent.
        sign = sharedPreferences.getString(SIGN, "");
        infoMap.put("sign", sign);
    }

    //获取MAP
    public HashMap<String, String> getInfoMap() {
        return infoMap;
    }

    //获取JSON数据
    public String getJSONData() {
        // A failed put is printed and that entry is skipped; the output has one string member per
        // map key.
        JSONObject json = new JSONObject();
        Set<Map.Entry<String, String>> sets = infoMap.entrySet();
        for (Map.Entry<String, String> entry : sets) {
            try {
                String key = entry.getKey();
                String value = entry.getValue();
                json.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }

    public String getSign() {
        return sign;
    }

    public String getSystem() {
        return system;
    }

    public String getSystem_version() {
        return system_version;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getApp_version() {
        return app_version;
    }

    public String getPlatform() {
        return platform;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getResolution() {
        return resolution;
    }

    @Override
    public String toString() {
        // sign is left out of this text.
        return "RequestCommonParams{" +
                "system='" + system + '\'' +
                ", system_version='" + system_version + '\'' +
                ", app_name='" + app_name + '\'' +
                ", app_version='" + app_version + '\'' +
                ", platform='" + platform + '\'' +
                ", datetime='" + datetime + '\'' +
                ", device_name='" + device_name + '\'' +
                ", device_id='" + device_id + '\'' +
                ", resolution='" + resolution + '\'' +
                '}';
    }
}
