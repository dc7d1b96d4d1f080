/*
 * Binds SystemMessageBean items to rows showing the send time, a prefixed title and a picture,
 * reusing rows through a ViewHolder stored in the view's tag. The detail link opens
 * SystemMessageDetailActivity and passes the message details under the extra key
 * "systemessage_detail". The receiving activity must read the details under that same key.
 */
package com.zaltenor.miaosheng.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.activity.SystemMessageDetailActivity;
import com.zaltenor.miaosheng.app.bean.SystemMessageBean;
import com.zaltenor.miaosheng.app.utils.ImgTools;

import java.util.List;

public class SystemMessageAdapter extends BaseAdapter {

	private List<SystemMessageBean> mList;

	private Activity mActivity;
	private ImgTools imgTools;
	
	public SystemMessageAdapter(Activity activity, List<SystemMessageBean> list) {
		mActivity = activity;
		mList = list;
		imgTools = new ImgTools();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflating and caching happen only for a fresh row. A recycled row reuses its holder, so
		// the picture, both texts and the click listener are all reset below.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = mActivity.getLayoutInflater().inflate(R.layout.item_listview_systemessage, null);
			viewHolder.timeTv = (TextView)convertView.findViewById(R.id.systemessage_time);
			viewHolder.titleTv = (TextView)convertView.findViewById(R.id.systemessage_title);
			viewHolder.seeDetailTv = (TextView)convertView.findViewById(R.id.systemessage_detail);
			viewHolder.pictureIv = (ImageView)convertView.findViewById(R.id.systemessage_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A null pic is not equal to the empty string, so it takes this first branch.
		if(!"".equals(mList.get(position).getPic())){
			imgTools.getImgFromNetByUrl(mList.get(position).getPic(), viewHolder.pictureIv, R.mipmap.systemessage_pic);
		} else {
			// 没有图片：显示默认图，复用的行不再留着上一条消息的图片
			imgTools.getImgFromNetByUrl("", viewHolder.pictureIv, R.mipmap.systemessage_pic);
		}
		viewHolder.timeTv.setText(mList.get(position).getSend_time());
		viewHolder.titleTv.setText("妙声语音:" + mList.get(position).getTitle());
		// Copied into a final local so the listener carries this row's details. Rebinding a
		// recycled row replaces the listener, so no stale detail survives.
		final String msgdetail = mList.get(position).getDetails();
		viewHolder.seeDetailTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,SystemMessageDetailActivity.class);
				intent.putExtra("systemessage_detail", msgdetail);
				mActivity.startActivity(intent);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		
		public ImageView pictureIv;
		public TextView timeTv;
		public TextView titleTv;
		public TextView seeDetailTv;

	}
}
