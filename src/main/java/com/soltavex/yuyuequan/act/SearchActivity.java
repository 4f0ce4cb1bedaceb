/*
 * Shows a fixed grid of hot search terms. Tapping a term opens SeekDetailsActivity with that term
 * as its "title" extra, and the close button ends the screen. HotAdapter binds each term to the
 * hot_item layout and reuses recycled cells through a ViewHolder stored in the view's tag.
 */
package com.soltavex.yuyuequan.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltavex.yuyuequan.R;

public class SearchActivity extends AppCompatActivity {

    /**
     * The grid position maps straight back into this array in the click handler, so its order is
     * both the display order and the lookup order.
     */
    private String[] hotSearch = {"滴滴","流量话费","京东","外卖红包","优步","天猫超市","电脑","手机","电影"};
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.serach_activity);
        GridView gv_hot = (GridView) findViewById(R.id.gv_hot);
        ImageView bt_close = (ImageView) findViewById(R.id.bt_close);
        HotAdapter hotAdapter = new HotAdapter(this,hotSearch);
        gv_hot.setAdapter(hotAdapter);
        gv_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(SearchActivity.this,SeekDetailsActivity.class);
                // SeekDetailsActivity reads this extra and shows it as its heading.
                intent.putExtra("title",hotSearch[i]);
                startActivity(intent);
            }
        });
        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    class HotAdapter extends BaseAdapter {

        private final String[]hot;
        /**
         * Holds the view that the current getView call returns; it is only a working variable.
         */
        private View mInflate;
        private final LayoutInflater mInflater;

        public HotAdapter(Context context,String[] hot){
            this.hot=hot;
            mInflater=LayoutInflater.from(context);

        }
        @Override
        public int getCount() {
            // A null array yields an empty grid rather than an exception.
            return hot==null?0:hot.length;
        }

        @Override
        public Object getItem(int i) {
            return hot[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder=null;
            // Inflates and caches the label only when no recycled cell is passed in.
            if (view==null){
                viewHolder=new ViewHolder();
                mInflate=mInflater.inflate(R.layout.hot_item,null);
                viewHolder.title= (TextView) mInflate.findViewById(R.id.tv_tag);
                mInflate.setTag(viewHolder);
            }else {
                // reuse the recycled view passed in
                mInflate=view;
                viewHolder= (ViewHolder) mInflate.getTag();
            }
            // Rebinds the text on every call, because a recycled cell still shows its previous
            // term.
            viewHolder.title.setText(hot[i]);
            return mInflate;
        }
    }
    class ViewHolder{
        public TextView title;
    }
}
