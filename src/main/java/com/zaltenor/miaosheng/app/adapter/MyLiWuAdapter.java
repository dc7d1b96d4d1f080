/*
 * Binds ShouLiWuBean items into grid cells that show a gift image and a count. getView reuses a
 * recycled cell and its ViewHolder or inflates item_gridview_meliwu, then loads the image through
 * ImgTools and writes the count.
 */
package com.zaltenor.miaosheng.app.adapter;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.bean.ShouLiWuBean;
import com.zaltenor.miaosheng.app.utils.ImgTools;

import java.util.List;

public class MyLiWuAdapter extends BaseAdapter {
    private List<ShouLiWuBean> list;
    private Activity act;
    private ImgTools imgTools;
    public MyLiWuAdapter(List<ShouLiWuBean> listData, Activity activity) {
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

    /**
     * Marks getView for lint as needing API level 16 (Jelly Bean) or higher; the annotation does
     * not change how the method runs.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = act.getLayoutInflater().inflate(R.layout.item_gridview_meliwu, null);
            vh.meliwu_item_pic = (ImageView) convertView.findViewById(R.id.meliwu_item_pic);
            vh.meliwu_num = (TextView) convertView.findViewById(R.id.meliwu_num);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // A new ImgTools replaces the field on each bind.
        imgTools = new ImgTools();
        try{
            imgTools.getImgFromNetByUrl(list.get(position).getGift_image(),vh.meliwu_item_pic,R.color.white);
            // The count is wrapped in parentheses, so a count of 3 displays as "(3)".
            vh.meliwu_num.setText("("+list.get(position).getGift_num()+")");



        }catch (Exception e){
            // Exceptions are printed, and the cell is returned partly filled.
            e.printStackTrace();
        }

        return convertView;
    }

    static class ViewHolder {
        private ImageView meliwu_item_pic;
        private TextView meliwu_num;
    }
}
