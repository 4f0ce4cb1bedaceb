/*
 * Registers a new account from three text fields and, on success, stores the returned user and
 * opens MainActivity. onClick rejects blank input, then sends UserNetWork.regist only while no
 * request is already in flight. response clears that guard, parses the JSON reply with Gson, and
 * then either saves uid, mobile and is_login or shows the server's message.
 */
package com.soltavex.yuyuequan.act;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.soltavex.yuyuequan.R;
import com.soltavex.yuyuequan.bean.RegistReponse;
import com.soltavex.yuyuequan.net.UserNetWork;
import com.google.gson.Gson;
import com.taldevia.IResponseListener;
import com.taldevia.RequestConfig;
import com.taldevia.ResponseResult;

public class RegistActivity extends AppCompatActivity implements View.OnClickListener, IResponseListener {

    private EditText mEt_phonenumber;//手机号码
    private EditText mEt_confirm_code;//验证码
    private EditText mEt_que_pass;//密码确认
    private UserNetWork mUserNetWork;
    /**
     * True while no registration request is pending; onClick sets it false before sending, and
     * response sets it true again.
     */
    private boolean flags=true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        initView();
        mUserNetWork = new UserNetWork(this, this);
    }


    private void initView() {
        mEt_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
        mEt_confirm_code = (EditText) findViewById(R.id.et_confirm_code);
        mEt_que_pass = (EditText) findViewById(R.id.et_que_pass);
        Button bt_login = (Button) findViewById(R.id.bt_login);
        bt_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_login:
                //用户点击按钮执行注册
                String phone = mEt_phonenumber.getText().toString().trim();
                // The text of the confirm-code field is sent as the second argument to regist.
                String pass = mEt_confirm_code.getText().toString().trim();
                String que_pass = mEt_que_pass.getText().toString().trim();
                // The non-short-circuit | evaluates all three checks, but the result is the same
                // as with ||.
                if (TextUtils.isEmpty(phone) | TextUtils.isEmpty(pass)|TextUtils.isEmpty(que_pass)) {
                    Toast.makeText(this, "账号密码不能为空", Toast.LENGTH_SHORT).show();
                }else {
                    //执行网络请求
                    if (flags){
                        flags=false;
                        // Only one request is sent at a time, so repeated taps before a reply are
                        // ignored.
                        mUserNetWork.regist(phone, pass,que_pass);
                    }
                }
                break;
        }
    }

    @Override
    public void response(boolean b, RequestConfig requestConfig, ResponseResult responseResult) {
        // Reset before b is checked, so a failed request also lets the user try again.
        flags=true;
        if (b) {
            // Only replies to the register URL are processed.
            if (requestConfig.url.equals("http://api.example/user/register")) {
                Log.i("Regist--->", responseResult.responseData.toString().trim());
                Gson gson = new Gson();
                RegistReponse registReponse = gson.fromJson(responseResult.responseData.toString().trim(), RegistReponse.class);
                String error = registReponse.getError();
                String message = registReponse.getMessage();
                // "0" means success; any other error code shows the server's message.
                if ("0".equals(error)){
                    Intent intent = new Intent(this, MainActivity.class);
                    SharedPreferences config_user = getSharedPreferences("config_user", MODE_PRIVATE);
                    SharedPreferences.Editor edit = config_user.edit();
                    edit.putString("uid",registReponse.getData().getUid());
                    edit.putString("mobile",registReponse.getData().getMobile());
                    edit.putBoolean("is_login",true);
                    // commit writes the login state synchronously, before MainActivity starts.
                    edit.commit();
                    // CLEAR_TOP removes any activities above an existing MainActivity in the task,
                    // and finish then removes this screen too.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }else {
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    @Override
    public void signature(String s) {

    }
}
