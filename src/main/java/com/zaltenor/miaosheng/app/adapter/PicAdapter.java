/*
 * Grid adapter for local photo paths that always adds one extra cell at the end for adding a
 * picture. Positions below list.size() decode the image file at that path, and the last position
 * shows the platform's add icon.
 */
package com.zaltenor.miaosheng.app.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zaltenor.miaosheng.R;

import java.util.List;

/**
 * 编辑资料的相册adapter：本地图片路径逐个显示，最后一格是添加图片
 */
public class PicAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;

    public PicAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // With three paths the grid has four cells, and index 3 is the add cell; an empty list
        // still shows one add cell.
        return list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null for the add cell, which tells it apart from a photo path.
        return position < list.size() ? list.get(position) : null;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_userdatapics, null);
            vh.iv_item_pic = (ImageView) convertView.findViewById(R.id.iv_item_pic);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        if (position < list.size()) {
            // If a path cannot be decoded, decodeFile returns null and the cell shows no image.
            vh.iv_item_pic.setImageBitmap(BitmapFactory.decodeFile(list.get(position)));
        } else {
            vh.iv_item_pic.setImageResource(android.R.drawable.ic_menu_add);
        }
        return convertView;
    }

    static class ViewHolder {
        private ImageView iv_item_pic;
    }
}
