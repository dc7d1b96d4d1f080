/*
 * getView reuses a recycled row and its ViewHolder or inflates item_listview_baousershangmai, then
 * binds the OnlincountBean at that position. Only the avatar load is wrapped in a try. A failed
 * image request is printed, and the name, sex icon, age and signature are still filled. An
 * exception from any of the later setters propagates to the list.
 */
package com.zaltenor.miaosheng.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.bean.OnlincountBean;
import com.zaltenor.miaosheng.app.utils.ImgTools;
import com.zaltenor.miaosheng.app.utils.RoundImageView;

import java.util.List;

/**
 * List adapter for OnlincountBean rows: head image, name, sex icon, age and signature.
 */
public class MatchUserAdapter extends BaseAdapter {
    private List<OnlincountBean> list;
    private Activity act;
    private ImgTools imgTools;

    public MatchUserAdapter(List<OnlincountBean> listData, Activity activity) {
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
            convertView = act.getLayoutInflater().inflate(R.layout.item_listview_baousershangmai, null);
            // The head view is cast to RoundImageView, so the layout must declare that type under
            // baoshangmai_head or the cast throws.
            vh.shangmai_head = (RoundImageView) convertView.findViewById(R.id.baoshangmai_head);
            vh.shangmai_title = (TextView) convertView.findViewById(R.id.baoshangmai_name);
            vh.shangmai_sex = (ImageView) convertView.findViewById(R.id.baoshangmai_sex);
            vh.shangmai_age = (TextView) convertView.findViewById(R.id.baoshangmai_age);
            vh.shangmai_sign = (TextView) convertView.findViewById(R.id.baoshangmai_sign);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // A new ImgTools replaces the field on every bind.
        imgTools = new ImgTools();
        try{
            imgTools.getImgFromNetByUrl(list.get(position).getMember_avatar(),vh.shangmai_head,R.mipmap.main_head_notadded);
        }catch (Exception e){
            e.printStackTrace();
        }
        vh.shangmai_title.setText(list.get(position).getMember_name());
        // Only sex value 1 gets the male icon, and every other value gets the female icon. Both
        // branches set an image, so a recycled row never keeps the previous row's icon.
        if(1 == (list.get(position).getMember_sex())){
            vh.shangmai_sex.setImageResource(R.mipmap.fujinroom_male);
        }else{
            vh.shangmai_sex.setImageResource(R.mipmap.fujinroom_female);
        }
        vh.shangmai_age.setText(list.get(position).getMember_age());
        vh.shangmai_sign.setText(list.get(position).getMember_signature());

        return convertView;
    }

    static class ViewHolder {
        private TextView shangmai_title;
        private RoundImageView shangmai_head;
        private TextView shangmai_age;
        private TextView shangmai_sign;
        private ImageView shangmai_sex;

    }
}
