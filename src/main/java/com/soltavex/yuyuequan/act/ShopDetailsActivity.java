/*
 * Shows one voucher chosen by the "id" extra from three parallel arrays and lets the user type a
 * quantity, keeping the shown price at unit price times quantity. The buy button passes that shown
 * total and the quantity to UserNetWork, with this activity as the response listener. When the
 * order-create reply has error "0", the prepared PayActivity intent already holds title, money and
 * count, gets the server's request variable and is started. Any other error is shown as a toast.
 */
package com.soltavex.yuyuequan.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltavex.yuyuequan.R;
import com.soltavex.yuyuequan.bean.PayReponse;
import com.soltavex.yuyuequan.net.UserNetWork;
import com.google.gson.Gson;
import com.taldevia.IResponseListener;
import com.taldevia.RequestConfig;
import com.taldevia.ResponseResult;

public class ShopDetailsActivity extends AppCompatActivity implements View.OnClickListener, IResponseListener {
    private EditText mTv_number;
    private TextView mTv_price;
    /**
     * Unit price parsed once for the chosen index; every total the watcher shows is derived from
     * it, not from the price view's text.
     */
    private float mPrice;
    private int mId;

    /**
     * titles, imgs and prices are parallel: index i in each describes the same item, so all three
     * must keep the same order and the same length, 13.
     */
    private String[] titles = new String[]{"万向轮拉杆箱套箱 100代金券", "海尔电热水器满900减200券", "三星GalaxyS8 200元代金券",
            "麦当劳玫瑰荔枝冰淇淋", "滴滴通用5元优惠券", "淘宝电影10元红包", "新疆且末玉枣一级500g", "美团5-8元优惠券",
            "YOULOGO优惠券", "爱慕旗舰店50元优惠券", "裹裹寄快递10元优惠券", "卷皮粉丝节100元优惠券",
            "返利网20元优惠券",};

    private int[] imgs = new int[]{R.drawable.pic16, R.drawable.pic17, R.drawable.pic18, R.drawable.pic11,
            R.drawable.pic12, R.drawable.pic13, R.drawable.pic14, R.drawable.pic15, R.drawable.pic_1,
            R.drawable.pic_2, R.drawable.pic_3, R.drawable.pic_4, R.drawable.pic_5,};

    private String[] prices = new String[]{"19.00", "19.00", "49.00", "3.00", "2.00", "3.00", "7.00",
            "1.00", "1.00", "5.00", "3.00", "8.00", "10.00",};
    /**
     * Built once in initView and filled in steps: title there, money and count on each buy tap,
     * and message after a successful reply.
     */
    private Intent mIntent;
    private UserNetWork mUserNetWork;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_activity);
        initView();
        mUserNetWork = new UserNetWork(this, this);
    }

    private void initView() {
        ImageView iv_details = (ImageView) findViewById(R.id.iv_details);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        mTv_price = (TextView) findViewById(R.id.tv_price);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        Button bt_buy = (Button) findViewById(R.id.bt_buy);
        bt_buy.setOnClickListener(this);
        // A missing extra falls back to 0, the first item; an id outside 0..12 makes the array
        // lookups below throw.
        mId = getIntent().getIntExtra("id", 0);
        mPrice = Float.parseFloat(prices[mId]);
        tv_name.setText(titles[mId]);
        iv_details.setImageResource(imgs[mId]);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mTv_number = (EditText) findViewById(R.id.tv_number);
        mTv_number.addTextChangedListener(watcher);
        // Until a quantity is typed this shows the unit price, e.g. "19.0" for index 0.
        mTv_price.setText("" + mPrice);
        mIntent = new Intent(this, PayActivity.class);
        mIntent.putExtra("title", titles[mId]);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_buy:
                // The price view holds the watcher's total, so "money" is price times quantity,
                // not the unit price.
                String priceText = mTv_price.getText().toString();
                String countText = mTv_number.getText().toString();
                // An empty quantity is sent as 0, which the server refuses with its message.
                if (TextUtils.isEmpty(countText)) countText = "0";
                mIntent.putExtra("money", priceText);
                // Integer.valueOf throws NumberFormatException if the field holds text that is not
                // a whole int.
                mIntent.putExtra("count", Integer.valueOf(countText));
                // The item id goes as a string; the outcome arrives later in response().
                mUserNetWork.pay(mId + "", priceText, countText);
                break;
        }
    }

    @Override
    public void signature(String tv) {

    }

    @Override
    public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {

        if (isSuccess) {
                // Only successful replies to the order-create request are handled; anything else
                // reaching this listener is ignored.
                if (rc.url.equals("http://api.shop.example/order/create")) {
                Log.i("main--->", rt.responseData.toString().trim());
                //解析数据
                Gson gson = new Gson();
                PayReponse payReponse = gson.fromJson(rt.responseData.toString().trim(), PayReponse.class);
                String error = payReponse.getError();
                if ("0".equals(error)) {
                    mIntent.putExtra("message", payReponse.getData().getRequest_var());
                    startActivity(mIntent);
                } else {
                    Toast.makeText(this, payReponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // An emptied field leaves the last total in place. Otherwise the total is price times
            // quantity, e.g. 19.00 with quantity 3 shows "57.0".
            String numberText = mTv_number.getText().toString();
            if (!TextUtils.isEmpty(numberText)) {
                int number = Integer.parseInt(numberText);
                float total = mPrice * number;
                mTv_price.setText("" + total);
            }
        }
    };
}
