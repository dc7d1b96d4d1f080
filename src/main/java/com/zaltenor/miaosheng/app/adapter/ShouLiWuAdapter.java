/*
 * Fills a grid of gift items from ShouLiWuBean data, each cell showing the gift image and its
 * count in parentheses. Cells are inflated from item_gridview_meliwu through the given Activity
 * and reused via a ViewHolder kept in the view tag. ImgTools loads each image with white as the
 * fallback.
 */
package com.zaltenor.miaosheng.app.adapter;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.bean.ShouLiWuBean;
import com.zaltenor.miaosheng.app.utils.ImgTools;

import java.util.List;

public class ShouLiWuAdapter extends BaseAdapter {
    private List<ShouLiWuBean> list;
    private Activity act;
    private ImgTools imgTools;

    public ShouLiWuAdapter(List<ShouLiWuBean> listData, Activity activity) {
        this.list = listData;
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

    /**
     * Static, so it holds no adapter reference; it caches the two child views of one cell.
     */
    static class ViewHolder {
        private TextView meliwu_num;      //礼物数量
        private ImageView meliwu_item_pic;
    }

    /**
     * The annotation only tells lint that the method needs API 16; it adds no runtime check.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = act.getLayoutInflater().inflate(R.layout.item_gridview_meliwu, null);
            vh.meliwu_item_pic=(ImageView)convertView.findViewById(R.id.meliwu_item_pic);
            vh.meliwu_num=(TextView)convertView.findViewById(R.id.meliwu_num);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Each bind replaces the field with a new ImgTools.
        imgTools = new ImgTools();
        try {
            imgTools.getImgFromNetByUrl(list.get(position).getGift_image(), vh.meliwu_item_pic, R.color.white);
            // The count is wrapped in parentheses, so 3 shows as (3).
            vh.meliwu_num.setText("("+list.get(position).getGift_num()+")");


        } catch (Exception e) {
            // A failure is printed and swallowed, so the cell keeps whatever was not yet reset.
            e.printStackTrace();
        }

        return convertView;
    }
}
