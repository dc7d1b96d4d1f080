/*
 * Binds MainRoomBean rows into list items that show an avatar, a room name, a label, a time, an
 * online count and a lock icon. getView reuses a recycled item and its ViewHolder or inflates
 * item_listview_mainroom, then fills the item from the bean at that position. Tapping the avatar
 * compares the row's member id, as a string, with the user id passed to the constructor. A match
 * opens UserDataActivity; otherwise OtherPersonalDataActivity opens with the member id as an
 * extra. One ImgTools instance, created in the constructor, serves every bind.
 */
package com.zaltenor.miaosheng.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.activity.OtherPersonalDataActivity;
import com.zaltenor.miaosheng.app.activity.UserDataActivity;
import com.zaltenor.miaosheng.app.bean.MainRoomBean;
import com.zaltenor.miaosheng.app.utils.ImgTools;

import java.util.List;

public class MainRoomAdapter extends BaseAdapter {
    private List<MainRoomBean> list;
    private Activity act;
    /**
     * Must be non-null: the avatar click handler calls equals on it, and that handler runs outside
     * the try block in getView.
     */
    private String mUserId;
    private ImgTools imgTools;
    public MainRoomAdapter(List<MainRoomBean> listData, Activity activity, String userId) {
        list = listData;
        act = activity;
        mUserId = userId;
        imgTools = new ImgTools();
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
            convertView = act.getLayoutInflater().inflate(R.layout.item_listview_mainroom, null);
            vh.mainroom_head = (ImageView) convertView.findViewById(R.id.mainroom_head);
            vh.mainroom_mimasuo = (ImageView) convertView.findViewById(R.id.mainroom_mimasuo);
            vh.mainroom_roomtitle = (TextView) convertView.findViewById(R.id.mainroom_roomtitle);
            vh.mainroom_roomstyle = (TextView) convertView.findViewById(R.id.mainroom_roomstyle);
            vh.mainroom_roomtime = (TextView) convertView.findViewById(R.id.mainroom_roomtime);
            vh.mainroom_personcount = (TextView) convertView.findViewById(R.id.mainroom_personcount);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        try{
            //获取头像
            imgTools.getImgFromNetByUrl(list.get(position).getMember_avatar(),vh.mainroom_head,R.mipmap.main_head_notadded);
            //房间数据
            vh.mainroom_roomtitle.setText(list.get(position).getRoom_name());
            vh.mainroom_roomstyle.setText(list.get(position).getRoom_label());
            vh.mainroom_roomtime.setText(list.get(position).getRoomin_time());
            vh.mainroom_personcount.setText(list.get(position).getOnline_num());

            // A new listener is set on every bind, replacing the one a recycled item carried, so
            // each tap refers to the row now shown.
            vh.mainroom_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is read when the avatar is clicked, not when the row is bound, so
                    // the handler uses whatever item is at this position at click time. For
                    // example, a member id of 42 becomes "42" and matches a user id of "42".
                    String membid = ""+list.get(position).getMember_id();
                    if(mUserId.equals(""+membid)){
                        Intent intent = new Intent(act,UserDataActivity.class);
                        act.startActivity(intent);
                    }else{
                        Intent otherdataIntent = new Intent(act,OtherPersonalDataActivity.class);
                        otherdataIntent.putExtra("othermember_id",""+membid);
                        act.startActivity(otherdataIntent);
                    }
                }
            });
            //加密锁
            if(list.get(position).getIs_pwd().equals("1")){
                vh.mainroom_mimasuo.setVisibility(View.VISIBLE);
            }
            if(list.get(position).getIs_pwd().equals("2")){
                vh.mainroom_mimasuo.setVisibility(View.GONE);
            }

        }catch (Exception e){
            // Exceptions are printed, and the partly filled item is still returned.
            e.printStackTrace();
        }

        return convertView;
    }

    static class ViewHolder {
        private ImageView mainroom_head;
        private ImageView mainroom_mimasuo;
        private TextView mainroom_roomtitle;
        private TextView mainroom_roomstyle;
        private TextView mainroom_roomtime;
        private TextView mainroom_personcount;
    }
}
