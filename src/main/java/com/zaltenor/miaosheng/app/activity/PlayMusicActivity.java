/*
 * Plays songs from the application-wide music list as accompaniment mixed into the RTC engine's
 * audio, but only while a room number is saved in the miaosheng_config preferences. initView binds
 * the views and registers a receiver for the ADDMUSIC and DELMUSIC broadcasts. initData then reads
 * the room number, takes the engine from the application's worker thread and binds the list. List
 * clicks, the next button and play/pause all update mCurPosition, isMusicPlay, the song labels and
 * the pause icon together, and the seek bar sets the mixing volume. The receiver refreshes the
 * list as songs are added or removed, and clears the current song once the list is empty.
 */
package com.zaltenor.miaosheng.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.adapter.PlayMusicAdapter;
import com.zaltenor.miaosheng.app.applicaton.MiaoShengApplication;
import com.zaltenor.miaosheng.app.utils.ToastUtil;

import io.agora.rtc.RtcEngine;

public class PlayMusicActivity extends MiaoShengBaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private ImageView mBackImage;
    private ImageView mAddImage;
    private TextView mCurMusicNameTv;
    private TextView mCurSingerNameTv;
    private Button mAddBtn;
    private Button mPauseBtn;
    private Button mNextBtn;
    private SeekBar mSoundSb;
    private ListView mListView;
    private LinearLayout mAddMusicLl;
    private Gson mGson;
    private PlayMusicReceiver mReceiver;
    private RtcEngine mRtcEngine;
    private SharedPreferences sp;
    private PlayMusicAdapter mAdapter;

    /**
     * Room number read once in initData. An empty value, which is also the default when the
     * preference is missing, counts as not being in a room. Every engine call below checks it
     * first, and shows a toast instead.
     */
    private String mCurImRoomNum;
    private String mCurMusicName;
    private String mCurSingerName;
    /**
     * Tracks which icon the pause button shows. It flips even when not in a room, so the icon can
     * change without any engine call.
     */
    private boolean isMusicPlay = false;
    /**
     * Index into the application's music list of the current song. The next button wraps it
     * around, and it is reset to 0 only when the list becomes empty.
     */
    private int mCurPosition = 0;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_playmusic);
        // initView must run first, because initData changes the visibility of mAddMusicLl and
        // mListView and sets the adapter on mListView.
        initView();
        initData();
    }

    private void initData() {
        sp = getSharedPreferences("miaosheng_config",MODE_PRIVATE);
        mCurImRoomNum = sp.getString("miaosheng_curim_roomnum","");
        mRtcEngine = MiaoShengApplication.getInstance().getWorkerThread().getRtcEngine();
        mGson = new Gson();

        // The add-music panel is hidden and the list shown only when songs already exist.
        // Otherwise the layout's own visibility stays as it is.
        if (MiaoShengApplication.getInstance().getMusicList().size() != 0){
            mAddMusicLl.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }

        // The adapter receives the application's list, so the receiver below only needs
        // notifyDataSetChanged to show changes made by other screens.
        mAdapter = new PlayMusicAdapter(this,MiaoShengApplication.getInstance().getMusicList(),mACache);
        mListView.setAdapter(mAdapter);

        /**
         * item点击播放音乐
         */
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // URL, title and artist all come from the same entry at the clicked position.
                String musicurl = MiaoShengApplication.getInstance().getMusicList().get(position).getUrl();
                String musicname = MiaoShengApplication.getInstance().getMusicList().get(position).getTitle();
                String singername = MiaoShengApplication.getInstance().getMusicList().get(position).getArtist();
                // Outside a room nothing changes, not even mCurPosition, and only a toast is
                // shown.
                if (!"".equals(mCurImRoomNum)) {
                    mCurPosition = position;

                    mCurMusicName = musicname;
                    mCurSingerName = singername;

                    mCurMusicNameTv.setText(musicname);
                    mCurSingerNameTv.setText(singername);

                    isMusicPlay = true;
                    mPauseBtn.setBackgroundResource(R.drawable.music_pause);

                    // The current mix is stopped before the new file starts. With loopback and
                    // replace both false, the song is mixed with the microphone and sent to the
                    // channel, and a cycle of 1 plays it once.
                    mRtcEngine.stopAudioMixing();
                    mRtcEngine.startAudioMixing(musicurl, false, false, 1);
                } else {
                    ToastUtil.showToast(PlayMusicActivity.this,"当前不在房间内");
                }

            }
        });

        if (!"".equals(mCurImRoomNum)){
            // Sets the starting mixing volume to 20 on the engine's 0–100 scale, before the user
            // moves the seek bar.
            mRtcEngine.adjustAudioMixingVolume(20);
        }else{
            ToastUtil.showToast(PlayMusicActivity.this,"当前不在房间内");
        }


    }

    private void initView() {
        mBackImage = (ImageView) findViewById(R.id.playmusic_iv_back);
        mAddImage = (ImageView) findViewById(R.id.playmusic_iv_add);
        mCurMusicNameTv = (TextView) findViewById(R.id.playmusic_musicname);
        mCurSingerNameTv = (TextView) findViewById(R.id.playmusic_singername);

        mAddBtn = (Button) findViewById(R.id.playmusic_addmusic_btn);
        mPauseBtn = (Button) findViewById(R.id.playmusic_pause);
        mNextBtn = (Button) findViewById(R.id.playmusic_next);

        mSoundSb = (SeekBar) findViewById(R.id.playmusic_soundadjust);
        mListView = (ListView) findViewById(R.id.playmusic_lv_music);
        mAddMusicLl = (LinearLayout) findViewById(R.id.playmusic_addmusic_ll);

        mBackImage.setOnClickListener(this);
        mAddImage.setOnClickListener(this);
        mAddBtn.setOnClickListener(this);
        mPauseBtn.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mSoundSb.setOnSeekBarChangeListener(this);

        mReceiver = new PlayMusicReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.ADDMUSIC");
        filter.addAction("android.intent.action.DELMUSIC");
        // The receiver stays registered for the activity's lifetime and is unregistered in
        // onDestroy.
        registerReceiver(mReceiver,filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null){
            unregisterReceiver(mReceiver);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /**返回
             */
            case R.id.playmusic_iv_back:
                finish();
                break;
            /**添加音乐到列表
             */
            case R.id.playmusic_iv_add:
            // The header add icon and the add button in the empty-list panel both fall through to
            // open AddMusicActivity.
            case R.id.playmusic_addmusic_btn:
                Intent addIntent = new Intent(PlayMusicActivity.this,AddMusicActivity.class);
                startActivity(addIntent);
                break;
            /**下一首
             */
            case R.id.playmusic_next:
                // With an empty list this leaves early, before any get(mCurPosition) call is made.
                if (MiaoShengApplication.getInstance().getMusicList().size() == 0){
                    break;
                }
                // Advances with wrap-around: with 3 songs, position 2 goes back to 0. The index
                // moves even when not in a room, because the room check comes after it.
                if (mCurPosition < MiaoShengApplication.getInstance().getMusicList().size() - 1){
                    mCurPosition ++;
                }else{
                    mCurPosition = 0;
                }

                String musicurl = MiaoShengApplication.getInstance().getMusicList().get(mCurPosition).getUrl();
                String musicname = MiaoShengApplication.getInstance().getMusicList().get(mCurPosition).getTitle();
                String singername = MiaoShengApplication.getInstance().getMusicList().get(mCurPosition).getArtist();
                if(!"".equals(mCurImRoomNum)){
                    mCurMusicName = musicname;
                    mCurSingerName = singername;
                    mCurMusicNameTv.setText(musicname);
                    mCurSingerNameTv.setText(singername);

                    isMusicPlay = true;
                    mPauseBtn.setBackgroundResource(R.drawable.music_pause);

                    mRtcEngine.stopAudioMixing();
                    mRtcEngine.startAudioMixing(musicurl, false, false, 1);
                }else{
                    ToastUtil.showToast(PlayMusicActivity.this,"当前不在房间内");
                }
                break;
            /**播放/暂停
             */
            case R.id.playmusic_pause:
                // Toggles play and pause. The resumed or paused state applies to whatever mix the
                // engine last started.
                if (isMusicPlay){
                    isMusicPlay = false;
                    mPauseBtn.setBackgroundResource(R.drawable.music_play);
                    if(!"".equals(mCurImRoomNum)){
                        mRtcEngine.pauseAudioMixing();
                    }
                }else{
                    isMusicPlay = true;
                    mPauseBtn.setBackgroundResource(R.drawable.music_pause);
                    if(!"".equals(mCurImRoomNum)) {
                        mRtcEngine.resumeAudioMixing();
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * seekbar调节伴奏音量
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // progress goes to the engine unchanged, whatever fromUser is. Outside a room, every step
        // of the drag shows the toast again.
        if(!"".equals(mCurImRoomNum)){
            mRtcEngine.adjustAudioMixingVolume(progress);
        }else {
            ToastUtil.showToast(PlayMusicActivity.this,"当前不在房间内");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Registered with registerReceiver and no handler, so onReceive runs on the main thread and
     * may update views directly.
     */
    private class PlayMusicReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action){
                case "android.intent.action.ADDMUSIC":
                    Log.d("添加音乐","添加音乐");
                    // After an add, the list is always shown and the empty panel hidden, whatever
                    // the list held before.
                    mAddMusicLl.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                    ToastUtil.showToast(PlayMusicActivity.this,"已添加");
                    break;
                case "android.intent.action.DELMUSIC":
                    Log.d("删除音乐","删除音乐");
                    mAdapter.notifyDataSetChanged();
                    // Playback state is cleared only when the last song is gone. Deleting one of
                    // several songs leaves mCurPosition and the labels as they are.
                    if (MiaoShengApplication.getInstance().getMusicList().size() == 0){
                        // The mix is paused rather than stopped, and the icon is switched back to
                        // play.
                        if (isMusicPlay){
                            isMusicPlay = false;
                            mPauseBtn.setBackgroundResource(R.drawable.music_play);
                            if(!"".equals(mCurImRoomNum)){
                                mRtcEngine.pauseAudioMixing();
                            }
                        }
                        mCurPosition = 0;
                        mCurMusicName = "";
                        mCurSingerName = "";

                        mCurMusicNameTv.setText("");
                        mCurSingerNameTv.setText("");
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
