/*
 * Binds ranked MeiliTuhaoBangBean entries into list rows that show an avatar, a name, an age, a
 * signature, a rank badge and a sex icon. Each getView call inflates a new item_listview_meilibang
 * view and ignores convertView, so nothing set on one row carries into another. The single
 * ImgTools instance created in the constructor loads every avatar.
 */
package com.zaltenor.miaosheng.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.bean.MeiliTuhaoBangBean;
import com.zaltenor.miaosheng.app.utils.ImgTools;
import com.zaltenor.miaosheng.app.utils.RoundImageView;

import java.util.List;

public class MeiliTuhaoBangAdapter extends BaseAdapter {
    private List<MeiliTuhaoBangBean> list;
    private Activity act;
    private ImgTools imgTools;

    public MeiliTuhaoBangAdapter(List<MeiliTuhaoBangBean> listData, Activity activity) {
        list = listData;
        act = activity;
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

        // Inflating with a null parent means the inflater applies no layout params from the item
        // layout's root element.
        View view = act.getLayoutInflater().inflate(R.layout.item_listview_meilibang,null);
        RoundImageView remenroom_head = (RoundImageView)view.findViewById(R.id.remenroom_head);
        TextView remenroom_roomtitle = (TextView)view.findViewById(R.id.remenroom_roomtitle);
        TextView remenroom_age = (TextView)view.findViewById(R.id.remenroom_age);
        TextView remenroom_sign = (TextView)view.findViewById(R.id.remenroom_sign);
        TextView remenroom_jiangpai = (TextView)view.findViewById(R.id.remenroom_jiangpai);
        ImageView remenroom_sex = (ImageView)view.findViewById(R.id.remenroom_sex);


        try{
            //头像
            imgTools.getImgFromNetByUrl(list.get(position).getMember_avatar(),remenroom_head, R.mipmap.main_head_notadded);
            //用户名
            remenroom_roomtitle.setText(list.get(position).getMember_name());
            remenroom_age.setText(list.get(position).getMember_age());
            remenroom_sign.setText(list.get(position).getMember_signature());
            // Ranks 1, 2 and 3 get medal backgrounds with no text, and any other rank is written
            // as text. For example, number 7 becomes the string "7" through concatenation.
            if(list.get(position).getNumber() == 1){
                remenroom_jiangpai.setBackgroundResource(R.mipmap.chongwubang_jinpai);
            }else if(list.get(position).getNumber() == 2){
                remenroom_jiangpai.setBackgroundResource(R.mipmap.chongwubang_yinpai);
            }else if(list.get(position).getNumber() == 3){
                remenroom_jiangpai.setBackgroundResource(R.mipmap.chongwubang_tongpai);
            }else{
                remenroom_jiangpai.setText(""+list.get(position).getNumber());
            }
            // Sex values 1 and 2 each pick an icon; any other value leaves the icon view as it was
            // inflated.
            if(list.get(position).getMember_sex() == 1){
                remenroom_sex.setBackgroundResource(R.mipmap.fujinroom_male);
            }
            if(list.get(position).getMember_sex() == 2){
                remenroom_sex.setBackgroundResource(R.mipmap.fujinroom_female);
            }

        }catch (Exception e){
            // A failure anywhere in binding is printed, and the row is returned partly filled.
            e.printStackTrace();
        }

        return view;
    }

    static class ViewHolder {
        private RoundImageView remenroom_head;
        private TextView remenroom_roomtitle;
        private TextView remenroom_age;
        private TextView remenroom_sign;
        private TextView remenroom_jiangpai;
        private ImageView remenroom_sex;

    }
}
