/*
 * Builds the coupon list from parallel arrays, with an auto-scrolling banner above it, and keeps a
 * running total in all_pay. The adapter callbacks add a price to that total each time one is
 * reported. The pay button sends every item id, the total and a comma-separated count string to
 * UserNetWork.pay. When the order-create reply reports error "0", response() adds the server's
 * request_var to the prepared intent and starts PayActivity. The list is set up only when a
 * network is available. In that case init() must run first so listView is bound before initdata()
 * attaches the adapter, and getdata() fills datas before the adapter is built.
 */
package com.soltavex.yuyuequan.act;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltavex.yuyuequan.R;
import com.soltavex.yuyuequan.adapter.ItemAdapter;
import com.soltavex.yuyuequan.autoroll.AutoRollLayout;
import com.soltavex.yuyuequan.autoroll.RollItem;
import com.soltavex.yuyuequan.bean.ItemBean;
import com.soltavex.yuyuequan.bean.PayReponse;
import com.soltavex.yuyuequan.net.UserNetWork;
import com.soltavex.yuyuequan.pay.Base64;
import com.soltavex.yuyuequan.util.ActivityManager;
import com.google.gson.Gson;
import com.taldevia.IResponseListener;
import com.taldevia.RequestConfig;
import com.taldevia.ResponseResult;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class MainActivity extends AppCompatActivity implements View.OnClickListener,IResponseListener{
    private TextView all_pay;
    private ListView listView;
    /**
     * Holds the last total written by mAdapter's callback.
     */
    private float mLeft;
    /**
     * Holds the last total written by mItemAdapter's callback.
     */
    private float mRight;
    private boolean mNewstate;
    /**
     * Chooses which adapter's items bt_pay reads; the code shown only ever sets it to false.
     */
    private boolean is_change=false;
    private ItemAdapter mAdapter;
    private ItemAdapter mItemAdapter;
    private int currentItem = 0;
    private ArrayList<String> data_photo_list = new ArrayList<String>();
    private ArrayList<ImageView> imageViews;
    /**
     * The two images here become the ImageViews that initdata() builds.
     */
    private int[] imageResId={
            R.mipmap.banner_meituan,
            R.mipmap.banner_movie};

    /**
     * imgs, titles, prices and codes are read by the same index, so entry i of each describes one
     * item. getdata() loops over imgs.length (13), so the other three arrays must be at least that
     * long.
     */
    private int[] imgs={
            R.mipmap.pic_wxl,
            R.mipmap.pic_rsq,
            R.mipmap.pic_s8,
            R.mipmap.pic_icecream,
            R.mipmap.pic_trip,
            R.mipmap.pic_movie,
            R.mipmap.pic_reddates,
            R.mipmap.pic_meituan,
            R.drawable.pic1,
            R.drawable.pic2,
            R.drawable.pic3,
            R.drawable.pic4,
            R.drawable.pic5
    };
    private String[] titles={
            "万向轮拉杆箱套箱 100代金券",
            "海尔电热水器满900减200券",
            "三星GalaxyS8 200元代金券",
            "麦当劳玫瑰荔枝冰淇淋",
            "滴滴通话5元优惠券",
            "淘宝电影10元红包",
            "新疆且末玉枣一级500g",
            "美团5-8元优惠券",
            "YOULOGO优惠券",
            "爱慕旗舰店50元优惠券",
            "裹裹寄快递10元优惠券",
            "卷皮粉丝节100元优惠券",
            "返利网20元优惠券"
    };
    private ArrayList<ItemBean> datas = new ArrayList<>();
    private String[] prices={
          "19.00",
            "19.00",
          "49.00",
          "3.00",
          "2.00",
          "3.00",
          "7.00",
          "1.00",
          "1.00",
          "5.00",
          "3.00",
          "8.00",
          "10.00"
    };
    /**
     * Each code equals its index. onClick treats code 12, the last, specially when building the
     * count string.
     */
    private int[] codes={
            0,
            1,
            2,
            3,
            4,
            5,
            6,
            7,
            8,
            9,
            10,
            11,
            12
    };
    /**
     * Created and filled in the bt_pay branch of onClick, then given "message" and started in
     * response().
     */
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // listView is bound only in init(), which runs only when a network is available.
        // initView() runs in either case and binds all_pay, which bt_pay reads.
        mNewstate = isNetworkAvailable();
        if(mNewstate){
            init();
            getdata();
            initdata();
        }else{
            Toast.makeText(this,"请检查网络连接",Toast.LENGTH_SHORT).show();
        }
        initView();
        try {
            // Encrypts fixed inputs and only logs the result. Any exception is printed and
            // onCreate carries on.
            String encrypted = encrypt("1234678abcdef", "abcdeabc");
            Log.i("main--->", "abc-->" + encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ActivityManager.addActivity(this,"mainActivity");
    }
    /**
     * Encrypts with DES in ECB mode with PKCS5 padding. The key is the first 8 characters of
     * encryptKey, so a shorter key throws from substring. Both strings are turned into bytes with
     * the platform default charset.
     */
    public static String encrypt(String encryptString, String encryptKey) throws Exception {
        SecretKeySpec key = new SecretKeySpec(encryptKey.substring(0,8).getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] encryptedData = cipher.doFinal(encryptString.getBytes());
        Log.i("main--->","encryptedData--->"+Base64.encode(encryptedData));

        StringBuffer result = new StringBuffer();
        for (int i = 0; i < encryptedData.length; i++) {
            // Masking with 0xFF turns the signed byte into 0–255. For example, byte -1 becomes
            // "ff" and byte 10 becomes "a", which the padding below turns into "0a" before
            // uppercasing gives "0A".
            String hex = Integer.toHexString(encryptedData[i] & 0xFF);
            Log.i("main--->","hex--->"+hex);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            result.append(hex.toUpperCase());
        }
        return result.toString();
    }
    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports false when there is no active network at all, and otherwise reports whether that
        // network is available.
        return manager.getActiveNetworkInfo() != null ? manager.getActiveNetworkInfo()
                .isAvailable() : false;
    }

    private void initView() {
        ImageView iv_about=(ImageView)findViewById(R.id.iv_about);
        ImageView iv_search=(ImageView)findViewById(R.id.iv_search);
        ImageView iv_comment=(ImageView)findViewById(R.id.iv_comment);
        Button bt_pay=(Button)findViewById(R.id.bt_pay);
        all_pay = (TextView) findViewById(R.id.all_pay);
        iv_about.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        iv_comment.setOnClickListener(this);
        bt_pay.setOnClickListener(this);

    }

    private void initdata() {
        imageViews=new ArrayList<>();
        for(int i=0;i<imageResId.length;i++){
            ImageView imageview=new ImageView(this);
            imageview.setImageResource(imageResId[i]);
            imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews.add(imageview);
        }

        // mAdapter shows the full datas list.
        mAdapter = new ItemAdapter(this,datas);
        // mItemAdapter gets a separate one-item list, holding a new ItemBean built from index 1.
        ItemBean item = new ItemBean();
        item.setImgs(imgs[1]);
        item.setTitle(titles[1]);
        item.setPrice(prices[1]);
        item.setCode(codes[1]);
        ArrayList<ItemBean> datas1 = new ArrayList<>();
        datas1.add(item);
        mItemAdapter = new ItemAdapter(this,datas1);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(MainActivity.this, ShopDetailsActivity.class);
                // Sends the clicked row position. Because each code equals its index, this is also
                // that item's code.
                intent.putExtra("id",i);
                startActivity(intent);
            }
        });
        mItemAdapter.setmItemOnClickListener(new ItemAdapter.ItemOnClickListener() {
            @Override
            public void itemOnClickListener(String string) {
                // Adds the reported string to the shown total. For example, "19.0" plus "3.00"
                // gives 22.0, which is displayed as "22.0". A non-numeric string in either place
                // makes parseFloat throw.
                float fl = Float.parseFloat(all_pay.getText().toString()) + Float.parseFloat(string);
                all_pay.setText(fl + "");
                mRight = fl;

            }
        });
        mAdapter.setmItemOnClickListener(new ItemAdapter.ItemOnClickListener() {
            @Override
            public void itemOnClickListener(String string) {
                float fl = Float.parseFloat(all_pay.getText().toString()) + Float.parseFloat(string);
                all_pay.setText(fl + "");
                mLeft = fl;
            }
        });
    }

    private void getdata() {
        for(int i=0;i<imgs.length;i++){
            ItemBean item = new ItemBean();
            item.setImgs(imgs[i]);
            item.setTitle(titles[i]);
            item.setPrice(prices[i]);
            item.setCode(codes[i]);
            datas.add(item);
        }

    }

    private void init() {
        AutoRollLayout simp_viewpager = (AutoRollLayout) findViewById(R.id.simp_viewpager);
        listView = (ListView) findViewById(R.id.listview);
        List<RollItem> list = new ArrayList<>();
		list.add(new RollItem("1", R.drawable.banner1));
		list.add(new RollItem("2", R.drawable.banner2));
		list.add(new RollItem("3", R.drawable.banner3));
		list.add(new RollItem("4", R.drawable.banner4));
		// setData returns the layout itself, which lets startAuto be chained on the same call.
		simp_viewpager.setData(list).startAuto();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_about:
                Intent intent=new Intent(this,AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_comment:
                startActivity(new Intent(this,SearchActivity.class));
                break;
            case R.id.iv_search:
                Intent intent1=new Intent(this,PersonActivity.class);
                startActivity(intent1);
                break;
            case R.id.bt_pay:
                // A new UserNetWork is built on each tap, with this activity as its listener, so
                // the reply reaches response().
                UserNetWork userNetWork=new UserNetWork(this,this);
                // Lists all 13 codes in order, one for each entry of the count string built below.
                String ids = "0,1,2,3,4,5,6,7,8,9,10,11,12";
                String count = "";
                // A total of zero or less sends nothing and does not open PayActivity.
                if(Float.parseFloat(all_pay.getText().toString())>0){
                    mIntent = new Intent(this, PayActivity.class);
                    mIntent.putExtra("money",all_pay.getText().toString());

                    String price = all_pay.getText().toString();
                    ArrayList<ItemBean> datas;
                    if(is_change){
                        datas =  mItemAdapter.getDatas();
                    }else{
                        datas =  mAdapter.getDatas();
                    }
                    boolean flag = true;
                    int counts = 0;
                    // Sums every item's count into counts. For example, counts 1, 0 and 2 give 3,
                    // which PayActivity shows as the coupon number.
                    for (ItemBean bean:datas) {
                        counts += bean.getCount();
                        bean.getCode();
                        // The title comes from the first item whose count is above zero. If every
                        // count is zero, no title extra is added.
                        if(flag){
                            if(bean.getCount()>0){
                                flag = false;
                                String title = bean.getTitle();
                                mIntent.putExtra("title",title);
                            }
                        }
                        // Every count except the last one, code 12's, is followed by a comma. For
                        // example, counts 1, 0, 2 give "1,0,2,".
                        if(bean.getCode()==12){
                            count+=bean.getCount();
                        }else{
                            count+=bean.getCount()+",";
                        }
                    }
                    mIntent.putExtra("count",counts);
                    userNetWork.pay(ids,price,count);
                }
                break;
            default:
                break;
        }
    }
    private Handler handler;

    @Override
    public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
        if(isSuccess){
            // Only replies from the order-create URL are handled here.
            if(rc.url.equals("http://api.shop.example/order/create")){
                Log.i("main--->",rt.responseData.toString().trim());
                Gson gson=new Gson();
                PayReponse payReponse = gson.fromJson(rt.responseData.toString().trim(), PayReponse.class);
                String error = payReponse.getError();
                if("0".equals(error)){
                    // mIntent was filled in onClick before the request was sent. request_var
                    // travels as "message" and becomes the order string that PayActivity passes to
                    // PayTask.pay.
                    mIntent.putExtra("message",payReponse.getData().getRequest_var());
                    startActivity(mIntent);
                }else{
                    Toast.makeText(this, payReponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void signature(String tv) {

    }
}
