/*
 * List adapter for chat lines in a room, over a list owned by the caller. Each row shows an
 * optional pet marker, the sender's name and the message content. Rows reuse their views through a
 * ViewHolder tag, so every visibility is set explicitly each time a row is bound.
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
import com.zaltenor.miaosheng.app.bean.ChattingRecord;

import java.util.List;

/**
 * 房间公屏聊天记录adapter：昵称（有宠物时带宠物标记）+ 内容；系统提示只显示内容
 */
public class ChattingRecordAdapter extends BaseAdapter {

    private Context context;
    /**
     * The list is held by reference, so the caller adds records and must call
     * notifyDataSetChanged.
     */
    private List<ChattingRecord> list;

    public ChattingRecordAdapter(Context context, List<ChattingRecord> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_chattingrecord, null);
            vh.chat_pet = (ImageView) convertView.findViewById(R.id.chat_pet);
            vh.chat_name = (TextView) convertView.findViewById(R.id.chat_name);
            vh.chat_content = (TextView) convertView.findViewById(R.id.chat_content);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        ChattingRecord record = list.get(position);
        // The marker shows only when getHasChongWu() is exactly "0"; any other value, including
        // null, hides it.
        vh.chat_pet.setVisibility("0".equals(record.getHasChongWu()) ? View.VISIBLE : View.GONE);
        // A null or empty name hides the name view, so such lines show only their content. The
        // other branch must set VISIBLE again, because a recycled row may still have the name
        // hidden.
        if (record.getUserName() == null || "".equals(record.getUserName())) {
            vh.chat_name.setVisibility(View.GONE);
        } else {
            vh.chat_name.setVisibility(View.VISIBLE);
            vh.chat_name.setText(record.getUserName());
        }
        vh.chat_content.setText(record.getMsgContent());
        return convertView;
    }

    static class ViewHolder {
        private ImageView chat_pet;
        private TextView chat_name;
        private TextView chat_content;
    }
}
