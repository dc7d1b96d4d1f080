/*
 * Backs a list view of music tracks from a caller-owned List<MusicInfo>, showing title, artist,
 * album and an m:ss duration per row, each with a delete icon. getView reuses rows through a
 * ViewHolder kept in the view tag. A tap on the delete icon removes the track through the
 * application singleton's delMusicInfo, then sends an "android.intent.action.DELMUSIC" broadcast
 * for whoever listens to react. The adapter never calls notifyDataSetChanged itself, so the list
 * on screen changes only when its owner does.
 */
package com.zaltenor.miaosheng.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.applicaton.MiaoShengApplication;
import com.zaltenor.miaosheng.app.bean.MusicInfo;
import com.zaltenor.miaosheng.app.utils.ACache;

import java.util.List;

public class PlayMusicAdapter extends BaseAdapter {

    private List<MusicInfo> mList;
    private Context mContext;
    private ACache mACache;
    private Gson mGson;

    /**
     * The context must be an Activity, because getView casts it to reach the layout inflater; any
     * other Context throws ClassCastException on the first row.
     */
    public PlayMusicAdapter(Context context, List<MusicInfo> list, ACache aCache) {
        mContext = context;
        mList = list;
        mACache = aCache;
        mGson = new Gson();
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
        // Ids are plain positions, so they shift whenever an earlier item is removed.
        return position;
    }

    /**
     * Caches the five child views of one row, so findViewById runs only when a row is first
     * inflated.
     */
    class ViewHolder {
        private TextView musicName;
        private TextView singerName;
        private TextView albumName;
        private TextView musicLong;
        private ImageView delMusic;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_listview_playmusic, null);

            vh.musicName = (TextView) convertView.findViewById(R.id.music_name);
            vh.singerName = (TextView) convertView.findViewById(R.id.singer_name);
            vh.albumName = (TextView) convertView.findViewById(R.id.music_album);
            vh.musicLong = (TextView) convertView.findViewById(R.id.music_long);
            vh.delMusic = (ImageView) convertView.findViewById(R.id.music_addordel);
            // The icon is switched to the delete drawable once, at inflation; recycled rows keep
            // it.
            vh.delMusic.setImageResource(R.drawable.music_del);


            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.musicName.setText(mList.get(position).getTitle());
        vh.singerName.setText(mList.get(position).getArtist());
        vh.albumName.setText(mList.get(position).getAlbum());
        // Duration is read as milliseconds and truncated to whole seconds. For example 185400
        // gives 185 s, and 185 % 60 = 5 is under 10, so it shows 3:05 with a leading zero. Minutes
        // are not capped: 3725 s shows 62:05.
        int musiclong = mList.get(position).getDuration() / 1000;
        if (musiclong % 60 < 10) {
            vh.musicLong.setText(musiclong / 60 + ":0" + musiclong % 60);
        } else {
            vh.musicLong.setText(musiclong / 60 + ":" + musiclong % 60);
        }
        // A fresh listener is set on every bind, so a recycled row deletes the item at the
        // position it was last bound to. The item is looked up in mList when the tap happens.
        vh.delMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiaoShengApplication.getInstance().delMusicInfo(mList.get(position));
                Intent intent = new Intent("android.intent.action.DELMUSIC");
                mContext.sendBroadcast(intent);
            }
        });
        return convertView;
    }


}
