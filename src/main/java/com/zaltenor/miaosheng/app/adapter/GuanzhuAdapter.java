/*
 * Binds the followed-users list, reusing ContactBean, to rows showing avatar, name, age,
 * signature, a sex icon, a room icon and a delete button. Taps are not acted on here: the delete
 * button and room icon hand the row position to the OnRemoveListener and OnRoomListener. Any
 * change to the list is left to the caller, which holds the same list object.
 */
package com.zaltenor.miaosheng.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.bean.ContactBean;
import com.zaltenor.miaosheng.app.utils.ImgTools;
import com.zaltenor.miaosheng.app.utils.RoundImageView;

import java.util.List;

/**
 * 关注列表adapter
 */
public class GuanzhuAdapter extends BaseAdapter {

	private List<ContactBean> list;
	private Activity act;
	/**
	 * Recreated on every getView and used to load that row's avatar.
	 */
	private ImgTools imgTools;

	/**
	 * Null until setRemoveListener is called; delete taps do nothing until then.
	 */
	private OnRemoveListener mRemoveListener;

	/**
	 * Null until setRoomListener is called; room taps do nothing until then.
	 */
	private OnRoomListener mRoomListener;
	
	public GuanzhuAdapter(List<ContactBean> listData, Activity activity) {
		this.list = listData;
		this.act = activity;
	}

	public void setRemoveListener(OnRemoveListener removeListener) {
		this.mRemoveListener = removeListener;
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
		// New rows are inflated with a null parent and their seven views cached in a tagged
		// ViewHolder; recycled rows reuse that holder.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = act.getLayoutInflater().inflate(R.layout.item_listview_guanzhulist, null);
			vh.contact_head = (RoundImageView) convertView.findViewById(R.id.contact_head);
			vh.contact_room = (ImageView) convertView.findViewById(R.id.contact_room);
			vh.contact_name = (TextView) convertView.findViewById(R.id.contact_name);
			vh.contact_age = (TextView) convertView.findViewById(R.id.contact_age);
			vh.contact_sign = (TextView) convertView.findViewById(R.id.contact_sign);
			vh.tvDelete = (TextView) convertView.findViewById(R.id.tvDelete);
			vh.contact_sex = (ImageView) convertView.findViewById(R.id.contact_sex);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		imgTools = new ImgTools();
		try{

			imgTools.getImgFromNetByUrl(list.get(position).getMember_avatar(), vh.contact_head, R.mipmap.main_head_notadded);

			vh.contact_name.setText(list.get(position).getMember_name());
			vh.contact_age.setText(list.get(position).getMember_age());
			vh.contact_sign.setText(list.get(position).getMember_signature());
			// Sex values other than 1 or 2 leave the icon unchanged, so a recycled row can show
			// the previous user's icon.
			if(list.get(position).getMember_sex() == 1){
				vh.contact_sex.setImageResource(R.mipmap.fujinroom_male);
			}
			if(list.get(position).getMember_sex() == 2){
				vh.contact_sex.setImageResource(R.mipmap.fujinroom_female);
			}
			// An empty room id string hides the room icon and any other value shows it. A null id
			// throws and is caught below, so the click listeners after this line are not rebound.
			if (list.get(position).getRoom_id().equals("")) {

				vh.contact_room.setVisibility(View.GONE);
			} else {

				vh.contact_room.setVisibility(View.VISIBLE);
			}
			// The handler captures this call's position and is replaced each time the row is
			// rebound.
			vh.tvDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mRemoveListener != null) {
						mRemoveListener.onRemoveItem(position);
					}
				}
			});
			vh.contact_room.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(mRoomListener != null) {
						mRoomListener.onRoomItem(position);
					}
				}
			});
		}catch (Exception e){
			// Binding errors are only printed; the row is still returned.
			e.printStackTrace();
		}
		
		return convertView;
	}

	static class ViewHolder {
		private RoundImageView contact_head;
		private ImageView contact_room;
		private TextView contact_name;
		private TextView contact_age;
		private TextView contact_sign;
		private TextView tvDelete;
		private ImageView contact_sex;
	}
	
	/**
	 * Called with the position of the row whose delete button was tapped.
	 */
	public interface OnRemoveListener {
		void onRemoveItem(int position);
	}
	
	/**
	 * Called with the position of the row whose room icon was tapped.
	 */
	public interface OnRoomListener {
		void onRoomItem(int position);
	}
}
