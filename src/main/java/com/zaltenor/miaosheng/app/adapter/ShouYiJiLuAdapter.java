/*
 * Lists earnings records from ShouYiJiLuBean items, one row per record with a period label from
 * getYear_month and an amount from getPrice. Rows are inflated from item_shouyijilu_list through
 * the given Activity and reused through a ViewHolder kept in the view tag.
 */
package com.zaltenor.miaosheng.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.bean.ShouYiJiLuBean;
import com.zaltenor.miaosheng.app.utils.ImgTools;

import java.util.List;

public class ShouYiJiLuAdapter extends BaseAdapter{
    private List<ShouYiJiLuBean> list;
    private Activity act;
    private ImgTools imgTools;

    public ShouYiJiLuAdapter(List<ShouYiJiLuBean> listData, Activity activity) {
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
     * Static, so it holds no adapter reference; it caches the period and amount views of one row.
     */
    static class ViewHolder {
        private TextView tv_riqi, tv_shouyi;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = act.getLayoutInflater().inflate(R.layout.item_shouyijilu_list, null);
            vh.tv_riqi=(TextView)convertView.findViewById(R.id.tv_riqi);
            vh.tv_shouyi=(TextView)convertView.findViewById(R.id.tv_shouyi);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // A failure while binding is printed and swallowed, leaving the row with what it last
        // showed.
        try {
            vh.tv_riqi.setText(list.get(position).getYear_month());
            // The amount gets a label and currency prefix, so a price of 12.5 shows as 收益：¥12.5.
            vh.tv_shouyi.setText("收益：¥"+list.get(position).getPrice());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
