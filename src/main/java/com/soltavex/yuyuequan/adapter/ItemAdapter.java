/*
 * Feeds a list of ItemBean rows, each showing picture, price and title plus either a join button
 * or a minus/count/plus strip. Inflated rows are reused through a ViewHolder kept as the view's
 * tag. The three buttons carry their row position as a tag and share one click listener, which
 * changes the item's count in place, reports the unit price as a signed string to the registered
 * ItemOnClickListener, and redraws the list so each row's controls follow its new count.
 */
package com.soltavex.yuyuequan.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltavex.yuyuequan.R;
import com.soltavex.yuyuequan.bean.ItemBean;

import java.util.ArrayList;

public class ItemAdapter extends BaseAdapter {
    private Context context;
    /**
     * Stored by reference, so count changes made on its beans are seen by whoever passed the list
     * in.
     */
    private ArrayList<ItemBean> datas ;
    private LayoutInflater lf;
    private String numbers;
    private int number_int;
    private Handler handler;
    private ItemOnClickListener mItemOnClickListener;

    /**
     * The list is kept as given; a null list makes getCount throw.
     */
    public ItemAdapter(Context context, ArrayList<ItemBean> data) {
        this.context = context;
        datas = data;
        lf = LayoutInflater.from(context);
    }
    public void setDatas(ArrayList<ItemBean> datas) {
        this.datas = datas;
    }
    public ArrayList<ItemBean> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id does not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder vh;
        if (convertView == null) {
            // With a null parent, the layout parameters of the row's root element are not applied.
            convertView = lf.inflate(R.layout.activity_item, null);
            vh = new ViewHolder();
            vh.pic = (ImageView) convertView.findViewById(R.id.pic);
            vh.price = (TextView) convertView.findViewById(R.id.price);
            vh.title = (TextView) convertView.findViewById(R.id.title);
            vh.rcdue = (Button) convertView.findViewById(R.id.rcdue);
            vh.number = (TextView) convertView.findViewById(R.id.number);
            vh.add = (Button) convertView.findViewById(R.id.add);
            vh.join = (Button) convertView.findViewById(R.id.join);
            vh.input_ll= (LinearLayout) convertView.findViewById(R.id.input_ll);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Every field is set on each call because a reused view still shows the previous row's
        // values.
        ItemBean item = datas.get(position);
        vh.pic.setImageResource(item.getImgs());
        vh.price.setText("￥" + item.getPrice());
        vh.title.setText(item.getTitle());

        // The position tag tells the shared listener which item was tapped; it is reset on every
        // bind since views move between rows.
        vh.join.setTag(position);
        vh.join.setOnClickListener(mOnClickListener);

        vh.add.setTag(position);
        vh.add.setOnClickListener(mOnClickListener);

        vh.rcdue.setTag(position);
        vh.rcdue.setOnClickListener(mOnClickListener);

        // Count 0 shows only join; any other count hides join and shows the strip, e.g. count 2
        // displays "2".
        switch (item.getCount()){
                case 0:
                    vh.join.setVisibility(View.VISIBLE);
                    vh.input_ll.setVisibility(View.GONE);
                    break;
                default:
                    vh.input_ll.setVisibility(View.VISIBLE);
                    vh.number.setText(""+item.getCount());
                    vh.join.setVisibility(View.GONE);
                    break;
        }
        return convertView;
    }
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views without an Integer tag are ignored.
            Object tag = v.getTag();
            if (tag != null && tag instanceof Integer) {
                int position = (int) tag;
                switch (v.getId()) {
                    case R.id.join:
                        ItemBean itemBean = datas.get(position);
                        itemBean.setCount(itemBean.getCount()+1);
                            // The bean's price string is parsed as a float and multiplying by 1
                            // leaves it unchanged, e.g. "19.00" reaches the listener as "19.0".
                            float unitPrice1 = Float.parseFloat(itemBean.getPrice())*1;
                        if(mItemOnClickListener!=null){
                            mItemOnClickListener.itemOnClickListener(""+unitPrice1);
                        }
                        notifyDataSetChanged();

                        break;
                    case R.id.rcdue:
                        ItemBean itemBean2 = datas.get(position);
                        // Minus reports the negative unit price, e.g. "-19.0"; from count 1 the
                        // row returns to count 0 and join reappears, which hides the minus button.
                        itemBean2.setCount(itemBean2.getCount()-1);
                        float unitPrice2 = Float.parseFloat(itemBean2.getPrice())*1;
                        if(mItemOnClickListener!=null){
                            mItemOnClickListener.itemOnClickListener(""+-unitPrice2);
                        }
                        notifyDataSetChanged();
                        break;
                    case R.id.add:
                        ItemBean itemBean3 = datas.get(position);
                        // Plus behaves exactly like join: count up by one and the positive unit
                        // price reported.
                        itemBean3.setCount(itemBean3.getCount()+1);
                        float unitPrice3 = Float.parseFloat(itemBean3.getPrice())*1;
                        if(mItemOnClickListener!=null){
                            mItemOnClickListener.itemOnClickListener(""+unitPrice3);
                        }
                        notifyDataSetChanged();
                        break;
                }
            }
        }
    };

    /**
     * Holds a row's child views, looked up once when the row is inflated.
     */
    class ViewHolder {
        private ImageView pic;
        private TextView price;
        private TextView title;
        private Button rcdue;
        private TextView number;
        private Button add;
        private Button join;
        private LinearLayout input_ll;
    }
    /**
     * Receives each count change as a price string: positive for join or plus, negative for minus.
     */
    public interface ItemOnClickListener{
        void itemOnClickListener(String price);
    }
    public void setmItemOnClickListener(ItemOnClickListener itemOnClickListener){
        this.mItemOnClickListener=itemOnClickListener;
    }
}
