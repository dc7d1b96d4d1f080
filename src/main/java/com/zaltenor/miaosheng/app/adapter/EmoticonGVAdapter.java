/*
 * Grid adapter for one page of the emoticon panel. Each cell shows the bean's drawable resource
 * and its display name, and cells are recycled through a ViewHolder.
 */
package com.zaltenor.miaosheng.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.bean.EmoticonBean;

import java.util.List;

/**
 * 表情面板一页的表情格子adapter
 */
public class EmoticonGVAdapter extends BaseAdapter {

    private Context context;
    /**
     * Positions index this list directly, so getItem maps a cell position straight to its
     * EmoticonBean.
     */
    private List<EmoticonBean> list;

    public EmoticonGVAdapter(Context context, List<EmoticonBean> list) {
        this.context = context;
        this.list = list;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_emoticon, null);
            vh.emoticon_pic = (ImageView) convertView.findViewById(R.id.emoticon_pic);
            vh.emoticon_cname = (TextView) convertView.findViewById(R.id.emoticon_cname);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        EmoticonBean emot = list.get(position);
        // getEmoticonPic() is passed to setImageResource, so it must be a drawable resource id.
        vh.emoticon_pic.setImageResource(emot.getEmoticonPic());
        vh.emoticon_cname.setText(emot.getEmoticonCName());
        return convertView;
    }

    static class ViewHolder {
        private ImageView emoticon_pic;
        private TextView emoticon_cname;
    }
}
