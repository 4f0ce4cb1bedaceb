/*
 * Shows the order summary that MainActivity passes in: total money, coupon count and the first
 * title. The confirm button works only after the selector is switched on. Confirming runs the
 * Alipay PayTask.pay on a new thread with the order string received as "message". The raw result
 * is posted back to mHandler, which parses it with PayResult and acts on its resultStatus. Status
 * "9000" returns to MainActivity with CLEAR_TOP and finishes this screen.
 */
package com.soltavex.yuyuequan.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.soltavex.yuyuequan.R;
import com.soltavex.yuyuequan.pay.PayResult;

public class PayActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageView iv_back;
    private ImageView mIv_selector;
    /**
     * Starts false; each tap on iv_selector flips it and updates the confirm button to match.
     */
    private boolean check;
    private Button mBt_affirm;
    /**
     * The order string that MainActivity puts in the "message" extra from the server's
     * request_var; pay() sends it to PayTask.
     */
    private String mMessage;
    /**
     * Built as a field during construction on the main thread, so handleMessage runs on the UI
     * thread, where Toasts and startActivity can be called.
     */
    private Handler mHandler = new Handler(){
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:{
                    // msg.obj is the raw String that PayTask.pay returned in pay() below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    Log.i("paymethod--->","返回"+payResult.toString());
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    Log.i("paymethod--->","返回"+resultInfo);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        Intent intent=new Intent(PayActivity.this,MainActivity.class);
                        intent.putExtra("pay",true);
                        // Brings back the MainActivity already in the task, clearing the
                        // activities above it, this one included.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }

                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity);
        mIv_selector = (ImageView) findViewById(R.id.iv_selector);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        mBt_affirm = (Button) findViewById(R.id.bt_affirm);
        TextView tv_sum = (TextView) findViewById(R.id.tv_sum);
        TextView tv_num = (TextView) findViewById(R.id.tv_num);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        mIv_selector.setOnClickListener(this);
        Intent intent = getIntent();
        String money = intent.getStringExtra("money");
        // Falls back to 0 when MainActivity sent no "count" extra.
        int count = intent.getIntExtra("count", 0);
        String title = intent.getStringExtra("title");
        mMessage = intent.getStringExtra("message");
        tv_sum.setText("￥"+money);
        tv_num.setText("共"+count+"张优惠券");
        tv_name.setText(title+"...");
        iv_back.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_selector:
                if (check) {
                    check = false;
                    // The listener stays attached; making the button unclickable is what stops
                    // further taps from reaching onClick.
                    mBt_affirm.setClickable(false);
                    mIv_selector.setImageResource(R.mipmap.btn_gray);
                } else {
                    check = true;
                    mBt_affirm.setClickable(true);
                    mIv_selector.setImageResource(R.mipmap.btn_select);
                    // The confirm listener is attached only on the first switch to checked, so
                    // taps before that do nothing.
                    mBt_affirm.setOnClickListener(this);
                }
                break;
            case R.id.bt_affirm:
                pay(mMessage);
                break;
            default:
                break;
        }
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and the result
     * travels to mHandler as a Message.
     */
    public void pay(String result) {
        Log.i("PayActivity--->","result--->"+result);
        final String orderInfo = result;
        new Thread(){
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                String result = alipay.pay(orderInfo, true);
                Message msg = new Message();
                // what is 1 so that the message matches case 1 in handleMessage; any other value
                // would be dropped by the default branch.
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            };
        }.start();

    }
}
