/*
 * Binds shop pets to grid cells with image, name, price, a currency label and a checkbox for
 * picking items. The checkbox is shown only when a room or another member id was passed to the
 * constructor, and its state mirrors each bean's isChecks flag. Cells reuse views through the
 * ViewHolder kept in the tag, so every field is set on every bind.
 */
package com.zaltenor.miaosheng.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.bean.ChongWuShopBean;
import com.zaltenor.miaosheng.app.utils.ImgTools;

import java.util.List;

public class ChongWuShopAdapter extends BaseAdapter {
    private List<ChongWuShopBean> list;

    private Activity act;

    /**
     * room and other_member_id are only tested for null; the checkbox is hidden only when both are
     * null.
     */
    private String room;

    private String other_member_id;

    public ChongWuShopAdapter(List<ChongWuShopBean> list, Activity activity,String rooms,String other_member_ids) {
        super();
        this.list = list;
        this.act = activity;
        this.room=rooms;
        this.other_member_id=other_member_ids;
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
            convertView = act.getLayoutInflater().inflate(R.layout.item_gridview_chongwu, null);
            holder.chongwu_item_pic=(ImageView)convertView.findViewById(R.id.chongwu_item_pic);
            holder.chongwu_name=(TextView) convertView.findViewById(R.id.chongwu_name);
            holder.chongwu_price=(TextView) convertView.findViewById(R.id.chongwu_price);
            holder.chongwu_cb=(CheckBox) convertView.findViewById(R.id.chongwu_cb);
            holder.chongwu_type = (TextView) convertView.findViewById(R.id.chongwu_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A new ImgTools replaces the field on each bind, and the picture uses white as its
        // fallback resource.
        imgTools = new ImgTools();
        try {
            imgTools.getImgFromNetByUrl(list.get(position).getSpets_image(), holder.chongwu_item_pic,R.color.white);
            holder.chongwu_name.setText(list.get(position).getSpets_name());
            holder.chongwu_price.setText(list.get(position).getSpets_price());
            // Type 1 labels the price 金币 and type 2 labels it 钻石; any other type leaves the label
            // from the cell's previous use.
            if(list.get(position).getType()==1){
                holder.chongwu_type.setText("金币");
            }
            if(list.get(position).getType()==2){
                holder.chongwu_type.setText("钻石");
            }

            // Visibility is set on every bind because a recycled cell keeps whatever was set on it
            // before; with only a room passed, for example, the checkbox shows.
            if(room==null&&other_member_id==null){
                holder.chongwu_cb.setVisibility(View.GONE);
            }else{
                holder.chongwu_cb.setVisibility(View.VISIBLE);
            }
            // Both branches set the state, so a recycled cell never carries over another item's
            // check mark.
            if (list.get(position).isChecks()) {
                holder.chongwu_cb.setChecked(true);
            } else {
                holder.chongwu_cb.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    static class ViewHolder {
        private ImageView chongwu_item_pic;
        private CheckBox chongwu_cb;
        private TextView chongwu_name;
        private TextView chongwu_price;
        private TextView chongwu_type;
    }
    private ImgTools imgTools;
}
