/*
 * Binds MyPicsBean items into grid cells that show only an image, loaded through ImgTools from
 * each item's member image value. getView reuses a recycled cell and its ViewHolder or inflates
 * item_gridview_userdatapics.
 */
package com.zaltenor.miaosheng.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.bean.MyPicsBean;
import com.zaltenor.miaosheng.app.utils.ImgTools;

import java.util.List;

public class MyPicsAdapter extends BaseAdapter {
    private List<MyPicsBean> list;
    private Activity act;
    private ImgTools imgTools;
    public MyPicsAdapter(List<MyPicsBean> listData, Activity activity) {
        list = listData;
        act = activity;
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
            convertView = act.getLayoutInflater().inflate(R.layout.item_gridview_userdatapics, null);
            vh.iv_item_pic = (ImageView) convertView.findViewById(R.id.iv_item_pic);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // A new ImgTools is created for each bind and stored in the field.
        imgTools = new ImgTools();
        try{
            imgTools.getImgFromNetByUrl(list.get(position).getMember_image(),vh.iv_item_pic,R.color.white);



        }catch (Exception e){
            // A failed image load is printed, and the cell is still returned to the grid.
            e.printStackTrace();
        }

        return convertView;
    }

    static class ViewHolder {
        private ImageView iv_item_pic;
    }
}
