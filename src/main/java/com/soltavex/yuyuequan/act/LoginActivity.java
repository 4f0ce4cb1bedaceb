/*
 * Runs the phone-and-password login screen. Taps on the login button and the register link both go
 * to Mylistener, which checks the two fields and sends the login through UserNetWork. The reply
 * comes back to response() because this activity is the network listener. When the server returns
 * error "0", response() stores uid, mobile and is_login in the "config_user" preferences, opens
 * MainActivity and finishes this screen. Any other error shows the server's message.
 */
package com.soltavex.yuyuequan.act;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.soltavex.yuyuequan.R;
import com.soltavex.yuyuequan.bean.RegistReponse;
import com.soltavex.yuyuequan.net.UserNetWork;
import com.soltavex.yuyuequan.util.ActivityManager;
import com.google.gson.Gson;
import com.taldevia.IResponseListener;
import com.taldevia.RequestConfig;
import com.taldevia.ResponseResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends AppCompatActivity implements IResponseListener{
    private EditText et_phonenumber;
    private EditText et_confirm_code;
    private Button bt_login;
    /**
     * Set to this in onCreate before intData runs, so UserNetWork is built with a non-null
     * context. Swapping those two calls would pass null.
     */
    private LoginActivity mContext;
    private UserNetWork netWork;
    private boolean flags=true;//防止按钮连续点击多次
    private boolean isLogin=true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        et_phonenumber=(EditText)findViewById(R.id.et_phonenumber);
        et_confirm_code=(EditText)findViewById(R.id.et_confirm_code);
        bt_login=(Button)findViewById(R.id.bt_login);
        TextView tv_regist=(TextView)findViewById(R.id.tv_regist);
        tv_regist.setOnClickListener(new Mylistener());
        mContext=this;
        intData();
        // Runs after every view is bound. It asks ActivityManager to remove its registered
        // activities, which include the one MainActivity adds under "mainActivity".
        ActivityManager.removeAllActivity();
    }

    private void intData() {
        bt_login.setOnClickListener(new Mylistener());
        // Passing this as the listener routes every network reply, for any request, into
        // response() below.
        netWork=new UserNetWork(mContext,this);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    /*点击响应监听*/
    public class Mylistener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.bt_login:
                    String phone=et_phonenumber.getText().toString().trim();
                    String pass=et_confirm_code.getText().toString().trim();

                    // Both values are already trimmed, so input made only of spaces counts as
                    // empty and sends no request.
                    if(TextUtils.isEmpty(phone)|TextUtils.isEmpty(pass)){
                        Toast.makeText(LoginActivity.this,"账号密码不能为空",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The flag is cleared before the request and set back when its response
                    // arrives, success or failure. Further taps until then send nothing.
                    if(flags){
                        flags=false;
                        netWork.login(phone,pass);
                    }
                    break;
                case R.id.tv_regist:
                    Intent intent=new Intent(LoginActivity.this,RegistActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }

    }
    /**
     * Accepts exactly 11 digits with a leading 1. For example "13800000000" matches, while
     * "23800000000" or a 10-digit string does not.
     */
    public static boolean checkPhoneNumber(String strPattern) {
        Pattern p = Pattern.compile("^1[0-9]{10}$");
        Matcher m = p.matcher(strPattern);
        return m.matches();
    }
    @Override
    public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
        flags=true;//解除登录按钮锁定监听
        if (isSuccess) {
            // Only the login URL is handled; replies for any other request are ignored, although
            // flags has already been reset above.
            if(rc.url.equals("http://api.shop.example/user/login")){
                Gson gson=new Gson();
                RegistReponse registReponse = gson.fromJson(rt.responseData.toString().trim(), RegistReponse.class);
                String error = registReponse.getError();
                String message = registReponse.getMessage();
                // Calling equals on the literal means a null error falls through to the toast
                // instead of throwing.
                if("0".equals(error)){
                    Intent intent=new Intent(LoginActivity.this,MainActivity.class);
                    SharedPreferences config_user = getSharedPreferences("config_user", MODE_PRIVATE);
                    SharedPreferences.Editor edit = config_user.edit();
                    edit.putString("uid",registReponse.getData().getUid());
                    edit.putString("mobile",registReponse.getData().getMobile());
                    edit.putBoolean("is_login", true);
                    // commit writes synchronously, so uid, mobile and is_login are stored before
                    // MainActivity starts.
                    edit.commit();
                    // If MainActivity is already in the task, the activities above it are cleared.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }else{
                    Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void signature(String tv) {

    }
    @Override
    protected void onDestroy() {
        if(netWork!=null){
            // Detaches this activity from UserNetWork so a reply arriving after destruction is not
            // delivered to it.
            netWork.setCallBackResponseListener(null);
        }
        super.onDestroy();
    }
}
