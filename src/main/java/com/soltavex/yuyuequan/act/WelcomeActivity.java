/*
 * Shows a splash image, sets up the shared request parameters and signing, then after two seconds
 * opens MainActivity if the "is_login" flag in "config_user" preferences is true and LoginActivity
 * otherwise, finishing itself in both cases.
 */
package com.soltavex.yuyuequan.act;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.soltavex.yuyuequan.R;
import com.soltavex.yuyuequan.net.UserNetWork;
import com.taldevia.IResponseListener;
import com.taldevia.RequestCommonParams;
import com.taldevia.RequestConfig;
import com.taldevia.ResponseResult;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends AppCompatActivity implements IResponseListener {

    private ImageView iv_welcome;
    private UserNetWork netWork;
    private Timer timer;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Request parameters are set up at launch, init before initSign, in the order called here.
        RequestCommonParams.getInstance().init(this);
        RequestCommonParams.getInstance().initSign(this);
        iv_welcome= (ImageView) findViewById(R.id.iv_welcome);
        netWork=new UserNetWork(this,this);

        final Intent intent=new Intent(this,LoginActivity.class);
        final Intent intent_main  = new Intent(this, MainActivity.class);
            //获取timer实例
            timer=new Timer();
            TimerTask task=new TimerTask() {
                @Override
                public void run() {
                    // Preferences are read on the timer's thread, while the activity switch is
                    // posted to the UI thread so startActivity and finish run there.
                    final SharedPreferences sharedPreferences = getSharedPreferences("config_user", MODE_PRIVATE);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The default false sends a first launch, with no saved flag, to the
                            // login screen.
                            if(sharedPreferences.getBoolean("is_login",false)){
                                startActivity(intent_main);
                                finish();
                            }
                            else {
                                startActivity(intent);
                                finish();
                            }


                        }
                    });
                }
            };
            // Runs once, 2000 ms after scheduling.
            timer.schedule(task,2000);

    }
    @Override
    public void signature(String tv) {

    }

    @Override
    public void response(boolean b, RequestConfig requestConfig, ResponseResult responseResult) {

    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer ends its thread, and leaving before the delay opens nothing.
        timer.cancel();
        if(netWork!=null){
            // Passing null detaches this activity as the network callback target before it is
            // destroyed.
            netWork.setCallBackResponseListener(null);
        }
        super.onDestroy();
    }
}
