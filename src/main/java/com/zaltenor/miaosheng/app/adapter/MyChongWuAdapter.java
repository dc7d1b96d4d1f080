/*
 * Binds MyChongWuBean items into grid cells that show an image, a name and a growth value. getView
 * reuses a recycled cell and its ViewHolder or inflates item_gridview_chongwuperson. It then fills
 * the three views from the item at that position, loading the image through ImgTools with
 * R.color.white as the third argument.
 */
package com.zaltenor.miaosheng.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.bean.MyChongWuBean;
import com.zaltenor.miaosheng.app.utils.ImgTools;

import java.util.List;

public class MyChongWuAdapter extends BaseAdapter {
    private List<MyChongWuBean> list;
    private Activity act;
    private ImgTools imgTools;
    public MyChongWuAdapter(List<MyChongWuBean> listData, Activity activity) {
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
            convertView = act.getLayoutInflater().inflate(R.layout.item_gridview_chongwuperson, null);
            vh.chongwu_item_pic = (ImageView) convertView.findViewById(R.id.chongwu_item_pic);
            vh.chongwu_name = (TextView) convertView.findViewById(R.id.chongwu_name);
            vh.chongwu_growth = (TextView) convertView.findViewById(R.id.chongwu_growth);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // A new ImgTools is created on every bind and kept in the field.
        imgTools = new ImgTools();
        try{
            imgTools.getImgFromNetByUrl(list.get(position).getPets_image(),vh.chongwu_item_pic,R.color.white);
            vh.chongwu_name.setText(list.get(position).getPets_name());
            // The growth value is appended after a fixed prefix, so a value of 120 displays as
            // "成长值：120".
            vh.chongwu_growth.setText("成长值："+list.get(position).getPets_growth());



        }catch (Exception e){
            // Errors are printed, and the cell is returned as far as it was filled.
            e.printStackTrace();
        }

        return convertView;
    }

    static class ViewHolder {
        private ImageView chongwu_item_pic;
        private TextView chongwu_name;
        private TextView chongwu_growth;
    }
}
