/*
 * Binds OnlincountBean members into list rows that show an avatar, a name, a role tag, a signature
 * and a kick button. getView reuses a recycled row and its ViewHolder or inflates
 * item_listview_onlinecount, then sets each view from the member at that position. The signintent
 * value from the constructor and each member's role decide whether the kick button shows. Tapping
 * the button sends a kick broadcast for that member and finishes the hosting activity.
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
import com.zaltenor.miaosheng.app.bean.OnlincountBean;
import com.zaltenor.miaosheng.app.utils.ImgTools;
import com.zaltenor.miaosheng.app.utils.RoundImageView;
import com.zaltenor.miaosheng.app.utils.Utils;

import java.util.List;

public class OnlincountAdapter extends BaseAdapter {
    private List<OnlincountBean> list;
    private Activity act;
    private ImgTools imgTools;
    /**
     * Compared with "2"; that value hides the kick button on every row, whatever the member's
     * role.
     */
    private String mSignIntent;
    public OnlincountAdapter(List<OnlincountBean> listData, Activity activity,String signintent) {
        list = listData;
        act = activity;
        mSignIntent = signintent;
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
            convertView = act.getLayoutInflater().inflate(R.layout.item_listview_onlinecount, null);
            vh.online_head = (RoundImageView) convertView.findViewById(R.id.online_head);
            vh.online_title = (TextView) convertView.findViewById(R.id.online_title);
            vh.online_shangmai = (TextView) convertView.findViewById(R.id.online_shangmai);
            vh.online_sign = (TextView) convertView.findViewById(R.id.online_sign);
            vh.online_tichuroom = (ImageView)convertView.findViewById(R.id.online_tichuroom);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        imgTools = new ImgTools();
        try{
            imgTools.getImgFromNetByUrl(list.get(position).getMember_avatar(),vh.online_head,R.mipmap.main_head_notadded);
            vh.online_title.setText(list.get(position).getMember_name());
            String shangmai = list.get(position).getRole();
            vh.online_sign.setText(list.get(position).getMember_signature());
            // The role tag is hidden for null, an empty string or the literal text "null";
            // otherwise it shows the role text itself.
            if(shangmai == null || "".equals(shangmai) || "null".equals(shangmai)){
                vh.online_shangmai.setVisibility(View.GONE);
            }else{
                vh.online_shangmai.setVisibility(View.VISIBLE);
                vh.online_shangmai.setText(shangmai);
            }
            if("2".equals(mSignIntent)){
                vh.online_tichuroom.setVisibility(View.GONE);
            }
            else{
                // When the mode is not "2", members whose role is "房主" get no kick button, and
                // every other role, including none, shows it.
                if( "房主".equals(list.get(position).getRole()) ){
                    vh.online_tichuroom.setVisibility(View.GONE);
                }else{
                    vh.online_tichuroom.setVisibility(View.VISIBLE);
                }
            }

            // Member data is copied into finals at bind time, so a click sends the values of the
            // row as it was last bound. A new listener replaces the old one on every bind.
            final int membId = list.get(position).getMember_id();
            final String membName = list.get(position).getMember_name();
            final String membAvatar = list.get(position).getMember_avatar();
            vh.online_tichuroom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The broadcast carries the member's id, name and avatar. The second argument
                    // to sendBroadcast limits delivery to receivers that hold the
                    // Utils.ROOM_BROADCAST permission.
                    Intent intent = new Intent("android.intent.action.KICKROOM");
                    intent.putExtra("kick_membid", membId);
                    intent.putExtra("kick_membname", membName);
                    intent.putExtra("kick_membavatar", membAvatar);
                    act.sendBroadcast(intent, Utils.ROOM_BROADCAST);
                    // The activity showing this list closes as soon as the broadcast is sent.
                    act.finish();
                }
            });

        }catch (Exception e){
            // Exceptions are printed, and the partly bound row is still returned.
            e.printStackTrace();
        }

        return convertView;
    }

    static class ViewHolder {
        private RoundImageView online_head;
        private TextView online_title;
        private TextView online_shangmai;
        private TextView online_sign;
        private ImageView online_tichuroom;

    }
}
