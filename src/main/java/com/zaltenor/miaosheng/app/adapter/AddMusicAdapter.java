/*
 * Feeds a ListView with local music rows showing title, artist, album and an m:ss duration, each
 * with an add icon. Rows reuse inflated views through a ViewHolder kept in the view tag. Tapping
 * the icon hands that row's MusicInfo to the application singleton's addMusicInfo and then sends
 * the android.intent.action.ADDMUSIC broadcast so receivers can react.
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

public class AddMusicAdapter extends BaseAdapter{
    private List<MusicInfo> mList;
    private Context mContext;
    private ACache mACache;
    private Gson mGson;
    /**
     * The context is later cast to Activity to get its layout inflater, so it must be an Activity.
     */
    public AddMusicAdapter(Context context, List<MusicInfo> list, ACache aCache) {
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
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if(convertView==null){
            holder = new ViewHolder();
            convertView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.item_listview_playmusic,null);
            holder.musicName = (TextView)convertView.findViewById(R.id.music_name);
            holder.singerName = (TextView)convertView.findViewById(R.id.singer_name);
            holder.albumName = (TextView)convertView.findViewById(R.id.music_album);
            holder.musicLong = (TextView)convertView.findViewById(R.id.music_long);
            holder.addMusic = (ImageView) convertView.findViewById(R.id.music_addordel);
            // The add icon is set only once, at inflation, because every row of this adapter shows
            // the same icon.
            holder.addMusic.setImageResource(R.drawable.music_add);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        holder.musicName.setText(mList.get(position).getTitle());
        holder.singerName.setText(mList.get(position).getArtist());
        holder.albumName.setText(mList.get(position).getAlbum());
        // Duration is in milliseconds and cut to whole seconds; seconds under 10 get a leading
        // zero, so 185000 ms gives 185 s and shows 3:05, while 59999 ms gives 59 s and shows 0:59.
        int musiclong = mList.get(position).getDuration() / 1000;
        if (musiclong % 60 < 10) {
            holder.musicLong.setText(musiclong / 60 + ":0" + musiclong % 60);
        } else {
            holder.musicLong.setText(musiclong / 60 + ":" + musiclong % 60);
        }
        // The listener is replaced on each bind so a recycled row adds the item at its current
        // position, not the one it was first inflated for.
        holder.addMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiaoShengApplication.getInstance().addMusicInfo(mList.get(position));
                Intent intent = new Intent("android.intent.action.ADDMUSIC");
                mContext.sendBroadcast(intent);
            }
        });
        return convertView;
    }
    class ViewHolder{
        private TextView musicName;
        private TextView singerName;
        private TextView albumName;
        private TextView musicLong;
        private ImageView addMusic;
    }
}
