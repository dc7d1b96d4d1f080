/*
 * Queries the device's audio store once in onCreate and turns each music row into a MusicInfo. The
 * resulting list is handed, together with mACache, to AddMusicAdapter. An empty result shows the
 * placeholder text instead.
 */
package com.zaltenor.miaosheng.app.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.adapter.AddMusicAdapter;
import com.zaltenor.miaosheng.app.bean.MusicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加伴奏：列出本机音乐，点加号加入播放列表（AddMusicAdapter）
 */
public class AddMusicActivity extends MiaoShengBaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mTitle;
    private ListView mListView;
    private TextView mHasNo;
    /**
     * Filled only by initData; the adapter receives this same list.
     */
    private List<MusicInfo> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addmusic);

        mBack = (ImageView) findViewById(R.id.iv_back);
        mTitle = (TextView) findViewById(R.id.tv_center);
        mListView = (ListView) findViewById(R.id.addmusic_listview);
        mHasNo = (TextView) findViewById(R.id.addmusic_hasno);

        mTitle.setText("添加音乐");
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);

        initData();
        // initData must run first because the placeholder depends on the list size: zero rows, or
        // a null cursor, leaves it visible.
        mHasNo.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
        mListView.setAdapter(new AddMusicAdapter(this, mList, mACache));
    }

    /**
     * 读取本机的音乐文件
     */
    private void initData() {
        // Only rows whose IS_MUSIC is not zero are kept, sorted by title; the projection order
        // fixes the column indexes 0 to 4 read below.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
                        MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION},
                MediaStore.Audio.Media.IS_MUSIC + "!=0", null, MediaStore.Audio.Media.TITLE);
        // A null cursor leaves the list empty instead of failing.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            MusicInfo music = new MusicInfo();
            music.setTitle(cursor.getString(0));
            music.setArtist(cursor.getString(1));
            music.setAlbum(cursor.getString(2));
            // Column 3 is DATA, which becomes the MusicInfo url.
            music.setUrl(cursor.getString(3));
            music.setDuration(cursor.getInt(4));
            mList.add(music);
        }
        cursor.close();
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
