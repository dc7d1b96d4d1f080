/*
 * Shows the chat conversation list: each row gets a Conversation's name, last-message summary and
 * time, an unread badge and a delete button. Display name and avatar are resolved asynchronously
 * through the Tencent IM TIMFriendshipManager profile lookup, preferring remark, then nickname,
 * then the raw identify string. Rows are recycled while lookups are still running, so the identify
 * is stored as a tag on the avatar and name views and compared when results arrive. Deletes are
 * delegated to an OnRemoveListener, after which the adapter refreshes itself.
 */
package com.zaltenor.miaosheng.app.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.bean.Conversation;
import com.zaltenor.miaosheng.app.utils.ImgTools;
import com.zaltenor.miaosheng.app.utils.RoundImageView;
import com.zaltenor.miaosheng.app.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/*
 * 自定义会话列表的adapter
 */
public class ConversationAdapter extends ArrayAdapter<Conversation> {

	/**
	 * Optional; without it the delete button does nothing and no refresh happens.
	 */
	private OnRemoveListener mRemoveListener;
    /**
     * Scratch fields overwritten at the start of every getView, so they only ever hold the most
     * recently bound row.
     */
    private ViewHolder viewHolder;
    private View view;
    /**
     * One ImgTools instance shared by every row and every profile callback.
     */
    private ImgTools imgTools = new ImgTools();

    /**
     * Row layout id from the constructor, inflated for each new row.
     */
    private int resourceId;

    public ConversationAdapter(Context context, int textViewResourceId, List<Conversation> objects){
        super(context, textViewResourceId, objects);
		resourceId = textViewResourceId;
    }

	public void setRemoveListener(OnRemoveListener removeListener) {
		mRemoveListener = removeListener;
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView != null){
            view = convertView;
            viewHolder = (ViewHolder)view.getTag();
        }else{
            view = LayoutInflater.from(getContext()).inflate(resourceId,null);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView)view.findViewById(R.id.name);
            viewHolder.avatar = (RoundImageView) view.findViewById(R.id.avatar);
            viewHolder.lastMessage = (TextView)view.findViewById(R.id.last_message);
            viewHolder.time = (TextView)view.findViewById(R.id.message_time);
            viewHolder.unread = (TextView)view.findViewById(R.id.unread_num);
            viewHolder.tvDelete = (TextView) view.findViewById(R.id.tvDelete);
            view.setTag(viewHolder);
        }

        final Conversation data = getItem(position);
        // The plain conversation name goes in first; it may be replaced below by the identify and
        // later by the profile result.
        viewHolder.tvName.setText(data.getName());

		final ImageView image = viewHolder.avatar;
		final TextView name = viewHolder.tvName;
        // The tags hold the identify last bound to these views. Only when the row now shows a
        // different conversation are the placeholder avatar and raw identify put back, so
        // rebinding the same conversation does not blank a name or avatar already loaded.
        String tag = (String) image.getTag();
        String tagname = (String) name.getTag();
		final String identify =data.getIdentify();
        if (!identify.equals(tag)) {
            image.setImageResource(R.drawable.head_list);
        }
        if (!identify.equals(tagname)) {
            name.setText(identify);
        }
        // Set before the lookup starts so the tag check in onSuccess compares against this call's
        // identify.
        image.setTag(identify);
        name.setTag(identify);
		// A null or empty identify skips the lookup, leaving the placeholder avatar and the name
		// set above.
		if(identify != null && !"".equals(identify)) {
			List<String> list = new ArrayList<String>();
			list.add(identify);
			// A lookup is issued on every bind, even for rows already resolved; errors are only
			// logged and leave the current name and avatar.
			TIMFriendshipManager.getInstance().getUsersProfile(list, new TIMValueCallBack<List<TIMUserProfile>>() {
				@Override
				public void onError(int i, String s) {
					Log.e("getUsersProfile", "Error:" + s);
				}

				@Override
				public void onSuccess(List<TIMUserProfile> timUserProfiles) {
					// 行已复用给别的会话时（标签已换），不再写入这个人的资料
					if (timUserProfiles.size() > 0 && identify.equals(name.getTag())) {
						String avatarUrl = "" + timUserProfiles.get(0).getFaceUrl();
						String userRemark = timUserProfiles.get(0).getRemark() == null ? "" : timUserProfiles.get(0).getRemark();//获取备注，没有备注为空
						String userNickName = "" + timUserProfiles.get(0).getNickName();
						// Example: remark "" and nickname "Ann" shows Ann; a remark "Boss" wins
						// over any nickname.
						if (!"".equals(userRemark)) {
							name.setText(userRemark);
						}else if (!"".equals(userNickName)) {
							name.setText(userNickName);
						}else{
							name.setText(identify);
						}

						// The avatar is fetched only for a non-empty URL, with head_list passed
						// alongside.
						if (!"".equals(avatarUrl) && imgTools != null) {
							imgTools.getImgFromNetByUrl(avatarUrl, image, R.drawable.head_list);
						}
					}
				}
			});
		}
        // After the listener handles the delete, notifyDataSetChanged redraws the rows so they
        // reflect whatever the listener removed.
        viewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRemoveListener != null) {
                    mRemoveListener.onRemoveItem(position);
                    notifyDataSetChanged();
                }
            }
        });
        viewHolder.lastMessage.setText(data.getLastMessageSummary());
        viewHolder.time.setText(TimeUtil.getTimeStr(data.getLastMessageTime()));
        long unRead = data.getUnreadNum();
        // Zero or negative counts hide the badge with INVISIBLE, which keeps its space in the row
        // layout.
        if (unRead <= 0){
            viewHolder.unread.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.unread.setVisibility(View.VISIBLE);
            String unReadStr = String.valueOf(unRead);
            // Counts 1 to 9 use the point1 background and 10 or more use point2; above 99 the text
            // is capped, e.g. 42 shows "42" and 150 shows "99+".
            if (unRead < 10){
                viewHolder.unread.setBackground(getContext().getResources().getDrawable(R.mipmap.point1));
            }else{
                viewHolder.unread.setBackground(getContext().getResources().getDrawable(R.mipmap.point2));
                if(unRead > 99){//未读消息大于99时，显示99+
                    unReadStr = "99+";
                }
            }
            viewHolder.unread.setText(unReadStr);
        }
        return view;
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class ViewHolder{
        public RoundImageView avatar;
        public TextView tvName;
        public TextView lastMessage;
        public TextView time;
        public TextView unread;
        private TextView tvDelete;
    }

	/**
	 * Implemented by the host to remove the conversation at the position; the adapter redraws
	 * right after this call returns.
	 */
	public interface OnRemoveListener {
		void onRemoveItem(int position);
	}

}
