/*
 * Lists online users from OnlincountBean items as rows with avatar, name, sex icon, age and
 * signature. Rows are reused through the ViewHolder kept in the row tag. Each bind fetches the
 * avatar by URL through ImgTools, with main_head_notadded as the fallback image.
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

public class BaoShangMaiAdapter extends BaseAdapter {

    private List<OnlincountBean> list;

    private Activity act;

    public BaoShangMaiAdapter(List<OnlincountBean> list, Activity activity) {
        super();
        this.list = list;
        this.act = activity;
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

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = act.getLayoutInflater().inflate(R.layout.item_listview_baousershangmai, null);
            holder.shangmai_head = (RoundImageView) convertView.findViewById(R.id.baoshangmai_head);
            holder.shangmai_title = (TextView) convertView.findViewById(R.id.baoshangmai_name);
            holder.shangmai_sex = (ImageView) convertView.findViewById(R.id.baoshangmai_sex);
            holder.shangmai_age = (TextView) convertView.findViewById(R.id.baoshangmai_age);
            holder.shangmai_sign = (TextView) convertView.findViewById(R.id.baoshangmai_sign);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A new ImgTools is stored in the field on every bind; an exception while loading the
        // avatar is printed and the text fields are still filled.
        imgTools = new ImgTools();
        try {
            imgTools.getImgFromNetByUrl(list.get(position).getMember_avatar(), holder.shangmai_head, R.mipmap.main_head_notadded);
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.shangmai_title.setText(list.get(position).getMember_name());

        // Sex code 1 shows the male icon; any other value, including 0 or unknown codes, shows the
        // female icon.
        if (1 == list.get(position).getMember_sex()) {
            holder.shangmai_sex.setImageResource(R.mipmap.fujinroom_male);
        } else {
            holder.shangmai_sex.setImageResource(R.mipmap.fujinroom_female);
        }
        // Age and signature are set on every bind, so a recycled row never keeps the previous
        // user's values.
        holder.shangmai_age.setText(list.get(position).getMember_age());
        holder.shangmai_sign.setText(list.get(position).getMember_signature());
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {

        private RoundImageView shangmai_head;
        private TextView shangmai_title;
        private ImageView shangmai_sex;
        private TextView shangmai_age;

        private TextView shangmai_sign;
    }
    /**
     * Shared across binds but reassigned in getView, so it holds the instance from the latest
     * bind.
     */
    private ImgTools imgTools;

}
