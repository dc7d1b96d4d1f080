/*
 * Binds shop pets from ChongWuShopBean items to grid cells with image, name, price, a currency
 * label and a buy button. Cells reuse views through the ViewHolder kept in the tag. A tap on the
 * buy text is forwarded, with the cell position, to the OnLiJiGouMaiListener registered through
 * setLiJiGouMaiListener; until one is set, taps do nothing.
 */
package com.zaltenor.miaosheng.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.bean.ChongWuShopBean;
import com.zaltenor.miaosheng.app.utils.ImgTools;

import java.util.List;

public class ChongWuChongWuAdapter extends BaseAdapter {
    private List<ChongWuShopBean> list;

    private Activity act;

    public ChongWuChongWuAdapter(List<ChongWuShopBean> list, Activity activity) {
        super();
        this.list = list;
        this.act = activity;
    }

    /**
     * Null until setLiJiGouMaiListener is called; read at tap time, so a listener set after the
     * grid is shown still receives taps.
     */
    private OnLiJiGouMaiListener mLiJiGouMaiListener;
    /**
     * Implemented by the host screen to act on a buy tap; position indexes the list passed to the
     * constructor.
     */
    public interface OnLiJiGouMaiListener {
        void onLiJiGouMaiItem(int position);
    }
    public void setLiJiGouMaiListener(OnLiJiGouMaiListener listener) {
        this.mLiJiGouMaiListener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = act.getLayoutInflater().inflate(R.layout.item_gridview_chongwuchongwu, null);
            holder.chongwuchongwu_item_pic = (ImageView) convertView.findViewById(R.id.chongwuchongwu_item_pic);
            holder.chongwuchongwu_name = (TextView) convertView.findViewById(R.id.chongwuchongwu_name);
            holder.chongwuchongwu_price = (TextView) convertView.findViewById(R.id.chongwuchongwu_price);
            holder.chongwuchongwu_type = (TextView) convertView.findViewById(R.id.chongwuchongwu_type);
            holder.chongwuchongwu_lijigoumai_tv = (TextView) convertView.findViewById(R.id.chongwuchongwu_lijigoumai_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A new ImgTools replaces the field on each bind, and the picture uses white as its
        // fallback resource.
        imgTools = new ImgTools();
        try {
            imgTools.getImgFromNetByUrl(list.get(position).getSpets_image(), holder.chongwuchongwu_item_pic, R.color.white);
            holder.chongwuchongwu_name.setText(list.get(position).getSpets_name());
            holder.chongwuchongwu_price.setText(list.get(position).getSpets_price());
            // Type 1 labels the price 金币 and type 2 labels it 钻石; for any other type the label is
            // left alone, so a reused cell keeps the text of the item it showed before.
            if(list.get(position).getType()==1){
                holder.chongwuchongwu_type.setText("金币");
            }
            if(list.get(position).getType()==2){
                holder.chongwuchongwu_type.setText("钻石");
            }

            //立即购买方法
            holder.chongwuchongwu_lijigoumai_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mLiJiGouMaiListener != null) {
                        mLiJiGouMaiListener.onLiJiGouMaiItem(position);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Caches the cell's child views so findViewById runs only when a cell is first inflated.
     */
    static class ViewHolder {
        private ImageView chongwuchongwu_item_pic;
        private TextView chongwuchongwu_name;
        private TextView chongwuchongwu_price;
        private TextView chongwuchongwu_type;
        private TextView chongwuchongwu_lijigoumai_tv;
    }
    private ImgTools imgTools;
}
