/*
 * Lists nearby users: each FuJinRoomBean row shows avatar, name, age, signature, distance, a sex
 * icon and a room icon that appears only when the user has a room. Tapping the room icon reports
 * the row position to the OnRoomListener set through setRoomListener. The adapter never changes
 * the list itself.
 */
package com.zaltenor.miaosheng.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.bean.FuJinRoomBean;
import com.zaltenor.miaosheng.app.utils.ImgTools;
import com.zaltenor.miaosheng.app.utils.RoundImageView;

import java.util.List;

/**
 * 附近房间Adapter
 */
public class FuJinRoomAdapter extends BaseAdapter {

	private List<FuJinRoomBean> list;
	private Activity act;
	/**
	 * Replaced by a new ImgTools on each getView call before the avatar is loaded.
	 */
	private ImgTools imgTools;

	/**
	 * May be null, in which case room taps are ignored.
	 */
	private OnRoomListener mRoomListener;

	public FuJinRoomAdapter(List<FuJinRoomBean> listData, Activity activity) {
		this.list = listData;
		this.act = activity;
	}

	public void setRoomListener(OnRoomListener roomListener) {
		this.mRoomListener = roomListener;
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
		if (convertView == null) {
			vh = new ViewHolder();
			// Inflated with a null parent only when no recycled row is offered; the holder is
			// stored as the row's tag for later reuse.
			convertView = act.getLayoutInflater().inflate(R.layout.item_listview_fujinroom, null);
			vh.fujinroom_head = (RoundImageView) convertView.findViewById(R.id.fujinroom_head);
			vh.fujinroom_room = (ImageView) convertView.findViewById(R.id.fujinroom_room);
			vh.fujinroom_sex = (ImageView) convertView.findViewById(R.id.fujinroom_sex);
			vh.fujinroom_roomtitle = (TextView) convertView.findViewById(R.id.fujinroom_roomtitle);
			vh.fujinroom_age = (TextView) convertView.findViewById(R.id.fujinroom_age);
			vh.fujinroom_sign = (TextView) convertView.findViewById(R.id.fujinroom_sign);
			vh.fujinroom_juli = (TextView) convertView.findViewById(R.id.fujinroom_juli);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		imgTools =new ImgTools();
		try{

			imgTools.getImgFromNetByUrl(list.get(position).getMember_avatar(), vh.fujinroom_head, R.mipmap.main_head_notadded);
			vh.fujinroom_roomtitle.setText(list.get(position).getMember_name());
			vh.fujinroom_age.setText(list.get(position).getMember_age());
			vh.fujinroom_sign.setText(list.get(position).getMember_signature());
			vh.fujinroom_juli.setText(list.get(position).getDistance());
			// Only 1 and 2 set an icon; for any other sex value a recycled row keeps its previous
			// icon.
			if(list.get(position).getMember_sex() == 1){
				vh.fujinroom_sex.setImageResource(R.mipmap.fujinroom_male);
			}
			if(list.get(position).getMember_sex() == 2){
				vh.fujinroom_sex.setImageResource(R.mipmap.fujinroom_female);
			}
			// Room ids 0 and -1 both mean no room and hide the icon; e.g. 37 shows it and -1 hides
			// it.
			if (list.get(position).getRoom_id() != 0 && list.get(position).getRoom_id()!= -1) {

				vh.fujinroom_room.setVisibility(View.VISIBLE);
			} else {

				vh.fujinroom_room.setVisibility(View.GONE);
			}

			// Rebound on each call so the captured position matches the row's current item. A GONE
			// view receives no touches, so this fires only for users with a room.
			vh.fujinroom_room.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(mRoomListener != null) {
						mRoomListener.onRoomItem(position);
					}
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}

		return convertView;
	}

	static class ViewHolder {
		private RoundImageView fujinroom_head;
		private ImageView fujinroom_room;
		private ImageView fujinroom_sex;
		private TextView fujinroom_roomtitle;
		private TextView fujinroom_age;
		private TextView fujinroom_sign;
		private TextView fujinroom_juli;
	}

	/**
	 * Implemented by the host to act on the room of the user at the given position.
	 */
	public interface OnRoomListener {
		void onRoomItem(int position);
	}
}
