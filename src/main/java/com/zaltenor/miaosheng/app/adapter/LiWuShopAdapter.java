/*
 * Binds a list of LiWuShopbean items to grid cells that show an image, a name, a price, a type
 * label and a checkbox. getView reuses a recycled cell and its ViewHolder when the grid passes one
 * in; otherwise it inflates item_gridview_liwu and caches the child views in the view's tag. The
 * room and other_member_id values given to the constructor only decide whether the checkbox is
 * visible. The checked state always comes from the bean's isChecks flag, so callers change the
 * selection by editing the list and refreshing the grid.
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
import com.zaltenor.miaosheng.app.bean.LiWuShopbean;
import com.zaltenor.miaosheng.app.utils.ImgTools;

import java.util.List;

public class LiWuShopAdapter extends BaseAdapter {
    private List<LiWuShopbean> list;
    private Activity act;
    /**
     * Used with other_member_id only to decide checkbox visibility; when both are null, every cell
     * hides its checkbox.
     */
    private String room;
    private String other_member_id;
    private ImgTools imgTools;
    public LiWuShopAdapter(List<LiWuShopbean> listData, Activity activity,String rooms,String other_member_ids) {
        list = listData;
        act = activity;
        room = rooms;
        other_member_id = other_member_ids;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = act.getLayoutInflater().inflate(R.layout.item_gridview_liwu, null);
            vh.liwu_item_pic = (ImageView) convertView.findViewById(R.id.liwu_item_pic);
            vh.liwu_name = (TextView) convertView.findViewById(R.id.liwu_name);
            vh.liwu_price = (TextView) convertView.findViewById(R.id.liwu_price);
            vh.liwu_cb = (CheckBox)convertView.findViewById(R.id.liwu_cb);
            vh.liwu_type = (TextView)convertView.findViewById(R.id.liwu_type);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // A new ImgTools is created on each bind and stored in the field, replacing the previous
        // one.
        imgTools = new ImgTools();
        try{
            imgTools.getImgFromNetByUrl(list.get(position).getSgift_image(),vh.liwu_item_pic,R.color.white);
            vh.liwu_name.setText(list.get(position).getSgift_name());
            vh.liwu_price.setText(list.get(position).getSgift_price());
            // Types 1 and 2 each set a fixed label. Any other value leaves the label untouched, so
            // a recycled cell keeps the text of the row it showed before.
            if(list.get(position).getType() == 1){
                vh.liwu_type.setText("金币");
            }
            if(list.get(position).getType() == 2){
                vh.liwu_type.setText("钻石");
            }
            // The checkbox is hidden only when both values are null; one non-null value is enough
            // to show it.
            if(room == null && other_member_id == null){
                vh.liwu_cb.setVisibility(View.GONE);
            }else{
                vh.liwu_cb.setVisibility(View.VISIBLE);
            }
            // Both branches set the state on every bind, so a recycled cell never carries over the
            // previous row's check.
            if(list.get(position).isChecks()){
                vh.liwu_cb.setChecked(true);
            }else{
                vh.liwu_cb.setChecked(false);
            }



        }catch (Exception e){
            // Any exception thrown while binding is printed, and the cell is returned with
            // whatever was set before the failure.
            e.printStackTrace();
        }

        return convertView;
    }

    static class ViewHolder {
        private ImageView liwu_item_pic;
        private TextView liwu_price;
        private TextView liwu_type;
        private TextView liwu_name;
        private CheckBox liwu_cb;
    }
}
