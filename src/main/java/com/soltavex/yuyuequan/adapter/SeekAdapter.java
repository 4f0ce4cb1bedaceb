/*
 * Binds ItemBean rows in a RecyclerView with picture, price, title and either a join button or a
 * minus/count/plus strip, changing counts in place and reporting signed unit prices to
 * ItemOnClickListener. Each row's details area is also clickable and hands its view and bound
 * position to the OnRecyclerViewItemClickListener given at construction. The holder looks up child
 * views once when it is created. Every count change calls notifyDataSetChanged, so all visible
 * rows rebind.
 */
package com.soltavex.yuyuequan.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltavex.yuyuequan.R;
import com.soltavex.yuyuequan.bean.ItemBean;

import java.util.ArrayList;

public class SeekAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<ItemBean> mData;
    private LayoutInflater lf;
    private String numbers;
    private int number_int;
    private Handler handler;
    private ItemOnClickListener mItemOnClickListener;
    /**
     * Supplied at construction; setonClick calls it with no null check, so a null listener throws
     * on the first details tap.
     */
    private final OnRecyclerViewItemClickListener listener;
    public ArrayList<ItemBean> getData() {
        return mData;
    }
    /**
     * Swaps the list without notifying, so the RecyclerView keeps showing the old rows until a
     * notify call.
     */
    public void setData(ArrayList<ItemBean> data) {
        this.mData = data;
    }
    /**
     * Points the adapter at a new empty list and leaves the old list as it was; nothing is redrawn
     * until notified.
     */
    public void refreshData(){
        mData = new ArrayList<>();
    }
    public SeekAdapter(Context context, ArrayList<ItemBean> data, OnRecyclerViewItemClickListener listener) {
        this.context = context;
        mData = data;
        this.listener=listener;
        lf = LayoutInflater.from(context);
    }
    /**
     * Returns the same list as getData.
     */
    public ArrayList<ItemBean> getDatas() {
        return mData;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, so the row gets layout parameters
        // fitting the RecyclerView, which adds the view itself.
        View inflate = lf.inflate(R.layout.activity_item, parent, false);
        ViewHolder vh=new ViewHolder(inflate);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // All holder fields are set on each bind because holders are reused across positions.
        ItemBean item = mData.get(position);
        ((ViewHolder)holder).pic.setImageResource(item.getImgs());
        ((ViewHolder)holder).price.setText("￥" + item.getPrice());
        ((ViewHolder)holder).title.setText(item.getTitle());

        ((ViewHolder)holder).join.setTag(position);
        ((ViewHolder)holder).join.setOnClickListener(mOnClickListener);

        ((ViewHolder)holder).add.setTag(position);
        ((ViewHolder)holder).add.setOnClickListener(mOnClickListener);

        ((ViewHolder)holder).rcdue.setTag(position);
        ((ViewHolder)holder).rcdue.setOnClickListener(mOnClickListener);
        // The row click listener captures this bind's position and replaces any listener set on an
        // earlier bind.
        setonClick(((ViewHolder)holder).mLl_details,position);

        // Count 0 shows only join; any other count hides join and shows the strip, e.g. count 3
        // displays "3".
        switch (item.getCount()){
            case 0:
                ((ViewHolder)holder).join.setVisibility(View.VISIBLE);
                ((ViewHolder)holder).input_ll.setVisibility(View.GONE);
                break;
            default:
                ((ViewHolder)holder).input_ll.setVisibility(View.VISIBLE);
                ((ViewHolder)holder).number.setText(""+item.getCount());
                ((ViewHolder)holder).join.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // Views without an Integer tag are ignored.
            if (tag != null && tag instanceof Integer) {
                int position = (int) tag;
                switch (v.getId()) {
                    case R.id.join:
                        ItemBean itemBean = mData.get(position);
                        itemBean.setCount(itemBean.getCount()+1);
                        // The price string is parsed and multiplied by 1, which leaves it
                        // unchanged: "49.00" is reported as "49.0".
                        float unitPrice1 = Float.parseFloat(itemBean.getPrice())*1;
                        if(mItemOnClickListener!=null){
                            mItemOnClickListener.itemOnClickListener(""+unitPrice1);
                        }
                        notifyDataSetChanged();
                        break;
                    case R.id.rcdue:
                        ItemBean itemBean2 = mData.get(position);
                        // Minus lowers the count and reports the negative unit price, e.g.
                        // "-49.0"; at count 0 the strip, and with it the minus button, is hidden.
                        itemBean2.setCount(itemBean2.getCount()-1);
                        float unitPrice2 = Float.parseFloat(itemBean2.getPrice())*1;
                        if(mItemOnClickListener!=null){
                            mItemOnClickListener.itemOnClickListener(""+-unitPrice2);
                        }
                        notifyDataSetChanged();
                        break;
                    case R.id.add:
                        ItemBean itemBean3 = mData.get(position);
                        // Plus matches join: count up by one and the positive unit price reported.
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

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView pic;
        private TextView price;
        private TextView title;
        private Button rcdue;
        private TextView number;
        private Button add;
        private Button join;
        private LinearLayout input_ll;
        /**
         * The details area that setonClick makes clickable for the whole row.
         */
        private final LinearLayout mLl_details;

        public ViewHolder(View view) {
            super(view);
            pic = (ImageView) view.findViewById(R.id.pic);
            price = (TextView) view.findViewById(R.id.price);
            title = (TextView) view.findViewById(R.id.title);
            rcdue = (Button) view.findViewById(R.id.rcdue);
            number = (TextView) view.findViewById(R.id.number);
            add = (Button) view.findViewById(R.id.add);
            join = (Button) view.findViewById(R.id.join);
            input_ll = (LinearLayout) view.findViewById(R.id.input_ll);
            mLl_details = (LinearLayout) view.findViewById(R.id.ll_details);
        }
    }
    
    public interface ItemOnClickListener{
        void itemOnClickListener(String price);
    }
    /**
     * Called with the tapped details view and the position it was bound at.
     */
    public  interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }
    public void setmItemOnClickListener(ItemOnClickListener itemOnClickListener){
        this.mItemOnClickListener=itemOnClickListener;
    }

    /**
     * For example, tapping the details area of the row bound at position 4 calls onItemClick(view,
     * 4).
     */
    public void setonClick(View view,final int position){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v,position);
            }
        });
    }

}
