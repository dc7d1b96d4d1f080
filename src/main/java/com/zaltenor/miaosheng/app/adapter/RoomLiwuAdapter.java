/*
 * Shows gift records from a list of RoomLiwuBean, one row per record with the gift image, sender,
 * receiver, gift name, count and send time. Rows are inflated from item_listview_songliwulist
 * through the given Activity and reused via a ViewHolder kept in the view tag. One ImgTools,
 * created in the constructor, loads every gift image, with main_head_notadded as the fallback.
 */
package com.zaltenor.miaosheng.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.bean.RoomLiwuBean;
import com.zaltenor.miaosheng.app.utils.ImgTools;

import java.util.List;

public class RoomLiwuAdapter extends BaseAdapter {
	/**
	 * Held by reference; changes the owner makes appear once notifyDataSetChanged is called.
	 */
	private List<RoomLiwuBean> list;
	private Activity act;
	private ImgTools imgTools;

	public RoomLiwuAdapter(List<RoomLiwuBean> listData,
			Activity activity) {
		this.list = listData;
		this.act = activity;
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

	/**
	 * Static, so it holds no reference to the adapter; it caches one row's six child views.
	 */
	static class ViewHolder {
		private  ImageView mainroom_head;
		private TextView tv_send_name, tv_receive_name, tv_gift_name, tv_gift_num, tv_send_time;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = act.getLayoutInflater().inflate(R.layout.item_listview_songliwulist, null);

			vh.mainroom_head = (ImageView) convertView.findViewById(R.id.mainroom_head);
			vh.tv_send_name = (TextView) convertView.findViewById(R.id.tv_send_name);
			vh.tv_receive_name = (TextView) convertView.findViewById(R.id.tv_receive_name);
			vh.tv_gift_name = (TextView) convertView.findViewById(R.id.tv_gift_name);
			vh.tv_gift_num = (TextView) convertView.findViewById(R.id.tv_gift_num);
			vh.tv_send_time = (TextView) convertView.findViewById(R.id.tv_send_time);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Any exception while binding is printed and swallowed. The row then keeps whatever the
		// failing step had not yet reset, which on a recycled row can be the previous record's
		// values, and the list does not crash.
		try {
			//礼物
			imgTools.getImgFromNetByUrl(list.get(position).getGift_image(), vh.mainroom_head, R.mipmap.main_head_notadded);

			vh.tv_send_name.setText(list.get(position).getSend_name());
			vh.tv_receive_name.setText(list.get(position).getReceive_name());
			vh.tv_gift_name.setText(list.get(position).getGift_name());
			vh.tv_gift_num.setText(list.get(position).getGift_num());
			vh.tv_send_time.setText(list.get(position).getSend_time());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}
}
