/*
 * Lists diamond exchange packages, one row per DuiHuanZuanBean, with its diamond amount, its price
 * and a check box that mirrors the bean's isChecks flag. The caller's list is held by reference,
 * so selecting a package means changing the beans and asking the list to redraw; the adapter has
 * no click handling of its own.
 */
package com.zaltenor.miaosheng.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.bean.DuiHuanZuanBean;

import java.util.List;

/**
 * 兑换砖石adapter
 */
public class DuiHuanZuanAdapter extends BaseAdapter {

	private List<DuiHuanZuanBean> list;
	private Activity act;

	public DuiHuanZuanAdapter(List<DuiHuanZuanBean> listData, Activity activity) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A row is inflated and its three views cached in a tagged ViewHolder only when no
		// recycled row is supplied.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = act.getLayoutInflater().inflate(R.layout.item_duihuanzuanshi_list, null);
			vh.tv_zuannum = (TextView) convertView.findViewById(R.id.tv_zuannum);
			vh.tv_zuanprice = (TextView) convertView.findViewById(R.id.tv_zuanprice);
			vh.duizuanshi_cb = (CheckBox) convertView.findViewById(R.id.duizuanshi_cb);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		try{
			vh.tv_zuannum.setText(list.get(position).getDiamond_num());
			vh.tv_zuanprice.setText(list.get(position).getPrice());
			// Set both ways so a recycled row drops the previous package's check mark.
			if(list.get(position).isChecks()) {
				vh.duizuanshi_cb.setChecked(true);
			} else {
				vh.duizuanshi_cb.setChecked(false);
			}
		}catch (Exception e){
			// Binding errors are printed and the row is returned as far as it was filled.
			e.printStackTrace();
		}
		
		return convertView;
	}

	static class ViewHolder {
		private TextView tv_zuannum;
		private TextView tv_zuanprice;
		private CheckBox duizuanshi_cb;
	}

}
