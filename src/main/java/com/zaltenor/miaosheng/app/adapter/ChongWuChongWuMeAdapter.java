/*
 * Binds the user's own pets from MyChongWuBean items to grid cells with image, name, price, growth
 * value and a checkbox. Cells reuse views through the ViewHolder kept in the tag. The checkbox
 * state is copied from each bean's isChecks flag on every bind. No listener is set here, so the
 * bean flag changes only through code outside this adapter.
 */
package com.zaltenor.miaosheng.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.bean.MyChongWuBean;
import com.zaltenor.miaosheng.app.utils.ImgTools;

import java.util.List;

public class ChongWuChongWuMeAdapter extends BaseAdapter {
    private List<MyChongWuBean> list;

    private Activity act;

    public ChongWuChongWuMeAdapter(List<MyChongWuBean> list, Activity activity) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // A fresh cell is inflated only when no recycled view is offered; otherwise the holder
            // is taken back from the tag.
            convertView = act.getLayoutInflater().inflate(R.layout.item_gridview_chongwuchongwume, null);
            holder.chongwuchongwu_item_pic = (ImageView) convertView.findViewById(R.id.chongwuchongwu_item_pic);
            holder.chongwuchongwu_name = (TextView) convertView.findViewById(R.id.chongwuchongwu_name);
            holder.chongwuchongwu_price = (TextView) convertView.findViewById(R.id.chongwuchongwu_price);
            holder.tv_chengzhangzhi = (TextView) convertView.findViewById(R.id.tv_chengzhangzhi);
            holder.chongwu_cb = (CheckBox)convertView.findViewById(R.id.chongwu_cb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A new ImgTools is made on each bind, and the picture uses white as its fallback
        // resource.
        imgTools = new ImgTools();
        try {
            imgTools.getImgFromNetByUrl(list.get(position).getPets_image(), holder.chongwuchongwu_item_pic, R.color.white);
            holder.chongwuchongwu_name.setText(list.get(position).getPets_name());
            holder.chongwuchongwu_price.setText(list.get(position).getPets_price());
            // Growth 35, for example, shows as 成长值：35.
            holder.tv_chengzhangzhi.setText("成长值："+list.get(position).getPets_growth());

            // Both branches set the state, so a recycled cell never keeps the previous pet's check
            // mark.
            if (list.get(position).isChecks()) {
                holder.chongwu_cb.setChecked(true);
            } else {
                holder.chongwu_cb.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    static class ViewHolder {
        private ImageView chongwuchongwu_item_pic;
        private CheckBox chongwu_cb;
        private TextView chongwuchongwu_name;
        private TextView chongwuchongwu_price;
        private TextView tv_chengzhangzhi;
    }
    private ImgTools imgTools;
}
