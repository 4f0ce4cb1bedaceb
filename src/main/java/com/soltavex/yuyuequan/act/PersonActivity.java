/*
 * Shows the signed-in user's saved phone number and a list of their redeemed coupons fetched from
 * the server. onCreate reads the mobile from the "config_user" preferences and wires the exit
 * button to clear them and return to login. It then asks UserNetWork for page "1" of the order
 * list, with this activity as the listener. response parses the JSON reply with Gson and turns
 * each returned id into a title and image from the parallel tables, paired with the card code at
 * the same index. The rows collected in mData are then handed to DetailAdapter, which binds them
 * through ViewHolder.
 */
package com.soltavex.yuyuequan.act;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltavex.yuyuequan.R;
import com.soltavex.yuyuequan.bean.DetailBean;
import com.soltavex.yuyuequan.bean.PersonReponse;
import com.soltavex.yuyuequan.net.UserNetWork;
import com.google.gson.Gson;
import com.taldevia.IResponseListener;
import com.taldevia.RequestConfig;
import com.taldevia.ResponseResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PersonActivity extends AppCompatActivity implements IResponseListener {

    private ListView mListview;
    /**
     * Rows built from the order reply; response only appends to it, so it must exist before the
     * request is sent.
     */
    private ArrayList<DetailBean> mData;
    private DetailAdapter mDetailAdapter;
    /**
     * Indexed by the numeric ids the server returns, and one id selects both a title here and an
     * image in imgs, so the two tables must keep the same length and order.
     */
    private String[] titles = {
            "万向轮拉杆箱套箱 100代金券",
            "海尔电热水器满900减200券",
            "三星GalaxyS8 200元代金券",
      "麦当劳玫瑰荔枝冰淇淋",
            "滴滴通用5元优惠券",
            "淘宝电影10元红包",
            "新疆且末玉枣一级500g",
            "美团5-8元优惠券",
            "YOULOGO优惠券",
            "爱慕旗舰店50元优惠券",
            "裹裹寄快递10元优惠券",
            "卷皮粉丝节100元优惠券",
            "返利网20元优惠券",
    };
    /**
     * Parallel to titles: for example, id 2 shows pic_s8 beside the third title.
     */
    private int[] imgs = {R.mipmap.pic_wxl, R.mipmap.pic_rsq, R.mipmap.pic_s8,
            R.mipmap.pic_icecream, R.mipmap.pic_trip, R.mipmap.pic_movie,
            R.mipmap.pic_reddates,R.mipmap.pic_meituan,R.drawable.pic_1,R.drawable.pic_2,
            R.drawable.pic_3,R.drawable.pic_4,R.drawable.pic_5};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person);
        // Falls back to a fixed placeholder number when no mobile has been stored.
        String mobile = getSharedPreferences("config_user", MODE_PRIVATE).getString("mobile", "13800000000");
        TextView activitybody_alterphone_et = (TextView) findViewById(R.id.activitybody_alterphone_et);
        getIntent();
        findViewById(R.id.bt_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences config_user = getSharedPreferences("config_user", MODE_PRIVATE);
                // clear removes uid, mobile and is_login together, and commit writes them
                // synchronously before LoginActivity is started.
                config_user.edit().clear().commit();
                Intent intent = new Intent(PersonActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        activitybody_alterphone_et.setText(mobile);
        mListview = (ListView) findViewById(R.id.listview);
        // Created before list() is called so that response always has a list to append to.
        mData=new ArrayList<>();
        // The activity serves as both the Context and the listener; the reply comes back through
        // response.
        UserNetWork userNetWork = new UserNetWork(this, this);
        String page="1";
        userNetWork.list(page);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void response(boolean b, RequestConfig requestConfig, ResponseResult responseResult) {
        // A failed request (b false) is dropped without any message to the user.
        if (b) {
            // Only replies to the order-list URL are handled; replies to any other URL on this
            // listener are ignored.
            if (requestConfig.url.equals("http://api.example/order/lists")) {
                Log.i("person--->",responseResult.responseData.toString());
                Gson gson = new Gson();
                PersonReponse personReponse = gson.fromJson(responseResult.responseData.toString(), PersonReponse.class);
                String error = personReponse.getError();
                String message = personReponse.getMessage();
                // An error code of "0" means success; any other code shows the server's message
                // instead.
                if ("0".equals(error)) {
                    List<PersonReponse.DataBean> list = personReponse.getData();
                    // An empty success result only toasts the message, and no adapter is set.
                    if (list.size()==0){
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                    }else {
                        Log.i("person--->",""+list.size());
                        for (PersonReponse.DataBean bean : list) {
                            List<String> ids = bean.getIds();
                            // ids and the card list are read by the same index: the i-th id picks
                            // the title and image, and the i-th card is that row's redemption
                            // code.
                            for (int i = 0; i <ids.size() ; i++) {
                                DetailBean detailBean=new DetailBean();
                                int id = Integer.valueOf(ids.get(i));
                                Log.i("person--->",""+id);
                                // Skips ids outside either table and ids without a matching card.
                                // With 13 titles, id 13 is dropped, and a third id is also dropped
                                // when only two cards are present.
                                if (id < 0 || id >= imgs.length || id >= titles.length
                                        || bean.getCard() == null || i >= bean.getCard().size()) {
                                    continue;
                                }
                                detailBean.setImgs(imgs[id]);
                                detailBean.setTitle(titles[id]);
                                detailBean.setCard(bean.getCard().get(i));
                                Log.i("person--->",bean.getCard().get(i));
                                mData.add(detailBean);
                            }
                        }
                        Log.i("person--->","mData--->");
                        // A new adapter is built over the shared mData list on every successful
                        // reply.
                        mDetailAdapter=new DetailAdapter(this,mData);
                        mListview.setAdapter(mDetailAdapter);
                    }
                }else {
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void signature(String s) {

    }
    /**
     * Builds a string of the requested length one character at a time. Each position flips a coin
     * between a letter and a digit. A letter adds 0 to 25 to 65 ('A') or 97 ('a'), and a digit is
     * 0 to 9, so length 3 may give something like "a7Q". A length of zero or less returns an empty
     * string.
     */
    public String getStringRandom(int length) {

        String val = "";
        Random random = new Random();

        //参数length，表示生成几位随机数
        for(int i = 0; i < length; i++) {

            // nextInt(2) is already 0 or 1, so % 2 leaves it unchanged; 0 selects a letter.
            String charOrNum =random.nextInt(2) % 2 == 0 ? "char" : "num";
            //输出字母还是数字
            if( "char".equalsIgnoreCase(charOrNum) ) {
                //输出是大写字母还是小写字母
                int temp = random.nextInt(2) % 2 == 0 ? 65 : 97;
                val += (char)(random.nextInt(26) + temp);
            } else if( "num".equalsIgnoreCase(charOrNum) ) {
                val += String.valueOf(random.nextInt(10));
            }
        }
        return val;


    }


    /**
     * ListView adapter over DetailBean rows. It keeps the list it is given rather than a copy, so
     * it sees later changes to that list.
     */
    class DetailAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<DetailBean> datas;

        private LayoutInflater lf;

        public DetailAdapter(Context context, ArrayList<DetailBean> datas) {
            this.context = context;
            this.datas = datas;
            lf = LayoutInflater.from(context);
        }

        /**
         * Swaps the backing list without notifying the ListView; the caller must call
         * notifyDataSetChanged afterwards.
         */
        public void setDatas(ArrayList<DetailBean> datas) {
            this.datas = datas;
        }

        public ArrayList<DetailBean> getDatas() {
            return datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position also serves as its id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Log.i("person--->", "mData--->");
            ViewHolder vh;
            // Looks up the child views only when a row is first inflated; recycled rows get them
            // back from the tag.
            if (view == null) {
                view = lf.inflate(R.layout.activity_detail, null);
                vh = new ViewHolder();
                vh.pic = (ImageView) view.findViewById(R.id.pic);
                vh.title = (TextView) view.findViewById(R.id.title);
                vh.join = (TextView) view.findViewById(R.id.join);

                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }

            DetailBean bean = datas.get(i);

            vh.pic.setImageResource(bean.getImgs());
            vh.title.setText(bean.getTitle());

            // Puts the coupon redemption-code label in front of the card code.
            vh.join.setText("优惠券兑换码:"+bean.getCard());

            return view;
        }
    }

    /**
     * Holds a row's three child views so that reused rows skip findViewById.
     */
    class ViewHolder {
        private ImageView pic;
        private TextView title;
        private TextView join;
    }
}
