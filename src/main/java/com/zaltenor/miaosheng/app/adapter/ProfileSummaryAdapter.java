/*
 * Fills rows of a profile list from ProfileSummary items held by the ArrayAdapter base, each with
 * a name, the identifier as description, an avatar and a delete button. Each bind first shows
 * placeholders keyed by the identifier, then asks TIMFriendshipManager for that user's profile.
 * When the answer arrives it picks remark, then nickname, then identifier for the name and loads
 * the face URL. The avatar and name views carry the identifier as their tag, which lets a late
 * callback tell whether the row still shows the same user. Deletion is reported by position to an
 * OnRemoveListener set through setRemoveListener.
 */
package com.zaltenor.miaosheng.app.adapter;

import android.content.Context;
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
import com.zaltenor.miaosheng.app.bean.ProfileSummary;
import com.zaltenor.miaosheng.app.utils.ImgTools;
import com.zaltenor.miaosheng.app.utils.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class ProfileSummaryAdapter extends ArrayAdapter<ProfileSummary> {

    /**
     * viewHolder and view are fields, not locals; they hold only what the latest getView call
     * bound, and each call overwrites them before use.
     */
    private ViewHolder viewHolder;
    private View view;
    private ImgTools imgTools;

    /**
     * Layout resource passed to the constructor; every row is inflated from it.
     */
    private int resourceId;

    private OnRemoveListener mRemoveListener;

    /**
     * Until a listener is set, taps on the delete button do nothing.
     */
    public void setRemoveListener(OnRemoveListener removeListener) {
        mRemoveListener = removeListener;
    }

    public ProfileSummaryAdapter(Context context, int textViewResourceId,
                                 List<ProfileSummary> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
        imgTools = new ImgTools();

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        //获取当前项的实例
        if (convertView != null) {
            //缓存中拿到View
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            //重新获取
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.avatar = (RoundImageView) view.findViewById(R.id.avatar);
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.des = (TextView) view.findViewById(R.id.description);
            viewHolder.tvDelete = (TextView) view.findViewById(R.id.tvDelete);
            view.setTag(viewHolder);
        }
        // The name set here from the item can be replaced below by the raw identifier or by the
        // profile result.
        final ProfileSummary data = getItem(position);
        viewHolder.name.setText(data.getName());


        final ImageView image=viewHolder.avatar;
        final TextView name = viewHolder.name;

        // The tags hold the identifier this row last showed. If it differs, the avatar resets to
        // head_list and the name to the identifier, so a recycled row stops showing the previous
        // user. If it matches, the avatar is kept and the name stays as set from the item.
        String tag = (String) image.getTag();
        String tagname = (String) name.getTag();
        final String identify = data.getIdentify();
        if(!identify.equals(tag)){
            image.setImageResource(R.drawable.head_list);
        }
        if(!identify.equals(tagname)){
            name.setText(identify);
        }
        // Tagging after the comparison marks the row as this user's; the callback checks the name
        // tag against it.
        image.setTag(identify);
        name.setTag(identify);


        //根据Identify从腾讯接口拿用户信息
        if(identify!=null && !"".equals(identify)){
            // A one-element list asks for this row's user only; a request goes out on every bind,
            // including rebinding the same user.
            List<String> list = new ArrayList<String>();
            list.add(identify);
            TIMFriendshipManager.getInstance().getUsersProfile(list, new TIMValueCallBack<List<TIMUserProfile>>() {
                @Override
                public void onError(int code, String desc) {
                    Log.e("getUsersProfile", "Error:" + desc);
                }

                @Override
                public void onSuccess(List<TIMUserProfile> result) {
                    // A late answer for a row recycled for someone else (its tag changed) is
                    // dropped.
                    if (result.size() > 0 && identify.equals(name.getTag())) {
                        // Concatenating with "" keeps the avatar and nickname non-null, but a null
                        // one becomes the text "null" rather than empty. No remark counts as empty.
                        String avatarUrl ="" + result.get(0).getFaceUrl();
                        String userRemark = result.get(0).getRemark() == null ? "" : result.get(0).getRemark();
                        String userNickName = ""+ result.get(0).getNickName();
                        // Name priority: non-empty remark, else nickname, else identifier. For
                        // example, an empty remark with nickname "Ann" shows Ann.
                        if(!"".equals(userRemark)){
                            name.setText(userRemark);
                        }else if(!"".equals(userNickName)){
                            name.setText(userNickName);
                        }else{
                            name.setText(identify);
                        }
                        // The face URL loads into the same image view, with head_list as the
                        // fallback drawable.
                        if(!"".equals(avatarUrl) && imgTools!=null){
                            imgTools.getImgFromNetByUrl(avatarUrl, image, R.drawable.head_list);
                        }

                    }
                }
            });
        }



        // The description always shows the identifier, whatever the profile lookup returns.
        viewHolder.des.setText(data.getIdentify());
        // This load uses the item's own avatar URL with head_other as fallback. It goes into the
        // same view as the profile callback's load, and it runs on every bind.
        if (!"".equals(data.getAvatarUrl())) {
            imgTools.getImgFromNetByUrl(data.getAvatarUrl(), viewHolder.avatar, R.drawable.head_other);
        }

        // position is captured when the row is bound, so the listener reports the index this row
        // last showed. Removing the item is left to the listener.
        viewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRemoveListener != null) {
                    mRemoveListener.onRemoveItem(position);
                }
            }
        });

        return view;
    }


    /**
     * Holds the four child views of one row and is stored as that row's tag.
     */
    public class ViewHolder {

        public ImageView avatar;
        public TextView name;
        public TextView des;
        public TextView tvDelete;
    }

    /**
     * Implemented by the owner to remove an item; it receives the adapter position.
     */
    public interface OnRemoveListener {
        void onRemoveItem(int position);
    }
}
