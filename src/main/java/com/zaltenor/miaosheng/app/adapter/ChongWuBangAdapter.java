/*
 * Shows a pet ranking list in which each row has the pet image, its name, a growth value with a
 * 成长值 suffix and a rank badge. Unlike the other adapters here, getView inflates a fresh row on
 * every call and ignores convertView, so no state carries over between rows. One ImgTools, made in
 * the constructor, loads every image.
 */
package com.zaltenor.miaosheng.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.bean.ChongWuBangBean;
import com.zaltenor.miaosheng.app.utils.ImgTools;
import com.zaltenor.miaosheng.app.utils.RoundImageView;

import java.util.List;

public class ChongWuBangAdapter extends BaseAdapter {
    private List<ChongWuBangBean> list;
    private Activity act;

    public ChongWuBangAdapter(List<ChongWuBangBean> list, Activity activity) {
        super();
        this.list = list;
        this.act = activity;
        this.imgTools = new ImgTools();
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

        // convertView is discarded, so each call costs a full inflation, but a row never shows a
        // previous item's badge or text.
        convertView = act.getLayoutInflater().inflate(R.layout.item_listview_chongwubang, null);

        RoundImageView chongwubang_head = (RoundImageView) convertView.findViewById(R.id.chongwubang_head);
        TextView chongwubang_jiangpai = (TextView) convertView.findViewById(R.id.chongwubang_jiangpai);
        TextView chongwubang_name = (TextView) convertView.findViewById(R.id.chongwubang_name);
        TextView chongwubang_chengzhangzhi = (TextView) convertView.findViewById(R.id.chongwubang_chengzhangzhi);

        // All binding sits in one try, so if the image load throws, the name, growth and badge
        // stay at their layout defaults.
        try {
            imgTools.getImgFromNetByUrl(list.get(position).getPets_image(), chongwubang_head, R.mipmap.main_head_notadded);
            chongwubang_name.setText(list.get(position).getPets_name());
            // Growth 120, for example, shows as 120成长值.
            chongwubang_chengzhangzhi.setText(list.get(position).getPets_growth()+"成长值");

            // Ranks 1, 2 and 3 get image backgrounds with no text; any other rank, such as 4, is
            // written as plain text instead.
            if(list.get(position).getNumber()==1){
                chongwubang_jiangpai.setBackgroundResource(R.mipmap.chongwubang_jinpai);
            }else if(list.get(position).getNumber()==2){
                chongwubang_jiangpai.setBackgroundResource(R.mipmap.chongwubang_yinpai);
            }else if(list.get(position).getNumber()==3) {
                chongwubang_jiangpai.setBackgroundResource(R.mipmap.chongwubang_tongpai);
            }else{
                chongwubang_jiangpai.setText(list.get(position).getNumber()+"");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    private ImgTools imgTools;

}
