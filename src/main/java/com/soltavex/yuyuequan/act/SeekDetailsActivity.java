/*
 * Shows a locally built list of five coupon items and keeps a running price total in the all_pay
 * text view. getdata fills the shared datas list from the parallel imgs, titles, prices and codes
 * arrays, and SeekAdapter displays that same list. SeekAdapter reports a price through
 * ItemOnClickListener, and that price is added to the total. The pay button passes the total, the
 * summed counts and the first chosen title to PayActivity. Pull-to-refresh rebuilds the list and
 * resets the total to "0", while load-more appends one extra item and then turns itself off until
 * the next refresh.
 */
package com.soltavex.yuyuequan.act;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.soltavex.yuyuequan.R;
import com.soltavex.yuyuequan.adapter.SeekAdapter;
import com.soltavex.yuyuequan.bean.ItemBean;
import com.soltavex.yuyuequan.net.UserNetWork;
import com.garvorio.pullableview.PullToRefreshLayout;

import java.util.ArrayList;

public class SeekDetailsActivity extends AppCompatActivity implements PullToRefreshLayout.OnRefreshListener{

    private RecyclerView rl_recycleview;
    private SeekAdapter mSeekAdapter;
    private SharedPreferences mSharedPreferences;
    private int page = 1;
    private String type = "1";
    private int limit = 10;
    private int action = 1;
    private PullToRefreshLayout refresh_view;
    /**
     * NetLoad is the value passed to finish in onLoadMore; onRefresh passes the literal 0.
     */
    public static final int NetLoad = 0;
    public static final int NetRefresh = 1;
    private UserNetWork netWork;
    /**
     * imgs, titles, prices and codes are read by the same index, and getdata walks imgs.length, so
     * the other arrays must be at least as long. For example, index 1 pairs pic_trip with the
     * second title, price "1.00" and code 1.
     */
    private int[]imgs={R.mipmap.pic_icecream,R.mipmap.pic_trip,R.mipmap.pic_movie,R.mipmap.pic_reddates,R.mipmap.pic_meituan};
    private String[]titles={"麦当劳玫瑰荔枝冰淇淋","滴滴通用5元优惠券","淘宝电影10元红包","新疆且末玉枣一级500g","美团5-8元优惠券"};
    /**
     * Shared by reference with SeekAdapter: clearing or appending here followed by
     * notifyDataSetChanged updates the list on screen.
     */
    private ArrayList<ItemBean> datas = new ArrayList<>();
    private TextView mAll_pay;
    private String[] prices ={"3.00","1.00","3.00","1.00","2.00"};
    private int[]codes={0,1,2,3,4};
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seek_activity);
        initView();
        // Fills the list the adapter already holds; this happens within onCreate, before the list
        // is first drawn.
        getdata();
    }
    private void initView() {
        String title = getIntent().getStringExtra("title");
        Button bt_pay = (Button) findViewById(R.id.bt_pay);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_title.setText(title);
        mAll_pay = (TextView) findViewById(R.id.all_pay);
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refresh_view.setOnRefreshListener(this);
        refresh_view.setOnRefresh(true);
        refresh_view.setOnLoadMore(true);
        rl_recycleview = (RecyclerView) findViewById(R.id.whole_recycleview);
        rl_recycleview.setLayoutManager(new LinearLayoutManager(this));
        mSeekAdapter = new SeekAdapter(this, datas, new SeekAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(SeekDetailsActivity.this, ShopDetailsActivity.class);
                startActivity(intent);
            }
        });
        rl_recycleview.setAdapter(mSeekAdapter);
        mSeekAdapter.setmItemOnClickListener(new SeekAdapter.ItemOnClickListener() {
            @Override
            public void itemOnClickListener(String mprice) {
                // The total lives only as text, so all_pay must always hold a parseable number.
                // Each reported price is added as a float, for example "3.0" plus "1.00" shows
                // "4.0".
                float charge = Float.parseFloat(mAll_pay.getText().toString())+Float.parseFloat(mprice);
                mAll_pay.setText(charge+"");
            }
        });
        bt_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Payment opens only for a positive total.
                if (Float.parseFloat(mAll_pay.getText().toString())>0){
                    Intent intent = new Intent(SeekDetailsActivity.this, PayActivity.class);
                    intent.putExtra("money", mAll_pay.getText().toString());
                    ArrayList<ItemBean> datas = mSeekAdapter.getDatas();
                    int count=0;
                    boolean flags=true;
                    // count sums the counts of all items, and title comes from the first item with
                    // a positive count. For example, counts 0, 2 and 1 send a count of 3 and the
                    // second item's title.
                    for (ItemBean data : datas) {
                        count+=data.getCount();
                        if (flags&&data.getCount()>0){
                            flags=false;
                            String title = data.getTitle();
                            intent.putExtra("title", title);
                        }
                    }
                    intent.putExtra("count", count);
                    startActivity(intent);
                }
            }
        });
    }

    private void getdata() {
        for (int i = 0; i <imgs.length; i++) {
            ItemBean bean=new ItemBean();
            bean.setImgs(imgs[i]);
            bean.setTitle(titles[i]);
            bean.setPrice(prices[i]);
            bean.setCode(codes[i]);
            datas.add(bean);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The list is rebuilt inside the finish callback rather than directly in onRefresh.
        refresh_view.finish(0, new PullToRefreshLayout.OnRefresFinish() {
            @Override
            public void onFinish() {
                // Clears the list before getdata refills it; without this, each refresh would add
                // another five items.
                datas.clear();
                getdata();
                // Resets the total to "0" to match the rebuilt list.
                mAll_pay.setText("0");
                mSeekAdapter.notifyDataSetChanged();
                // Turns load-more back on, since onLoadMore disables it after one use.
                refresh_view.setOnLoadMore(true);
            }
        });
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        refresh_view.finish(NetLoad, new PullToRefreshLayout.OnRefresFinish() {
            @Override
            public void onFinish() {
                // Appends a fresh copy of the index 1 item; as a separate bean, it keeps its own
                // count.
                ItemBean bean=new ItemBean();
                bean.setImgs(imgs[1]);
                bean.setTitle(titles[1]);
                bean.setPrice(prices[1]);
                bean.setCode(codes[1]);
                datas.add(bean);
                mSeekAdapter.notifyDataSetChanged();
                // Disables load-more, so at most one extra item is added between refreshes.
                refresh_view.setOnLoadMore(false);
            }
        });
    }
}
