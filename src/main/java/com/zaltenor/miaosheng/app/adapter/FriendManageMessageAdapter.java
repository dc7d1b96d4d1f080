/*
 * ArrayAdapter for friend requests. Each row shows the requester's name, their message and a
 * status label derived from the IM SDK's TIMFutureFriendType, and rows are recycled through a
 * ViewHolder.
 */
package com.zaltenor.miaosheng.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tencent.imsdk.ext.sns.TIMFutureFriendType;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.bean.FriendFuture;

import java.util.List;

/**
 * 新朋友（好友申请）列表adapter：昵称、验证消息、处理状态
 */
public class FriendManageMessageAdapter extends ArrayAdapter<FriendFuture> {

    /**
     * This is the layout passed by the caller, inflated for each new row; it must contain the
     * newfriend_name, newfriend_word and newfriend_status views.
     */
    private int resourceId;

    public FriendManageMessageAdapter(Context context, int resource, List<FriendFuture> objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
            vh = new ViewHolder();
            vh.name = (TextView) convertView.findViewById(R.id.newfriend_name);
            vh.word = (TextView) convertView.findViewById(R.id.newfriend_word);
            vh.status = (TextView) convertView.findViewById(R.id.newfriend_status);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        FriendFuture data = getItem(position);
        vh.name.setText(data.getName());
        vh.word.setText(data.getMessage());
        // Incoming pending requests read 待处理 and decided ones read 已添加. Every other type clears
        // the label, so a recycled row never keeps an old status.
        if (data.getType() == TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE) {
            vh.status.setText("待处理");
        } else if (data.getType() == TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE) {
            vh.status.setText("已添加");
        } else {
            vh.status.setText("");
        }
        return convertView;
    }

    static class ViewHolder {
        private TextView name;
        private TextView word;
        private TextView status;
    }
}
