/*
 * Feeds recharge options into a ListView, one row per ChongZhiBean, showing its diamond count,
 * price, an optional bonus-gold label and a check box. The list is held by reference, so the
 * caller selects an option by changing the beans' isChecks flags and asking the list to redraw;
 * the check box only mirrors that flag.
 */
package com.zaltenor.miaosheng.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.bean.ChongZhiBean;

import java.util.List;

/**
 * 充值的adapter
 */
public class ChongZhiAdapter extends BaseAdapter {

	/**
	 * Backing data; getCount, getItem and getView all read it directly by position.
	 */
	private List<ChongZhiBean> list;
	private Activity act;

	public ChongZhiAdapter(List<ChongZhiBean> listData, Activity activity) {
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A row is inflated and its views cached in a tagged ViewHolder only when the ListView
		// offers no recycled row.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = act.getLayoutInflater().inflate(R.layout.item_chongzhi_list, null);
			vh.zuanshitextnum = (TextView) convertView.findViewById(R.id.zuanshitextnum);
			vh.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			vh.songjinbi = (TextView) convertView.findViewById(R.id.songjinbi);
			vh.chongzhi_cb = (CheckBox) convertView.findViewById(R.id.chongzhi_cb);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		try{
			vh.zuanshitextnum.setText(list.get(position).getDiamond());
			vh.tv_money.setText(list.get(position).getMoney());

			// A bonus of exactly "0" hides the label; any other string, e.g. "50", shows "送50金币".
			// Recycled rows keep their old visibility, so both branches must set it.
			if(list.get(position).getGive_gold().equals("0")){
				vh.songjinbi.setVisibility(View.GONE);
			}else{
				vh.songjinbi.setVisibility(View.VISIBLE);
				vh.songjinbi.setText("送" + list.get(position).getGive_gold() + "金币");
			}
			// Both states are set explicitly so a recycled row never keeps the previous bean's
			// check mark.
			if(list.get(position).isChecks()) {
				vh.chongzhi_cb.setChecked(true);
			} else {
				vh.chongzhi_cb.setChecked(false);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		
		return convertView;
	}

	static class ViewHolder {
		private TextView zuanshitextnum;
		private TextView tv_money;
		private TextView songjinbi;
		private CheckBox chongzhi_cb;
	}

}
