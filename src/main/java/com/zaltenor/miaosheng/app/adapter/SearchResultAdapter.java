/*
 * Lists user search results from SouPengYouBean items, each row with an avatar, name, signature,
 * age, optional location, a sex icon, and a room icon shown only when the user is in a room.
 * Tapping the room icon hands that user's room id, IM room number, owner id and password fields to
 * Utils.interRoomUtil, along with the SharedPreferences given to the constructor. Rows are reused
 * through a ViewHolder in the view tag, so each bind sets every field again, visibility included.
 */
package com.zaltenor.miaosheng.app.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.bean.SouPengYouBean;
import com.zaltenor.miaosheng.app.utils.ImgTools;
import com.zaltenor.miaosheng.app.utils.Utils;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
    private List<SouPengYouBean> list;
    private Activity act;
    private ImgTools imgTools;

    /**
     * Read once from "login_userid" when the adapter is built, defaulting to an empty string;
     * later changes to the preference don't reach it.
     */
    private String mUserId;
    /**
     * Passed unchanged to Utils.interRoomUtil on room taps.
     */
    private SharedPreferences sp;

    public SearchResultAdapter(List<SouPengYouBean> listData, Activity activity, SharedPreferences prefer) {
        this.list = listData;
        this.act = activity;
        sp = prefer;
        mUserId = sp.getString("login_userid","");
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

    static class ViewHolder {
        /**
         * 头像、性别、当前房间
         * */
        private ImageView head,sex,curroom;
        private TextView  name,sign,age,location;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = act.getLayoutInflater().inflate(R.layout.item_listview_searchresult, null);
            vh.head = (ImageView) convertView.findViewById(R.id.searchresult_head);
            vh.sex = (ImageView) convertView.findViewById(R.id.searchresult_sex);
            vh.curroom = (ImageView) convertView.findViewById(R.id.searchresult_room);
            vh.name = (TextView) convertView.findViewById(R.id.searchresult_name);
            vh.sign = (TextView) convertView.findViewById(R.id.searchresult_sign);
            vh.age = (TextView) convertView.findViewById(R.id.searchresult_age);
            vh.location = (TextView) convertView.findViewById(R.id.searchresult_address);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        imgTools = new ImgTools();
        try {
            // A null avatar fails this empty-string test and goes to the loader as it is.
            if(!"".equals(list.get(position).getMember_avatar())){
                imgTools.getImgFromNetByUrl(list.get(position).getMember_avatar(),vh.head, R.mipmap.main_head_notadded);

            } else {
                // 没有头像：显示默认图，复用的行不再留着上一个人的头像
                imgTools.getImgFromNetByUrl("", vh.head, R.mipmap.main_head_notadded);
            }
            vh.name.setText(list.get(position).getMember_name());
            vh.sign.setText(list.get(position).getMember_signature());
            vh.age.setText(list.get(position).getMember_age());
            // "".equals(null) is false, so a null location still falls through to the null check.
            // Null or empty hides the view with GONE, so the row closes up instead of leaving a
            // blank line.
            if(!"".equals(list.get(position).getMember_location()) && list.get(position).getMember_location()!= null){
                vh.location.setVisibility(View.VISIBLE);
                vh.location.setText(list.get(position).getMember_location());
            }else{
                vh.location.setVisibility(View.GONE);
            }

            // Only sex value 1 gets the male icon; every other value, 0 and unknown codes
            // included, shows the female icon.
            if (list.get(position).getMember_sex() == 1) {
                vh.sex.setImageResource(R.mipmap.fujinroom_male);
            } else {
                vh.sex.setImageResource(R.mipmap.fujinroom_female);

            }
            // Room id 0 or -1 hides the room icon; any other value, other negatives included,
            // shows it.
            if(list.get(position).getRoom_id() == 0 || -1 == list.get(position).getRoom_id()){
                vh.curroom.setVisibility(View.GONE);

            }else{
                vh.curroom.setVisibility(View.VISIBLE);
            }


            // The listener is attached even when the icon is hidden, but a GONE view gets no taps.
            // All room fields are read from the list at tap time, using the position captured at
            // bind.
            vh.curroom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String otherRoomId = String.valueOf(list.get(position).getRoom_id());
                    String otherImRoomNum = list.get(position).getIm_room_num();
                    int otherUserId = list.get(position).getRoom_owner_id();
                    String otherRoomPwd = list.get(position).getRoom_pwd();
                    String isHasRoomPwd = list.get(position).getIs_pwd();

                    // The owner id is turned into text by concatenation, so 42 becomes "42"; the
                    // password flag and password pass through as given.
                    Utils.interRoomUtil(act, otherUserId + "", otherRoomId, otherImRoomNum, sp, isHasRoomPwd, otherRoomPwd);

                }
            });
        } catch (Exception e) {
            // Exceptions are printed and swallowed. Binding stops at the failing step, and the
            // rest of the row keeps recycled values.
            e.printStackTrace();
        }

        return convertView;
    }
}
