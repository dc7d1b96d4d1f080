/*
 * Binds a list of SouPengYouBean rows to a ListView row showing avatar, name, ID, age, a sex icon
 * and a room icon. Inflated rows are reused through a ViewHolder kept in each view's tag. The list
 * is held by reference, so the caller must call notifyDataSetChanged after changing it. Tapping
 * the room icon reads that row's room fields and passes them, with the activity and the shared
 * preferences, to Utils.interRoomUtil.
 */
package com.zaltenor.miaosheng.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.bean.SouPengYouBean;
import com.zaltenor.miaosheng.app.utils.ImgTools;
import com.zaltenor.miaosheng.app.utils.Utils;

import java.util.List;

public class SouPengYouAdapter extends BaseAdapter {
	private List<SouPengYouBean> list;
	private Activity act;
	/**
	 * Kept only to pass on to Utils.interRoomUtil when the room icon is tapped.
	 */
	private SharedPreferences sp;
	private String mUserId;
	private ImgTools imgTools;

	public SouPengYouAdapter(List<SouPengYouBean> listData, Activity activity,
			SharedPreferences sp) {
		this.list = listData;
		this.act = activity;
		this.sp = sp;
		mUserId = sp.getString("login_userid", "");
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

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A null convertView means there is no recycled row, so the layout is inflated once and
		// its six child views are cached in the tag. A recycled row reuses its holder, so every
		// view below must be set on each call or it shows the previous item's data.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = act.getLayoutInflater().inflate(
					R.layout.item_listview_searchfriendresult, null);
			vh.head = (ImageView) convertView
					.findViewById(R.id.searchfresult_head);
			vh.sex = (ImageView) convertView
					.findViewById(R.id.searchfresult_sex);
			vh.curroom = (ImageView) convertView
					.findViewById(R.id.searchfresult_room);
			vh.name = (TextView) convertView
					.findViewById(R.id.searchfresult_name);
			vh.membid = (TextView) convertView
					.findViewById(R.id.searchfresult_id);
			vh.age = (TextView) convertView.findViewById(R.id.searchfresult_age);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		try {
			imgTools.getImgFromNetByUrl(list.get(position).getMember_avatar(), vh.head,R.mipmap.main_head_notadded);
			vh.name.setText(list.get(position).getMember_name());
			vh.membid.setText("ID:" + list.get(position).getMember_only_id());
			vh.age.setText(list.get(position).getMember_age());
			// Only sex value 1 gets the male icon; every other value, including 0, gets the female
			// icon.
			if (list.get(position).getMember_sex() == 1) {
				vh.sex.setImageResource(R.mipmap.fujinroom_male);
			} else {
				vh.sex.setImageResource(R.mipmap.fujinroom_female);
			}
			// Room id 0 or -1 hides the room icon and any other value shows it. Both branches set
			// visibility because the view may be recycled.
			if (list.get(position).getRoom_id() == 0
					|| list.get(position).getRoom_id() == -1) {
				vh.curroom.setVisibility(View.GONE);
			} else {
				vh.curroom.setVisibility(View.VISIBLE);
			}
			vh.curroom.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// These values are read at tap time from whatever item is at this position
					// then.
					final String otherRoomId = String.valueOf(list.get(position)
							.getRoom_id());
					final String otherImRoomNum = list.get(position)
							.getIm_room_num();
					final int otherUserId = list.get(position).getRoom_owner_id();
					final String otherRoomPwd = list.get(position)
							.getRoom_pwd();
					final String isHasRoomPwd = list.get(position).getIs_pwd();
					Utils.interRoomUtil(act, otherUserId + "", otherRoomId, otherImRoomNum, sp, isHasRoomPwd, otherRoomPwd);
				}
			});
		} catch (Exception e) {
			// Any exception while binding is printed, and the row is returned with whatever was
			// set before it.
			e.printStackTrace();
		}
		return convertView;
	}

	static class ViewHolder {
		private ImageView head;
		private TextView name;
		private TextView membid;
		private TextView age;
		private ImageView sex;
		private ImageView curroom;
	}

}
